/*
 * Returns the app's own versionCode as a decimal string. A missing context or a failing package
 * lookup is caught, leaving "-1".
 */
package ms.bz.bd.c.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class VersionCodeProbe extends Dispatcher.Handler {
	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		ContextHolder h = ContextHolder.getInstance();
		Context c = h.getContext();

		int code = -1;
		try {
			PackageManager pm = c.getPackageManager();
			// Flag 0 asks for no extra package data; only the basic fields are needed here.
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
			code = pi.versionCode;
		} catch (Throwable e) {
			code = -1;
		}

		String decoded = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
		return String.valueOf(code);
	}

	VersionCodeProbe() {}
}
