package game.core;

import java.util.Vector;
import util.MathUtil;

/**
 * 对象脚本
 * Runs the numbered script of an object: args are the object id, the script set
 * (Config.scriptSet) and the script number. The number names a function of the current map's
 * script ("function 3"), which gets the same args as $1, $2, $3.
 */
public final class ScriptRunner {

    public static void run(Vector args) {
        GameMap world = Game.world;
        if (world != null && world.script != null) {
            world.script.callFunction(MathUtil.getString(args, 2), args);
        }
    }

}
