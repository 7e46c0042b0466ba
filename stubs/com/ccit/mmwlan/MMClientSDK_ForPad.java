// Stand-in for the ccit MM client security SDK (pad): a pad has no SIM, so no subscriber id.
package com.ccit.mmwlan;

import android.os.Build;

public class MMClientSDK_ForPad {
	public static String getIMSI_PAD() {
		return null;
	}

	public static String getDeviceID_PAD() {
		return Build.SERIAL;
	}
}
