// Stand-in for the billing SDK part AuthSession: the signed session of the current order.
package mm.purchasesdk.auth;

public class AuthSession {
	public String authData;

	public void setAuthData(String data) {
		authData = data;
	}
}
