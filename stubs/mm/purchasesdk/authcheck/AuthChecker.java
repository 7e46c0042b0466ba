// Stand-in for the billing SDK part AuthChecker: asks the billing server whether the item can be
// had without an order.
package mm.purchasesdk.authcheck;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.auth.AuthSession;
import mm.purchasesdk.util.PurchaseStore;

public class AuthChecker {
	/** The server's code becomes the status code: null when refused, true for 104, else false. */
	public static Boolean check(AuthSession session) {
		int code = BillingServer.auth(PurchaseStore.getAppId(), PurchaseStore.getPaycode(),
				PurchaseStore.getLocalId(), session.authData);
		PurchaseCode.setStatusCode(code);
		if (code == 241)
			return null;
		return Boolean.valueOf(code == 104);
	}
}
