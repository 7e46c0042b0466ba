// Stand-in for the billing SDK part SdkInitializer: runs the SDK setup and signs the session.
package mm.purchasesdk.initializer;

import mm.purchasesdk.PurchaseCallback;
import mm.purchasesdk.PurchaseInternal;
import mm.purchasesdk.fingerprint.FingerprintCollector;
import mm.purchasesdk.util.PurchaseStore;

public class SdkInitializer {
	/** 100 on success, else the code of PurchaseInternal.initialize. */
	public static int init(PurchaseCallback callback) {
		int ret = PurchaseInternal.initialize(PurchaseStore.getContext());
		if (ret != 0)
			return ret;
		PurchaseStore.setAuthData(Integer.toHexString((PurchaseStore.getAppId() + PurchaseStore.getAppKey()
				+ PurchaseStore.getImsi() + PurchaseStore.getDeviceId() + FingerprintCollector.fingerprint)
				.hashCode()));
		return 100;
	}
}
