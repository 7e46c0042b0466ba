package game.core;

/**
 * 循环动画精灵 — loopMode 0 repeats the animation, any other value stops on its last frame.
 */
public final class AnimSprite extends FileSprite {

    public int loopMode;

    @Override
    public void update() {
        if (loopMode == 0 || anim.frame < FRAMES - 1) {
            super.update();
        }
    }

}
