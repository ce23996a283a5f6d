/*
 * Wraps a mediation SDK's rewarded video ad for one placement: it requests an ad, shows it, and
 * forwards lifecycle events to an AdCallback through BaseOverlay.uiRunner, reporting each event to
 * ConfigLoader. It keeps its state in fields inherited from BaseOverlay. loadState is 0 after a
 * reset, 1 while a request is pending, 2 on success and 3 on failure, and is used alongside
 * loaded, visible, lastRequestTime and lastLoadTime. showWithListener shows a ready ad, or calls
 * load(true, ...), whose success callback posts showWithListener again. Close, error, reward and
 * skip each post onDismissed, which clears visible and loadState so a later request is not
 * blocked.
 */
package com.jaltalor.ads;

import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class RewardVideoAdController extends BaseOverlay {

    /**
     * Loader object, created anew for every request that load actually issues.
     */
    private com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo rewardVideo;
    /**
     * Ad returned by a successful load. It is destroyed and nulled at the start of each new
     * request; while it is null, showWithListener falls back to loading.
     */
    private com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd rewardVideoAd;

    /**
     * interval becomes expiryMillis, the age after which isReady treats a loaded ad as stale.
     */
    public RewardVideoAdController(String placement, String adId, long interval) {
        this.placement = placement;
        this.adId = adId;
        this.expiryMillis = interval;
    }

    @Override
    public void showWithListener(AdCallback adListener) {
        // Stored on the instance because the interaction callbacks read the field when an event
        // arrives, not this argument, so a later call or preload (which nulls it) changes who is
        // notified.
        this.listener = adListener;
        Logger.log(new StringBuilder(StringDecoder.decode(new byte[]{}, "")).append(placement).append(StringDecoder.decode(new byte[]{}, "")).append(adId).toString());
        // Three cases: no ad object leads to load; an ad that is expired or already shown (loaded
        // false) also reloads and shows afterwards; otherwise attach callbacks and show.
        if (rewardVideoAd != null) {
            if (!isReady()) {
                load(true, adListener);
                return;
            }
            rewardVideoAd.setInteractionListener(new com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd mmRewardVideoAd) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""));
                    BaseOverlay.showDebugMessage(StringDecoder.decode(new byte[]{}, "") + RewardVideoAdController.this.placement);
                    // Clearing loaded on display means the same ad object never passes isReady
                    // again, so the next show triggers a fresh load.
                    RewardVideoAdController.this.loaded = false;
                    RewardVideoAdController.this.visible = true;
                    // Event code 3 goes with shown; elsewhere 1 goes with loaded, 2 with errors, 4
                    // with clicks and 5 with close.
                    ConfigLoader.reportEvent(RewardVideoAdController.this.adId, 3);
                    if (RewardVideoAdController.this.listener != null) {
                        // Caller callbacks are posted to uiRunner, whatever thread the SDK calls
                        // this from.
                        BaseOverlay.uiRunner.post(() -> notifyShown());
                    }
                }

                private void notifyShown() {
                    RewardVideoAdController.this.listener.onShown();
                }

                @Override
                public void onAdClicked(com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd mmRewardVideoAd) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""));
                    ConfigLoader.reportEvent(RewardVideoAdController.this.adId, 4);
                    if (RewardVideoAdController.this.listener != null) {
                        BaseOverlay.uiRunner.post(() -> notifyClicked());
                    }

                }

                private void notifyClicked() {
                    RewardVideoAdController.this.listener.onClicked();
                }

                @Override
                public void onAdError(com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd mmRewardVideoAd, com.xiaomi.ad.mediation.MMAdError mmAdError) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""));
                    RewardVideoAdController.this.loaded = false;
                    // An error during playback resets like a close, so loadState returns to 0 and
                    // the next load is not treated as in flight.
                    BaseOverlay.uiRunner.post(() -> resetAfterClose());
                    ConfigLoader.reportEventData(RewardVideoAdController.this.adId, 2, mmAdError.toString());
                    if (RewardVideoAdController.this.listener != null) {
                        BaseOverlay.uiRunner.post(() -> notifyError(mmAdError));
                    }
                }

                private void notifyError(MMAdError mmAdError) {
                    RewardVideoAdController.this.listener.onError(mmAdError.errorCode, mmAdError.errorMessage);
                }

                @Override
                public void onAdVideoComplete(com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd mmRewardVideoAd) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onAdClosed(com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd mmRewardVideoAd) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""));
                    RewardVideoAdController.this.visible = false;
                    RewardVideoAdController.this.loaded = false;
                    // visible and loaded are cleared at once; the posted onDismissed then resets
                    // loadState.
                    BaseOverlay.uiRunner.post(() -> resetAfterClose());
                    ConfigLoader.reportEvent(RewardVideoAdController.this.adId, 5);
                    if (RewardVideoAdController.this.listener != null) {
                        BaseOverlay.uiRunner.post(() -> notifyDismissed());
                    }
                }

                private void resetAfterClose() {
                    RewardVideoAdController.this.onDismissed();
                }

                private void notifyDismissed() {
                    RewardVideoAdController.this.listener.onDismissed();
                }

                @Override
                public void onAdReward(com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd mmRewardVideoAd, com.xiaomi.ad.mediation.rewardvideoad.MMAdReward mmAdReward) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""));
                    RewardVideoAdController.this.loaded = false;
                    // A reward clears readiness and notifies the App with 0, but sends nothing to
                    // the listener; only onAdClosed calls onDismissed on it.
                    BaseOverlay.uiRunner.post(() -> resetAfterReward());
                    App.getInstance().onRewardEarned(0);
                }

                private void resetAfterReward() {
                    RewardVideoAdController.this.onDismissed();
                }

                @Override
                public void onAdVideoSkipped(com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd mmRewardVideoAd) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""));
                    RewardVideoAdController.this.loaded = false;
                    // A skip resets state without a reward or any listener callback.
                    BaseOverlay.uiRunner.post(() -> resetAfterSkip());
                }

                private void resetAfterSkip() {
                    RewardVideoAdController.this.onDismissed();
                }
            });
            rewardVideoAd.showAd(AdManager.getInstance().getActivity());
            // Marked visible right after showAd, before onAdShown arrives, so preload will not
            // start a request while the ad is on screen.
            visible = true;
        } else {
            load(true, adListener);
        }
    }

    @Override
    public void preload() {
        Logger.log(new StringBuilder(StringDecoder.decode(new byte[]{}, "")).append(placement).append(StringDecoder.decode(new byte[]{}, "")).append(adId).toString());
        long now = System.currentTimeMillis();
        // Throttle: with timeoutMillis 30000 and the last request 10000 ms ago, preload does
        // nothing.
        if (now - lastRequestTime < timeoutMillis) {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
        } else if (!isReady() && !visible) {
            // loadState is cleared so load's in-flight guard cannot block this request. The
            // listener is dropped, and load gets a null callback, so a background load notifies
            // nobody.
            loadState = 0;
            lastRequestTime = now;
            loaded = false;
            listener = null;
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
            load(false, null);
        } else {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    protected void load(boolean showAfterLoad, AdCallback callback) {
        Logger.log(new StringBuilder(StringDecoder.decode(new byte[]{}, "")).append(placement).append(StringDecoder.decode(new byte[]{}, "")).append(adId).toString());
        long now = System.currentTimeMillis();
        // Clears a pending state that never got a callback. With timeoutMillis 10000, a request
        // 12000 ms old with loadState 1 is reset and retried; at 5000 ms the next check returns
        // early.
        if (now - lastRequestTime > timeoutMillis) {
            loadState = 0;
        }
        // A load is already in progress
        if (loadState == 1) {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Updated only when a request is really issued, not when the guard returns.
        lastRequestTime = now;
        // Any earlier ad is destroyed before it is replaced.
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
        DisplayMetrics dm = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        // Sizes are in density-independent units, truncated: 1080 x 2340 px at density 3.0 gives
        // 360 x 780.
        config.imageWidth = (int) (screenWidth / density);
        config.imageHeight = (int) (screenHeight / density);
        config.viewWidth = config.imageWidth;
        config.viewHeight = config.imageHeight;
        config.rewardCount = 200;
        config.rewardName = StringDecoder.decode(new byte[]{}, "");
        config.userId = ConfigLoader.cachedValue;
        config.setRewardVideoActivity(AdManager.getInstance().getActivity());
        // Set before the SDK call so any load made before a result arrives returns at the guard.
        loadState = 1;
        rewardVideo = new com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo(AdManager.getInstance().getActivity(), adId);
        // onCreate is called on each new loader before load.
        rewardVideo.onCreate();
        rewardVideo.load(config, new com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd mmRewardVideoAd) {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                RewardVideoAdController.this.loadState = 2;
                RewardVideoAdController.this.rewardVideoAd = mmRewardVideoAd;
                RewardVideoAdController.this.loaded = true;
                // Starts the expiry clock that isExpired measures against.
                RewardVideoAdController.this.lastLoadTime = System.currentTimeMillis();
                ConfigLoader.reportEvent(RewardVideoAdController.this.adId, 1);
                if (callback != null) {
                    BaseOverlay.uiRunner.post(() -> notifyLoaded(callback));
                }
                if (showAfterLoad) {
                    // Reposting showWithListener with the same callback finds loaded true and,
                    // unless already expired, shows the ad.
                    BaseOverlay.uiRunner.post(() -> retryShow(callback));
                }
            }

            private void notifyLoaded(AdCallback callback) {
                callback.onLoaded();
            }

            private void retryShow(AdCallback callback) {
                RewardVideoAdController.this.showWithListener(callback);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Logger.log(new StringBuilder(StringDecoder.decode(new byte[]{}, "")).append(mmAdError).toString());
                // State 3 rather than 1, so the next load proceeds without waiting for the
                // timeout.
                RewardVideoAdController.this.loadState = 3;
                RewardVideoAdController.this.loaded = false;
                ConfigLoader.reportEventData(RewardVideoAdController.this.adId, 2, mmAdError.toString());
                if (callback != null) {
                    BaseOverlay.uiRunner.post(() -> notifyError(callback, mmAdError));
                }
            }

            private void notifyError(AdCallback callback, MMAdError mmAdError) {
                callback.onError(mmAdError.errorCode, mmAdError.errorMessage);
            }
        });
    }

    @Override
    public boolean isReady() {
        // Side effect: once expired, loaded stays false even if checked again, until a new load
        // succeeds.
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    // A loaded ad is considered stale once expiryMillis has passed since loading
    public boolean isExpired() {
        // Strictly greater: with expiryMillis 60000 and a load at 1000, the ad is still fresh at
        // 61000 and stale at 61001.
        return System.currentTimeMillis() - lastLoadTime > expiryMillis;
    }

    @Override
    public void onDismissed() {
        // visible and loadState are cleared after the base reset, leaving the controller ready for
        // preload or a new show.
        super.onDismissed();
        visible = false;
        loadState = 0;
    }
}
