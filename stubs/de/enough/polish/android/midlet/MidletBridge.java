// Stand-in for J2ME Polish's MidletBridge: the Activity that runs the MIDlet named by its meta-data "MIDlet-1".
package de.enough.polish.android.midlet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MidletBridge extends Activity {
	// preference stores: f the cash, g the double experience
	public static SharedPreferences f;
	public static SharedPreferences g;
	// push settings from the meta-data push_k, push_l, push_m, push_n
	public static String k;
	public static String l;
	public static String m;
	public static String n;
	public a_2 midlet;
	// the canvas on screen (set by the Display)
	public de.enough.polish.b.f_2 current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle meta = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA).metaData;
			k = text(meta, "push_k");
			l = text(meta, "push_l");
			m = text(meta, "push_m");
			n = text(meta, "push_n");
			f = getSharedPreferences("cash", MODE_PRIVATE);
			g = getSharedPreferences("doubleExp", MODE_PRIVATE);
			midlet = (a_2) Class.forName(meta.getString("MIDlet-1")).getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		midlet.e = this;
		midlet.a();
	}

	// a meta-data value as text (aapt stores numbers as numbers)
	private static String text(Bundle meta, String key) {
		Object v = meta.get(key);
		return v == null ? null : v.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (current != null) {
			current.hideNotify();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (current != null) {
			current.showNotify();
		}
	}

	@Override
	protected void onDestroy() {
		midlet.b();
		super.onDestroy();
	}

	// notifyDestroyed: ends the app
	public void d() {
		finish();
	}
}
