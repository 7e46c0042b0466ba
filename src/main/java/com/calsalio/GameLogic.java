/*
 * Starts the game by showing the title menu, type 0, on the engine.
 */
package com.calsalio;

/**
 * 游戏开始时显示标题菜单
 */
public class GameLogic {
	public void start(GameEngine engine) {
		engine.show(new GameCommand((byte) 0));
	}
}
