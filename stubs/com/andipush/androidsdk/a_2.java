// Stand-in for the push SDK's client (com.andipush.androidsdk): it logs what the app tells it and keeps it in log.
package com.andipush.androidsdk;

import android.content.Context;
import android.util.Log;

import java.util.Vector;

public class a_2 {
	// what the app told the push SDK, oldest first
	public static Vector log = new Vector();

	public a_2(Context context, String m, String n, String k, String l) {
		tell("init " + m + " " + n + " " + k + " " + l);
	}

	public void a(int value) {
		tell("a " + value);
	}

	public void b(int value) {
		tell("b " + value);
	}

	public void a() {
		tell("a");
	}

	public void b() {
		tell("b");
	}

	// an event report
	public void a(String event, String label, String value) {
		tell("event " + event + " " + label + " " + value);
	}

	private static void tell(String s) {
		Log.i("push", s);
		log.addElement(s);
	}
}
