/*
 * Runs billing work on its own looper thread. ReqHandler feeds it request messages, and each task
 * posts its outcome to callbackHandler with a what matching the request (0 init, 1 pending order,
 * 2 order, 3 status, 4 auth status) and the result code in arg1. callbackHandler must be set
 * before any request runs. The thread must be started before getTaskHandler, because the handler
 * is built on getLooper. The AuthSession and the error flag are static and shared by every
 * instance.
 */
package mm.purchasesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import mm.purchasesdk.auth.AuthResponseParser;
import mm.purchasesdk.auth.AuthSession;
import mm.purchasesdk.authcheck.AuthChecker;
import mm.purchasesdk.environment.EnvironmentChecker;
import mm.purchasesdk.initializer.SdkInitializer;
import mm.purchasesdk.session.SessionReset;
import mm.purchasesdk.status.DeviceStatusQuery;
import mm.purchasesdk.util.Logger;
import mm.purchasesdk.util.PurchaseStore;

/**
 * 线程工具类
 * 
 *
 */
public class TaskThread extends HandlerThread {

	Handler callbackHandler;
	Handler taskHandler;
	/**
	 * Created on the first checkAuth or checkAuthStatus and then reused; getAuthManager returns
	 * null before that.
	 */
	private static AuthSession authManager;
	static boolean errorFlag = false;

	public TaskThread(String name) {
		super(name);
	}

	/**
	 * Each failure stops the chain and posts its code as a what 0 message. The store is reset only
	 * after both checks pass, and the environment value is saved after SdkInitializer runs,
	 * whatever it returns.
	 */
	void initTask(PurchaseCallback callback) {
		Logger.debug("TaskThread", "init() called");
		int retCode = PurchaseInternal.checkConfig(PurchaseStore.getContext());
		if (retCode != 0) {
			sendInitResult(callback, retCode);
		} else {
			retCode = EnvironmentChecker.check();
			if (retCode != 0) {
				sendInitResult(callback, retCode);
			} else {
				PurchaseStore.reset();
				retCode = SdkInitializer.init(callback);
				PurchaseStore.setEnvironmentValue(EnvironmentChecker.getInstance().config.value);
				sendInitResult(callback, retCode);
			}
		}
	}

	private void sendInitResult(PurchaseCallback callback, int retCode) {
		Message msg = callbackHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = retCode;
		msg.obj = callback;
		msg.sendToTarget();
	}

	void handleOrderResult(PurchaseCallback callback, Bundle data) {
		int retCode = AuthResponseParser.parse(authManager, data);

		PurchaseCode.setStatusCode(retCode);
		// A parsed 104 is reported as 102. Its OrderId and LeftDay are saved to PurchaseStore and
		// sent in a new Bundle; other codes go out unchanged.
		if (retCode == 104) {
			PurchaseCode.setStatusCode(102);
			String orderID = data.getString("OrderId");
			String leftDays = data.getString("LeftDay");
			Bundle bundle = new Bundle();
			bundle.putString("OrderId", orderID);
			bundle.putString("LeftDay", leftDays);

			PurchaseStore.setOrderId(orderID);
			PurchaseStore.setLeftDay(leftDays);

			Message msg = callbackHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = 102;
			msg.obj = callback;
			msg.setData(bundle);
			msg.sendToTarget();
		} else {
			Logger.error("TaskThread", " order fail =" + retCode);
			Message msg = callbackHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = callback;
			msg.sendToTarget();
		}
	}

	final void checkPendingOrder(PurchaseCallback callback) {
		SessionReset.reset();
		String orderID = PurchaseStore.getOrderId();
		// With no stored order id, the last status code is reported as it is. With one, 101 is
		// stored and sent, the code for which notifyOrderStatus builds a result map.
		if ((orderID == null) || (orderID.trim().length() == 0)) {
			sendPayResult(callback, PurchaseCode.getStatusCode());
		} else {
			PurchaseCode.setStatusCode(101);
			sendPayResult(callback, 101);
		}
	}

	private void sendPayResult(PurchaseCallback callback, int retCode) {
		Message msg2 = callbackHandler.obtainMessage();
		msg2.what = 1;
		msg2.arg1 = retCode;
		msg2.obj = callback;
		msg2.sendToTarget();
	}

	public static AuthSession getAuthManager() {
		return authManager;
	}

	private void runAuthCheck(PurchaseCallback callback) {
		checkAuth(callback);
	}

	 final void queryStatus(PurchaseCallback callback) {
		int retCode = new DeviceStatusQuery().query();
		PurchaseCode.setStatusCode(retCode);
		Message msg = callbackHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = retCode;
		msg.obj = callback;
		msg.sendToTarget();
	}

	public static boolean isErrorFlag() {
		return errorFlag;
	}

	 final void checkAuthStatus(PurchaseCallback callback) {
		if (authManager == null) {
			authManager = new AuthSession();
		}
		Boolean ret = AuthChecker.check(authManager);

		// Only an explicit false sets 240; null or true keeps the status code left by earlier
		// work.
		if ((ret != null) && (!ret)) {
			PurchaseCode.setStatusCode(240);
		}

		Message msg = callbackHandler.obtainMessage();
		msg.what = 4;
		msg.arg1 = PurchaseCode.getStatusCode();
		msg.sendToTarget();
	}

	 final int checkAuth(PurchaseCallback callback) {
		if (authManager == null) {
			authManager = new AuthSession();
		}
		// Auth data is reloaded from PurchaseStore on every call, so the shared session checks the
		// latest values.
		authManager.setAuthData(PurchaseStore.getAuthData());
		// All three outcomes post what 2 with the current status code. Only false first overwrites
		// it with 240, the code dispatchOrderResult answers by showing the purchase UI.
		Boolean ret = AuthChecker.check(authManager);
		if (ret == null) {
			Logger.error("TaskThread", "AuthManager checkAuth ret = null." + "code="
					+ PurchaseCode.getStatusCode());
			Message msg = callbackHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = callback;
			msg.sendToTarget();
		} else if (ret.booleanValue()) {
			Logger.debug("TaskThread", "AuthManager checkAuth ret = "
					+ PurchaseCode.getStatusCode());
			Message msg = callbackHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = callback;
			msg.sendToTarget();
		} else {
			PurchaseCode.setStatusCode(240);
			Message msg = callbackHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = callback;
			msg.sendToTarget();
		}
		return 104;
	}

	public void createTaskHandler() {
		taskHandler = new ReqHandler(this, getLooper());
	}

	public void setCallbackHandler(Handler handler) {
		callbackHandler = handler;
	}

	public Handler getTaskHandler() {
		// Built on first use through getLooper, which needs the thread already started.
		if (taskHandler == null)
			createTaskHandler();
		return taskHandler;
	}
}
