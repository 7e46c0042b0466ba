/*
 * Runs the first game start: after prepareLoad it loads the game script and calls its initGame
 * with no arguments, then sets up the player and loads the current map. Errors are printed, and
 * loadProgress is still raised to 99 and then 100.
 */
package game.core;

import java.util.Vector;
import resource.ResourceLoader;

/**
 * 游戏初始化任务
 * 执行 game 脚本的 initGame，随后加载当前地图数据
 */
final class GameInitTask implements Runnable {

    final Game engine;

    GameInitTask(Game engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        try {
            this.engine.prepareLoad();
            Script script = Script.load("game");
            // When the script is missing or fails, player setup and map loading still run.
            if (script != null) {
                try {
                    script.init();
                    script.callFunction("initGame", new Vector());  // 执行 initGame
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("游戏初始化错误");
            }
            Game.player.setup();
            // Map data is read under "m" plus the map id, so map 3 reads "m3".
            final byte[] data = ResourceLoader.getInstance().readBytes("m" + this.engine.mapId);
            Game.world.load(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        this.engine.loadProgress = 99;
        Game.player.setPose(49);
        this.engine.loadProgress = 100;
    }

}
