package game.core;

/**
 * 宝箱 — opens when the player acts on it (its script runs then) and is recorded as
 * "<mapId>_<id>" so that it stays open.
 */
public final class MapBox extends FileSprite {

    public boolean isOpen;

    @Override
    public void setProperty(String key, String value) {
        super.setProperty(key, value);
        if ("isOpen".equals(key)) {
            isOpen = "1".equals(value);
        }
    }

    @Override
    public void onAct(MapActor by) {
        if (!isOpen) {
            isOpen = true;
            Game.world.addBoxEntry(Game.world.mapId + "_" + id);
            super.onAct(by);
        }
    }

    @Override
    int row() {
        return isOpen ? 1 : 0;
    }

}
