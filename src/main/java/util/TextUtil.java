package util;

import com.calsalio.Display;

import de.enough.polish.android.c.e_2;
import de.enough.polish.android.c.f_2;

import java.util.Vector;

/**
 * Text in the game's markup: "ds:" starts styled text and '|' ends a paragraph. Paragraphs are
 * wrapped to a width with the screen font (Display.font).
 */
public class TextUtil {
	// the last wrapped text, kept because paint lays out the same text every frame
	static String cacheText;
	private static int cacheWidth;
	private static Vector cacheLines;

	private static e_2 font() {
		return Display.font != null ? Display.font : e_2.a();
	}

	// the paragraphs between '|', "ds:" markers removed; null for null text
	public static Vector splitLines(String text) {
		if (text == null)
			return null;
		Vector parts = MathUtil.splitToVector(text, '|');
		if (parts.size() > 1 && "".equals(parts.lastElement()))
			parts.removeElementAt(parts.size() - 1);
		for (int i = 0; i < parts.size(); i++) {
			parts.setElementAt(replace((String) parts.elementAt(i), "ds:", ""), i);
		}
		return parts;
	}

	// the lines of text wrapped to width
	private static Vector wrap(String text, int width) {
		if (text.equals(cacheText) && width == cacheWidth)
			return cacheLines;
		e_2 f = font();
		Vector lines = new Vector();
		Vector paras = splitLines(text);
		for (int p = 0; p < paras.size(); p++) {
			String para = (String) paras.elementAt(p);
			int start = 0;
			for (int i = 1; i <= para.length(); i++) {
				if (i - start > 1 && f.a(para.substring(start, i)) > width) {
					lines.addElement(para.substring(start, i - 1));
					start = i - 1;
				}
			}
			lines.addElement(para.substring(start));
		}
		cacheText = text;
		cacheWidth = width;
		cacheLines = lines;
		return lines;
	}

	// the number of lines text takes at width
	public static int measure(String text, int width) {
		return text == null ? 0 : wrap(text, width).size();
	}

	// text wrapped to width, one font height a line, from x, y down
	public static void drawWrapped(f_2 g, String text, int x, int y, int width) {
		if (text == null)
			return;
		Vector lines = wrap(text, width);
		int h = font().b();
		for (int i = 0; i < lines.size(); i++) {
			g.a((String) lines.elementAt(i), x, y + i * h, 16 | 4);
		}
	}

	// text in colour with a one-pixel outline; the drawing colour is kept
	public static void drawStyled(f_2 g, String text, int x, int y, int colour,
			int outline, int anchor) {
		if (text == null)
			return;
		int c = g.a();
		g.a(outline);
		g.a(text, x - 1, y, anchor);
		g.a(text, x + 1, y, anchor);
		g.a(text, x, y - 1, anchor);
		g.a(text, x, y + 1, anchor);
		g.a(colour);
		g.a(text, x, y, anchor);
		g.a(c);
	}

	// every from in text replaced by to
	public static String replace(String text, String from, String to) {
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		while ((i = text.indexOf(from, start)) >= 0) {
			sb.append(text.substring(start, i)).append(to);
			start = i + from.length();
		}
		return sb.append(text.substring(start)).toString();
	}
}
