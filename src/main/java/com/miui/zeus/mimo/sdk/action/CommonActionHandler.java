/*
 * Routes a click on an ad to one outcome: launching the installed app, opening a store page,
 * starting an in-process APK download, opening a deeplink, or showing the landing page in a web
 * view or through the deeplink opener. onAdClick validates the click and stores a click event type
 * on the ad, then handleClick picks the route, optionally passing through a confirmation dialog
 * whose callback continues that route. Outcomes go to the ActionResultListener, tracking events go
 * to EventTracker, and download and install progress reaches the caller's BaseMimoDownloadListener
 * through the inner DownloadListenerImpl. Broadcast receivers registered during clicks and the
 * dialog are kept in fields, and release must be called to unregister and dismiss them.
 */
package com.miui.zeus.mimo.sdk.action;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.miui.zeus.mimo.sdk.AdTrackReporter;
import com.miui.zeus.mimo.sdk.ActionUrlEncoder;
import com.miui.zeus.mimo.sdk.EventTracker;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.Logger;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.IdProvider;
import com.miui.zeus.mimo.sdk.download.MarketDownloadBroadcastReceiver;
import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.AdDownloadReporter;
import com.miui.zeus.mimo.sdk.ErrorInfo;
import com.miui.zeus.mimo.sdk.DownloadCallback;
import com.miui.zeus.mimo.sdk.DownloadTaskFactory;
import com.miui.zeus.mimo.sdk.CacheCleaner;
import com.miui.zeus.mimo.sdk.DownloadTask;
import com.miui.zeus.mimo.sdk.DeeplinkOpener;
import com.miui.zeus.mimo.sdk.ActivityChecker;
import com.miui.zeus.mimo.sdk.LandingPageLauncher;
import com.miui.zeus.mimo.sdk.ActionUrlBuilder;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.TrackingManager;
import com.miui.zeus.mimo.sdk.HttpRequester;
import com.miui.zeus.mimo.sdk.view.MimoTemplateDeepLinkTipsView;
import com.miui.zeus.mimo.sdk.ThreadPool;
import com.miui.zeus.mimo.sdk.DeeplinkUtils;
import com.miui.zeus.mimo.sdk.TopActivityTracker;
import com.miui.zeus.mimo.sdk.AppContextProvider;

import mimo_1011.s.s.s;

/**
 * Stateful per-ad-slot handler: click handling writes adInfo, and the broadcast receivers, dialog
 * buttons and background URL report read it later, so they always act on the most recently handled
 * ad.
 */
public final class CommonActionHandler<T extends BaseAdInfo> {

    private static final String LOG_TAG = s.d(new byte[]{}, "");

    /**
     * Compared with a strict greater-than, so a click is accepted only when more than this many
     * milliseconds passed since the last accepted one. For example, with an accepted click at 5000
     * ms, one at 5800 ms (gap 800) or at 6000 ms (gap 1000) is rejected, and one at 6001 ms is
     * accepted.
     */
    private static final long CLICK_INTERVAL_MS = 1000L;
    /**
     * Lowest version code of the store package that isMarketVersionSupported accepts; below it the
     * store intent is never tried.
     */
    private static final int MIN_VERSION_CODE = 1914670;

    /**
     * Created at most once by registerMarketReceiver and cleared only by release.
     */
    private MarketDownloadBroadcastReceiver marketReceiver;
    /**
     * Registered at most once by registerPackageReceiver; cleared either by the receiver itself
     * after a matching install broadcast or by release.
     */
    private PackageChangeReceiver packageReceiver;
    private ActionResultListener actionResultListener;
    private Context appContext;
    private EventTracker eventReporter;
    private BaseMimoDownloadListener downloadListener;
    private RemoteInstallProxy remoteInstallProxy;
    private DownloadTask downloadTask;
    private T adInfo;
    /**
     * One callback instance is shared by the store broadcast receiver and every DownloadTask, so
     * downloads from either source update the same downloading flag and listener.
     */
    private CommonActionHandler<T>.DownloadListenerImpl downloadCallback = new DownloadListenerImpl();
    /**
     * At most one dialog is kept; showPopup refuses to open a second while this one is showing.
     */
    private Dialog popupDialog;

    /**
     * Starts at 0, so the first click passes as long as the device has been up for more than the
     * click interval.
     */
    private long lastClickTime;
    /**
     * Null until setDownloadListener is called; passed to the landing page launcher and removed
     * from TrackingManager by release.
     */
    private String trackingId;
    /**
     * Written by the download callbacks and by PackageChangeReceiver; isDownloading only reports
     * it.
     */
    private boolean downloading;

    /**
     * Only the application context is kept, so the handler holds no Activity; the remote install
     * proxy is built from AppContextProvider rather than from the passed context. eventTracker may
     * be null, because reportEventIf creates a tracker on first use.
     */
    public CommonActionHandler(Context context, EventTracker eventTracker) {
        appContext = context.getApplicationContext();
        eventReporter = eventTracker;
        remoteInstallProxy = new RemoteInstallProxy(AppContextProvider.getContext());
    }

