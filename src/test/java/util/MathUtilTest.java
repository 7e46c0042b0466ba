/*
 * Checks MathUtil's table filter, rectangle tests and number parsing against the app's own data
 * files. Each row of a loadTable result is a String array, with the header row at index 0; null
 * comes back when no row matches, a column is unknown or the table is missing.
 */
package util;

import static org.junit.Assert.*;

import game.core.Config;
import java.util.Vector;
import com.calsalio.hjxy.JywActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathUtilTest {

	// the assets and files of an app that has its activity
	@Before
	public void attach() {
		Robolectric.buildActivity(JywActivity.class);
	}

	@Test
	public void tableRowsMustMatchEveryRule() {
		// Each rule is six strings; the first names the column, the third is the operator and the
		// fourth the value, and a row must satisfy both rules to be kept.
		Vector rows = MathUtil.loadTable(Config.monsterFile,
				new String[][] { { "maType", "1", "=", "201", "", "" }, { "lv", "1", "=", "2", "", "" } });
		String[] header = (String[]) rows.elementAt(0);
		int maType = java.util.Arrays.asList(header).indexOf("maType");
		int lv = java.util.Arrays.asList(header).indexOf("lv");
		// At least one data row must follow the header.
		assertTrue(rows.size() >= 2);
		for (int i = 1; i < rows.size(); i++) {
			assertEquals("201", ((String[]) rows.elementAt(i))[maType]);
			assertEquals("2", ((String[]) rows.elementAt(i))[lv]);
		}
		assertNull(MathUtil.loadTable(Config.monsterFile,
				new String[][] { { "maType", "1", "=", "201", "", "" }, { "lv", "1", "=", "999", "", "" } }));
		assertNull(MathUtil.loadTable(Config.mapTable, new String[][] { { "nocolumn", "", "=", "1", "", "" } }));
		assertNull(MathUtil.loadTable("no_such_table", null));
	}

	@Test
	public void boxesExcludeTheirRightAndBottomEdges() {
		// Arguments are the point, then the box's left, top, width and height; x 0..99 and y
		// 380..479 are inside, so x 100 or y 480 is outside.
		assertTrue(MathUtil.inRect(0, 380, 0, 380, 100, 100));
		assertTrue(MathUtil.inRect(99, 479, 0, 380, 100, 100));
		assertFalse(MathUtil.inRect(100, 400, 0, 380, 100, 100));
		assertFalse(MathUtil.inRect(50, 480, 0, 380, 100, 100));
		assertTrue(MathUtil.rectsIntersect(0, 0, 10, 10, 9, 9, 10, 10));
		// Boxes that only share the edge x = 10 do not intersect, while overlapping at the single
		// pixel (9, 9) does.
		assertFalse(MathUtil.rectsIntersect(0, 0, 10, 10, 10, 0, 10, 10));
	}

	@Test
	public void numbersParseWithDefaults() {
		assertEquals(12, MathUtil.parseInt(" 12", -1));
		// getString on an empty Vector gives a value that parseInt cannot read, so the default -1
		// is returned.
		assertEquals(-1, MathUtil.parseInt(MathUtil.getString(new Vector(), 3), -1));
		assertEquals(0L, MathUtil.parseLong(null));
		// Byte -56 reads as 256 - 56 = 200.
		assertEquals(200, MathUtil.toUnsigned((byte) -56));
	}
}
