// Stand-in for the billing SDK part OnPurchaseListener: the app's listener with the UI steps.
package mm.purchasesdk;

public interface OnPurchaseListener extends PurchaseCallback {
	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
