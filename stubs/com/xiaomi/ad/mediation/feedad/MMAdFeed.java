package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Stand-in for the Xiaomi ad mediation native (feed) ad loader: fills every request with an ad made from it. */
public class MMAdFeed {
    private final String adId;

    public MMAdFeed(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        StandInAd.load(() -> listener.onFeedAdLoaded(new MMFeedAd(new StandInAd("feed", adId, config))), listener::onFeedAdLoadError);
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(MMFeedAd ad);

        void onFeedAdLoadError(MMAdError error);
    }
}
