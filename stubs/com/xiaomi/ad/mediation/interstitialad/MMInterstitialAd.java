package com.xiaomi.ad.mediation.interstitialad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Stand-in for a loaded Xiaomi interstitial ad: shown over the activity's content, sized config viewWidth x viewHeight dp. */
public class MMInterstitialAd {
    private final StandInAd ad;

    MMInterstitialAd(StandInAd ad) {
        this.ad = ad;
    }

    public void showAd(Activity activity, InterstitialAdInteractionListener listener) {
        ad.show(ad.content(activity, false), ad.config.viewWidth, ad.config.viewHeight,
                listener::onAdShown, listener::onAdClicked, listener::onAdClosed, listener::onAdError);
    }

    public void destroy() {
        ad.destroy();
    }

    public interface InterstitialAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdError(MMAdError error);
    }
}
