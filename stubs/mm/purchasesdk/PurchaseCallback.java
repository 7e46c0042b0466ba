// Stand-in for the billing SDK part PurchaseCallback: the results the SDK reports back.
package mm.purchasesdk;

import java.util.HashMap;

public interface PurchaseCallback {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap params);

	void onQueryFinish(int code, HashMap params);
}
