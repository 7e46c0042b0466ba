// Stand-in for the billing SDK part FingerprintCollector: the build fingerprint, signed into the
// auth data.
package mm.purchasesdk.fingerprint;

import android.os.Build;

public class FingerprintCollector {
	public static String fingerprint;

	public static void collect() {
		fingerprint = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
	}
}
