/*
 * Returns the app's own versionName, or "" when the lookup throws. A package that declares no
 * version name gives null.
 */
package ms.bz.bd.c.device;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class VersionNameProbe extends Dispatcher.Handler {
	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		ContextHolder h = ContextHolder.getInstance();
		Context c = h.getContext();

		String name = "";
		try {
			PackageInfo i = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			name = i.versionName;
		} catch (Throwable e) {
		}

		return name;
	}

	VersionNameProbe() {}
}
