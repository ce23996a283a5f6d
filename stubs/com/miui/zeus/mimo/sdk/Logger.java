// Stand-in for the ad SDK's logger: writes to logcat.
package com.miui.zeus.mimo.sdk;

import android.util.Log;

import java.util.Arrays;

public final class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, Object... args) {
        Log.d(tag, Arrays.toString(args));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
