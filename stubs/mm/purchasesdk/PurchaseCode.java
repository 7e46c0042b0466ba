// Stand-in for the billing SDK part PurchaseCode: the status code of the current task.
package mm.purchasesdk;

public class PurchaseCode {
	private static int statusCode;

	public static int getStatusCode() {
		return statusCode;
	}

	public static void setStatusCode(int code) {
		statusCode = code;
	}
}
