// Stand-in for the billing SDK part PurchaseUi: the order step. It sends the order to the billing
// server and hands the response to the task thread.
package mm.purchasesdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.PurchaseCallback;
import mm.purchasesdk.auth.AuthSession;
import mm.purchasesdk.authcheck.BillingServer;
import mm.purchasesdk.util.Logger;
import mm.purchasesdk.util.PurchaseStore;

public class PurchaseUi {
	private static PurchaseUi instance;

	public static PurchaseUi getInstance() {
		if (instance == null)
			instance = new PurchaseUi();
		return instance;
	}

	public void show(AuthSession session) {
		Logger.debug("PurchaseUi", "order " + PurchaseStore.getPaycode() + " x" + PurchaseStore.count);
	}

	/** Orders and posts the response to mHandler as what 2, arg1 the response code. */
	public void showForResult(Handler mHandler, Handler callbackHandler, PurchaseCallback callback,
			AuthSession session) {
		show(session);
		OnPurchaseListener listener = callback instanceof OnPurchaseListener ? (OnPurchaseListener) callback : null;
		if (listener != null)
			listener.onBeforeApply();
		Bundle data = BillingServer.order(PurchaseStore.getAppId(), PurchaseStore.getPaycode(),
				PurchaseStore.getLocalId(), PurchaseStore.count, session == null ? null : session.authData);
		if (listener != null)
			listener.onAfterApply();
		Message msg = mHandler.obtainMessage(2, data.getInt("ReturnCode"), 0, callback);
		msg.setData(data);
		msg.sendToTarget();
	}
}
