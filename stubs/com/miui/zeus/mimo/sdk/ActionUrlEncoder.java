// Stand-in for the ad SDK's action URL encoder: URL-encodes the ad's action URL.
package com.miui.zeus.mimo.sdk;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class ActionUrlEncoder {
    public static String encode(String url) {
        return url == null ? "" : URLEncoder.encode(url, StandardCharsets.UTF_8);
    }
}
