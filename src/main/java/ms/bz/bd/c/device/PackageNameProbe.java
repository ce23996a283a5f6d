package ms.bz.bd.c.device;

import android.content.Context;

public final class PackageNameProbe extends Dispatcher.Handler {
	PackageNameProbe() {}
	
	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		Context c = ContextHolder.getInstance().getContext();
		return (null != c) ? (c.getPackageName()) : "";
	}
}
