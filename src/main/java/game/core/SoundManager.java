package game.core;

import com.calsalio.Display;
import util.SoundPlayer;

/**
 * 音乐管理
 * Starts the music when a game starts: the map's music once a map is loaded, the background music
 * before that. playing stays true until Game.release.
 */
public final class SoundManager {

    private static SoundManager instance;
    public boolean playing;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public final void play() {
        playing = true;
        String music = Game.world != null ? Game.world.music : null;
        SoundPlayer.play(music != null && !"".equals(music) ? music : Display.bgName, -1);
    }

}
