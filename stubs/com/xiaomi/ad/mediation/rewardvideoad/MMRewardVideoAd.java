package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Stand-in for a loaded Xiaomi reward video: full screen over the activity; the "video" plays 15 s, then rewards. */
public class MMRewardVideoAd {
    public static final long VIDEO_MILLIS = 15000;
    private final StandInAd ad;
    private RewardVideoAdInteractionListener listener;
    private boolean complete;

    MMRewardVideoAd(StandInAd ad) {
        this.ad = ad;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ad.show(ad.content(activity, true), 0, 0, this::played, () -> listener.onAdClicked(this), this::closed,
                e -> listener.onAdError(this, e));
    }

    private void played() {
        listener.onAdShown(this);
        ad.startTimer(() -> {
            complete = true;
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward(ad.config));
        }, VIDEO_MILLIS);
    }

    private void closed() {
        if (!complete) listener.onAdVideoSkipped(this);
        listener.onAdClosed(this);
    }

    public void destroy() {
        ad.destroy();
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
