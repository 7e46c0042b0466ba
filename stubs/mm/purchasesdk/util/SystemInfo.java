// Stand-in for the billing SDK part SystemInfo: SIM and network state of the device.
package mm.purchasesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class SystemInfo {
	/** The SIM card is ready. */
	public static boolean isReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** A network is connected. */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getInitParam() {
		return PackageConfig.getPackageName() + "," + PurchaseStore.getAppId();
	}
}
