package com.xiaomi.ad.mediation.feedad;

import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Stand-in for a loaded Xiaomi native (feed) ad: shown filling the container given. */
public class MMFeedAd {
    private final StandInAd ad;

    MMFeedAd(StandInAd ad) {
        this.ad = ad;
    }

    public void showAd(ViewGroup container, FeedAdInteractionListener listener) {
        ad.show(container, 0, 0, listener::onAdShown, listener::onAdClicked, listener::onAdClosed, listener::onAdError);
    }

    public void destroy() {
        ad.destroy();
    }

    public interface FeedAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdError(MMAdError error);
    }
}
