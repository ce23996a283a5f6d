// Stand-in for the ad SDK's tracking reporter: what it would send to the ad server is kept in `reports`.
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.http.URLParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdTrackReporter {
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    public static void report(String upId, URLParser.AdConfig config, String msg, String extra, long time, String ext) {
        reports.add(upId + '|' + msg + '|' + time);
    }
}
