/*
 * Sends a built request: execute turns it into an okhttp Request, creates the Call on the shared
 * client, runs onBefore and hands off to OkHttpUtils.execute.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

public class RequestCall
{
    private final OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;

    public RequestCall(OkHttpRequest request)
    {
        this.okHttpRequest = request;
    }

    public void execute(Callback callback)
    {
        if (callback == null)
        {
            // A null callback is replaced by the no-op default, so the rest of the path needn't
            // check for null.
            callback = Callback.CALLBACK_DEFAULT;
        }
        request = okHttpRequest.generateRequest();
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        // onBefore runs on the caller's thread, before the call is enqueued.
        callback.onBefore(request, okHttpRequest.getId());
        OkHttpUtils.getInstance().execute(call, callback, okHttpRequest.getId());
    }
}
