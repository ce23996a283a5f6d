/*
 * Writes messages to the Android log under one fixed tag at debug, info or warning level;
 * String.valueOf turns a null message into the text "null".
 */
package com.jaltalor.util;

import android.util.Log;

import com.StringDecoder;

public class Logger {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    // 开启时显示调试提示
    public static boolean enabled = false;
    // 调试模式下接受被拒绝的配置
    public static boolean debugMode = false;

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
