package com.xiaomi.ad.mediation.bannerad;

import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Stand-in for a loaded Xiaomi banner ad: shown filling the container given. */
public class MMBannerAd {
    private final StandInAd ad;

    MMBannerAd(StandInAd ad) {
        this.ad = ad;
    }

    public void showAd(ViewGroup container, BannerAdInteractionListener listener) {
        ad.show(container, 0, 0, listener::onAdShown, listener::onAdClicked, listener::onAdClosed, listener::onAdError);
    }

    public void destroy() {
        ad.destroy();
    }

    public interface BannerAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdError(MMAdError error);
    }
}
