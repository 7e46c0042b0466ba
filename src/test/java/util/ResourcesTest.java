package util;

import static org.junit.Assert.*;

import de.enough.polish.android.c.f_2;
import de.enough.polish.android.c.g_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)

public class ResourcesTest {

	@Test
	public void missingImageGivesAPlaceholder() {
		g_2 img = Resources.load("no_such_image");
		assertEquals(16, img.b());
		assertEquals(16, img.c());
	}

	@Test
	public void cellsAreCutFromStrips() {
		g_2 items = Resources.load("ui_items2");
		g_2 digits = Resources.load("ui_n06");
		g_2 out = g_2.a(40, 40);
		f_2 g = out.a();
		int w = items.b() / 3;
		int h = items.c() / 2;
		Resources.drawFrame(g, items, 0, 0, 3, 2, 1, 1);
		assertEquals(items.bitmap.getPixel(w + 5, h + 5), out.bitmap.getPixel(5, 5));
		assertNotEquals(items.bitmap.getPixel(5, 5), out.bitmap.getPixel(5, 5));
		int cw = digits.b() / 10;
		MathUtil.drawNumber(g, digits, 70, 0, 0, cw, 10);
		assertEquals(digits.bitmap.getPixel(7 * cw + 2, 2), out.bitmap.getPixel(2, 2));
		assertEquals(digits.bitmap.getPixel(2, 2), out.bitmap.getPixel(cw + 2, 2));
	}
}
