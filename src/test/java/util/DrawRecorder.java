// Test double: a Graphics that records where each fill and image draw lands.
package util;

import android.graphics.*;
import de.enough.polish.android.c.*;

public class DrawRecorder extends f_2 {
	public static class Op {
		final Rect r = new Rect();
		public g_2 img;
		public int color; // ARGB: the fill's, or an untransformed image's pixel there
		int sx, sy, t;
		Op under;
	}

	private Op last;

	public DrawRecorder(int w, int h) {
		super(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
	}

	public void d(int x, int y, int w, int h) {
		super.d(x, y, w, h);
		add(null, 0, 0, 0, x, y, w, h, 0).color = a() | 0xff000000;
	}

	public void a(g_2 img, int x, int y) {
		super.a(img, x, y);
		add(img, 0, 0, 0, x, y, img.b(), img.c(), 0);
	}

	public void a(g_2 img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {
		super.a(img, sx, sy, w, h, t, x, y, anchor);
		add(img, sx, sy, t, x, y, t < 4 ? w : h, t < 4 ? h : w, anchor);
	}

	private Op add(g_2 img, int sx, int sy, int t, int x, int y, int w, int h, int anchor) {
		Op op = new Op();
		x -= (anchor & 1) != 0 ? w / 2 : (anchor & 8) != 0 ? w : 0;
		y -= (anchor & 2) != 0 ? h / 2 : (anchor & 32) != 0 ? h : 0;
		op.r.set(x, y, x + w, y + h);
		op.img = img;
		op.sx = sx - x;
		op.sy = sy - y;
		op.t = t;
		op.under = last;
		return last = op;
	}

	// the last draw at (x, y), seen through an image's transparent pixels
	public Op at(int x, int y) {
		Op op = last;
		while (op != null && !(op.r.contains(x, y) && (op.img == null || op.t != 0
				|| (op.color = op.img.bitmap.getPixel(x + op.sx, y + op.sy)) >>> 24 != 0))) {
			op = op.under;
		}
		return op;
	}
}
