/*
 * Saves a table of string pairs to the save record "scene" and reads it back. save writes the
 * entry count, then each key and its value as UTF, and load reads the same layout in the same
 * order, so the two must change together.
 */
package game.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import util.SaveManager;

/**
 * 场景变量 — the script-visible scene values (String keys and values), saved as record "scene":
 * the count, then each key and value as UTF.
 */
public final class SceneState extends Hashtable {

	public final void save() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(size());
		for (Enumeration e = keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			out.writeUTF(key);
			// Each value is cast to String, so a value of another type makes save throw before any
			// record is written.
			out.writeUTF((String) get(key));
		}
		out.flush();
		// When updateRecord returns false, the same bytes are added as a new record.
		if (!SaveManager.updateRecord("scene", bytes.toByteArray())) {
			SaveManager.addRecord("scene", bytes.toByteArray());
		}
		out.close();
	}

	public final void load() throws Exception {
		// Clearing first means that with no saved record the table ends empty rather than keeping
		// old entries.
		clear();
		byte[] data = SaveManager.readRecord("scene");
		if (data != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			for (int n = in.readInt(); n > 0; n--) {
				put(in.readUTF(), in.readUTF());
			}
			in.close();
		}
	}
}
