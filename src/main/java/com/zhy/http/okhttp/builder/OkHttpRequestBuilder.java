/*
 * Generic base for fluent request builders; T is the concrete builder type, so url returns it for
 * chaining.
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }
}
