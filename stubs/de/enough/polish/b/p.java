// Stand-in for J2ME Polish's Display (javax.microedition.lcdui.Display): shows a canvas in the MIDlet's activity.
package de.enough.polish.b;

import de.enough.polish.android.midlet.MidletBridge;
import de.enough.polish.android.midlet.a_2;

public class p {
	private final MidletBridge bridge;

	private p(MidletBridge bridge) {
		this.bridge = bridge;
	}

	// getDisplay
	public static p a(a_2 midlet) {
		return new p(midlet.e);
	}

	// setCurrent: the canvas's view becomes the activity's content
	public void a(f_2 d) {
		bridge.current = d;
		bridge.setContentView(d.a(bridge));
		d.a(bridge).requestFocus();
	}
}
