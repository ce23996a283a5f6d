/*
 * Process-wide HTTP helper that holds one OkHttpClient, a set of common parameters and a
 * main-thread Handler. execute enqueues a call. On OkHttp's worker thread it checks the response
 * with the callback's validateResponse and parses it with parseNetworkResponse. It then posts
 * onResponse or onError to the main thread, each followed by onAfter, and closes every response
 * that arrives.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils
{
    /**
     * volatile lets the double-checked lazy init publish a fully built instance to other threads.
     */
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final CommonParams mCommonParams = new CommonParams();
    /**
     * Results are posted to the main looper, so callbacks may touch views.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    public static OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            synchronized (OkHttpUtils.class)
            {
                if (mInstance == null)
                {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static PostStringBuilder postString()
    {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public CommonParams getCommonParams()
    {
        return mCommonParams;
    }

    public void execute(Call call, final Callback callback, final int id)
    {
        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // A network failure has no response, so onError gets null for it.
                sendFailResultCallback(call, null, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // A response that validateResponse rejects (by default a non-2xx code) becomes
                    // an IOException built from the response's text.
                    if (!callback.validateResponse(response, id))
                    {
                        sendFailResultCallback(call, response, new IOException(response.toString()), callback, id);
                        return;
                    }
                    // Parsing happens here, before finally closes the response, so the body must
                    // be read inside parseNetworkResponse.
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, callback, id);
                } catch (Exception e)
                {
                    // Any exception from validation or parsing, including reading the body, goes
                    // to onError together with the response.
                    sendFailResultCallback(call, response, e, callback, id);
                } finally
                {
                    response.close();
                }
            }
        });
    }

    private void sendFailResultCallback(final Call call, final Response response, final Exception e, final Callback callback, final int id)
    {
        // onAfter runs in the same posted task, straight after onError.
        mDelivery.post(() -> {
            callback.onError(call, response, e, id);
            callback.onAfter(id);
        });
    }

    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id)
    {
        mDelivery.post(() -> {
            callback.onResponse(object, id);
            callback.onAfter(id);
        });
    }

    /** Parameters sent with every request; each build takes its own copy to merge its params into. */
    public static class CommonParams
    {
        private final Map<String, String> params = new LinkedHashMap<>();

        public Map<String, String> getParams()
        {
            // Returns a copy, so a builder that merges its own params into it leaves this map
            // unchanged.
            return new LinkedHashMap<>(params);
        }
    }
}
