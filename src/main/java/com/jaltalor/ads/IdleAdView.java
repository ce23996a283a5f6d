/*
 * Loads a native feed ad through MMAdFeed, shows it in the given container and ties an overlay
 * view's visibility to it. The overlay becomes visible when the SDK reports the ad shown and is
 * hidden whenever the ad is destroyed. Load and interaction events go on to the shared handlers in
 * AdHolder.
 */
package com.jaltalor.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

// 原生广告，展示在底部容器，展示期间显示其后的遮罩层
public class IdleAdView extends AdHolder {

    private MMFeedAd feedAd;
    /**
     * Visible only between onAdShown and destroyAd. AdHolder calls destroyAd on every load and
     * dismiss, so a new request also hides it.
     */
    private final FrameLayout overlay;

    public IdleAdView(String placement, String adId, long interval, FrameLayout container, FrameLayout overlay) {
        super(placement, adId, interval);
        this.container = container;
        this.overlay = overlay;
    }

    @Override
    protected void requestAd(MMAdConfig config) {
        // A new loader is created for each request and gets onCreate before load.
        MMAdFeed loader = new MMAdFeed(AdManager.getInstance().getActivity(), adId);
        loader.onCreate();
        loader.load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(MMFeedAd ad) {
                // The ad is stored before onLoaded, so a show posted from onLoaded finds it.
                feedAd = ad;
                onLoaded();
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                onLoadError(error);
            }
        });
    }

    @Override
    protected void showAd() {
        feedAd.showAd(container, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown() {
                // The overlay appears only once the SDK confirms the ad is displayed, not when
                // showAd is called.
                overlay.setVisibility(View.VISIBLE);
                IdleAdView.this.onAdShown();
            }

            @Override
            public void onAdClicked() {
                IdleAdView.this.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                IdleAdView.this.onAdClosed();
            }

            @Override
            public void onAdError(MMAdError error) {
                IdleAdView.this.onAdError(error);
            }
        });
    }

    @Override
    protected void destroyAd() {
        // The overlay is hidden even when there is no ad, so a failed or repeated destroy still
        // leaves it gone.
        overlay.setVisibility(View.GONE);
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }
}
