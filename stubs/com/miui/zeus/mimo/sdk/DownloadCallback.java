// Stand-in for the ad SDK's download task callback.
package com.miui.zeus.mimo.sdk;

public interface DownloadCallback {
    void onDownloadStart(DownloadTask task);

    void onDownloadProgress(DownloadTask task, int progress);

    void onDownloadCancel2();

    void onDownloadPaused2(DownloadTask task);

    void onDownloadFinished2(DownloadTask task, String filePath);

    void onDownloadFailed2(DownloadTask task, int failCode);

    void onInstallStart();

    void onInstallSuccess();

    void onInstallFailed(int failCode);

    void onStatusText(String text);
}
