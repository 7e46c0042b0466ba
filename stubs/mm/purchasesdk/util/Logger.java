// Stand-in for the billing SDK part Logger: the SDK's log.
package mm.purchasesdk.util;

import android.util.Log;

public class Logger {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logException(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
