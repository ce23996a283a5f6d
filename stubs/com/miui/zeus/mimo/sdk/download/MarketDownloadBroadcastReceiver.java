// Stand-in for the ad SDK's receiver of the app market's download broadcasts: forwards the progress of the
// ad's package to the download callback.
package com.miui.zeus.mimo.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.zeus.mimo.sdk.DownloadCallback;

public class MarketDownloadBroadcastReceiver extends BroadcastReceiver {
    private final String packageName;
    private DownloadCallback callback;

    public MarketDownloadBroadcastReceiver(String packageName) {
        this.packageName = packageName;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || !packageName.equals(intent.getStringExtra("packageName"))) {
            return;
        }
        int error = intent.getIntExtra("errorCode", 0);
        int progress = intent.getIntExtra("progress", -1);
        if (error != 0) {
            callback.onDownloadFailed2(null, error);
        } else if (progress >= 100) {
            callback.onDownloadFinished2(null, null);
        } else if (progress >= 0) {
            callback.onDownloadProgress(null, progress);
        }
    }
}
