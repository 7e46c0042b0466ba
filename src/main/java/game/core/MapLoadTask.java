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
            if (this.engine.spawnX > 0 && this.engine.spawnY > 0) {
                Game.player.setX(this.engine.spawnX);
                Game.player.setY(this.engine.spawnY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.engine.loadProgress = 100;
    }

}
