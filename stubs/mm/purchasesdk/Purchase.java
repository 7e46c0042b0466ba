// Stand-in for the billing SDK part Purchase: the app's entry to the SDK. Tasks run on the
// SDK's TaskThread; their results come back on the main looper.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mm.purchasesdk.util.PurchaseStore;

public class Purchase {
	private static Purchase instance;
	private TaskThread thread;

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		PurchaseStore.setAppInfo(appId, appKey);
	}

	public void init(Context context, OnPurchaseListener listener) {
		PurchaseStore.setContext(context.getApplicationContext());
		PurchaseStore.callbackType = 0;
		post(listener);
	}

	/** Orders paycode: init, then the auth check and the order UI (callback type 2). */
	public void order(Context context, String paycode, int count, boolean flag,
			OnPurchaseListener listener) {
		PurchaseStore.setContext(context.getApplicationContext());
		PurchaseStore.setPaycode(paycode);
		PurchaseStore.count = count;
		PurchaseStore.callbackType = 2;
		post(listener);
	}

	/** Asks whether paycode was ordered; answered by onQueryFinish (callback type 1). */
	public void query(Context context, String paycode, OnPurchaseListener listener) {
		PurchaseStore.setContext(context.getApplicationContext());
		PurchaseStore.setPaycode(paycode);
		PurchaseStore.callbackType = 1;
		post(listener);
	}

	/** Every task starts with init (what 0); the callback type says what follows it. */
	private void post(PurchaseCallback callback) {
		taskHandler().obtainMessage(0, callback).sendToTarget();
	}

	private Handler taskHandler() {
		if (thread == null) {
			thread = new TaskThread("purchase");
			thread.start();
			thread.setCallbackHandler(new CallbackHandler());
		}
		return thread.getTaskHandler();
	}

	/** Results of the task thread, on the main looper. */
	private class CallbackHandler extends Handler {
		CallbackHandler() {
			super(Looper.getMainLooper());
		}

		public void handleMessage(Message msg) {
			PurchaseCallback callback = (PurchaseCallback) msg.obj;
			switch (msg.what) {
			case 0:
				PurchaseInternal.dispatchCallback(this, callback, msg.arg1);
				break;
			case 1:
				// arg1 0: init is done, so the query task runs next.
				if (msg.arg1 == 0)
					thread.getTaskHandler().obtainMessage(1, callback).sendToTarget();
				else
					PurchaseInternal.notifyOrderStatus(callback, msg.arg1);
				break;
			case 2:
				// arg1 0: init is done, so the auth check runs next.
				if (msg.arg1 == 0)
					thread.getTaskHandler().obtainMessage(2, 0, 0, callback).sendToTarget();
				else
					PurchaseInternal.dispatchOrderResult(thread.getTaskHandler(), this, callback,
							msg.arg1);
				break;
			}
		}
	}

	public static String getReason(int code) {
		switch (code) {
		case 100:
			return "初始化成功";
		case 101:
			return "查询成功,该商品已购买";
		case 102:
		case 104:
			return "订购成功";
		case 105:
			return "该商品尚未购买";
		case 110:
			return "SIM卡未就绪";
		case 111:
			return "网络不可用";
		case 112:
			return "应用信息或设备号缺失";
		case 114:
			return "不支持非手机设备";
		case 115:
			return "运行环境不满足要求";
		case 200:
			return "未能读取用户身份";
		case 210:
		case 211:
		case 212:
		case 213:
			return "安全组件初始化失败";
		case 214:
			return "安全组件初始化异常";
		case 240:
			return "需要订购";
		case 241:
			return "鉴权失败";
		case 401:
			return "订购失败,未完成支付";
		default:
			return "未知错误(" + code + ")";
		}
	}
}
