package com.jaltalor.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.ads.ConfigLoader;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import adserver.ConfigServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README: mvn -q test -Dtest=Launcher): the config server stand-in runs, Robolectric creates App from the
 * manifest, then MainActivity is launched as the launcher would; after the splash time, what is on screen and what
 * the game was sent are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigServer.startFromSettings();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 250 && !ConfigLoader.isConfigValid(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("== config valid: " + ConfigLoader.isConfigValid() + ", requests: " + server.requests.size()
                + ", events reported: " + server.events.size());
        System.out.println("== on screen (PACK_TYPE " + App.PACK_TYPE + "):");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("== sent to the game: " + UnityPlayer.getSentMessages());
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
