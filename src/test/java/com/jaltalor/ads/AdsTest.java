/*
 * Drives the ad layer inside a launched MainActivity, checking where each holder type shows, the
 * callback order, the cachedConfig switches and counters that gate each show call, the frequency
 * and exit rules, preloading and stopping, and event reporting. Each callback appends one word to
 * seen, so a whole sequence is compared at once, and idle runs the main looper so posted load and
 * show work has finished before the asserts.
 */
package com.jaltalor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.game.MainActivity;
import com.jaltalor.game.ShellTestBase;
import com.petterp.floatingx.FloatingX;
import com.xiaomi.ad.mediation.MMAdSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ads through the mediation stand-in, the show rules they obey and the events they report. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ShellTestBase {

    final List<String> seen = new ArrayList<>();
    final AdCallback callback = new AdCallback() {
        public void onShown() { seen.add("shown"); }
        public void onDismissed() { seen.add("dismissed"); }
        public void onError(int code, String reason) { seen.add("error " + code); }
        public void onClicked() { seen.add("clicked"); }
        public void onLoaded() { seen.add("loaded"); }
    };

    static View find(View root, String description) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the last match in traversal order; if nothing carries the description, get throws
        // IndexOutOfBoundsException.
        return out.get(out.size() - 1);
    }

    static BaseOverlay holder() throws Exception {
        Field f = AdManager.class.getDeclaredField("adInstances");
        f.setAccessible(true);
        // Reads the singleton's private adInstances map by reflection and returns the entry under
        // the empty-string key.
        return ((Map<String, BaseOverlay>) f.get(AdManager.getInstance())).get("");
    }

    @Test
    public void holdersShowTheirKindInTheirPlace() {
        MainActivity a = launch();
        FrameLayout topRight = a.findViewById(R.id.topRight);
        FrameLayout topLeft = a.findViewById(R.id.topLeft);
        FrameLayout bottom = a.findViewById(R.id.bottom);
        View overlay = a.findViewById(R.id.overlay);
        new TemplateAdHolder("", "", 600000L, topRight).showWithListener(callback);
        new BannerAdLoader("", "", 600000L, topLeft).showWithListener(callback);
        new IdleAdView("", "", 600000L, bottom, (FrameLayout) overlay).showWithListener(callback);
        idle(0);
        assertEquals(1, topRight.getChildCount());
        assertEquals(1, topLeft.getChildCount());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Only the idle view is clicked and closed, so exactly one clicked and one dismissed
        // follow the three loaded and three shown entries.
        find(bottom, "ad").performClick();
        find(bottom, "close").performClick();
        idle(0);
        assertEquals(0, bottom.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(List.of("loaded", "loaded", "loaded", "shown", "shown", "shown", "clicked", "dismissed"), seen);

        ViewGroup content = a.findViewById(android.R.id.content);
        new CardAdView("", "", 600000L, true).showWithListener(null);
        new CardAdView("", "", 600000L, false).showWithListener(null);
        idle(0);
        // The two card views are the last two children of the content frame, full-width first; a
        // full width of 1080 must pair with a half of 539 to 541.
        int full = content.getChildAt(content.getChildCount() - 2).getLayoutParams().width;
        int half = content.getChildAt(content.getChildCount() - 1).getLayoutParams().width;
        assertTrue(full > 0 && Math.abs(full - 2 * half) <= 2);
    }

    @Test
    public void rewardVideoRewardReachesTheGame() {
        launch();
        new RewardVideoAdController("", "", 600000L).showWithListener(callback);
        // Advances fake time past the video length so the reward step runs, after which .(0) is
        // the last message the game received.
        idle(MMRewardVideoAd.VIDEO_MILLIS + 1000);
        assertEquals(List.of("loaded", "shown"), seen);
        assertEquals(".(0)", sent().get(sent().size() - 1));
    }

    @Test
    public void failedLoadReachesTheCallback() {
        launch();
        // The next mediation request fails with code 5, which must be the callback's only entry.
        MMAdSdk.failNextRequest(5, "no fill");
        new TemplateAdHolder("", "", 600000L, null).showWithListener(callback);
        idle(0);
        assertEquals(List.of("error 5"), seen);
    }

    @Test
    public void showCallsObeyTheirSwitches() {
        launch();
        AdManager m = AdManager.getInstance();
        AdResponse.AdStats d = ConfigLoader.cachedConfig.data;
        Runnable[] calls = {m::showInterstitial, m::showRewardAds, m::showTabAds, m::showFirstAd};
        for (int i = 0; i < calls.length; i++) {
            for (int on = 0; on < 2; on++) {
                // Each pass turns on only the switch of the call under test (c04 interstitial, c03
                // reward, c02 tab, c09 first ad) and clears the rest.
                d.c04 = i == 0 ? on : 0;
                d.c03 = i == 1 ? on : 0;
                d.c02 = i == 2 ? on : 0;
                d.c09 = i == 3 ? on : 0;
                int before = ConfigLoader.getCounter("");
                calls[i].run();
                // With its switch at 1 the counter under the empty key rises by exactly one; at 0
                // it must not change.
                assertEquals(before + on, ConfigLoader.getCounter(""));
            }
        }
    }

    @Test
    public void tryShowKeepsItsFrequency() {
        launch();
        AdManager m = AdManager.getInstance();
        ConfigLoader.setCounter("", 0);
        // From a counter of zero the five calls must give exactly this order, so any change to the
        // frequency rule or to how tryShow moves the counter shows up here.
        boolean[] got = {m.tryShow(false), m.tryShow(false), m.tryShow(false), m.tryShow(true), m.tryShow(true)};
        assertEquals("[false, false, true, false, true]", java.util.Arrays.toString(got));
        ConfigLoader.cachedConfig.valid = false;
        assertTrue(m.tryShow(false));
    }

    @Test
    public void closedAdShowsRewardGroupEveryIntervalReward() {
        launch();
        AdManager m = AdManager.getInstance();
        // With c14 at 2 and three reward shows made, the first close raises the counter by one
        // within 500 ms and the second close does not.
        ConfigLoader.cachedConfig.data.c14 = 2;
        for (int i = 0; i < 3; i++) {
            m.showRewardAds();
        }
        int before = ConfigLoader.getCounter("");
        m.onAdClosed();
        idle(500);
        assertEquals(before + 1, ConfigLoader.getCounter(""));
        m.onAdClosed();
        idle(500);
        assertEquals(before + 1, ConfigLoader.getCounter(""));
    }

    @Test
    public void exitShowsAnAdOnOddExitsWhenSwitchedOn() {
        launch();
        AdManager m = AdManager.getInstance();
        ConfigLoader.cachedConfig.data.c11 = 1;
        ConfigLoader.setCounter("", 0);
        // With c11 on, a counter of 0 gives an ad on exit and 1 does not; with c11 off, 0 gives
        // none either.
        assertTrue(m.handleExit());
        ConfigLoader.setCounter("", 1);
        assertFalse(m.handleExit());
        ConfigLoader.cachedConfig.data.c11 = 0;
        ConfigLoader.setCounter("", 0);
        assertFalse(m.handleExit());
    }

    @Test
    public void holdersArePreloadedAndStopped() throws Exception {
        MainActivity a = launch();
        AdManager m = AdManager.getInstance();
        // Preloading is posted from launch, so nothing counts as showing until the looper runs
        // once.
        assertFalse(m.isAnyShowing());
        idle(0);
        assertTrue(m.isAnyShowing());
        BaseOverlay ad = holder();
        ad.showWithListener(callback);
        idle(0);
        assertTrue(ad.isShowing());
        // Zeroing lastRequestTime makes the holder's last request look old before isAnyShowing
        // runs again and the close view is clicked.
        ad.lastRequestTime = 0;
        m.isAnyShowing();
        idle(0);
        find(a.findViewById(android.R.id.content), "close").performClick();
        idle(0);
        assertEquals(List.of("shown", "dismissed"), seen);
        ad.showWithListener(null);
        idle(0);
        assertTrue(ad.isShowing());
        m.stopAll();
        assertFalse(ad.isShowing());
        assertTrue(m.hideGroup("", 0));
        assertFalse(m.hideGroup("", 2));
    }

    @Test
    public void popupExitWithAHolderLoadedDoesNotThrow() throws Exception {
        MainActivity a = launch();
        AdManager.getInstance().isAnyShowing();
        idle(0);
        a.requestPopup();
        idle(0);
        a.findViewById(R.id.exit_button).performClick();
        assertFalse(holder().isReady());
    }

    @Test
    public void eventsAreReportedOnlyWithValidConfigAndSwitch() throws Exception {
        // No launch here; reportEvent works from the config that setUp already waited for.
        int before = server.events.size();
        ConfigLoader.cachedConfig.data.c01 = 0;
        ConfigLoader.reportEvent("", 3);
        ConfigLoader.cachedConfig.data.c01 = 1;
        ConfigLoader.reportEvent("", 3);
        // Reporting is asynchronous, so the test waits for the switched-on event; the one made
        // with c01 at 0 must never arrive.
        await(() -> server.events.size() > before);
        ConfigLoader.cachedConfig.valid = false;
        ConfigLoader.reportEvent("", 3);
        // Gives any event from the invalid-config call time to reach the server, so the count
        // proves only the one switched-on event arrived.
        Thread.sleep(200);
        assertEquals(before + 1, server.events.size());
    }

    @Test
    public void floatHidesWhileFloatKeyAdShows() {
        launch();
        View floating = FloatingX.control(ConfigKeys.floatingViewId).getView();
        // State 1 for the reward key hides the floating view and sets adShown; state 4 shows it
        // again and clears the flag.
        ConfigLoader.updateFloatingVisibility(ConfigKeys.rewardAdKey, 1, "", "");
        assertEquals(View.INVISIBLE, floating.getVisibility());
        assertTrue(ConfigLoader.adShown);
        ConfigLoader.updateFloatingVisibility(ConfigKeys.rewardAdKey, 4, "", "");
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertFalse(ConfigLoader.adShown);
    }
}
