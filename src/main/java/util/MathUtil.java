package util;

import com.calsalio.Display;

import de.enough.polish.android.c.f_2;
import de.enough.polish.android.c.g_2;

import game.core.Config;
import game.core.Rect;

import java.util.Random;
import java.util.Vector;

import resource.ResourceLoader;

/**
 * Parsing, random numbers, rectangles, data tables and small drawing helpers.
 */
public class MathUtil {
	private static Random rnd = new Random();

	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	// 0 when s is no number
	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// element i of v as a string, "" when there is none
	public static String getString(Vector v, int i) {
		if (v == null || i < 0 || i >= v.size() || v.elementAt(i) == null)
			return "";
		return v.elementAt(i).toString();
	}

	// true with a chance of percent in 100
	public static boolean chance(int percent) {
		return rnd.nextInt(100) < percent;
	}

	// lo..hi, both included; lo when hi is below lo
	public static int random(int lo, int hi) {
		if (hi <= lo)
			return lo;
		return lo + rnd.nextInt(hi - lo + 1);
	}

	public static int randomRange(int lo, int hi) {
		return random(lo, hi);
	}

	public static String randomTip() {
		return Display.tips[rnd.nextInt(Display.tips.length)];
	}

	// point (px, py) inside the box x, y, w, h (right and bottom edges excluded)
	public static boolean inRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static boolean containsPoint(int px, int py, int x, int y, int w, int h) {
		return inRect(px, py, x, y, w, h);
	}

	// two boxes overlap (touching edges do not)
	public static boolean rectsIntersect(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static boolean intersects(Rect a, Rect b) {
		return intersects(a, b.x, b.y, b.width, b.height);
	}

	public static boolean intersects(int x, int y, int w, int h, Rect r) {
		return intersects(r, x, y, w, h);
	}

	public static boolean intersects(Rect r, int x, int y, int w, int h) {
		return r != null && rectsIntersect(r.x, r.y, r.width, r.height, x, y, w, h);
	}

	// within 8 pixels on both axes
	public static boolean isNear(int x1, int y1, int x2, int y2) {
		return isWithin(x1, x2, 8) && isWithin(y1, y2, 8);
	}

	public static boolean isWithin(int a, int b, int range) {
		return Math.abs(a - b) <= range;
	}

	public static int toUnsigned(byte b) {
		return b & 0xff;
	}

	// the pieces between separators, empty ones included; null for a null string
	public static Vector splitToVector(String s, char sep) {
		if (s == null)
			return null;
		Vector v = new Vector();
		int start = 0;
		int i;
		while ((i = s.indexOf(sep, start)) >= 0) {
			v.addElement(s.substring(start, i));
			start = i + 1;
		}
		v.addElement(s.substring(start));
		return v;
	}

	public static void copyArray(Object[] src, Object[] dst) {
		System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
	}

	/**
	 * Reads a table (UTF-8 text, TAB between columns, first line the column names) and keeps the
	 * rows that match every rule {column, flag, "=", value, "", ""}. Returns the header then the
	 * matching rows (String[] each), or null when the file is missing or no row matches.
	 */
	public static Vector loadTable(String file, String[][] rules) {
		byte[] data = ResourceLoader.getInstance().readBytes(file);
		if (data == null)
			return null;
		String text;
		try {
			text = new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
		Vector lines = splitToVector(text.replace("\r", ""), '\n');
		String[] header = StringUtil.split((String) lines.elementAt(0), '\t');
		int[] cols = new int[rules == null ? 0 : rules.length];
		for (int r = 0; r < cols.length; r++) {
			cols[r] = -1;
			for (int c = 0; c < header.length; c++) {
				if (header[c].equals(rules[r][0]))
					cols[r] = c;
			}
		}
		Vector result = new Vector();
		result.addElement(header);
		for (int i = 1; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (line.length() == 0)
				continue;
			String[] row = StringUtil.split(line, '\t');
			boolean match = true;
			for (int r = 0; r < cols.length && match; r++) {
				match = cols[r] >= 0 && cols[r] < row.length
						&& row[cols[r]].equals(rules[r][3]);
			}
			if (match)
				result.addElement(row);
		}
		return result.size() > 1 ? result : null;
	}

	// the table file of a fileType, "" when the type has none
	public static String fileName(int type) {
		return Config.fileName(type);
	}

	// drops the text layout kept between paints
	public static void clearTextCache() {
		TextUtil.cacheText = null;
	}

	// img repeated from x to the right over width pixels, the last copy cut
	public static void drawRepeatX(f_2 g, int x, int y, int width, g_2 img) {
		int w = img.b();
		for (int dx = 0; dx < width; dx += w) {
			g.a(img, 0, 0, Math.min(w, width - dx), img.c(), 0, x + dx, y, 16 | 4);
		}
	}

	// value drawn left to right, digit d taken from cell d of the strip (cells cells of cellW)
	public static void drawNumber(f_2 g, g_2 img, int value, int x, int y,
			int cellW, int cells) {
		String s = String.valueOf(Math.abs(value));
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			if (d < cells)
				g.a(img, d * cellW, 0, cellW, img.c(), 0, x + i * cellW, y, 16 | 4);
		}
	}

	// the width of the widest line of the current font
	public static int maxLineWidth(f_2 g, Vector lines) {
		int max = 0;
		for (int i = 0; i < lines.size(); i++) {
			max = Math.max(max, g.b().a((String) lines.elementAt(i)));
		}
		return max;
	}

	// the dialog panel: a light body in a dark frame; the colour is kept
	public static void drawPanel(f_2 g, int x, int y, int w, int h) {
		int c = g.a();
		g.a(0x3a2410);
		g.d(x, y, w, h);
		g.a(0xf4e4bc);
		g.d(x + 3, y + 3, w - 6, h - 6);
		g.a(c);
	}

	// a box in the current colour with a light double border
	public static void drawFrameBox(f_2 g, int x, int y, int w, int h) {
		int c = g.a();
		g.d(x, y, w, h);
		g.a(0xe8c070);
		g.c(x, y, w - 1, h - 1);
		g.c(x + 2, y + 2, w - 5, h - 5);
		g.a(c);
	}

	public static void restoreClip(f_2 g) {
		g.b(0, 0, Display.width, Display.height);
	}
}
