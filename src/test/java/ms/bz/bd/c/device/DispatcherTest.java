/*
 * Pins what Dispatcher.dispatch answers for each integer code under Robolectric, after
 * ContextHolder has been given the application context. The call helper always passes 0L and null,
 * so only the code and the string argument vary between probes.
 */
package ms.bz.bd.c.device;

import static org.junit.Assert.*;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    private static Object call(int what, String from) {
        return Dispatcher.dispatch(what, 0L, from, null);
    }

    @Test
    public void probesAnswerByCode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().setContext(ctx);

        assertEquals(ctx.getPackageName(), call(1, null));
        assertEquals("1", call(2, null));
        assertEquals("1.0", call(3, null));
        assertEquals(Boolean.FALSE, call(4, null));

        // Code 5 and Counter.getCount share one stored count, and each read advances it by one,
        // the direct Counter read included. The four reads therefore give first, first+1, first+2
        // and first+3.
        int first = Integer.parseInt((String) call(5, null));
        assertEquals(String.valueOf(first + 1), call(5, null));
        assertEquals(first + 2, new Counter(ctx).getCount());
        assertEquals(String.valueOf(first + 3), call(5, null));

        new JSONObject((String) call(8, null));
        assertTrue(call(9, null) instanceof Integer);
        assertEquals("0", call(10, null));

        for (String name : new String[]{"a", "b"}) {
            try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), name))) {
                out.write(new byte[5]);
            }
        }
        // After two 5-byte files are written to the files directory, code 6 answers {2, 10}: the
        // file count and their total size in bytes.
        assertArrayEquals(new long[]{2, 10}, (long[]) call(6, null));
        // Code 7 returns null but empties the files directory, so the next code 6 gives {0, 0} and
        // the listing is empty.
        assertNull(call(7, null));
        assertArrayEquals(new long[]{0, 0}, (long[]) call(6, null));
        assertEquals(0, ctx.getFilesDir().list().length);

        // Code 11 returns null and writes its string argument to the log, where ShadowLog captures
        // it.
        assertNull(call(11, "probe report"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "probe report".equals(l.msg)));
    }

    @Test
    public void unknownCodeGivesNull() {
        // Codes 0 and 12, just outside the 1 to 11 range probed above, both give null.
        assertNull(call(0, null));
        assertNull(call(12, null));
    }
}
