// Stand-in for the ad SDK's public download listener: the app overrides the steps it wants to hear about.
package com.miui.zeus.mimo.sdk.base;

public interface BaseMimoDownloadListener {
    default void onDownloadStarted() {
    }

    default void onDownloadProgressUpdated(int progress) {
    }

    default void onDownloadCancel() {
    }

    default void onDownloadPaused() {
    }

    default void onDownloadFinished() {
    }

    default void onDownloadFailed(int failCode) {
    }

    default void onInstallStart() {
    }

    default void onInstallSuccess() {
    }

    default void onInstallFailed(int failCode) {
    }
}
