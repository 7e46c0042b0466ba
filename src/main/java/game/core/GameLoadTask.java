/*
 * Prepares a load and creates the player and UI manager if they are absent. It resets both, with
 * the player at full hp, then rebuilds the scene and the world from the current map's data, saving
 * only after a whole load.
 */
package game.core;

import resource.ResourceLoader;

/**
 * 游戏加载任务
 * 重置玩家与界面，加载当前地图数据
 */
final class GameLoadTask implements Runnable {

    final Game engine;

    GameLoadTask(Game engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        this.engine.prepareLoad();
        if (Game.player == null) {
            Game.player = new BattleScene();
        }
        Game.player.resetState();
        Game.player.hp = Game.player.maxHp;
        if (this.engine.ui == null) {
            this.engine.ui = new UiManager();
        }
        this.engine.ui.reset();
        this.engine.initScene();
        this.engine.loadedMapId = this.engine.mapId;
        byte[] data = ResourceLoader.getInstance().readBytes("m" + this.engine.mapId);
        // For a missing or empty map the world is left as it was, and loadProgress is not set
        // here.
        if (data != null && data.length > 0) {
            Game.world.release();
            try {
                Game.world.reset();
                Game.world.load(data);
                GameMap.loadBox();
                this.engine.saveGame();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set even when map loading threw; only a whole load is saved over the save.
            this.engine.loadProgress = 100;
        }
    }

}
