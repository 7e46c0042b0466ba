// Stand-in for the billing SDK part DeviceIdReader: the device id of the phone.
package mm.purchasesdk.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdReader {
	public static String read(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
