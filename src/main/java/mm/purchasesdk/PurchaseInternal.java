/*
 * Holds the static helpers that set up the billing environment and turn numeric result codes into
 * PurchaseCallback calls. initialize and checkConfig store package, identity, device and app
 * values in PurchaseStore and return 0 or a nonzero code. initMmSdk wraps the MMClientSDK start-up
 * behind its own ready flag. The dispatch and notify methods read order fields back from
 * PurchaseStore, so those fields must be stored first, and then either call the callback directly
 * or pass a message to a handler.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.util.HashMap;

import mm.purchasesdk.device.DeviceIdReader;
import mm.purchasesdk.fingerprint.FingerprintCollector;
import mm.purchasesdk.identity.IdentityProvider;
import mm.purchasesdk.ui.PurchaseUi;
import mm.purchasesdk.util.AppConfig;
import mm.purchasesdk.util.Logger;
import mm.purchasesdk.util.PackageConfig;
import mm.purchasesdk.util.PurchaseStore;
import mm.purchasesdk.util.SystemInfo;

/**
 * 内部接口工具类
 * 
 *
 */
public class PurchaseInternal {
	/**
	 * Set only when a run of initialize returns 0, so a failed attempt is repeated in full on the
	 * next call.
	 */
	private static boolean initialized = false;

	private static boolean mmSdkReady = false;

	public static int initialize(Context context) {
		int ret = 0;

		if (!initialized) {
			PackageConfig.setPackageName(context.getApplicationInfo().packageName);

			// The default config value is stored first. A null identity leaves it in place and
			// gives 200; otherwise the identity goes to the same setter.
			PurchaseStore.setConfigValue(AppConfig.getDefaultConfig());

			String imsi = IdentityProvider.getIdentity(context);
			if (imsi == null)
				ret = 200;
			else {
				PurchaseStore.setConfigValue(imsi);
				FingerprintCollector.collect();
				// Fingerprint collection runs before SDK start-up, and the result is whatever
				// initMmSdk returns, for example 212 when the phone SDK reports 3.
				ret = initMmSdk(context);
			}
			if (ret == 0) {
				initialized = true;
			}
		}

		return ret;
	}

	public static void showPurchaseUi() {
		PurchaseUi.getInstance().show(TaskThread.getAuthManager());
	}

	public static void dispatchOrderResult(Handler mHandler,
			Handler callbackHandler, PurchaseCallback callback, int retCode) {
		// For 102 and 104, Paycode is always put, even when null, while OrderId, LeftDay and
		// TradeID are added only when non-blank, so an order id of "  " is left out.
		if ((retCode == 102) || (retCode == 104)) {
			HashMap params = new HashMap();

			String tempData = PurchaseStore.getPaycode();
			params.put("Paycode", tempData);

			tempData = PurchaseStore.getOrderId();
			if ((tempData != null) && (tempData.trim().length() != 0)) {
				params.put("OrderId", tempData);
			}

			tempData = PurchaseStore.getLeftDay();

			if ((tempData != null) && (tempData.trim().length() != 0)) {
				params.put("LeftDay", tempData);
			}

			tempData = PurchaseStore.getTradeId();
			if ((tempData != null) && (tempData.trim().length() != 0)) {
				params.put("TradeID", tempData);
			}

			callback.onBillingFinish(retCode, params);

		} else {
			HashMap ret = null;
			// No callback is made in this branch; the handlers and callback are passed on to
			// showForResult.
			if (240 == retCode) {
				PurchaseUi.getInstance().showForResult(mHandler, callbackHandler, callback,
						TaskThread.getAuthManager());
			} else {
				// The map stays null unless the error flag is set, which ReqHandler does for an
				// order message with nonzero arg1; then an empty map is sent.
				if (TaskThread.isErrorFlag())
					ret = new HashMap();

				Logger.error("PurchaseInternal", " order fail =" + retCode);
				callback.onBillingFinish(retCode, ret);
			}
		}
	}

