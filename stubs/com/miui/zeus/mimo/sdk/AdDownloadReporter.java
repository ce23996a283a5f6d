// Stand-in for the ad SDK's download reporter: the ads it would report as download starts are kept in `reports`.
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdDownloadReporter {
    private static final AdDownloadReporter INSTANCE = new AdDownloadReporter();
    public final List<BaseAdInfo> reports = new CopyOnWriteArrayList<>();

    public static AdDownloadReporter getInstance() {
        return INSTANCE;
    }

    public void report(BaseAdInfo info) {
        if (info != null) {
            reports.add(info);
        }
    }
}
