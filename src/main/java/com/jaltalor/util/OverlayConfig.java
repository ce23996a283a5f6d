/*
 * Handler bound to a given Looper that runs a task at once when already on that looper's thread
 * and queues it otherwise; it can also post with a delay.
 */
package com.jaltalor.util;

import android.os.Handler;
import android.os.Looper;

public class OverlayConfig extends Handler {

    public OverlayConfig(Looper looper) {
        super(looper);
    }

    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == getLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    public void runDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }
}
