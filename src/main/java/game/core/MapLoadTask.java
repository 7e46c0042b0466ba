package game.core;

import resource.ResourceLoader;

/**
 * 地图切换任务
 * Loads map name (for example "m2") into the world after startLevel; the player goes to the x, y
 * startLevel gave when they are positive.
 */
final class MapLoadTask implements Runnable {

    final Game engine;
    final String name;

    MapLoadTask(Game engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    @Override
    public final void run() {
        try {
            byte[] data = ResourceLoader.getInstance().readBytes(this.name);
            Game.world.release();
            Game.world.reset();
            Game.world.load(data);
            if (this.engine.mapArgB > 0 && this.engine.mapArgC > 0) {
                Game.player.setX(this.engine.mapArgB);
                Game.player.setY(this.engine.mapArgC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.engine.loadProgress = 100;
    }

}
