/*
 * Loads and shows an interstitial through MMAdInterstitial and ties it to the current activity.
 * When fullScreen is false it halves the requested view size in each direction. Its load and
 * interaction callbacks feed the shared handlers in AdHolder.
 */
package com.jaltalor.ads;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

// 插屏广告：qp 广告位全屏，bp 广告位半屏
public class CardAdView extends AdHolder {

    private MMInterstitialAd interstitialAd;
    /**
     * When false, the view size from AdHolder.load is halved: a 360x780 dp request becomes
     * 180x390, while the image size stays full.
     */
    private final boolean fullScreen;

    public CardAdView(String placement, String adId, long interval, boolean fullScreen) {
        super(placement, adId, interval);
        this.fullScreen = fullScreen;
    }

    @Override
    protected void requestAd(MMAdConfig config) {
        if (!fullScreen) {
            config.viewWidth = config.viewWidth / 2;
            config.viewHeight = config.viewHeight / 2;
        }
        // The interstitial is given the host activity in the config here, and again when it is
        // shown.
        config.setInsertActivity(AdManager.getInstance().getActivity());
        // A new loader is created for each request and gets onCreate before load.
        MMAdInterstitial loader = new MMAdInterstitial(AdManager.getInstance().getActivity(), adId);
        loader.onCreate();
        loader.load(config, new MMAdInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(MMInterstitialAd ad) {
                // The ad is stored before onLoaded, so a show posted from onLoaded finds it.
                interstitialAd = ad;
                onLoaded();
            }

            @Override
            public void onInterstitialAdLoadError(MMAdError error) {
                onLoadError(error);
            }
        });
    }

    @Override
    protected void showAd() {
        // Shown over the current activity rather than a container; each SDK event goes to the
        // AdHolder handler of the same name.
        interstitialAd.showAd(AdManager.getInstance().getActivity(), new MMInterstitialAd.InterstitialAdInteractionListener() {
            @Override
            public void onAdShown() {
                CardAdView.this.onAdShown();
            }

            @Override
            public void onAdClicked() {
                CardAdView.this.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                CardAdView.this.onAdClosed();
            }

            @Override
            public void onAdError(MMAdError error) {
                CardAdView.this.onAdError(error);
            }
        });
    }

    @Override
    protected void destroyAd() {
        // The null check lets load and onDismissed call this with no ad, and the field is cleared
        // so the ad is destroyed only once.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
