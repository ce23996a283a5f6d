/*
 * Loads a template ad through MMAdTemplate and shows it in the container given to the constructor.
 * The SDK's load and interaction callbacks go straight to the shared handlers in AdHolder, and the
 * MMTemplateAd is kept until destroyAd runs.
 */
package com.jaltalor.ads;

import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.templatead.MMAdTemplate;
import com.xiaomi.ad.mediation.templatead.MMTemplateAd;

// 模板广告，展示在右上角容器
public class TemplateAdHolder extends AdHolder {

    /**
     * Set only by a successful load. showAd runs only after onLoaded has made isReady true, so it
     * is non-null there.
     */
    private MMTemplateAd templateAd;

    public TemplateAdHolder(String placement, String adId, long interval, FrameLayout container) {
        super(placement, adId, interval);
        this.container = container;
    }

    @Override
    protected void requestAd(MMAdConfig config) {
        MMAdTemplate loader = new MMAdTemplate(AdManager.getInstance().getActivity(), adId);
        // A new loader is created for each request and gets onCreate before load.
        loader.onCreate();
        loader.load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(MMTemplateAd ad) {
                // The ad is stored before onLoaded, so a show posted from onLoaded finds it.
                templateAd = ad;
                onLoaded();
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                onLoadError(error);
            }
        });
    }

    @Override
    protected void showAd() {
        templateAd.showAd(container, new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShown() {
                TemplateAdHolder.this.onAdShown();
            }

            @Override
            public void onAdClicked() {
                TemplateAdHolder.this.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                TemplateAdHolder.this.onAdClosed();
            }

            @Override
            public void onAdError(MMAdError error) {
                TemplateAdHolder.this.onAdError(error);
            }
        });
    }

    @Override
    protected void destroyAd() {
        // The null check lets load and onDismissed call this with no ad, and the field is cleared
        // so the ad is destroyed only once.
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
    }
}
