/*
 * Builds an instance of a reflectively loaded class through its Context constructor. It then calls
 * a declared String-taking method on that instance with a decoded argument and returns the result,
 * cut to an int, as a decimal string. Every name passes through StringDecoder and then
 * ByteDecoder. Any failure gives "0".
 */
package ms.bz.bd.c.device;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectiveProbe extends Dispatcher.Handler {
    @Override
    public Object execute(int what, long when, String from, Object extra) throws Throwable {
        ContextHolder h = ContextHolder.getInstance();
        Context c = h.getContext();

        double state = 0;
        try {
            Class targetClass = Class.forName(new String(ByteDecoder.decode((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}))));
            Constructor tc = targetClass.getConstructor(Context.class);
            Object targetInstance = tc.newInstance(c);
            Method mt = targetClass.getDeclaredMethod(new String(ByteDecoder.decode((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}))), String.class);
            // getDeclaredMethod also finds non-public methods of the class itself, and this call
            // allows invoking them.
            mt.setAccessible(true);
            // The cast unboxes the return value, so a null or non-Double result throws into the
            // catch. A return of 2.7 becomes "2" below.
            state = (double) mt.invoke(targetInstance, new String(ByteDecoder.decode(
                    (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}))));
        } catch (Throwable t) {
            state = 0;
        }

        return (int) state + "";
    }

    ReflectiveProbe() {}
}
