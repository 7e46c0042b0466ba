package util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.calsalio.hjxy.JywActivity;

/**
 * Music from the assets (name + ".mid" or ".ogg") through MediaPlayer; silence when there is no
 * such file or sound is off.
 */
public class SoundPlayer {
	public static boolean enabled = true;
	// the music asked for last, played again when sound comes back on
	public static String currentMusic = "";
	private static MediaPlayer player;
	private static int loopCount;

	public static synchronized void enable() {
		enabled = true;
		if (player != null)
			player.start();
		else
			start();
	}

	public static synchronized void disable() {
		enabled = false;
		if (player != null && player.isPlaying())
			player.pause();
	}

	// loops -1 plays again and again; the same music keeps playing
	public static synchronized void play(String name, int loops) {
		if (name == null || (name.equals(currentMusic) && player != null))
			return;
		stop();
		currentMusic = name;
		loopCount = loops;
		if (enabled)
			start();
	}

	private static void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private static void start() {
		if (currentMusic == null || currentMusic.equals(""))
			return;
		Context c = JywActivity.instance;
		String[] exts = { ".mid", ".ogg" };
		for (int i = 0; c != null && i < exts.length; i++) {
			try {
				AssetFileDescriptor fd = c.getAssets().openFd(currentMusic + exts[i]);
				MediaPlayer mp = new MediaPlayer();
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				mp.setLooping(loopCount < 0);
				mp.prepare();
				mp.start();
				player = mp;
				return;
			} catch (Exception e) {
				// no such file (or it does not play): try the next kind
			}
		}
	}
}
