package resource;

import android.content.Context;

import com.calsalio.hjxy.JywActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads game data (maps, scripts, tables, images) from the app's assets.
 */
public class ResourceLoader {
	private static ResourceLoader instance;

	public static ResourceLoader getInstance() {
		if (instance == null)
			instance = new ResourceLoader();
		return instance;
	}

	// the bytes of asset name, null when it is missing
	public byte[] readBytes(String name) {
		Context c = JywActivity.instance;
		if (c == null || name == null)
			return null;
		try {
			InputStream in = c.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
