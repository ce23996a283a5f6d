/*
 * Loads a class named by a decoded string, builds it with its no-argument constructor and finds a
 * public method on it that takes a Context. invokeString later calls that method with the stored
 * context. Setup failures are swallowed and leave fields null, so invokeString returns null
 * instead of throwing.
 */
package ms.bz.bd.c.device;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectiveInvoker {

    private final Context context;
    private Class targetClass;
    private Object targetInstance;
    private Method targetMethod;

    public ReflectiveInvoker(Context context) {
        this.context = context;

        try {
            this.targetClass = Class.forName((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}));
            this.targetInstance = targetClass.newInstance();
        } catch (Exception e) {}
        try {
            // If loading failed, targetClass is null and this call throws; its own catch absorbs
            // that.
            this.targetMethod = targetClass.getMethod((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}), Context.class);
        } catch (Exception e) {}
    }

    public String invokeString() {
        String result = null;

        Context ctxt = this.context;
        Method md = this.targetMethod;
        Object inc = this.targetInstance;
        // Both must exist, since either setup step may have failed.
        if ((null != inc) && (null != md)) {
            try {
                  // A non-String return makes the cast throw; that is caught and null is returned.
                  result = (String) (md.invoke(inc, ctxt));
            } catch (Exception ex) {}
        }

        return result;
    }
}