    /**
     * Records the current uptime only when the click is accepted, so rejected clicks do not extend
     * the waiting period. Uptime is used so wall-clock changes cannot shorten or lengthen the
     * interval.
     */
    private boolean passesClickInterval() {
        long currentClickTime = SystemClock.uptimeMillis();
        if ((currentClickTime - lastClickTime) > CLICK_INTERVAL_MS) {
            lastClickTime = currentClickTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call issues a fresh tracking id, so landing pages opened afterwards use the new id, and
     * release removes only the id current at that time.
     */
    public void setDownloadListener(BaseMimoDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        this.trackingId = IdProvider.nextId();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Tries the store only when the URL is non-empty, starts with one of two accepted prefixes and
     * the store package is recent enough. It returns false on any exception, such as no activity
     * matching the intent, so handleClick can fall back to the landing page.
     */
    private boolean openInMarket(String urlStr) {
        if (!TextUtils.isEmpty(urlStr) && hasSupportedPrefix(urlStr) && isMarketVersionSupported(appContext)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(urlStr));
                // Pinning the intent to one package keeps any other app from handling the URL.
                intent.setPackage(s.d(new byte[]{}, ""));
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; the other two flags keep the store screen out of recents
                // and in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                appContext.getApplicationContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.error(LOG_TAG, s.d(new byte[]{}, ""), e);
                return false;
            }
        } else {
            return false;
        }
    }

    public void setActionResultListener(ActionResultListener listener) {
        this.actionResultListener = listener;
    }

    /**
     * The order of checks matters. Validation runs first; native ads keep whatever click event
     * type they already carry, template icon ads are forced to no-auto-download, and every other
     * ad resolves its type from the clicked area. A disabled area stops the click without any
     * result callback.
     */
    public void onAdClick(T adData, ClickAreaType areaType) {
        if (!validateClick(adData, areaType)) {
            return;
        }
        if (adData.isNativeAd()) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
            handleClick(adData, areaType);
            return;
        }
        if (adData.isTemplateIconAd()) {
            adData.setClickEventType(ClickEventType.CLICK_NO_AUTO_DOWNLOAD);
            handleClick(adData, areaType);
            return;
        }

        // The per-area mapping lives on the ad itself, so the same area can behave differently for
        // different ads.
        ClickEventType eventType = adData.typeOf(areaType);
        if (eventType == ClickEventType.CLICK_DISABLE) {
            if (adData.isAppDownloadAd()) {
                String logMessage = s.d(new byte[]{}, "") + areaType.getDescribe() + s.d(new byte[]{}, "");
                Logger.debug(LOG_TAG, logMessage);
            } else {
                String logMessage = s.d(new byte[]{}, "") + areaType.getDescribe() + s.d(new byte[]{}, "");
                Logger.debug(LOG_TAG, logMessage);
            }
            return;
        }

        // The switch only logs; every non-disabled type reaches the same call below.
        switch (eventType) {
            case CLICK_AUTO_DOWNLOAD: {
                String logMessage = s.d(new byte[]{}, "") + areaType.getDescribe() + s.d(new byte[]{}, "");
                Logger.debug(LOG_TAG, logMessage);
                break;
            }
            case CLICK_NO_AUTO_DOWNLOAD: {
                String logMessage = s.d(new byte[]{}, "") + areaType.getDescribe() + s.d(new byte[]{}, "");
                Logger.debug(LOG_TAG, logMessage);
                break;
            }
            case DEFAULT: {
                if (adData.isAppDownloadAd()) {
                    String logMessage = s.d(new byte[]{}, "") + areaType.getDescribe() + s.d(new byte[]{}, "");
                    Logger.debug(LOG_TAG, logMessage);
                } else {
                    String logMessage = s.d(new byte[]{}, "") + areaType.getDescribe() + s.d(new byte[]{}, "");
                    Logger.debug(LOG_TAG, logMessage);
                }
                break;
            }
            default:
                break;
        }

        // Stored on the ad before dispatch so later stages of the click can read the chosen
        // behaviour from the ad.
        adData.setClickEventType(eventType);
        handleClick(adData, areaType);
    }

