/*
 * Routes an integer code to one of eleven handlers registered once at class load, passing the
 * other arguments through unchanged. A code with no handler and any Throwable a handler throws
 * both come back as null, so a caller cannot tell a failure from a handler that returned null.
 */
package ms.bz.bd.c.device;

import java.util.HashMap;
import java.util.Map;

public final class Dispatcher {

    public abstract static class Handler {
        protected abstract Object execute(int what, long when, String from, Object extra) throws Throwable;
    }

    /**
     * Written only by the static block below, so every later call only reads it.
     */
    private static final Map<Integer, Handler> HANDLERS = new HashMap<>();

    static {
        HANDLERS.put(1, new PackageNameProbe());
        HANDLERS.put(2, new VersionCodeProbe());
        HANDLERS.put(3, new VersionNameProbe());
        HANDLERS.put(4, new DebuggableCheck());
        HANDLERS.put(5, new CounterProbe());
        HANDLERS.put(6, new StorageStatusProbe());
        HANDLERS.put(7, new StorageCleaner());
        HANDLERS.put(8, new DeviceInfoProbe());
        HANDLERS.put(9, new AssetCopyProbe());
        HANDLERS.put(10, new ReflectiveProbe());
        HANDLERS.put(11, new ReportSink());
    }

    private Dispatcher() {}

    public static Object dispatch(int what, long when, String from, Object extra) {
        Handler h = HANDLERS.get(what);
        if (null == h) {
            return null;
        }
        try {
            return h.execute(what, when, from, extra);
        } catch (Throwable e) {
            return null;
        }
    }
}
