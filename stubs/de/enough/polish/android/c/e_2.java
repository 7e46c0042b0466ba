// Stand-in for J2ME Polish's Font (javax.microedition.lcdui.Font): measures through an android.graphics.Paint.
package de.enough.polish.android.c;

import android.graphics.Paint;

public class e_2 {
	private static e_2 defaultFont;
	final Paint paint = new Paint();

	private e_2(int size) {
		paint.setTextSize(size);
	}

	public static e_2 a() {
		if (defaultFont == null) {
			defaultFont = new e_2(16);
		}
		return defaultFont;
	}

	// width of the string
	public int a(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	// height of a line
	public int b() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}
}
