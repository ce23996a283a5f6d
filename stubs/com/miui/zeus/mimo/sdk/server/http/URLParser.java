// Stand-in for the ad SDK's server response parser; only its per-ad tracking config type is used.
package com.miui.zeus.mimo.sdk.server.http;

public final class URLParser {
    public static class AdConfig {
    }
}
