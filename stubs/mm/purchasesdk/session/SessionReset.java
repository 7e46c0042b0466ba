// Stand-in for the billing SDK part SessionReset: resets the session to what the billing server
// has on record for the paycode.
package mm.purchasesdk.session;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.authcheck.BillingServer;
import mm.purchasesdk.util.PurchaseStore;

public class SessionReset {
	/** Order id from the server's record (null when none); status 105, not ordered. */
	public static void reset() {
		PurchaseStore.setOrderId(BillingServer.findOrder(PurchaseStore.getAppId(),
				PurchaseStore.getPaycode(), PurchaseStore.getLocalId()));
		PurchaseCode.setStatusCode(105);
	}
}
