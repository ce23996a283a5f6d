/*
 * Returns whatever readStatus gives for the StorageManager instance bound to the held context.
 */
package ms.bz.bd.c.device;

public final class StorageStatusProbe extends Dispatcher.Handler {
	StorageStatusProbe() {}

	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		return StorageManager.getInstance(ContextHolder.getInstance().getContext()).readStatus();
	}
}
