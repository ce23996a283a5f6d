/*
 * Checks how CommonActionHandler turns an ad click into an action: launching an installed app,
 * opening a market link or deeplink, falling back to the landing page, or downloading an APK from
 * a local HTTP server and installing it. Packages, intent filters and started activities come from
 * Robolectric shadows; tracker collects event constants and error codes, and heard collects result
 * and download callbacks, so each test compares whole sequences. A new handler is built on a fresh
 * activity before each test.
 */
package com.miui.zeus.mimo.sdk.action;

import static com.miui.zeus.mimo.sdk.track.AdEvent.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.AdDownloadReporter;
import com.miui.zeus.mimo.sdk.AdTrackReporter;
import com.miui.zeus.mimo.sdk.EventTracker;
import com.miui.zeus.mimo.sdk.TrackingManager;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.MimoTemplateDeepLinkTipsView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonActionHandlerTest {
    private static final String PKG = "com.demo.game";
    private static final String PAGE = "https://ad.example/page";
    private final Application app = RuntimeEnvironment.getApplication();
    private final EventTracker tracker = new EventTracker();
    /**
     * Synchronized because awaitHeard reads it while download callbacks add to it, possibly off
     * the test thread.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private final BaseMimoDownloadListener listener = new BaseMimoDownloadListener() {
        public void onDownloadStarted() { heard.add("started"); }
        public void onDownloadProgressUpdated(int progress) { heard.add("progress " + progress); }
        public void onDownloadFinished() { heard.add("finished"); }
        public void onDownloadFailed(int code) { heard.add("failed " + code); }
        public void onInstallStart() { heard.add("install"); }
        public void onInstallSuccess() { heard.add("installed"); }
    };
    private CommonActionHandler<BaseAdInfo> handler;
    private HttpServer server;

    @Before
    public void setUp() {
        handler = new CommonActionHandler<>(Robolectric.buildActivity(Activity.class).setup().get(), tracker);
        handler.setActionResultListener(ok -> heard.add("result " + ok));
        handler.setDownloadListener(listener);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Every ad targets PKG; appDownload, deeplink and page select the branch the handler takes.
     */
    private static BaseAdInfo ad(boolean appDownload, String deeplink, String page) {
        BaseAdInfo ad = new BaseAdInfo();
        ad.appDownloadAd = appDownload;
        ad.packageName = PKG;
        ad.deeplink = deeplink;
        ad.landingPageUrl = page;
        return ad;
    }

    private static BaseAdInfo withPopup(BaseAdInfo ad) {
        ad.showSdkPopup = true;
        // With showSdkPopup set and the button area listed, a button click opens the confirmation
        // popup before any launch.
        ad.toolTipBoxAreas = List.of(ClickAreaType.BUTTON.getTag());
        return ad;
    }

    private void click(BaseAdInfo ad, ClickAreaType area) {
        // The two-second idle comes first because an immediate repeat onAdClick is ignored, as
        // refusedClicksDoNothing shows; the zero idle afterwards runs the work the click posted.
        idle(Duration.ofSeconds(2));
        handler.onAdClick(ad, area);
        idle(Duration.ZERO);
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Registers a package with the given version code and a launcher activity pkg.Main, plus an
     * optional extra filter, so both launching by package and deeplink resolution can find it.
     */
    private void install(String pkg, long version, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        if (filter != null) {
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    private static IntentFilter viewFilter(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    private Intent started() {
        // Pops the next started activity, or null if none was started since the last call.
        return shadowOf(app).getNextStartedActivity();
    }

    private MimoTemplateDeepLinkTipsView popup() {
        Dialog dialog = CommonActionHandler.getPopupDialog(handler);
        assertTrue(dialog.isShowing());
        return (MimoTemplateDeepLinkTipsView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void serve(int status, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which downloadAd reads back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private BaseAdInfo downloadAd() {
        BaseAdInfo ad = ad(true, null, null);
        ad.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        return ad;
    }

    private void awaitHeard(String what) throws InterruptedException {
        // Waits up to 1000 rounds of 10 ms, about ten seconds, idling the looper each round; the
        // failure message lists everything heard.
        for (int i = 0; i < 1000 && !heard.contains(what); i++) {
            Thread.sleep(10);
            idle(Duration.ZERO);
        }
        assertTrue(heard + " lacks " + what, heard.contains(what));
    }

    @Test
    public void installedAppLaunchesAfterConfirmedPopup() {
        install(PKG, 1, null);
        click(ad(true, null, PAGE), ClickAreaType.BUTTON);
        // Without the popup the installed app launches directly, yet no tracker event is recorded
        // and the result is false.
        assertEquals(new ComponentName(PKG, PKG + ".Main"), started().getComponent());
        assertEquals(List.of(), tracker.events);

        click(withPopup(ad(true, null, PAGE)), ClickAreaType.BUTTON);
        // With the popup nothing starts until OK is pressed; that path records the popup view and
        // both launch events and reports true.
        assertNull(started());
        popup().okButton.performClick();
        assertEquals(new ComponentName(PKG, PKG + ".Main"), started().getComponent());
        assertEquals(List.of(CUSTOM_POPUP_WINDOW_VIEW, APP_LAUNCH_START_PACKAGENAME, APP_LAUNCH_SUCCESS_PACKAGENAME),
                tracker.events);
        assertEquals(List.of("result false", "result true"), heard);
    }

    @Test
    public void missingAppOpensMarketWhenNewEnoughElseLandingPage() {
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        BaseAdInfo ad = ad(true, null, PAGE);
        ad.floatCardData = "market://details?id=" + PKG;
        // A market at version 1914670 is enough: the click opens an intent carrying the market
        // link, aimed at that package, and registers two receivers.
        install("", 1914670, null);
        click(ad, ClickAreaType.BUTTON);
        Intent market = started();
        assertEquals(Uri.parse(ad.floatCardData), market.getData());
        assertEquals("", market.getPackage());
        assertEquals(receivers + 2, shadowOf(app).getRegisteredReceivers().size());

        // At 1914669, one lower, the click goes to the landing page instead; the receivers from
        // the first click stay and no more are added.
        install("", 1914669, null);
        click(ad, ClickAreaType.BUTTON);
        assertEquals(Uri.parse(PAGE), started().getData());
        assertEquals(List.of(APP_H5_LAUNCH_START), tracker.events);
        // The download listener is still registered with TrackingManager after both clicks.
        assertTrue(TrackingManager.getInstance().listeners.containsValue(listener));
        assertEquals(List.of("result false", "result false"), heard);
        assertEquals(receivers + 2, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void missingAppWithoutLinkDownloadsAndInstalls() throws Exception {
        byte[] apk = new byte[200_000];
        // One nonzero byte means an empty or zero-filled file cannot pass the byte comparison.
        apk[7] = 42;
        serve(200, apk);
        int reports = AdDownloadReporter.getInstance().reports.size();
        click(downloadAd(), ClickAreaType.BUTTON);
        awaitHeard("finished");
        assertEquals(List.of("result false", "started"), heard.subList(0, 2));
        // More than nine progress updates, ending with 100, must arrive for the 200,000-byte body.
        assertTrue(heard.contains("progress 100") && heard.stream().filter(h -> h.startsWith("progress")).count() > 9);
        assertTrue(handler.isDownloading());
        assertTrue(AdDownloadReporter.getInstance().reports.get(reports).downloadStartTime > 0);
        // After finishing, the handler starts the installer for the downloaded file with the APK
        // MIME type, and the file must hold exactly the served bytes.
        Intent installer = started();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));

        // A second click on the finished download reopens the installer for the same file and
        // reports install start.
        click(downloadAd(), ClickAreaType.BUTTON);
        assertEquals(installer.getData(), started().getData());
        assertTrue(heard.contains("install"));
        // A PACKAGE_ADDED broadcast for PKG is what turns install start into installed.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        awaitHeard("installed");
    }

    @Test
    public void downloadFailureReachesListener() throws Exception {
        serve(404, new byte[0]);
        click(downloadAd(), ClickAreaType.BUTTON);
        // An HTTP 404 reaches the listener as its status code, clears the downloading state and
        // starts nothing.
        awaitHeard("failed 404");
        assertFalse(handler.isDownloading());
        assertNull(started());

        server.stop(0);
        // With the server stopped the connection fails, which is reported as -1.
        click(downloadAd(), ClickAreaType.BUTTON);
        awaitHeard("failed -1");
    }

    @Test
    public void deeplinkOpensElseLandingPage() {
        install(PKG, 1, viewFilter("demo"));
        click(ad(false, "demo://open", PAGE), ClickAreaType.BUTTON);
        // The installed app's demo scheme filter lets the deeplink open, with start and success
        // events.
        assertEquals(Uri.parse("demo://open"), started().getData());
        assertEquals(List.of(APP_LAUNCH_START_DEEPLINK, APP_LAUNCH_SUCCESS_DEEPLINK), tracker.events);

        tracker.events.clear();
        BaseAdInfo absent = ad(false, "none://open", PAGE);
        absent.packageName = "com.absent";
        click(absent, ClickAreaType.BUTTON);
        // An unknown scheme fails with error -10001, and the landing page opens instead.
        assertEquals(List.of(APP_LAUNCH_START_DEEPLINK, APP_LAUNCH_FAIL_DEEPLINK, APP_H5_LAUNCH_START), tracker.events);
        assertEquals(-10001, tracker.errors.get(0).code);
        assertEquals(Uri.parse(PAGE), started().getData());
        assertEquals(List.of("result false", "result false"), heard);
    }

    @Test
    public void remoteInstallProxyFallsBackToDeeplink() throws Exception {
        install(PKG, 1, viewFilter("demo"));
        BaseAdInfo ad = ad(false, "demo://open", PAGE);
        ad.handleDeeplinkViaMsaEnable = true;
        int reports = AdTrackReporter.reports.size();
        click(ad, ClickAreaType.BUTTON);
        // With handleDeeplinkViaMsaEnable set, a click adds two track reports and the deeplink
        // still opens.
        assertEquals(reports + 2, AdTrackReporter.reports.size());
        assertEquals(Uri.parse("demo://open"), started().getData());
        assertEquals(List.of(APP_LAUNCH_START_DEEPLINK, APP_LAUNCH_SUCCESS_DEEPLINK), tracker.events);

        Field proxy = CommonActionHandler.class.getDeclaredField("remoteInstallProxy");
        proxy.setAccessible(true);
        // A proxy whose launch always reports an error makes the click fall back to the landing
        // page.
        proxy.set(handler, new RemoteInstallProxy(app) {
            public void launch(String validation, String pkg, String link, InstallCallback callback) {
                callback.onError(new Exception("no service"));
            }
        });
        click(ad, ClickAreaType.BUTTON);
        assertEquals(Uri.parse(PAGE), started().getData());
        assertEquals(List.of("result false", "result false"), heard);
    }

    @Test
    public void landingPageOpensWebLinkElseAsDeeplink() {
        install(PKG, 1, viewFilter("demo"));
        click(ad(false, null, PAGE), ClickAreaType.BUTTON);
        assertEquals(Uri.parse(PAGE), started().getData());
        click(ad(false, null, "demo://page"), ClickAreaType.BUTTON);
        assertEquals(Uri.parse("demo://page"), started().getData());
        click(ad(false, null, "none://page"), ClickAreaType.BUTTON);
        assertNull(started());
        assertEquals(List.of(APP_H5_LAUNCH_START, APP_H5_LAUNCH_START, APP_H5_LAUNCH_SUCCESS, APP_H5_LAUNCH_START,
                APP_H5_LAUNCH_FAIL), tracker.events);
        assertEquals(-1008, tracker.errors.get(0).code);
    }

    @Test
    public void refusedClicksDoNothing() {
        BaseAdInfo ad = ad(false, null, PAGE);
        ad.clickAreas = Map.of(ClickAreaType.PICTURE.getTag(), ClickEventType.CLICK_DISABLE);
        // A null ad, a null area and the disabled picture area all start nothing, even though
        // isClickAllowed accepts a null area below.
        click(null, ClickAreaType.BUTTON);
        click(ad, null);
        click(ad, ClickAreaType.PICTURE);
        assertNull(started());
        click(ad, ClickAreaType.BUTTON);
        // This repeat comes without the two-second idle and adds no event, so only one start is
        // recorded.
        handler.onAdClick(ad, ClickAreaType.BUTTON);
        assertEquals(List.of(APP_H5_LAUNCH_START), tracker.events);
        assertFalse(handler.isClickAllowed(null, ClickAreaType.BUTTON));
        assertFalse(handler.isClickAllowed(ad, ClickAreaType.PICTURE));
        assertTrue(handler.isClickAllowed(ad, ClickAreaType.BUTTON));
        assertTrue(handler.isClickAllowed(ad, null));
    }

    @Test
    public void releaseUnregistersReceiversAndDismissesPopup() {
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        BaseAdInfo ad = withPopup(ad(true, null, PAGE));
        ad.jumpTargetType = "";
        click(ad, ClickAreaType.BUTTON);
        Dialog dialog = CommonActionHandler.getPopupDialog(handler);
        assertTrue(dialog.isShowing());
        assertEquals(receivers + 2, shadowOf(app).getRegisteredReceivers().size());
        // release dismisses the popup, unregisters the two receivers the click added and removes
        // the download listener from TrackingManager.
        handler.release();
        assertFalse(dialog.isShowing());
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
        assertFalse(TrackingManager.getInstance().listeners.containsValue(listener));
    }

    @Test
    public void marketVersionCheck() {
        // No market is false, 1914669 is false and 1914670 is true, so 1914670 is the lowest
        // supported version.
        assertFalse(handler.isMarketVersionSupported(app));
        install("", 1914669, null);
        assertFalse(handler.isMarketVersionSupported(app));
        install("", 1914670, null);
        assertTrue(handler.isMarketVersionSupported(app));
    }

    @Test
    public void popupCancelLaunchesNothing() {
        install(PKG, 1, viewFilter("demo"));
        click(withPopup(ad(false, "demo://open", PAGE)), ClickAreaType.BUTTON);
        MimoTemplateDeepLinkTipsView popup = popup();
        popup.cancelButton.performClick();
        // Cancel clears the popup reference, records the cancel event and reports no action result
        // at all.
        assertNull(CommonActionHandler.getPopupDialog(handler));
        assertNull(started());
        assertEquals(List.of(CUSTOM_POPUP_WINDOW_VIEW, CUSTOM_POPUP_WINDOW_CANCEL), tracker.events);
        assertEquals(List.of(), heard);
    }
}
