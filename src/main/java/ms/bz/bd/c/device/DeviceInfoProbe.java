/*
 * Dispatcher handler that returns FileInfoJson.buildInfoJson's string, ignoring its arguments.
 */
package ms.bz.bd.c.device;

public final class DeviceInfoProbe extends Dispatcher.Handler {
	DeviceInfoProbe() {}

	@Override
	public Object execute(int what, long when, String from, Object extra) throws Throwable {
		return FileInfoJson.buildInfoJson();
	}
}
