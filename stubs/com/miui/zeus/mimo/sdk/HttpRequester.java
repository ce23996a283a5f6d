// Stand-in for the ad SDK's HTTP helper: requests meant for the ad server are kept in `requests`, not sent.
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HttpRequester {
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static void request(String url) {
        requests.add(url);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
