/*
 * Covers the save store and the two record formats read back. updateRecord only replaces a record
 * that addRecord has created. The box record is written as a count, the slot array's length, then
 * every slot as a UTF string. ItemData is written and read in one field order, and a read that
 * runs out of data keeps the default values of the fields not yet read.
 */
package game.core;

import static org.junit.Assert.*;

import com.calsalio.hjxy.JywActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import util.SaveManager;

@RunWith(RobolectricTestRunner.class)
public class SaveRecordTest {

	@Before
	public void reset() {
		Robolectric.buildActivity(JywActivity.class);
		SaveManager.close();
	}

	@Test
	public void updateOfMissingRecordIsRefusedThenAddedRecordUpdates() {
		// updateRecord fails on a missing record and does not create it.
		assertFalse(SaveManager.updateRecord("scence", new byte[] { 1 }));
		assertNull(SaveManager.readRecord("scence"));
		SaveManager.addRecord("scence", new byte[] { 1 });
		assertTrue(SaveManager.updateRecord("scence", new byte[] { 2, 3 }));
		assertArrayEquals(new byte[] { 2, 3 }, SaveManager.readRecord("scence"));
	}

	@Test
	public void boxRecordHoldsCountLengthAndEverySlotWithNullSlotsAsEmpty() throws Exception {
		GameMap map = new GameMap();
		// A fresh map has 10 box slots. Adding one entry makes the count 1 and leaves the other
		// nine slots empty.
		map.addBoxEntry("2_5");
		map.saveBoxEntries();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(SaveManager.readRecord("box")));
		assertEquals(1, in.readInt());
		// The second int is the slot array's length, 10, not the count. The loader uses it to size
		// boxEntries.
		assertEquals(10, in.readInt());
		assertEquals("2_5", in.readUTF());
		// Empty slots are written as empty UTF strings.
		assertEquals("", in.readUTF());
		assertEquals("", map.boxEntries[9]);

		GameMap loaded = new GameMap();
		loaded.loadBoxEntries();
		assertEquals(1, loaded.boxCount);
		assertEquals(10, loaded.boxEntries.length);
		assertEquals("2_5", loaded.boxEntries[0]);
	}

	@Test
	public void itemDataReadsBackInWriteOrderAndKeepsDefaultsOnShortData() throws Exception {
		ItemData item = new ItemData();
		item.name = "刀";
		item.type = 3;
		item.level = 4;
		item.moneyPrice = 50;
		item.canDrop = true;
		item.memo = "m";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		item.writeTo(new DataOutputStream(bytes));
		// The id that was never set is written as an empty string.
		assertEquals("", item.id);

		ItemData back = new ItemData();
		back.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("", back.id);
		assertEquals("刀", back.name);
		assertEquals(3, back.type);
		assertEquals(4, back.level);
		assertEquals(50, back.moneyPrice);
		assertTrue(back.canDrop);
		assertEquals("m", back.memo);

		ItemData part = new ItemData();
		// Only the first 20 bytes are given, so reading stops after the name. buyNum and addTop
		// keep their default of 1, and memo stays null.
		part.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray(), 0, 20)));
		assertEquals("刀", part.name);
		assertEquals(1, part.buyNum);
		assertEquals(1, part.addTop);
		assertNull(part.memo);
	}
}
