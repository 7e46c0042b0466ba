package game.core;

/**
 * One entry of a map's tile sheet list: the sheet image and the tile id of its first tile.
 */
public final class TileRef {

    public String imagePath;
    public int firstIndex;

}
