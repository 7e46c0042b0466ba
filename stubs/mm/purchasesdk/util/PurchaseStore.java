// Stand-in for the billing SDK part PurchaseStore: the SDK's settings and the state of the
// current task.
package mm.purchasesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Keeps SDK settings and task state in static fields shared by all callers; reset clears only the
 * order id, left day, trade id and auth data, leaving app info, paycode, count and device
 * identity.
 */
public class PurchaseStore {
	/** 0 init, 1 query, 2 order: what the init result leads to. */
	public static int callbackType;
	public static int count;
	private static Context context;
	private static String appId, appKey, paycode, orderId, leftDay, tradeId, localId, imsi,
			deviceId, configValue, environmentValue, authData;

	/** Clears the results of the last order before a new task. */
	public static void reset() {
		orderId = null;
		leftDay = null;
		tradeId = null;
		authData = null;
	}

	public static boolean isPhone() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	public static void setContext(Context c) { context = c; }
	public static Context getContext() { return context; }
	public static void setAppInfo(String id, String key) { appId = id; appKey = key; }
	public static String getAppId() { return appId; }
	public static String getAppKey() { return appKey; }
	public static void setPaycode(String s) { paycode = s; }
	public static String getPaycode() { return paycode; }
	public static void setOrderId(String s) { orderId = s; }
	public static String getOrderId() { return orderId; }
	public static void setLeftDay(String s) { leftDay = s; }
	public static String getLeftDay() { return leftDay; }
	public static void setTradeId(String s) { tradeId = s; }
	public static String getTradeId() { return tradeId; }
	public static void setLocalId(String s) { localId = s; }
	public static String getLocalId() { return localId; }
	public static void setImsi(String s) { imsi = s; }
	public static String getImsi() { return imsi; }
	public static void setDeviceId(String s) { deviceId = s; }
	public static String getDeviceId() { return deviceId; }
	public static void setConfigValue(String s) { configValue = s; }
	public static void setEnvironmentValue(String s) { environmentValue = s; }
	public static void setAuthData(String s) { authData = s; }
	public static String getAuthData() { return authData; }
}
