package ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.GameEngine;
import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;

import game.core.Game;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void run() throws Exception {
		GameMidlet.display = null;
		StackedCanvas.clearAll();
		Robolectric.buildActivity(JywActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		GameEngine.instance.keyPressed(-5);
		GameEngine.instance.keyReleased(-5);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			System.out.println("state " + Game.instance.state + " world " + Game.world.mapId + " stack " + StackedCanvas.stackSize());
			if (Game.instance.state == 1) break;
		}
	}
}
