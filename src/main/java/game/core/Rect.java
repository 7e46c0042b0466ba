/*
 * Holds a box as 16-bit position and size, read by MathUtil's intersects helpers.
 */
package game.core;

/**
 * 矩形区域
 */
public final class Rect {

    public short x;
    public short y;
    public short width;
    public short height;

}
