/*
 * Dispatcher handler that returns AssetCopier.copyAsset's int code for the held context, ignoring
 * its arguments.
 */
package ms.bz.bd.c.device;

public final class AssetCopyProbe extends Dispatcher.Handler {
	AssetCopyProbe() {}

	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		return AssetCopier.copyAsset(ContextHolder.getInstance().getContext());
	}
}
