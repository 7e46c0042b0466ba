// Stand-in for the billing SDK part PackageConfig: the package name of the app using the SDK.
package mm.purchasesdk.util;

public class PackageConfig {
	private static String packageName;

	public static void setPackageName(String name) {
		packageName = name;
	}

	public static String getPackageName() {
		return packageName;
	}
}
