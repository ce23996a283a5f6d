package com.xiaomi.ad.mediation.templatead;

import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Stand-in for a loaded Xiaomi template ad: shown filling the container given. */
public class MMTemplateAd {
    private final StandInAd ad;

    MMTemplateAd(StandInAd ad) {
        this.ad = ad;
    }

    public void showAd(ViewGroup container, TemplateAdInteractionListener listener) {
        ad.show(container, 0, 0, listener::onAdShown, listener::onAdClicked, listener::onAdClosed, listener::onAdError);
    }

    public void destroy() {
        ad.destroy();
    }

    public interface TemplateAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdError(MMAdError error);
    }
}
