package game.core;

import de.enough.polish.android.c.f_2;
import de.enough.polish.android.c.g_2;
import util.MathUtil;
import util.Resources;

/**
 * 动画文件精灵 — drawn from the animation file afile (image afile + ".png", or ResID when it
 * has no afile): the sheet holds one row of FRAMES cells per animation row. An actor's action
 * picks the row, setFixedRow fixes one. The art faces smaller x (facing 0); facing 1 draws it
 * mirrored. An even dir faces 0, an odd one 1.
 */
public class FileSprite extends MapObject {

    /** Cells per row of an animation sheet. */
    static final int FRAMES = 2;
    /** Rows of an animation sheet: stand, move, attack, hurt, dead. */
    static final int ROWS = 5;

    /**
     * Animation state: the action shown, its frame, and flags whose low 4 bits are the facing.
     */
    public static final class Anim {
        public int actionId = 1;
        public int frame;
        public int flags;
    }

    public final Anim anim = new Anim();
    String afile = "";
    int aid;
    g_2 image;
    FileSprite host;
    int fixedRow = -1;

    @Override
    public void setProperty(String key, String value) {
        super.setProperty(key, value);
        if ("afile".equals(key)) {
            this.afile = value;
        } else if ("aid".equals(key)) {
            this.aid = MathUtil.parseInt(value, 0);
        }
    }

    /**
     * The child is drawn from this sprite's animation file.
     */
    public void attach(MapObject child) {
        if (child instanceof FileSprite) {
            FileSprite sprite = (FileSprite) child;
            sprite.host = this;
            sprite.afile = this.afile;
            sprite.image = this.image;
            if (sprite.width == 0) {
                sprite.setWidth(getWidth());
                sprite.setHeight(getHeight());
            }
        }
    }

    /**
     * Shows animation row n whatever the action.
     */
    public void setFixedRow(int n) {
        this.fixedRow = n;
    }

    @Override
    public void loadResources() {
        if (image == null) {
            String file = afile.equals("") ? getProperty("ResID") : afile;
            if (!file.equals("")) {
                image = host != null ? host.image : Resources.load(file);
                anim.flags = dir % 2 == 0 ? 32 : 49;
            }
        }
        if (image != null && width == 0) {
            setWidth(image.b() / FRAMES);
            setHeight(image.c() / ROWS);
        }
    }

    @Override
    public void init() {
        loadResources();
    }

    @Override
    public void update() {
        if (animating) {
            anim.frame = (anim.frame + 1) % FRAMES;
        }
    }

    /**
     * The sheet row of the action: 1 stand, 2 and 40 move, 8 attack, 4 hurt, 5 dead.
     */
    int row() {
        if (fixedRow >= 0) {
            return fixedRow % ROWS;
        }
        switch (anim.actionId) {
            case 2:
            case 40:
                return 1;
            case 8:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public void paint(f_2 g, int viewX, int viewY) {
        if (!"0".equals(getProperty("visible"))) {
            draw(g, viewX, viewY);
        }
    }

    /**
     * Draws the current cell with its foot point at the position less (x, y).
     */
    public void draw(f_2 g, int x, int y) {
        if (image == null) {
            loadResources();
            if (image == null) {
                return;
            }
        }
        int w = image.b() / FRAMES;
        int h = image.c() / ROWS;
        g.a(image, anim.frame * w, row() * h, w, h, (anim.flags & 0xF) == 0 ? 0 : 2,
                getX() - x - w / 2, getY() - y - h, 16 | 4);
    }

    @Override
    public void release() {
        image = null;
        host = null;
    }

}
