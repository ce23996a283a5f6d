/*
 * Builder for a POST whose body is a string, with an optional media type; build merges common and
 * per-request params and wraps the request in a RequestCall.
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.MediaType;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder>
{
    private MediaType mediaType;
    private String content;

    public PostStringBuilder content(String value) {
        this.content = value;
        return this;
    }

    public PostStringBuilder mediaType(MediaType param)
    {
        this.mediaType = param;
        return this;
    }

    public com.zhy.http.okhttp.request.RequestCall build()
    {
        // Starts from a copy of the common params, so an entry in params overrides a common one
        // with the same key.
        Map<String, String> map = com.zhy.http.okhttp.OkHttpUtils.getInstance().getCommonParams().getParams();
        if (params != null) {
            map.putAll(params);
        }
        // Nothing is sent here; the request goes out only when the RequestCall is executed.
        return new com.zhy.http.okhttp.request.PostStringRequest(url, tag, map, headers, content, mediaType, id).build();
    }
}