	public static void dispatchCallback(Handler callbackHandler,
			PurchaseCallback callback, int retCode) {
		// The branch follows the stored callback type, not retCode. For types 1 and 2, a code of
		// 100 is sent on as what 1, or what 2 with arg1 0, the codes ReqHandler routes to
		// checkPendingOrder and checkAuth.
		switch (PurchaseStore.callbackType) {
		case 0:
			callback.onInitFinish(retCode);
			break;
		case 1:
			if (retCode == 100) {
				Message msg = callbackHandler.obtainMessage();
				msg.what = 1;
				msg.obj = callback;
				msg.sendToTarget();
			} else {
				callback.onQueryFinish(retCode, null);
			}

			break;
		case 2:
			if (retCode == 100) {
				Message msg = callbackHandler.obtainMessage();
				msg.what = 2;
				msg.obj = callback;
				msg.arg1 = 0;
				msg.sendToTarget();
			} else {
				callback.onBillingFinish(retCode, null);
			}

		}
	}

	public static void notifyOrderStatus(PurchaseCallback callback, int retCode) {
		// Only 101 gets the Paycode, OrderId, LeftDay and TradeID map, built by the same non-blank
		// rule; any other code reports null.
		if (retCode == 101) {
			HashMap params = new HashMap();
			String orderID = PurchaseStore.getOrderId();
			String tempData = PurchaseStore.getPaycode();
			params.put("Paycode", tempData);

			if ((orderID != null) && (orderID.trim().length() != 0)) {
				params.put("OrderId", orderID);
			}

			tempData = PurchaseStore.getLeftDay();
			if ((tempData != null) && (tempData.trim().length() != 0)) {
				params.put("LeftDay", tempData);
			}

			tempData = PurchaseStore.getTradeId();
			if ((tempData != null) && (tempData.trim().length() != 0)) {
				params.put("TradeID", tempData);
			}

			callback.onQueryFinish(retCode, params);

		} else {
			callback.onQueryFinish(retCode, null);
		}
	}

	public static int checkConfig(Context context) {
		// 112 covers a blank app id, a blank app key or a null device id; later checks return 110,
		// 114 or 111 in that order, and 0 only when all pass.
		int ret = 112;
		String appID = PurchaseStore.getAppId();
		String appKey = PurchaseStore.getAppKey();
		if (appID == null || appID.trim().length() == 0) {
			Logger.error("PurchaseInternal", "appid is null");
			return ret;
		}
		if (appKey == null || appKey.trim().length() == 0) {
			Logger.error("PurchaseInternal", "appkey is null");
			return ret;
		}

		String imsi = DeviceIdReader.read(context);

		if (imsi == null) {
			return ret;
		}

		// These values are stored before the readiness checks, so they remain even when a later
		// check fails.
		PurchaseStore.setLocalId(imsi.trim());

		PurchaseStore.setAppInfo(appID, appKey);

		if (!SystemInfo.isReady(context)) {
			ret = 110;
			return ret;
		}

		if (!PurchaseStore.isPhone()) {
			ret = 114;
			return ret;
		}

		if ((!SystemInfo.isAvailable(context)) && (PurchaseStore.isPhone())) {
			ret = 111;
			return ret;
		}

		ret = 0;
		return ret;
	}

	private static int initMmSdk(Context context) {
		// Phone SDK codes 1 to 4 map to 210 to 213, and any other value counts as success; a
		// non-phone store gives 114 and an exception gives 214.
		if (!mmSdkReady) {
			try {
				if (PurchaseStore.isPhone()) {
					int retCode = MMClientSDK_ForPhone.initialMMSDK(context,
							SystemInfo.getInitParam());
					if (retCode == 1) {
						return 210;
					}
					if (retCode == 2) {
						return 211;
					}
					if (retCode == 3) {
						return 212;
					}
					if (retCode == 4) {
						return 213;
					}
				} else
					return 114;
			} catch (Exception e) {
				Logger.logException("InitCASDK", "init mmclientsdk failure", e);
				return 214;
			}

			if (PurchaseStore.isPhone()) {
				// IMSI and device id are copied only after start-up succeeds; mmSdkReady then
				// keeps later calls from starting the SDK again.
				PurchaseStore.setImsi(MMClientSDK_ForPhone.getIMSI());

				PurchaseStore.setDeviceId(MMClientSDK_ForPhone.getDeviceID());
			} else {
				PurchaseStore.setImsi(MMClientSDK_ForPad.getIMSI_PAD());

				PurchaseStore.setDeviceId(MMClientSDK_ForPad.getDeviceID_PAD());
			}

			mmSdkReady = true;
		}

		return 0;
	}
}
