package game.core;

import com.calsalio.Display;
import de.enough.polish.android.c.f_2;

/**
 * 画面效果
 * Screen effects. The transition closes two black bars over the screen while loading starts
 * (busy turns true once closed) and opens them again over the new map (busy turns false once
 * open). fade(1) darkens the screen and sets dark when fully dark, fade(2) brightens it and
 * clears dark when fully light. An instance is one effect in Game.effectList; type 5 flashes
 * the screen white and is done after FLASH frames.
 */
public final class Effects {

    public static boolean busy;
    public static boolean dark;
    static final int STEPS = 8;
    static final int FLASH = 6;
    private static int curtain;
    private static int shade;
    private static int tick;
    public int type;
    public boolean done;
    private int frame;

    public Effects(int type) {
        this.type = type;
    }

    static void transition(f_2 g, int width, int height, boolean closing) {
        if (closing) {
            if (++curtain >= STEPS) {
                curtain = STEPS;
                busy = true;
            }
        } else if (--curtain <= 0) {
            curtain = 0;
            busy = false;
        }
        int bar = height * curtain / STEPS / 2 + (curtain == STEPS ? height % 2 : 0);
        g.a(0x000000);
        g.d(0, 0, width, bar);
        g.d(0, height - bar, width, bar);
    }

    static void fade(f_2 g, int type) {
        if (type == 1) {
            if (++shade >= STEPS) {
                shade = STEPS;
                dark = true;
            }
        } else if (type == 2) {
            if (--shade <= 0) {
                shade = 0;
                dark = false;
            }
        }
        // darker bands as shade grows: every STEPS-th line at 1, every line at STEPS
        g.a(0x000000);
        for (int y = 0; shade > 0 && y < Display.height; y += STEPS) {
            g.d(0, y, Display.width, shade);
        }
    }

    /**
     * The map's light: every other line is dark but in a square around the player.
     */
    static void drawLight(f_2 g) {
        int size = 160;
        int left = Game.player.getX() - Game.camera.x - size / 2;
        int top = Game.player.getY() - Game.camera.y - size / 4 - size / 2;
        g.a(0x101018);
        for (int y = 0; y < Display.height; y += 2) {
            if (y < top || y >= top + size) {
                g.d(0, y, Display.width, 1);
            } else {
                g.d(0, y, left, 1);
                g.d(left + size, y, Display.width - left - size, 1);
            }
        }
    }

    /**
     * Frames the screen while a menu is up; blink switches the frame colour.
     */
    static void drawOverlay(f_2 g, boolean blink) {
        g.a(blink ? 0xfff839 : 0xffffff);
        g.c(0, 0, Display.width - 1, Display.height - 1);
        g.c(1, 1, Display.width - 3, Display.height - 3);
    }

    /**
     * Falling streaks over a layer at (layerX, layerY) that is mapWidth wide.
     */
    static void drawRain(f_2 g, int layerX, int layerY, int mapWidth) {
        tick++;
        g.a(0x9fb8ff);
        for (int k = 0; mapWidth > 0 && k < 60; k++) {
            int x = (k * 97 + tick * 2) % mapWidth - layerX;
            int y = (k * 53 + tick * 14) % Display.height;
            g.d(x, y, 1, 10);
        }
    }

    static void drawSnow(f_2 g, int layerX, int layerY, int mapWidth) {
        tick++;
        g.a(0xffffff);
        for (int k = 0; mapWidth > 0 && k < 60; k++) {
            int x = (k * 97 + (tick / 2) * (k % 3 - 1)) % mapWidth - layerX;
            int y = (k * 53 + tick * 2) % Display.height;
            g.d(x, y, 3, 3);
        }
    }

    static void reset() {
        busy = false;
        dark = false;
        curtain = 0;
        shade = 0;
    }

    final void render(f_2 g) {
        if (frame++ % 2 == 0) {
            g.a(0xffffff);
            g.d(0, 0, Display.width, Display.height);
        }
        if (frame >= FLASH) {
            done = true;
        }
    }

}
