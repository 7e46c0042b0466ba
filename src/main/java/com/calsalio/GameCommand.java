/*
 * Draws a three-row title menu centred on the screen and turns keys or taps into a choice. Actions
 * 1 and 6 move the cursor with wrap-around and 8 selects. Entry 2 finishes the activity; the other
 * entries show a new Game.
 */
package com.calsalio;

import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;

import de.enough.polish.android.c.f_2;

import game.core.Game;

/**
 * 标题菜单：新游戏、继续游戏、退出游戏，上下键移动光标，确定键或点击选择
 */
public class GameCommand extends StackedCanvas {
	private static final String[] ENTRIES = { "新的征程", "继续游戏", "退出游戏" };
	private static final int ROW = 48;
	private int cursor;

	// type 0: 标题菜单（游戏只打开这一种）
	public GameCommand(byte type) {
	}

	private int top() {
		// Centres the block of rows vertically: at height 480 with three 48-pixel rows, top is 240
		// - 72 = 168.
		return Display.height / 2 - ROW * ENTRIES.length / 2;
	}

	protected void paint(f_2 g) {
		g.a(0x101830);
		g.d(0, 0, Display.width, Display.height);
		for (int i = 0; i < ENTRIES.length; i++) {
			int y = top() + ROW * i;
			if (i == cursor) {
				g.a(0xc08020);
				g.d(Display.width / 2 - 100, y + 4, 200, ROW - 8);
			}
			g.a(0xffffff);
			g.a(ENTRIES[i], Display.width / 2, y + ROW / 2, 1 | 2);
		}
	}

	protected void onKeyPressed(int keyCode, int action) {
		if (action == 1) {
			// Adding length - 1 before the modulo steps back without going negative: from 0 the
			// cursor moves to 2.
			cursor = (cursor + ENTRIES.length - 1) % ENTRIES.length;
		} else if (action == 6) {
			cursor = (cursor + 1) % ENTRIES.length;
		} else if (action == 8) {
			select(cursor);
		}
	}

	protected void onPointerReleased(int x, int y) {
		int i = (y - top()) / ROW;
		// Integer division truncates toward zero, so a tap a few pixels above top still gives row
		// 0; the y >= top() test rejects it, and the x test keeps taps inside the 200-pixel
		// column.
		if (y >= top() && i < ENTRIES.length && Math.abs(x - Display.width / 2) <= 100) {
			cursor = i;
			select(i);
		}
	}

	private void select(int entry) {
		if (entry == 2) {
			JywActivity.instance.finish();
			return;
		}
		Game game = new Game();
		GameMidlet.game.show(game);
		// Restart runs after the game is shown and gets true only for the first entry.
		game.restart(entry == 0);
	}
}
