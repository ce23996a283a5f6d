/*
 * Runs one ad slot through loading, showing and closing, while each subclass supplies the SDK
 * request, display and teardown for its ad type. load builds a screen-sized config in dp and calls
 * requestAd. The subclass listeners then call onLoaded or onLoadError, and after display
 * onAdShown, onAdClicked, onAdClosed or onAdError. These handlers update the shared loaded,
 * visible and loadState fields, report numbered events through ConfigLoader, and post listener
 * calls to BaseOverlay.uiRunner. loadState is 0 when idle, 1 while requesting, 2 once loaded and 3
 * after a failed load.
 */
package com.jaltalor.ads;

import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * 模板、横幅、原生、插屏广告的公共部分：加载、展示与事件上报，同 RewardVideoAdController 的流程。
 * 子类只负责向聚合 SDK 请求、展示和销毁自己那一种广告。
 */
public abstract class AdHolder extends BaseOverlay {

    /**
     * interval becomes expiryMillis, how long a loaded ad still counts as ready in isReady.
     */
    protected AdHolder(String placement, String adId, long interval) {
        this.placement = placement;
        this.adId = adId;
        this.expiryMillis = interval;
    }

    // 请求广告，结果交给 onLoaded / onLoadError
    protected abstract void requestAd(MMAdConfig config);

    // 展示已加载的广告，回调交给 onAdShown / onAdClicked / onAdClosed / onAdError
    protected abstract void showAd();

    /**
     * Implementations must accept having no ad, because load and onDismissed call this before any
     * ad exists.
     */
    protected abstract void destroyAd();

    @Override
    public void showWithListener(AdCallback adListener) {
        this.listener = adListener;
        Logger.log(new StringBuilder(StringDecoder.decode(new byte[]{}, "")).append(placement).append(StringDecoder.decode(new byte[]{}, "")).append(adId).toString());
        // With no fresh ad, this starts a load with showAfterLoad set, so onLoaded calls back here
        // with the same listener and shows the ad then.
        if (!isReady()) {
            load(true, adListener);
            return;
        }
        showAd();
        // visible is set as soon as the SDK is asked to show, before onAdShown arrives, which
        // keeps preload from starting another request meanwhile.
        visible = true;
    }

    @Override
    public void preload() {
        // Starts a silent load only when timeoutMillis has passed since the last request, nothing
        // is ready and nothing is on screen. It resets loadState so a stale in-progress mark can't
        // block it, and drops the last caller's listener.
        long now = System.currentTimeMillis();
        if (now - lastRequestTime >= timeoutMillis && !isReady() && !visible) {
            loadState = 0;
            lastRequestTime = now;
            loaded = false;
            listener = null;
            load(false, null);
        }
    }

    @Override
    protected void load(boolean showAfterLoad, AdCallback callback) {
        long now = System.currentTimeMillis();
        // A request older than timeoutMillis is treated as lost, so its in-progress state no
        // longer blocks a new one: with timeoutMillis 10000 and the last request 12000 ms ago,
        // loadState drops to 0.
        if (now - lastRequestTime > timeoutMillis) {
            loadState = 0;
        }
        // A load is already in progress
        if (loadState == 1) {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        lastRequestTime = now;
        // The previous SDK ad is destroyed first, so a holder owns at most one ad object.
        destroyAd();
        DisplayMetrics dm = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        // Sizes are in dp: a 1080x2340 px screen at density 3.0 gives 360x780. Subclasses may
        // shrink the view size afterwards.
        config.imageWidth = (int) (dm.widthPixels / dm.density);
        config.imageHeight = (int) (dm.heightPixels / dm.density);
        config.viewWidth = config.imageWidth;
        config.viewHeight = config.imageHeight;
        // These are set before requestAd so that onLoaded and onLoadError, which read them, see
        // this request's values.
        loadState = 1;
        this.showAfterLoad = showAfterLoad;
        this.loadCallback = callback;
        requestAd(config);
    }

    /**
     * Per-request state written by load and read by onLoaded and onLoadError; a newer load
     * overwrites it.
     */
    private boolean showAfterLoad;
    private AdCallback loadCallback;

    /**
     * Called from the subclass load listener. It records readiness and the time isReady expires
     * against, reports event 1, and, when the load came from showWithListener, posts a show with
     * the same callback.
     */
    protected void onLoaded() {
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        loadState = 2;
        loaded = true;
        lastLoadTime = System.currentTimeMillis();
        ConfigLoader.reportEvent(adId, 1);
        AdCallback callback = loadCallback;
        if (callback != null) {
            BaseOverlay.uiRunner.post(callback::onLoaded);
        }
        if (showAfterLoad) {
            BaseOverlay.uiRunner.post(() -> showWithListener(callback));
        }
    }

    /**
     * Marks the failure, reports event 2 with the error text and passes code and message to the
     * load callback. There is no retry here: a later showWithListener loads again at once, while
     * preload waits for timeoutMillis.
     */
    protected void onLoadError(MMAdError error) {
        Logger.log(new StringBuilder(StringDecoder.decode(new byte[]{}, "")).append(error).toString());
        loadState = 3;
        loaded = false;
        ConfigLoader.reportEventData(adId, 2, error.toString());
        AdCallback callback = loadCallback;
        if (callback != null) {
            BaseOverlay.uiRunner.post(() -> callback.onError(error.errorCode, error.errorMessage));
        }
    }

    protected void onAdShown() {
        BaseOverlay.showDebugMessage(StringDecoder.decode(new byte[]{}, "") + placement);
        // loaded is cleared once the ad is shown, so isReady reports this ad ready only until it
        // appears; the event is reported as 3.
        loaded = false;
        visible = true;
        ConfigLoader.reportEvent(adId, 3);
        if (listener != null) {
            AdCallback l = listener;
            BaseOverlay.uiRunner.post(l::onShown);
        }
    }

    protected void onAdClicked() {
        ConfigLoader.reportEvent(adId, 4);
        if (listener != null) {
            AdCallback l = listener;
            BaseOverlay.uiRunner.post(l::onClicked);
        }
    }

    protected void onAdClosed() {
        visible = false;
        loaded = false;
        // The holder's own onDismissed is posted before the listener's, so the SDK ad is destroyed
        // and state reset before the caller hears of the close (event 5).
        BaseOverlay.uiRunner.post(this::onDismissed);
        ConfigLoader.reportEvent(adId, 5);
        if (listener != null) {
            AdCallback l = listener;
            BaseOverlay.uiRunner.post(l::onDismissed);
        }
    }

    protected void onAdError(MMAdError error) {
        loaded = false;
        // Display failures report event 2 like load failures and also reset the holder through
        // onDismissed, which is where visible gets cleared.
        BaseOverlay.uiRunner.post(this::onDismissed);
        ConfigLoader.reportEventData(adId, 2, error.toString());
        if (listener != null) {
            AdCallback l = listener;
            BaseOverlay.uiRunner.post(() -> l.onError(error.errorCode, error.errorMessage));
        }
    }

    @Override
    public boolean isReady() {
        // A loaded ad goes stale: with expiryMillis 1800000 and lastLoadTime 31 minutes ago, this
        // returns false and stays false until the next onLoaded.
        if (System.currentTimeMillis() - lastLoadTime > expiryMillis) {
            loaded = false;
        }
        return loaded;
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    @Override
    public void onDismissed() {
        // Returns the holder to idle so preload and load can request again, and destroys the ad
        // that was shown.
        super.onDismissed();
        visible = false;
        loaded = false;
        loadState = 0;
        destroyAd();
    }
}
