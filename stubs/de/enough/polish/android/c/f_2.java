// Stand-in for J2ME Polish's Graphics (javax.microedition.lcdui.Graphics): draws on an android.graphics.Canvas.
package de.enough.polish.android.c;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class f_2 {
	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final e_2 font = e_2.a();
	private int color;
	private int clipX, clipY, clipW, clipH;
	private int saved;

	public f_2(Canvas canvas) {
		this.canvas = canvas;
		saved = canvas.save();
		clipW = canvas.getWidth();
		clipH = canvas.getHeight();
		paint.setAntiAlias(false);
		paint.setTextSize(font.paint.getTextSize());
		a(0);
	}

	public int a() {
		return color;
	}

	public void a(int rgb) {
		color = rgb & 0xffffff;
		paint.setColor(0xff000000 | color);
	}

	public void a(int r, int g, int b) {
		a((r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff));
	}

	// fillRect
	public void d(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	// drawRect: the outline covers w + 1 by h + 1 pixels
	public void c(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
	}

	// drawString
	public void a(String s, int x, int y, int anchor) {
		if ((anchor & 1) != 0) {
			x -= font.a(s) / 2;
		} else if ((anchor & 8) != 0) {
			x -= font.a(s);
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Anchor 2 (VCENTER) centres the text here, unlike J2ME, where drawString throws
		// IllegalArgumentException for it.
		if ((anchor & 32) != 0) {
			y -= fm.descent;
		} else if ((anchor & 2) != 0) {
			y -= (fm.ascent + fm.descent) / 2;
		} else if ((anchor & 64) == 0) {
			y -= fm.ascent;
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(s, x, y, paint);
	}

	// drawImage, top left at x, y
	public void a(g_2 img, int x, int y) {
		canvas.drawBitmap(img.bitmap, x, y, null);
	}

	// drawRegion with the J2ME Sprite transforms
	public void a(g_2 img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		// A region reaching past the image is drawn here with no check, unlike J2ME, which throws
		// IllegalArgumentException.
		boolean mirror = transform == 1 || transform == 2 || transform == 4 || transform == 7;
		int[] degrees = { 0, 180, 0, 180, 270, 90, 270, 90 };
		Matrix m = new Matrix();
		m.setTranslate(-sx, -sy);
		if (mirror) {
			m.postScale(-1, 1);
		}
		m.postRotate(degrees[transform]);
		RectF r = new RectF(sx, sy, sx + w, sy + h);
		m.mapRect(r);
		m.postTranslate(-r.left, -r.top);
		int tw = Math.round(r.width());
		int th = Math.round(r.height());
		if ((anchor & 1) != 0) {
			x -= tw / 2;
		} else if ((anchor & 8) != 0) {
			x -= tw;
		}
		if ((anchor & 2) != 0) {
			y -= th / 2;
		} else if ((anchor & 32) != 0) {
			y -= th;
		}
		m.postTranslate(x, y);
		canvas.save();
		canvas.clipRect(x, y, x + tw, y + th);
		canvas.drawBitmap(img.bitmap, m, null);
		canvas.restore();
	}

	public e_2 b() {
		return font;
	}

	// setClip: replaces the clip
	public void b(int x, int y, int w, int h) {
		canvas.restoreToCount(saved);
		saved = canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
	}

	public int d() {
		return clipX;
	}

	public int e() {
		return clipY;
	}

	public int f() {
		return clipW;
	}

	public int g() {
		return clipH;
	}
}
