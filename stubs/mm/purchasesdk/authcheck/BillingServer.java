// Stand-in for the billing server the SDK talks to. It charges nothing: every order is answered
// unpaid (401) unless test code sets paid; paid orders are recorded for the query.
package mm.purchasesdk.authcheck;

import android.os.Bundle;

import java.util.HashMap;

public class BillingServer {
	/** Set only by tests. */
	public static boolean paid;
	private static final HashMap orders = new HashMap();
	private static int serial;

	/** 241 when the session is not signed or has no user, else 240: each order is charged. */
	public static int auth(String appId, String paycode, String user, String authData) {
		if (authData == null || user == null || appId == null || paycode == null)
			return 241;
		return 240;
	}

	/** ReturnCode 401 unpaid; 104 with OrderId, TradeID and the session's AuthData when paid. */
	public static synchronized Bundle order(String appId, String paycode, String user, int count,
			String authData) {
		Bundle data = new Bundle();
		if (!paid || auth(appId, paycode, user, authData) != 240) {
			data.putInt("ReturnCode", 401);
			return data;
		}
		serial++;
		String orderId = Integer.toHexString((appId + paycode + user).hashCode()) + serial;
		orders.put(appId + "/" + paycode + "/" + user, orderId);
		data.putInt("ReturnCode", 104);
		data.putString("OrderId", orderId);
		data.putString("TradeID", paycode + "x" + count + "-" + serial);
		data.putString("AuthData", authData);
		return data;
	}

	/** The order id recorded for the paycode and user, or null. */
	public static synchronized String findOrder(String appId, String paycode, String user) {
		return (String) orders.get(appId + "/" + paycode + "/" + user);
	}
}
