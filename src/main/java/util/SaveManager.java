package util;

import com.calsalio.hjxy.JywActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 存档 — named records, one file each under the app's private files/rms folder.
 */
public final class SaveManager {

	private static File dir;

	public static void open() {
		dir = new File(JywActivity.instance.getFilesDir(), "rms");
		dir.mkdirs();
	}

	public static void close() {
		dir = null;
	}

	private static File file(String name) {
		if (dir == null) {
			open();
		}
		return new File(dir, name);
	}

	/** null when the record is absent or cannot be read. */
	public static byte[] readRecord(String name) {
		File f = file(name);
		if (!f.exists()) {
			return null;
		}
		try {
			byte[] data = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			int n = 0;
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
			in.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** false when the record is absent (the caller then adds it). */
	public static boolean updateRecord(String name, byte[] data) {
		if (!file(name).exists()) {
			return false;
		}
		addRecord(name, data);
		return true;
	}

	public static void addRecord(String name, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(file(name));
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
