// Stand-in for the billing SDK part DeviceStatusQuery: the SIM and network state as a code.
package mm.purchasesdk.status;

import android.content.Context;

import mm.purchasesdk.util.PurchaseStore;
import mm.purchasesdk.util.SystemInfo;

public class DeviceStatusQuery {
	public int query() {
		Context context = PurchaseStore.getContext();
		if (!SystemInfo.isReady(context))
			return 110;
		return SystemInfo.isAvailable(context) ? 100 : 111;
	}
}
