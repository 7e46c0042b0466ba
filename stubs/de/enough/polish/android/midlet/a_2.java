// Stand-in for J2ME Polish's MIDlet (javax.microedition.midlet.MIDlet): the app's life cycle, driven by MidletBridge.
package de.enough.polish.android.midlet;

public abstract class a_2 {
	// the activity that runs this MIDlet
	public MidletBridge e;

	// startApp
	public abstract void a();

	// destroyApp
	public abstract void b();
}
