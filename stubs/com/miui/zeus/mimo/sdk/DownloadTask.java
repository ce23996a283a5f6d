// Stand-in for the ad SDK's download task: downloads the ad's package file over HTTP into the app's cache,
// reports start/progress/finish/failure on the main thread, installs the file and reports the install.
package com.miui.zeus.mimo.sdk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    public volatile boolean running = true;
    public volatile int status = DownloadManager.STATUS_PENDING;
    public final String filePath;
    private final Context context;
    private final String url;
    private final String packageName;
    private final DownloadCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadTask(Context context, BaseAdInfo info, DownloadCallback callback) {
        this.context = context;
        this.url = info.getDownloadUrl();
        this.packageName = info.getPackageName();
        this.callback = callback;
        filePath = new File(DownloadTaskFactory.dir(context), packageName + ".apk").getPath();
    }

    @Override
    public void run() {
        status = DownloadManager.STATUS_RUNNING;
        main.post(() -> callback.onDownloadStart(this));
        File tmp = new File(filePath + ".tmp");
        int code = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK && save(connection, tmp) && tmp.renameTo(new File(filePath))) {
                status = DownloadManager.STATUS_SUCCESSFUL;
                running = false;
                main.post(() -> {
                    watchInstall();
                    callback.onDownloadFinished2(this, filePath);
                });
                return;
            }
        } catch (IOException e) {
            Logger.error("DownloadTask", "download failed: " + url, e);
        }
        tmp.delete();
        status = DownloadManager.STATUS_FAILED;
        running = false;
        int failCode = code == HttpURLConnection.HTTP_OK ? -1 : code;
        main.post(() -> callback.onDownloadFailed2(this, failCode));
    }

    private boolean save(HttpURLConnection connection, File file) throws IOException {
        long total = connection.getContentLengthLong();
        long done = 0;
        int last = -1;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != last) {
                    last = progress;
                    main.post(() -> callback.onDownloadProgress(this, progress));
                }
            }
        }
        return total < 0 || done == total;
    }

    private void watchInstall() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getData() != null && packageName.equals(intent.getData().getSchemeSpecificPart())) {
                    c.unregisterReceiver(this);
                    callback.onInstallSuccess();
                }
            }
        }, filter);
    }

    public void install() {
        callback.onInstallStart();
        if (!AndroidUtils.installApk(context, filePath)) {
            callback.onInstallFailed(-1);
        }
    }
}
