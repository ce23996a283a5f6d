/*
 * Receives load, show, click, close and error events from ad holders.
 */
package com.jaltalor.ads;

public interface AdCallback {

    void onShown();

    void onDismissed();

    void onError(int code, String reason);

    void onClicked();

    void onLoaded();
}
