/*
 * Checks how TextUtil lays out "ds:"-prefixed paragraphs separated by "|" and how it replaces
 * text.
 */
package util;

import static org.junit.Assert.*;

import com.calsalio.Display;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

	@Before
	public void reset() {
		// The layout cache is cleared so a measure from an earlier test cannot be reused.
		MathUtil.clearTextCache();
	}

	@Test
	public void markupParagraphsWrapToTheWidthAndCountAsLines() {
		String text = "ds:aaaa|ds:aa|";
		int w = Display.font.a("aa");
		// At the width of "aa", "aaaa" wraps into 2 lines and "aa" takes 1, giving 3.
		assertEquals(3, TextUtil.measure(text, w));
		// the same text at another width is laid out again
		assertEquals(2, TextUtil.measure(text, Display.font.a("aaaa")));
		Vector lines = TextUtil.splitLines(text);
		assertEquals(2, lines.size());
		assertEquals("aaaa", lines.elementAt(0));
		assertEquals("aa", lines.elementAt(1));
	}

	@Test
	public void replaceChangesEveryOccurrence() {
		assertEquals("ds:A and A|", TextUtil.replace("ds:heroName and heroName|", "heroName", "A"));
	}
}
