/*
 * Reports as a Boolean whether the app's ApplicationInfo has the debuggable flag set. A missing
 * context, a missing ApplicationInfo or any throw yields false.
 */
package ms.bz.bd.c.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebuggableCheck extends Dispatcher.Handler {
	DebuggableCheck() {}

	@Override
	protected Object execute(int what, long when, String from, Object extra) throws Throwable {
		boolean debuggable = false;
		try {
			ContextHolder h = ContextHolder.getInstance();
			Context c = h.getContext();
			if (null != c) {
				ApplicationInfo ai = c.getApplicationInfo();
				if (null != ai) {
					// Only the FLAG_DEBUGGABLE bit is tested, so other bits in flags do not change
					// the answer.
					debuggable = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
				}
			}
		} catch (Throwable e) {
			debuggable = false;
		}

		return debuggable;
	}
}
