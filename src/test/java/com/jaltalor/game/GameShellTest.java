/*
 * Follows the splash and continue-button timings, the config answer being applied, saved and
 * passed to the game as .(n) messages, the counter handler, the age and privacy dialogs, back-key
 * exit per PACK_TYPE, the popup buttons and the device id order. Fake time is advanced with idle,
 * while background work is waited for with await.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.ads.AdResponse;
import com.jaltalor.ads.ConfigKeys;
import com.jaltalor.ads.ConfigLoader;
import com.jaltalor.util.AppContext;
import com.petterp.floatingx.FloatingX;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import adserver.ConfigServer;
import game.res.R;
import ms.bz.bd.c.device.ContextHolder;
import ms.bz.bd.c.device.Counter;
import ms.bz.bd.c.device.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The shell's jobs, from App's start (config fetched from the server stand-in) through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest extends ShellTestBase {

    @Test
    public void startShowsSplashThenContinueButtonAndFloats() {
        MainActivity a = launch();
        View splash = a.findViewById(R.id.splash_image);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(a.findViewById(R.id.topRight));
        View floating = FloatingX.control(ConfigKeys.floatingViewId).getView();
        assertEquals(a.findViewById(android.R.id.content), floating.getParent());
        // The splash is gone after 3000 ms and the continue button takes its place; 10000 ms more
        // hides the button as well.
        idle(3000);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.continue_button).getVisibility());
        idle(10000);
        assertEquals(View.GONE, a.findViewById(R.id.continue_button).getVisibility());
    }

    @Test
    public void configFromServerIsAppliedSavedAndSentToTheGame() throws Exception {
        assertTrue(server.requests.size() > 0);
        assertTrue(AppContext.fromJson(AppContext.getCachedAdJson(), AdResponse.class).valid);
        // The game must have received exactly these three messages since setUp.
        assertEquals(List.of(".(1)", ".(0)", ".(1)"), sent());

        Path refused = Files.createTempFile("config", ".json");
        // A reply with code 300 is treated as a refusal and reaches the game as .(-1), the fourth
        // message.
        Files.writeString(refused, "{\"code\":300}");
        server.setData(refused);
        ConfigLoader.fetchConfig();
        await(() -> sent().size() > 3);
        assertEquals(".(-1)", sent().get(3));

        // With the server down the fetch fails, the cached code becomes -1 and the game gets no
        // new message; the finally block restarts the server so later tests in the class still
        // have one.
        server.stop();
        try {
            ConfigLoader.fetchConfig();
            await(() -> ConfigLoader.cachedConfig.code == -1);
            assertEquals(-1, ConfigLoader.cachedConfig.code);
            assertEquals(4, sent().size());
        } finally {
            server = ConfigServer.startFromSettings();
        }
    }

    @Test
    public void deviceCounterAdvancesBesideTheSavedConfig() throws Exception {
        ContextHolder.getInstance().setContext(AppContext.getContext());
        set(Counter.class, "instance", null);
        // Clearing the Counter singleton before each dispatch makes the second call load what the
        // first one stored, so code 5 must return first + 1 from storage rather than from memory.
        int first = Integer.parseInt((String) Dispatcher.dispatch(5, 0L, null, null));
        set(Counter.class, "instance", null);
        assertEquals(String.valueOf(first + 1), Dispatcher.dispatch(5, 0L, null, null));
        // The stored counter must sit beside the cached config without overwriting it.
        assertTrue(AppContext.fromJson(AppContext.getCachedAdJson(), AdResponse.class).valid);
    }

    @Test
    public void continueButtonShowsAgeNoticeAndResumesGame() {
        MainActivity a = launch();
        // Pausing first means the resumed state below can only come from the confirm path, after
        // its 1000 ms delay.
        a.mUnityPlayer.pause();
        a.findViewById(R.id.continue_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.countdown_message)).getText().toString().contains("12"));
        d.findViewById(R.id.confirm_button).performClick();
        assertFalse(d.isShowing());
        idle(1000);
        assertEquals("resumed", a.mUnityPlayer.getState());
    }

    @Test
    public void floatingIconOpensPrivacyDialogWithLinks() {
        MainActivity a = launch();
        FloatingX.control(ConfigKeys.floatingViewId).getView().findViewById(R.id.floating_icon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) d.findViewById(R.id.privacy_text)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links; each must start a WActivity whose WebView loads the matching privacy
        // URL.
        assertEquals(2, links.length);
        String[] urls = {a.getString(R.string.privacy_url_first), a.getString(R.string.privacy_url_second)};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(d.findViewById(R.id.privacy_text));
            Intent intent = shadowOf(a).getNextStartedActivity();
            WActivity page = Robolectric.buildActivity(WActivity.class, intent).setup().get();
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
        d.findViewById(R.id.confirm_button).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void backKeyLeavesTheGameByPackType() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // PACK_TYPE runs 2, 1, 0: back is consumed and the process killed every time, and the
        // activity is finishing only for types 1 and 2.
        for (int type = 2; type >= 0; type--) {
            App.PACK_TYPE = type;
            ShadowProcess.clearKilledProcesses();
            MainActivity a = launch();
            assertTrue(a.dispatchKeyEvent(back));
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            assertEquals(type != 0, a.isFinishing());
        }
    }

    @Test
    public void popupButtonsSendRestartAndExit() {
        MainActivity a = launch();
        View popup = a.findViewById(R.id.popup_layout);
        a.requestPopup();
        idle(0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        a.findViewById(R.id.restart_button).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        a.requestPopup();
        idle(1000);
        a.findViewById(R.id.exit_button).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        List<String> s = sent();
        // Restart sends .(101) and exit sends .(100), as the last two messages in that order.
        assertEquals(List.of(".(101)", ".(100)"), s.subList(s.size() - 2, s.size()));
    }

    @Test
    public void deviceIdPrefersOaidThenStoredThenNewUuid() {
        // Without an oaid setting the id is a generated UUID that stays the same across calls;
        // once the oaid setting exists it is returned instead.
        String first = ConfigLoader.getDeviceId();
        assertEquals(first, ConfigLoader.getDeviceId());
        Settings.Global.putString(AppContext.getContext().getContentResolver(), "oaid", "oaid-1");
        assertEquals("oaid-1", ConfigLoader.getDeviceId());
        assertEquals(first, UUID.fromString(first).toString());
    }
}
