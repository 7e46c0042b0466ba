// Stand-in for the billing SDK part EnvironmentChecker: checks the Android version the SDK runs on.
package mm.purchasesdk.environment;

import android.os.Build;

import mm.purchasesdk.util.PurchaseStore;

public class EnvironmentChecker {
	private static EnvironmentChecker instance;
	public final Config config = new Config();

	public static class Config {
		public String value;
	}

	public static EnvironmentChecker getInstance() {
		if (instance == null)
			instance = new EnvironmentChecker();
		return instance;
	}

	/** 0 when the SDK level is at least 8 (the manifest's minimum), else 115. */
	public static int check() {
		getInstance().config.value = "sdk=" + Build.VERSION.SDK_INT + ";package="
				+ PurchaseStore.getContext().getPackageName();
		return Build.VERSION.SDK_INT >= 8 ? 0 : 115;
	}
}
