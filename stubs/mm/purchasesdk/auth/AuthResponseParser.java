// Stand-in for the billing SDK part AuthResponseParser: reads the server's order response.
package mm.purchasesdk.auth;

import android.os.Bundle;

import mm.purchasesdk.util.PurchaseStore;

public class AuthResponseParser {
	/** The response's code; a 104 not signed for this session gives 241. */
	public static int parse(AuthSession session, Bundle data) {
		int code = data.getInt("ReturnCode", 241);
		if (code == 104) {
			if (session == null || session.authData == null
					|| !session.authData.equals(data.getString("AuthData")))
				return 241;
			PurchaseStore.setTradeId(data.getString("TradeID"));
		}
		return code;
	}
}
