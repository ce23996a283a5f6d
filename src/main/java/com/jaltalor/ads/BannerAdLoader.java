/*
 * Loads a banner through MMAdBanner and forwards its load and interaction callbacks to the shared
 * handlers in AdHolder, keeping the MMBannerAd until destroyAd runs. The container given to the
 * constructor is the view the banner is shown in.
 */
package com.jaltalor.ads;

import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;
import com.xiaomi.ad.mediation.bannerad.MMBannerAd;

// 横幅广告，展示在左上角容器
public class BannerAdLoader extends AdHolder {

    /**
     * Set only by a successful load. showAd runs only when isReady is true, and that needs
     * onLoaded, which comes after this is assigned.
     */
    private MMBannerAd bannerAd;

    public BannerAdLoader(String placement, String adId, long interval, FrameLayout container) {
        super(placement, adId, interval);
        this.container = container;
    }

    @Override
    protected void requestAd(MMAdConfig config) {
        MMAdBanner loader = new MMAdBanner(AdManager.getInstance().getActivity(), adId);
        // A new loader is created for each request and gets onCreate before load.
        loader.onCreate();
        loader.load(config, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(MMBannerAd ad) {
                // The ad is stored before onLoaded, so a show posted from onLoaded finds it.
                bannerAd = ad;
                onLoaded();
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                onLoadError(error);
            }
        });
    }

    @Override
    protected void showAd() {
        // Each SDK interaction event maps one-to-one onto the AdHolder handler of the same name.
        bannerAd.showAd(container, new MMBannerAd.BannerAdInteractionListener() {
            @Override
            public void onAdShown() {
                BannerAdLoader.this.onAdShown();
            }

            @Override
            public void onAdClicked() {
                BannerAdLoader.this.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                BannerAdLoader.this.onAdClosed();
            }

            @Override
            public void onAdError(MMAdError error) {
                BannerAdLoader.this.onAdError(error);
            }
        });
    }

    @Override
    protected void destroyAd() {
        // The null check lets load and onDismissed call this when nothing is loaded, and clearing
        // the field stops a second destroy.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }
}
