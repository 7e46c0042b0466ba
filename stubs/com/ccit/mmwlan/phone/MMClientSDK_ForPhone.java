// Stand-in for the ccit MM client security SDK (phone): reads the SIM's subscriber id and the
// device id at init.
package com.ccit.mmwlan.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MMClientSDK_ForPhone {
	private static String imsi, deviceId;

	/** 0 ok; 1 no init parameter, 2 no subscriber id, 3 no device id. */
	public static int initialMMSDK(Context context, String param) {
		if (param == null || param.length() == 0)
			return 1;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = tm.getSubscriberId();
		if (imsi == null)
			return 2;
		deviceId = tm.getDeviceId();
		if (deviceId == null)
			return 3;
		return 0;
	}

	public static String getIMSI() {
		return imsi;
	}

	public static String getDeviceID() {
		return deviceId;
	}
}
