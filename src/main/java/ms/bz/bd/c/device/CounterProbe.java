package ms.bz.bd.c.device;

public final class CounterProbe extends Dispatcher.Handler {

	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		ContextHolder kh = ContextHolder.getInstance();
		Counter mc = Counter.getInstance(kh.getContext());

		synchronized (mc) {
			int err = -1;

			try {
				err = mc.getCount();
			} catch (Exception e) {
				// keeps -1 when the count cannot be read
			}
			return (err + "");
		}
	}

	CounterProbe() {}
}
