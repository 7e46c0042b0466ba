// Stand-in for J2ME Polish's Image (javax.microedition.lcdui.Image): an android.graphics.Bitmap.
package de.enough.polish.android.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.InputStream;

public class g_2 {
	public Bitmap bitmap;

	private g_2(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int b() {
		return bitmap.getWidth();
	}

	public int c() {
		return bitmap.getHeight();
	}

	// a mutable image, every pixel white
	public static g_2 a(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffffffff);
		return new g_2(b);
	}

	// the decoded image, null when the data is no image
	public static g_2 a(InputStream in) {
		Bitmap b = BitmapFactory.decodeStream(in);
		return b == null ? null : new g_2(b);
	}

	public f_2 a() {
		return new f_2(new Canvas(bitmap));
	}
}
