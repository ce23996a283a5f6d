/*
 * Checks the small rules under the ad jobs in isolation: slot id checking, interval counting, id
 * rotation and a cipher round trip.
 */
package com.jaltalor.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalor.util.Crypto;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the ad jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void slotsCheckReplacesInvalidIdsAndCompares() {
        AdResponse.AdSlots slots = new AdResponse.AdSlots();
        slots.jl1 = "x";
        assertFalse(slots.isEqual(new AdResponse.AdSlots()));
        // check replaces the invalid id with an empty one, after which the slots equal a fresh
        // set.
        assertEquals("", slots.check().jl1);
        assertTrue(slots.isEqual(new AdResponse.AdSlots()));
    }

    @Test
    public void intervalCountsFromZeroOrFromFirstCount() {
        // A fresh AdResponse leaves c12 at its default; the same arguments (4, 2, 4) give false
        // before c12 is set to 1 and true after, so c12 changes where counting starts.
        ConfigLoader.cachedConfig = new AdResponse();
        assertTrue(BaseOverlay.isIntervalReached(6, 2, 4));
        assertFalse(BaseOverlay.isIntervalReached(4, 2, 4));
        assertFalse(BaseOverlay.isIntervalReached(3, 0, 4));
        ConfigLoader.cachedConfig.data.c12 = 1;
        assertTrue(BaseOverlay.isIntervalReached(4, 2, 4));
        assertTrue(BaseOverlay.isIntervalReached(7, 2, 4));
        assertFalse(BaseOverlay.isIntervalReached(6, 2, 4));
        assertFalse(BaseOverlay.isIntervalReached(3, 2, 4));
    }

    @Test
    public void rotateShiftsByTheCounter() throws Exception {
        Method rotate = AdManager.class.getDeclaredMethod("rotate", String[].class, int.class);
        rotate.setAccessible(true);
        String[] ids = {"a", "b", "c"};
        // rotate gives result[i] = ids[(i + 5) mod 3]: 5 mod 3 is 2, so {a, b, c} becomes {c, a,
        // b}, and a negative counter leaves the order unchanged.
        assertArrayEquals(new String[]{"c", "a", "b"}, (String[]) rotate.invoke(AdManager.getInstance(), ids, 5));
        assertArrayEquals(ids, (String[]) rotate.invoke(AdManager.getInstance(), ids, -1));
    }

    @Test
    public void cryptoRoundTripsWithTheEmptyKey() throws Exception {
        String secret = Crypto.encrypt("{\"code\":200}", Crypto.cipherKey, "");
        assertFalse(secret.contains("code"));
        assertEquals("{\"code\":200}", Crypto.decrypt(secret, Crypto.cipherKey, ""));
    }
}
