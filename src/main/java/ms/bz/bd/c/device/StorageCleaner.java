/*
 * Calls clear on the StorageManager instance for the held context and returns null; throws reach
 * the caller.
 */
package ms.bz.bd.c.device;

public final class StorageCleaner extends Dispatcher.Handler {
	StorageCleaner() {}

	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		StorageManager.getInstance(ContextHolder.getInstance().getContext()).clear();
		return null;
	}
}
