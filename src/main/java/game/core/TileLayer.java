package game.core;

import de.enough.polish.android.c.f_2;
import de.enough.polish.android.c.g_2;
import java.util.Arrays;

/**
 * 地图块层
 * A grid of tile ids with a 3-bit flag per cell, drawn from GameMap.tileSprites. The flag value
 * is the J2ME transform the tile is drawn with (0 none, 2 mirror, 3 rotate 180, ...). The grid
 * geometry is static, as GameMap.readTileLayer sets it.
 */
public final class TileLayer {

    static int mapColumns;
    static int mapRows;
    static int startCol;
    static int startRow;
    static int colCount;
    static int rowCount;
    int layerType;
    short[][] tileIds;
    byte[][] tileFlags;
    /** tile id -> slot in GameMap.tileSprites, filled by usesTile. */
    private short[] slots = new short[0];
    private int viewX;
    private int viewY;
    private int viewW;
    private int viewH;

    /**
     * Tile layers take no properties; readTileLayer calls this for each pair.
     */
    static void applyProperty() {
    }

    /**
     * Nothing to build ahead: tiles are drawn straight from GameMap.tileSprites.
     */
    static void prepare() {
    }

    /**
     * True when a cell holds the tile; the slot it gets in GameMap.tileSprites is recorded.
     */
    final boolean usesTile(short tileId, short slot) {
        for (int row = 0; row < tileIds.length; row++) {
            for (int col = 0; col < tileIds[row].length; col++) {
                if (tileIds[row][col] == tileId) {
                    if (tileId >= slots.length) {
                        short[] grown = new short[tileId + 1];
                        Arrays.fill(grown, (short) -1);
                        System.arraycopy(slots, 0, grown, 0, slots.length);
                        slots = grown;
                    }
                    slots[tileId] = slot;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the view window (map pixels) that paint draws.
     */
    final void update(int x, int y, int width, int height) {
        viewX = x;
        viewY = y;
        viewW = width;
        viewH = height;
    }

    /**
     * Draws the cells that meet the view window.
     */
    final void paint(f_2 g) {
        int tw = GameMap.tileWidth;
        int th = GameMap.tileHeight;
        int firstCol = Math.max(0, Math.floorDiv(viewX, tw) - startCol);
        int firstRow = Math.max(0, Math.floorDiv(viewY, th) - startRow);
        int lastCol = Math.min(tileIds[0].length - 1, Math.floorDiv(viewX + viewW, tw) - startCol);
        int lastRow = Math.min(tileIds.length - 1, Math.floorDiv(viewY + viewH, th) - startRow);
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                int id = tileIds[row][col];
                if (id < 0 || id >= slots.length || slots[id] < 0) {
                    continue;
                }
                g_2 tile = GameMap.tileSprites[slots[id]];
                if (tile != null) {
                    g.a(tile, 0, 0, tw, th, tileFlags[row][col], (startCol + col) * tw - viewX,
                            (startRow + row) * th - viewY, 16 | 4);
                }
            }
        }
    }

    final void release() {
        tileIds = null;
        tileFlags = null;
        slots = new short[0];
    }

    @Override
    public final String toString() {
        return "bg";
    }

}
