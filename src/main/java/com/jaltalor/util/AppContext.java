/*
 * Static access to the application context, with helpers for resource strings, dp conversion and
 * JSON parsing. It also stores the server's ad config JSON in its own preference file. init must
 * run before any other call, because every helper reads the stored context.
 */
package com.jaltalor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.StringDecoder;
import com.alibaba.fastjson.JSON;

import game.res.R;

public class AppContext {

    // 广告配置单独一个文件：解码后的名字都为空，不能与其他模块共用
    private static final String PREFS_NAME = "ad_config";
    private static final String AD_CONFIG_KEY = StringDecoder.decode(new byte[]{}, "");

    private static Context context;

    public static void init(Context c) {
        // The application context is kept, so this static field never holds an activity.
        context = c.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static int dpToPx(Context c, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28 px.
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getChannel() {
        return context.getString(R.string.channel);
    }

    public static String getAppId() {
        return context.getString(R.string.app_id);
    }

    // 保存服务器下发的广告配置，下次启动优先使用
    public static void saveConfig(String json) {
        // apply updates memory at once and writes to disk in the background.
        prefs().edit().putString(AD_CONFIG_KEY, json).apply();
    }

    public static String getCachedAdJson() {
        // Returns null when nothing has been saved.
        return prefs().getString(AD_CONFIG_KEY, null);
    }

    /**
     * Any parse failure gives null, so callers must treat null as missing or bad JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
