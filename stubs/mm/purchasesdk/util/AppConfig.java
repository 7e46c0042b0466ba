// Stand-in for the billing SDK part AppConfig: the config used while no identity is known.
package mm.purchasesdk.util;

public class AppConfig {
	public static String getDefaultConfig() {
		return "000000000000000";
	}
}
