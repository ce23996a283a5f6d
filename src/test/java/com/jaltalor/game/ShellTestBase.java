/*
 * Gives each test class one config server and resets what tests change: PACK_TYPE, the AdManager
 * and floating-visibility statics, the cached config, and the mark from which sent() counts game
 * messages.
 */
package com.jaltalor.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.AdResponse;
import com.jaltalor.ads.ConfigLoader;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.ConfigServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/** Runs the config server stand-in; each test starts after App's own config fetch is applied, with fresh singletons. */
public abstract class ShellTestBase {

    protected static ConfigServer server;
    protected int mark;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigServer.startFromSettings();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        App.PACK_TYPE = 2;
        set(AdManager.class, "instance", null);
        set(ConfigLoader.class, "floatingVisible", true);
        ConfigLoader.cachedConfig = new AdResponse();
        mark = UnityPlayer.getSentMessages().size();
        // Restores the default server data, which a test may have replaced, then holds the test
        // until a valid config has been applied.
        server.setData(ConfigServer.DATA);
        await(ConfigLoader::isConfigValid);
    }

    protected static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, running the main looper each round
        // so posted callbacks land; on timeout it returns quietly, so callers assert afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected List<String> sent() {
        List<String> all = UnityPlayer.getSentMessages();
        // A live view of the messages sent after mark, so index 0 is the first message of the
        // current test.
        return all.subList(mark, all.size());
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }
}
