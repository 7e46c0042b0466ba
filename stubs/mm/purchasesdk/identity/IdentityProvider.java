// Stand-in for the billing SDK part IdentityProvider: the subscriber id (IMSI) of the SIM.
package mm.purchasesdk.identity;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IdentityProvider {
	public static String getIdentity(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
}
