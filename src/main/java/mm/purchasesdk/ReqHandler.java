/*
 * Runs each request message on the TaskThread looper, takes the callback from msg.obj and hands it
 * to the TaskThread method chosen by msg.what.
 */
package mm.purchasesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mm.purchasesdk.util.Logger;

class ReqHandler extends Handler {
	final TaskThread owner;

	ReqHandler(TaskThread thread, Looper looper) {
		super(looper);
		owner = thread;
	}

	public void handleMessage(Message msg) {
		PurchaseCallback callback = (PurchaseCallback) msg.obj;
		Logger.debug("TaskThread",
				"ReqHandler Handler id:" + Thread.currentThread().getId());
		Logger.debug("TaskThread",
				"ReqHandler Handler name:" + Thread.currentThread().getName());
		// Cleared for each message, so the flag stays set only after an order message with nonzero
		// arg1, for dispatchOrderResult to read.
		TaskThread.errorFlag = false;
		switch (msg.what) {
		case 0:
			owner.initTask(callback);
			break;
		case 1:
			owner.checkPendingOrder(callback);
			break;
		case 2:
			int authResult = msg.arg1;
			Bundle data = msg.getData();

			// arg1 0 starts a fresh auth check; any other value treats the Bundle as an order
			// reply to parse.
			if (authResult == 0) {
				owner.checkAuth(callback);
			} else {
				TaskThread.errorFlag = true;
				owner.handleOrderResult(callback, data);
			}
			break;
		case 3:
			owner.queryStatus(callback);
			break;
		case 4:
			owner.checkAuthStatus(callback);
			break;
		}
		super.handleMessage(msg);
	}
}
