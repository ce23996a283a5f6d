// Stand-in for the ad SDK's download manager: starts a download task for an ad on the SDK's threads.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.io.File;

public final class DownloadTaskFactory {
    private static final DownloadTaskFactory INSTANCE = new DownloadTaskFactory();

    public static DownloadTaskFactory getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(Context context, BaseAdInfo info, DownloadCallback callback) {
        DownloadTask task = new DownloadTask(context, info, callback);
        ThreadPool.executor.execute(task);
        return task;
    }

    static File dir(Context context) {
        File dir = new File(context.getCacheDir(), "mimo_download");
        dir.mkdirs();
        return dir;
    }
}
