package util;

import de.enough.polish.android.c.f_2;
import de.enough.polish.android.c.g_2;

import java.io.ByteArrayInputStream;

import resource.ResourceLoader;

/**
 * Images from the assets (name + ".png").
 */
public class Resources {
	// the image, null when the asset is missing or no image
	public static g_2 load(String name) {
		byte[] data = ResourceLoader.getInstance().readBytes(name + ".png");
		g_2 img = data == null ? null : g_2.a(new ByteArrayInputStream(data));
		if (img == null) {
			DebugLog.log("image missing: " + name);
		}
		return img;
	}

	public static g_2 loadImage(String name, boolean flag) {
		return load(name);
	}

	// cell (col, row) of img cut in cols x rows equal cells, its top left at x, y
	public static void drawFrame(f_2 g, g_2 img, int x, int y, int cols, int rows,
			int col, int row) {
		int w = img.b() / cols;
		int h = img.c() / rows;
		g.a(img, col * w, row * h, w, h, 0, x, y, 16 | 4);
	}
}
