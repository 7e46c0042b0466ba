/*
 * Drives a frame loop that re-posts itself on the main-thread Handler while running is true, and
 * routes input and visibility events to the one current stage. setLogic must come before start,
 * and destroy ends the loop.
 */
package com.calsalio;

import android.os.Handler;
import android.os.Looper;

import game.core.EffectManager;

/**
 * 游戏画布与主循环：每 50 毫秒一帧（主线程 Handler），当前舞台 update、定时事件 8192、重画（paintAll）。
 * 按键与触屏交给当前舞台。
 */
public class GameEngine extends de.enough.polish.b.f_2 implements Runnable {
	private GameLogic logic;
	private StackedCanvas current;
	private Handler handler;
	private boolean running;

	public void setLogic(GameLogic logic) {
		this.logic = logic;
	}

	public void start() {
		running = true;
		handler = new Handler(Looper.getMainLooper());
		// The logic receives the engine before the first frame runs, so it can call show to pick
		// the first stage.
		logic.start(this);
		handler.post(this);
	}

	/**
	 * 停止主循环，释放当前舞台和它打开的界面
	 */
	public void destroy() {
		running = false;
		// removeCallbacks drops a queued frame, and running = false stops a frame already underway
		// from posting another.
		handler.removeCallbacks(this);
		StackedCanvas.clearAll();
		if (current != null) {
			current.release();
			current = null;
		}
	}

	public StackedCanvas getCurrent() {
		return current;
	}

	/**
	 * 切换舞台，释放被替换的那个
	 */
	public void show(StackedCanvas stage) {
		StackedCanvas old = current;
		stage.setScreen(this);
		current = stage;
		stage.onShow();
		// The old stage is released last, and not at all if the same stage is shown again.
		if (old != null && old != stage) {
			old.release();
		}
	}

	// 一帧
	public void run() {
		if (!running) {
			return;
		}
		if (current != null) {
			current.update();
		}
		EffectManager.fire(8192);
		repaint();
		// The delay counts from the end of this frame's work, so frames come at least 50 ms apart.
		handler.postDelayed(this, 50);
	}

	protected void paint(de.enough.polish.android.c.f_2 g) {
		if (current != null) {
			current.paintAll(g);
		}
	}

	// 左软键 98，右软键 99，其余为 J2ME 的游戏动作
	private int action(int keyCode) {
		// For example, key code -6 maps to 98 and -7 maps to 99.
		if (keyCode == -6) {
			return 98;
		}
		if (keyCode == -7) {
			return 99;
		}
		return getGameAction(keyCode);
	}

	public void keyPressed(int keyCode) {
		if (current != null) {
			current.keyPressed(keyCode, action(keyCode));
			// activate follows the press here, and deactivate follows the release below.
			current.activate();
		}
	}

	public void keyReleased(int keyCode) {
		if (current != null) {
			current.keyReleased(keyCode, action(keyCode));
			current.deactivate();
		}
	}

	public void keyRepeated(int keyCode) {
		if (current != null) {
			// Repeats pass only the mapped action, not the raw key code.
			current.handleAction(action(keyCode));
		}
	}

	public void pointerReleased(int x, int y) {
		if (current != null) {
			current.pointerReleased(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if (current != null) {
			current.pointerDragged(x, y);
		}
	}

	public void hideNotify() {
		if (current != null) {
			current.setSoundEnabled(false);
		}
	}

	public void showNotify() {
		if (current != null) {
			current.setSoundEnabled(true);
		}
	}

	protected void sizeChanged(int w, int h) {
		// The new size is stored in static Display fields.
		Display.width = w;
		Display.height = h;
	}
}
