package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Stand-in for the Xiaomi ad mediation interstitial ad loader: fills every request with an ad made from it. */
public class MMAdInterstitial {
    private final String adId;

    public MMAdInterstitial(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, InterstitialAdListener listener) {
        StandInAd.load(() -> listener.onInterstitialAdLoaded(new MMInterstitialAd(new StandInAd("interstitial", adId, config))), listener::onInterstitialAdLoadError);
    }

    public interface InterstitialAdListener {
        void onInterstitialAdLoaded(MMInterstitialAd ad);

        void onInterstitialAdLoadError(MMAdError error);
    }
}
