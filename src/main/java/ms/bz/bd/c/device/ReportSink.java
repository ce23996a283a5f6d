/*
 * Passes the from argument to Logger.log and returns null.
 */
package ms.bz.bd.c.device;

public final class ReportSink extends Dispatcher.Handler {
	ReportSink() {}

	@Override
	protected Object execute(int what, long when, String from, Object extra) throws Throwable {
		Logger.log(from);
		return null;
	}
}
