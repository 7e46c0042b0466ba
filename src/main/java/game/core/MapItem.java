package game.core;

import java.util.Vector;
import util.MathUtil;

/**
 * 掉落物 — money (drop type 0) or an item of the item table (drop type 1), picked up when the
 * player walks over it. An item placed by the map is recorded once taken.
 */
public final class MapItem extends FileSprite {

    /** The item table: ItemData keys as columns. */
    static final String ITEM_FILE = "item.txt";
    public int dropType = 1;
    public int itemId;
    public int money;

    @Override
    public void setProperty(String key, String value) {
        super.setProperty(key, value);
        if ("itemId".equals(key)) {
            itemId = MathUtil.parseInt(value, 0);
        } else if ("money".equals(key)) {
            money = MathUtil.parseInt(value, 0);
            dropType = 0;
        }
    }

    public void setDirection(int direction) {
        anim.flags = direction;
    }

    @Override
    public boolean isOneTime() {
        return true;
    }

    /**
     * Money goes to gold, an item to the pack unless it is full; false leaves it lying.
     */
    boolean pickUp(BattleScene player) {
        String text;
        if (dropType == 0) {
            player.gold += money;
            text = "+" + money;
        } else {
            if (player.pack.size() >= BattleScene.PACK_SIZE) {
                return false;
            }
            Vector rows = MathUtil.loadTable(ITEM_FILE, new String[][] {{"id", "", "=", String.valueOf(itemId), "", ""}});
            if (rows == null) {
                return false;
            }
            ItemData data = new ItemData();
            String[] keys = (String[]) rows.elementAt(0);
            String[] values = (String[]) rows.elementAt(1);
            for (int k = 0; k < values.length; k++) {
                data.setProperty(keys[k], values[k]);
            }
            player.pack.addElement(data);
            player.packCount = player.pack.size();
            text = data.name;
        }
        removed = true;
        // only objects of the map file have a type
        if (type > 0) {
            Game.world.addBoxEntry(Game.world.mapId + "_" + id);
        }
        Game.instance.messageQueue.addElement(text);
        return true;
    }

}
