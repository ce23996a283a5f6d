/*
 * Reads the shared Counter's count while holding its monitor and returns it as a decimal string,
 * or "-1" when reading throws.
 */
package ms.bz.bd.c.device;

public final class CounterProbe extends Dispatcher.Handler {

	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		Counter mc = Counter.getInstance(ContextHolder.getInstance().getContext());

		// Other code that synchronizes on the same Counter instance cannot run while the count is
		// read.
		synchronized (mc) {
			int count = -1;

			try {
				count = mc.getCount();
			} catch (Exception e) {
				// keeps -1 when the count cannot be read
			}
			return (count + "");
		}
	}

	CounterProbe() {}
}