    /**
     * The null ad check comes before the interval check, so a null ad does not consume the
     * interval. A null area is checked after it, so such a click still blocks clicks for the next
     * interval even though it is rejected.
     */
    private boolean validateClick(T adData, ClickAreaType areaType) {
        if (adData == null) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, ""));
            return false;
        } else if (!passesClickInterval()) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, ""));
            return false;
        } else if (areaType == null) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, ""));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the ad in adInfo before branching, because receivers, dialog callbacks and
     * reportActionUrl read that field later. jumpTargetMatched compares the jump target type with
     * a fixed value; when true, even an http(s) landing URL is opened through the deeplink opener
     * instead of the web view.
     */
    private void handleClick(final T adData, final ClickAreaType areaType) {
        if (adData == null) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, ""));
            return;
        }
        adInfo = adData;

        String jumpTargetType = adData.getJumpTargetType();
        final boolean jumpTargetMatched = TextUtils.equals(s.d(new byte[]{}, ""), jumpTargetType);

        // Download ads: if the package is already installed, the app is launched after the
        // optional dialog, and launch events are tracked only when the dialog was confirmed,
        // because confirmed is passed as the reportEvent flag.
        if (adData.isAppDownloadAd()) {
            if (AndroidUtils.isAppInstalled(appContext, adData.getPackageName())) {
                showPopupIfNeeded(adData, areaType, false, new PopupResultCallback() {
                    @Override
                    public void onPopupResult(boolean confirmed) {
                        forwardLaunchApp(CommonActionHandler.this, adData, confirmed);
                        notifyActionResult(CommonActionHandler.this, confirmed);
                    }
                });
                return;
            }

            // Float card data takes precedence over the landing page URL as the download address.
            String downloadUrl;
            if (!TextUtils.isEmpty(adData.getFloatCardData())) {
                downloadUrl = adData.getFloatCardData();
            } else {
                downloadUrl = adData.getLandingPageUrl();
            }

            String logMessage = s.d(new byte[]{}, "") + downloadUrl + s.d(new byte[]{}, "");
            Logger.debug(LOG_TAG, logMessage);

            // Registered before any route is taken, so a later install or replace of the package
            // is noticed whichever route downloads it.
            registerPackageReceiver();
            // With a URL, non-button ads try the store and fall back to the landing page, while
            // button-download ads only report false here. In both cases the store broadcast
            // receiver is then registered for the ad's package.
            if (!TextUtils.isEmpty(downloadUrl)) {
                if (!adData.isButtonDownload()) {
                    if (!openInMarket(downloadUrl)) {
                        openLandingPage(adData, areaType, jumpTargetMatched, false);
                    } else {
                        notifyResult(false);
                    }
                } else {
                    notifyResult(false);
                }
                registerMarketReceiver(adData.getPackageName());
            } else {
                // Without any URL the APK is downloaded in-process through requestDownload.
                requestDownload(adData);
                notifyResult(false);
            }
        } else {
            // Other ads: a deeplink is tried after the optional dialog. If the launch fails, the
            // landing page is opened with the dialog's answer passed on, so a confirmed dialog is
            // not shown a second time.
            boolean emptyDeeplink = TextUtils.isEmpty(adData.getDeeplink());
            if (!emptyDeeplink) {
                showPopupIfNeeded(adData, areaType, false, new PopupResultCallback() {
                    @Override
                    public void onPopupResult(final boolean confirmed) {
                        forwardLaunchDeeplink(CommonActionHandler.this, adData, new LaunchResultCallback() {
                            @Override
                            public void onLaunchResult(boolean success) {
                                if (success) {
                                    notifyActionResult(CommonActionHandler.this, confirmed);
                                } else {
                                    forwardDispatchClick(CommonActionHandler.this, adData, areaType,
                                            jumpTargetMatched, confirmed);
                                }
                            }
                        });
                    }
                });
                return;
            }
            // With no deeplink the landing page is opened directly; if its URL is empty too,
            // nothing happens and no result is reported.
            openLandingPage(adData, areaType, jumpTargetMatched, false);
        }
    }

    /**
     * Tracks start, then success or failure (code -10005). A null package name counts as a failure
     * without trying to start anything, and every event is skipped when reportEvent is false.
     */
    private void launchApp(T adData, boolean reportEvent) {
        reportEventIf(AdEvent.APP_LAUNCH_START_PACKAGENAME, adData, null, reportEvent);
        if (adData.getPackageName() != null && AndroidUtils.startApp(appContext, adData.getPackageName())) {
            reportEventIf(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adData, null, reportEvent);
        } else {
            reportEventIf(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adData,
                    ErrorInfo.of(-10005, s.d(new byte[]{}, "")),
                    reportEvent);
        }
    }

    /**
     * Listens at high priority for three package actions with one data scheme. The field check
     * keeps repeated clicks from registering a second receiver while the first is still
     * registered.
     */
    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            intentFilter.addAction(s.d(new byte[]{}, ""));
            intentFilter.addAction(s.d(new byte[]{}, ""));
            intentFilter.addAction(s.d(new byte[]{}, ""));
            intentFilter.addDataScheme(s.d(new byte[]{}, ""));
            packageReceiver = new PackageChangeReceiver();
            appContext.registerReceiver(packageReceiver, intentFilter);
        }
    }

    /**
     * Side-effect-free check for callers: unlike validateClick it does not touch the click
     * interval and accepts a null area, which returns true.
     */
    public boolean isClickAllowed(T adData, ClickAreaType areaType) {
        if (adData == null) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, ""));
            return false;
        } else if (areaType != null && adData.typeOf(areaType) == ClickEventType.CLICK_DISABLE) {
            if (adData.isAppDownloadAd()) {
                String logMessage = s.d(new byte[]{}, "") + areaType.getDescribe() + s.d(new byte[]{}, "");
                Logger.debug(LOG_TAG, logMessage);
            } else {
                String logMessage = s.d(new byte[]{}, "") + areaType.getDescribe() + s.d(new byte[]{}, "");
                Logger.debug(LOG_TAG, logMessage);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The package name is fixed when the receiver is first created, so later clicks on ads for
     * other packages reuse a receiver still bound to the first package until release.
     */
    private void registerMarketReceiver(String packageName) {
        if (downloadCallback != null && marketReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(s.d(new byte[]{}, ""));
            marketReceiver = new MarketDownloadBroadcastReceiver(packageName);
            marketReceiver.setDownloadCallback(downloadCallback);
            // From API 33 a receiver for non-system broadcasts must declare whether it is
            // exported, so the three-argument overload is used there and marks it exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(marketReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(marketReceiver, intentFilter);
            }
        }
    }

    /**
     * Does nothing, and reports nothing, when the landing URL is empty. An http(s) URL with no
     * jump-target match opens in the in-process web view and reports popupConfirmed. Any other URL
     * goes through the optional dialog and then the deeplink opener with no package, reporting
     * true if either the earlier or this dialog was confirmed.
     */
    private void openLandingPage(final T adData, ClickAreaType areaType,
                                 boolean jumpTargetMatched, final boolean popupConfirmed) {
        String landingPageUrl = adData.getLandingPageUrl();
        if (!TextUtils.isEmpty(landingPageUrl)) {
            reportEvent(AdEvent.APP_H5_LAUNCH_START, adData);
            if (URLUtil.isNetworkUrl(landingPageUrl) && !jumpTargetMatched) {
                openInWebView(appContext, adData);
                notifyResult(popupConfirmed);
            } else {
                showPopupIfNeeded(adData, areaType, popupConfirmed,
                        new PopupResultCallback() {
                            @Override
                            public void onPopupResult(boolean confirmed) {
                                // The URL is read again from the ad inside the callback, because
                                // the dialog answer may arrive much later. The failure event uses
                                // adInfo, which handleClick set to this same ad.
                                if (tryOpenDeeplink(adData.getLandingPageUrl(), null)) {
                                    forwardReportEvent(CommonActionHandler.this, AdEvent.APP_H5_LAUNCH_SUCCESS, adData);
                                } else {
                                    forwardReportEventWithError(CommonActionHandler.this, AdEvent.APP_H5_LAUNCH_FAIL,
                                            getAdInfo(CommonActionHandler.this),
                                            ErrorInfo.of(-1008, s.d(new byte[]{}, "")));
                                }
                                notifyActionResult(CommonActionHandler.this, popupConfirmed || confirmed);
                            }
                        });
            }
        }
    }

    /**
     * Each launch gets a fresh id, while trackingId and downloadListener are passed through so the
     * landing page can report download progress to the same caller listener. A failed launch is
     * tracked with code -1007.
     */
    private void openInWebView(Context context, T adData) {
        if (!LandingPageLauncher.launch(context, IdProvider.nextId(), adData, trackingId, downloadListener)) {
            reportEventWithError(AdEvent.APP_H5_LAUNCH_FAIL, adInfo,
                    ErrorInfo.of(-1007, s.d(new byte[]{}, "")));
        }
    }

    /**
     * Tears down in a fixed order: store receiver, package receiver, dialog, tracking entry,
     * cache. All steps share one try block, so an exception in any step skips the steps after it
     * and leaves their fields unchanged.
     */
    public void release() {
        try {
            if (marketReceiver != null) {
                marketReceiver.release();
                appContext.unregisterReceiver(marketReceiver);
                marketReceiver = null;
            }
            if (packageReceiver != null) {
                appContext.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
            if (popupDialog != null) {
                popupDialog.dismiss();
                popupDialog = null;
            }
            TrackingManager.getInstance().remove(trackingId);
            CacheCleaner.clean();
        } catch (Exception e) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * Public so the inner callbacks and receivers, and outside callers, can set the same flag that
     * isDownloading reports.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Relays each download and install event to the caller's listener when one is set, and keeps
     * the downloading flag. The flag is true after start, progress, pause, finish and install
     * start, and false after cancel, download failure, install success and install failure. The
     * private constructor means only the enclosing handler creates it.
     */
    public class DownloadListenerImpl implements DownloadCallback {

        private DownloadListenerImpl() {
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
            setDownloading(true);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onDownloadStarted();
            }
            BaseAdInfo clonedAdInfo = null;
            if (getAdInfo(CommonActionHandler.this) != null) {
                clonedAdInfo = getAdInfo(CommonActionHandler.this).cloneByJson();
            }
            if (clonedAdInfo != null) {
                clonedAdInfo.setDownloadStartTime(System.currentTimeMillis());
            }
            AdDownloadReporter.getInstance().report(clonedAdInfo);
        }

        /**
         * Progress is passed through unchanged; the flag is set again on every update, so it
         * becomes true even if an earlier event cleared it.
         */
        @Override
        public void onDownloadProgress(DownloadTask task, int progress) {
            Object[] logArgs = {s.d(new byte[]{}, ""), progress};
            Logger.debug(s.d(new byte[]{}, ""), logArgs);
            setDownloading(true);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onDownloadProgressUpdated(progress);
            }
        }

        @Override
        public void onDownloadCancel2() {
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
            setDownloading(false);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onDownloadCancel();
            }
        }

        /**
         * A paused download still counts as downloading, so isDownloading stays true until it is
         * cancelled, fails or installs.
         */
        @Override
        public void onDownloadPaused2(DownloadTask task) {
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
            setDownloading(true);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onDownloadPaused();
            }
        }

        /**
         * Installation starts only when the downloaded file exists. The flag stays true until an
         * install callback or the package broadcast clears it.
         */
        @Override
        public void onDownloadFinished2(DownloadTask task, String filePath) {
            Object[] logArgs = {s.d(new byte[]{}, ""), filePath};
            Logger.debug(s.d(new byte[]{}, ""), logArgs);
            setDownloading(true);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onDownloadFinished();
            }
            if (HttpRequester.isFileExists(filePath)) {
                AndroidUtils.installApk(getAppContext(CommonActionHandler.this), filePath);
            }
        }

        @Override
        public void onDownloadFailed2(DownloadTask task, int failCode) {
            Object[] logArgs = {s.d(new byte[]{}, ""), failCode};
            Logger.debug(s.d(new byte[]{}, ""), logArgs);
            setDownloading(false);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onDownloadFailed(failCode);
            }
        }

        @Override
        public void onInstallStart() {
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
            setDownloading(true);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onInstallStart();
            }
        }

        @Override
        public void onInstallSuccess() {
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
            setDownloading(false);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onInstallSuccess();
            }
        }

        @Override
        public void onInstallFailed(int failCode) {
            String logMessage = s.d(new byte[]{}, "") + failCode;
            Logger.error(s.d(new byte[]{}, ""), logMessage);
            setDownloading(false);
            if (getDownloadListener(CommonActionHandler.this) != null) {
                getDownloadListener(CommonActionHandler.this).onInstallFailed(failCode);
            }
        }

        /**
         * Status text is ignored.
         */
        @Override
        public void onStatusText(String text) {
        }
    }

    /**
     * Reacts only to broadcasts whose data names the stored ad's package; for example a data URI
     * of package:com.example.app yields com.example.app as the scheme-specific part. adInfo is set
     * by handleClick before this receiver is registered.
     */
    public class PackageChangeReceiver extends BroadcastReceiver {

        private PackageChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                Uri data = intent.getData();
                if (data == null) {
                    return;
                }
                String pkgName = data.getSchemeSpecificPart();
                // Broadcasts for other packages, or with no package in the data, are ignored so
                // unrelated installs leave the state untouched.
                if (!TextUtils.isEmpty(pkgName) && TextUtils.equals(getAdInfo(CommonActionHandler.this).getPackageName(), pkgName)) {
                    String action = intent.getAction();
                    // The first action only clears the downloading flag and keeps listening. The
                    // other two also unregister this receiver and send the action URL, and any
                    // other action is ignored.
                    if (action.equals(s.d(new byte[]{}, ""))) {
                        setDownloading(false);
                        return;
                    }
                    if (!action.equals(s.d(new byte[]{}, "")) && !action.equals(s.d(new byte[]{}, ""))) {
                        return;
                    }
                    setDownloading(false);
                    // Unregistering from inside onReceive is allowed. IllegalArgumentException is
                    // caught because the receiver may already have been unregistered, for example
                    // by release.
                    try {
                        getAppContext(CommonActionHandler.this).unregisterReceiver(getPackageReceiver(CommonActionHandler.this));
                        setPackageReceiver(CommonActionHandler.this, null);
                    } catch (IllegalArgumentException e) {
                        Logger.error(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""), e);
                    }
                    // The action URL is sent only after the matching install or replace of the
                    // ad's package.
                    forwardReportActionUrl(CommonActionHandler.this);
                }
            }
        }
    }

    /**
     * Calls back with false at once, without a dialog, when there is no ad, the dialog was already
     * confirmed earlier in this click, or the ad disables the dialog. For non-native ads it also
     * skips when the area is not a tooltip-box area; a null area or a native ad always gets the
     * dialog when the ad enables it.
     */
    private void showPopupIfNeeded(T adData, ClickAreaType areaType, boolean popupConfirmed,
                                  final PopupResultCallback callback) {
        if (adData == null || popupConfirmed || !adData.isShowSdkPopup()) {
            if (callback != null) {
                callback.onPopupResult(false);
            }
        } else if (areaType != null && !adData.isToolTipBoxArea(areaType.getTag())
                && !adData.isNativeAd()) {
            if (callback != null) {
                callback.onPopupResult(false);
            }
        } else {
            showPopup(callback);
        }
    }

    /**
     * Shows the dialog only over a valid top activity. If there is none, or a dialog is already
     * showing, it returns without calling popupCallback, so that click ends with no further action
     * and no result notification. The callback is called only from the confirm button, never from
     * cancel.
     */
    private void showPopup(final PopupResultCallback popupCallback) {
        Activity activity = TopActivityTracker.getInstance().getTopActivity();
        boolean activityValid = !ActivityChecker.isInvalid(activity);
        if (activityValid) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
            if (popupDialog != null && popupDialog.isShowing()) {
                return;
            }
            // The view event is tracked only once the dialog is actually about to be shown.
            reportEvent(AdEvent.CUSTOM_POPUP_WINDOW_VIEW, adInfo);

            MimoTemplateDeepLinkTipsView tooltipView = MimoTemplateDeepLinkTipsView.create(activity);
            // Setting any click listener makes the view clickable, so taps on the dialog body
            // outside the two buttons are consumed and do nothing.
            tooltipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            tooltipView.setClickCancelBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel tracks its own event and closes the dialog; no result reaches the
                    // action listener.
                    forwardReportEvent(CommonActionHandler.this, AdEvent.CUSTOM_POPUP_WINDOW_CANCEL,
                            getAdInfo(CommonActionHandler.this));
                    if (getPopupDialog(CommonActionHandler.this) != null) {
                        getPopupDialog(CommonActionHandler.this).dismiss();
                        setPopupDialog(CommonActionHandler.this, null);
                    }
                }
            });
            tooltipView.setClickOkBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed and cleared before the callback runs, so the
                    // continuing action sees no open dialog.
                    if (getPopupDialog(CommonActionHandler.this) != null) {
                        getPopupDialog(CommonActionHandler.this).dismiss();
                        setPopupDialog(CommonActionHandler.this, null);
                    }
                    if (popupCallback != null) {
                        popupCallback.onPopupResult(true);
                    }
                }
            });

            // Not cancelable and not closed by outside touches, so only the two buttons can close
            // it.
            popupDialog = new Dialog(activity,
                    ResourceUtils.getStyleId(s.d(new byte[]{}, "")));
            popupDialog.setContentView(tooltipView);
            adjustDialogSize(activity, popupDialog);
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.setCancelable(false);
            popupDialog.show();
        }
    }

    /**
     * Landscape uses a fixed 349 dp width; portrait uses the screen width minus a 21.8 dp margin
     * on each side. For example, on a 1080 px wide screen where 21.8 dp converts to 65 px, the
     * width is 1080 - 130 = 950 px. Height always wraps the content.
     */
    private void adjustDialogSize(Activity activity, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = AndroidUtils.dpToPx(activity, 349.0F);
        } else {
            layoutParams.width = AndroidUtils.getScreenWidth(activity) - 2 * AndroidUtils.dpToPx(activity, 21.8F);
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Does nothing without a callback. deeplinkValid picks the deeplink or the package-name event
     * family for start, success and failure. A Throwable thrown before the launch result is known
     * is only logged, and the callback is then never called.
     */
    private void launchDeeplink(final BaseAdInfo adData, final LaunchResultCallback callback) {
        if (callback == null) {
            return;
        } else {
            try {
                String deeplink = adData.getDeeplink();
                final boolean deeplinkValid = DeeplinkUtils.isValidDeeplink(adData.getDeeplink());
                if (deeplinkValid) {
                    reportEvent(AdEvent.APP_LAUNCH_START_DEEPLINK, adData);
                } else {
                    reportEvent(AdEvent.APP_LAUNCH_START_PACKAGENAME, adData);
                }

                // Direct path: opens through the deeplink opener and reports failure as -10001 for
                // a valid deeplink or -10002 for a package-name launch.
                if (!adData.isHandleDeeplinkViaMsaEnable()) {
                    boolean launched = tryOpenDeeplink(adData.getDeeplink(), adData.getPackageName());
                    if (launched) {
                        if (deeplinkValid) {
                            reportEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adData);
                        } else {
                            reportEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adData);
                        }
                    } else if (deeplinkValid) {
                        reportEventWithError(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adData,
                                ErrorInfo.of(-10001, s.d(new byte[]{}, "")));
                    } else {
                        reportEventWithError(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adData,
                                ErrorInfo.of(-10002, s.d(new byte[]{}, "")));
                    }

                    callback.onLaunchResult(launched);
                } else {
                    // Proxy path: a track record is sent first, then the proxy is asked to launch
                    // using the ad's validation info, package and deeplink.
                    String upId = adData.getUpId();
                    URLParser.AdConfig adConfig = adData.getAdConfig();
                    String trackMessage = s.d(new byte[]{}, "");
                    AdTrackReporter.report(upId, adConfig, trackMessage, null, System.currentTimeMillis(), null);
                    remoteInstallProxy.launch(adData.getValidationInfo(),
                            adData.getPackageName(), deeplink, new RemoteInstallProxy.InstallCallback() {
                                @Override
                                public void onResult(boolean installed) {
                                    String logTag = s.d(new byte[]{}, "");
                                    String resultLabel = installed
                                            ? s.d(new byte[]{}, "")
                                            : s.d(new byte[]{}, "");
                                    String logPrefix = s.d(new byte[]{}, "");

                                    try {
                                        Object[] logArgs = new Object[]{logPrefix, resultLabel};
                                        Logger.debug(logTag, logArgs);

                                        String upId2 = adData.getUpId();
                                        URLParser.AdConfig adConfig2 = adData.getAdConfig();
                                        String trackMessage2 = installed
                                                ? s.d(new byte[]{}, "")
                                                : s.d(new byte[]{}, "");
                                        AdTrackReporter.report(upId2, adConfig2, trackMessage2, null,
                                                System.currentTimeMillis(), null);

                                        // A positive proxy result counts as success without
                                        // opening anything locally; otherwise the deeplink opener
                                        // is tried as a fallback, and a failure is reported as
                                        // -10003 or -10004.
                                        boolean launchSuccess = installed
                                                || tryOpenDeeplink(adData.getDeeplink(),
                                                        adData.getPackageName());
                                        if (launchSuccess) {
                                            if (deeplinkValid) {
                                                forwardReportEvent(CommonActionHandler.this,
                                                        AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adData);
                                            } else {
                                                forwardReportEvent(CommonActionHandler.this,
                                                        AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adData);
                                            }
                                        } else if (deeplinkValid) {
                                            forwardReportEventWithError(CommonActionHandler.this,
                                                    AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adData,
                                                    ErrorInfo.of(-10003,
                                                            s.d(new byte[]{
                                                                    34, 10, 18, 3, 29, 83, 81, 18, 69, 93, 12, 91, 67, 11, 81,
                                                                    5, 16, 66, 70, 7, 85, 20, 20, 93, 6, 10, 18, 21, 17, 81,
                                                                    70, 22, 88, 90, 4, 21, 23, 12, 87, 70, 4, 64, 68, 66, 83,
                                                                    77, 67, 81, 6, 1, 66, 10, 12, 94, 95
                                                            }, "")));
                                        } else {
                                            forwardReportEventWithError(CommonActionHandler.this,
                                                    AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adData,
                                                    ErrorInfo.of(-10004,
                                                            s.d(new byte[]{
                                                                    39, 15, 22, 7, 64, 6, 81, 18, 69, 93, 12, 91, 70, 14, 85,
                                                                    1, 77, 23, 70, 7, 85, 20, 20, 93, 3, 15, 22, 17, 76, 4,
                                                                    70, 22, 88, 90, 4, 21, 18, 9, 83, 66, 89, 21, 68, 66, 83,
                                                                    77, 67, 69, 7, 2, 93, 3, 95, 0, 122, 3, 92, 81
                                                            }, "")));
                                        }

                                        callback.onLaunchResult(launchSuccess);
                                    } catch (Throwable throwable) {
                                        Logger.error(s.d(new byte[]{}, ""),
                                                s.d(new byte[]{}, ""), throwable);
                                        callback.onLaunchResult(false);
                                    }
                                }

                                @Override
                                public void onError(Exception exception) {
                                    callback.onLaunchResult(false);
                                }
                            });
                }
            } catch (Throwable throwable) {
                Logger.error(LOG_TAG, s.d(new byte[]{}, ""), throwable);
            }

        }
    }


    /**
     * packageName may be null, as on the landing page route, which opens the URL without naming an
     * app.
     */
    private boolean tryOpenDeeplink(String deeplink, String packageName) {
        Object[] logArgs = {s.d(new byte[]{}, ""), deeplink};
        Logger.debug(LOG_TAG, logArgs);
        return DeeplinkOpener.getInstance().open(appContext, deeplink, packageName);
    }

    /**
     * Callers check for an empty URL first; a null here would throw.
     */
    private boolean hasSupportedPrefix(String urlStr) {
        return urlStr.startsWith(s.d(new byte[]{}, ""))
                || urlStr.startsWith(s.d(new byte[]{}, ""));
    }

    /**
     * Public so callers can check the store version on their own; the result only compares the
     * reported version code with the minimum.
     */
    public boolean isMarketVersionSupported(Context context) {
        String targetPackageName = s.d(new byte[]{}, "");
        int versionCode = AndroidUtils.getVersionCode(context, targetPackageName);
        return versionCode >= MIN_VERSION_CODE;
    }

    /**
     * While the current task is running, a repeated click does nothing, so one ad never has two
     * parallel downloads from this handler. Otherwise a new task is created with the shared
     * callback.
     */
    private void requestDownload(T adData) {
        if (downloadTask == null || !downloadTask.running) {
            // A finished task whose file is still present is reused instead of downloading again
            if (downloadTask != null && downloadTask.status == DownloadManager.STATUS_SUCCESSFUL && HttpRequester.isFileExists(downloadTask.filePath)) {
                downloadTask.install();
            } else {
                downloadTask = DownloadTaskFactory.getInstance().create(appContext, adData, downloadCallback);
            }
        }
    }

    /**
     * Runs off the calling thread. adInfo is read when the task runs, not when it is queued, so a
     * click handled in between would change which ad's action URL is sent.
     */
    private void reportActionUrl() {
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                String url = ActionUrlBuilder.buildBaseUrl(CommonActionHandler.getAppContext(CommonActionHandler.this)) + s.d(new byte[]{}, "") + ActionUrlEncoder.encode(CommonActionHandler.getAdInfo(CommonActionHandler.this).getActionUrl()) + s.d(new byte[]{}, "");
                HttpRequester.request(url);
            }
        });
    }

    /**
     * Shorthand for an event without error details.
     */
    private void reportEvent(AdEvent event, BaseAdInfo adData) {
        reportEventWithError(event, adData, null);
    }

    private void reportEventWithError(AdEvent event, BaseAdInfo adData, ErrorInfo errorInfo) {
        reportEventIf(event, adData, errorInfo, true);
    }

    /**
     * The single point where events are tracked; the flag lets launchApp skip tracking without
     * duplicating its branches, and the tracker is created on first use when the constructor
     * received null.
     */
    private void reportEventIf(AdEvent event, BaseAdInfo adData, ErrorInfo errorInfo, boolean reportEvent) {
        if (!reportEvent) {
            return;
        } else {
            if (eventReporter == null) {
                eventReporter = new EventTracker();
            }
            eventReporter.track(event, adData, errorInfo);
        }
    }

    /**
     * Calls the listener only when one is set; results are dropped otherwise.
     */
    private void notifyResult(boolean result) {
        if (actionResultListener != null) {
            actionResultListener.onActionResult(result);
        }
    }

    /**
     * These static helpers let the inner and anonymous classes reach private members. They take
     * the raw handler type, so any BaseAdInfo is accepted where the handler expects its type
     * parameter.
     */
    public static void forwardLaunchApp(CommonActionHandler handler, BaseAdInfo info, boolean reportEvent) {
        handler.launchApp(info, reportEvent);
    }

    public static Context getAppContext(CommonActionHandler handler) {
        return handler.appContext;
    }

    public static void forwardReportActionUrl(CommonActionHandler handler) {
        handler.reportActionUrl();
    }

    public static BaseMimoDownloadListener getDownloadListener(CommonActionHandler handler) {
        return handler.downloadListener;
    }

    public static Dialog getPopupDialog(CommonActionHandler handler) {
        return handler.popupDialog;
    }

    public static BaseAdInfo getAdInfo(CommonActionHandler handler) {
        return handler.adInfo;
    }

    public static CommonActionHandler.PackageChangeReceiver getPackageReceiver(CommonActionHandler handler) {
        return handler.packageReceiver;
    }

    /**
     * Returns the value it stored, so a call can be used as an expression.
     */
    public static CommonActionHandler.PackageChangeReceiver setPackageReceiver(CommonActionHandler handler,
                                                                             CommonActionHandler.PackageChangeReceiver receiver) {
        handler.packageReceiver = receiver;
        return receiver;
    }

    public static Dialog setPopupDialog(CommonActionHandler handler, Dialog dialog) {
        handler.popupDialog = dialog;
        return dialog;
    }

    public static void notifyActionResult(CommonActionHandler handler, boolean result) {
        handler.notifyResult(result);
    }

    public static void forwardLaunchDeeplink(CommonActionHandler handler, BaseAdInfo info, LaunchResultCallback callback) {
        handler.launchDeeplink(info, callback);
    }

    public static void forwardDispatchClick(CommonActionHandler handler, BaseAdInfo info, ClickAreaType areaType,
                                            boolean jumpTargetMatched, boolean popupConfirmed) {
        handler.openLandingPage(info, areaType, jumpTargetMatched, popupConfirmed);
    }

    public static boolean forwardTryOpenDeeplink(CommonActionHandler handler, String deeplink, String packageName) {
        return handler.tryOpenDeeplink(deeplink, packageName);
    }

    public static void forwardReportEvent(CommonActionHandler handler, AdEvent event, BaseAdInfo info) {
        handler.reportEvent(event, info);
    }

    public static void forwardReportEventWithError(CommonActionHandler handler, AdEvent event, BaseAdInfo info,
                                                   ErrorInfo errorInfo) {
        handler.reportEventWithError(event, info, errorInfo);
    }

    /**
     * The argument is true only when the user tapped the confirm button, and false when no dialog
     * was shown.
     */
    public interface PopupResultCallback {
        void onPopupResult(boolean shouldContinue);
    }

    /**
     * Carries whether the app or deeplink was opened, by either the proxy or the local opener.
     */
    public interface LaunchResultCallback {
        void onLaunchResult(boolean success);
    }

    /**
     * In every call in this handler the value passed is whether a confirmation dialog was accepted
     * during the action, and false on routes that show no dialog; it is not a launch success flag.
     */
    public interface ActionResultListener {
        void onActionResult(boolean success);
    }
}
