/*
 * Checks that Resources.drawFrame and MathUtil.drawNumber cut cells out of image strips, by
 * recording the draws in a DrawRecorder and comparing pixels.
 */
package util;

import static org.junit.Assert.*;

import com.calsalio.hjxy.JywActivity;
import de.enough.polish.android.c.g_2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	// the assets and files of an app that has its activity
	@Before
	public void attach() {
		Robolectric.buildActivity(JywActivity.class);
	}

	@Test
	public void cellsAreCutFromStrips() {
		g_2 items = Resources.load("ui_items2");
		g_2 digits = Resources.load("ui_n06");
		DrawRecorder g = new DrawRecorder(40, 40);
		int w = items.b() / 3;
		int h = items.c() / 2;
		// With 3 columns and 2 rows, cell (1, 1) starts at (w, h), so the recorder's pixel (5, 5)
		// must match the image's (w + 5, h + 5).
		Resources.drawFrame(g, items, 0, 0, 3, 2, 1, 1);
		assertEquals(items.bitmap.getPixel(w + 5, h + 5), g.at(5, 5).color);
		assertNotEquals(items.bitmap.getPixel(5, 5), g.at(5, 5).color);
		int cw = digits.b() / 10;
		// The digits strip holds 0 to 9 in cells cw wide, so 70 puts the 7 cell at x 0 and the 0
		// cell at x cw.
		MathUtil.drawNumber(g, digits, 70, 0, 0, cw, 10);
		assertEquals(digits.bitmap.getPixel(7 * cw + 2, 2), g.at(2, 2).color);
		assertEquals(digits.bitmap.getPixel(2, 2), g.at(cw + 2, 2).color);
	}
}
