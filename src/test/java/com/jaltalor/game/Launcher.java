package com.jaltalor.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.ads.ConfigLoader;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README: mvn -q test -Dtest=Launcher): the config server stand-in runs, Robolectric creates App from the
 * manifest and its config answer is applied, then MainActivity is launched as the launcher would; after the splash
 * time, what is on screen and what the game was sent are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends ShellTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        // 6 s covers the splash time before the screen is read.
        idle(6000);
        System.out.println("== config valid: " + ConfigLoader.isConfigValid() + ", requests: " + server.requests.size()
                + ", events reported: " + server.events.size());
        System.out.println("== on screen (PACK_TYPE " + App.PACK_TYPE + "):");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("== sent to the game: " + UnityPlayer.getSentMessages());
    }

    /**
     * Depth-first over the view tree. Invisible views are skipped along with all their children,
     * and ids are shown only when positive.
     */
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
