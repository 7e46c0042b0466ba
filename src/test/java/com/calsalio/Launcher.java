/*
 * Boots the game activity under Robolectric with native graphics and lets the main looper run one
 * simulated second of frames. It then draws the window's decor view into an ARGB bitmap and saves
 * it as a PNG. Static game state is reset first, because static fields outlive a single test in
 * one JVM.
 */
package com.calsalio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as Android does (landscape, see robolectric.properties), runs a second of frames and writes
 * the screen to target/screen.png: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void run() throws Exception {
		GameMidlet.display = null;
		StackedCanvas.clearAll();
		JywActivity activity = Robolectric.buildActivity(JywActivity.class).setup().get();
		// Robolectric's paused main looper runs posted work only when it is idled. Idling for 1000
		// ms of fake time runs every frame queued in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup has laid it out.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory, which under Maven is the module root, so
		// the file lands in target.
		File file = new File("target/screen.png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
