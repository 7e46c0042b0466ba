/*
 * Runs Script and ScriptRunner against a fresh GameMap, with shakeTotal as the visible effect of
 * each command. Parsing runs nothing; init runs the lines outside functions. callFunction and
 * fireEvent run a named function with $n bound to the arguments. ScriptRunner picks a numbered
 * function of the map's script. A map timer fires onTime when the EffectManager fire call runs
 * after its interval has passed.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Scripts: init lines, functions with $n, missing functions and commands, numbered object
 * scripts, and map timers driving onTime.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptTest {

    GameMap world;

    @Before
    public void setUp() {
        // Commands act on Game.world, so the map under test must be installed there.
        Game.world = world = new GameMap();
        EffectManager.init(world);
    }

    static Vector args(String... values) {
        Vector v = new Vector();
        for (String value : values) {
            v.addElement(value);
        }
        return v;
    }

    @Test
    public void functionsTakeArgumentsAndMissingOnesDoNothing() {
        // The script has a top-level line, a comment line, a function using $2 and a command that
        // does not exist. The unknown command must be skipped without failing.
        Script script = Script.parse("startShake 2\n// note\nfunction shake\nstartShake $2\nend\nnoSuchCommand 1\n");
        assertEquals(0, world.shakeTotal);
        script.init();
        assertEquals(2, world.shakeTotal);
        // $2 is bound to the second argument, "7", because the numbering starts at 1.
        assertTrue(script.callFunction("shake", args("x", "7")));
        assertEquals(7, world.shakeTotal);
        // With no onTime function, fireEvent returns false and runs nothing.
        assertFalse(script.fireEvent("onTime", args("1")));
        assertEquals(7, world.shakeTotal);
        // Quoted text keeps its spaces as one argument, and "" becomes an empty argument.
        assertEquals(args("showTip", "0", "a b", "", "1"), Script.split("showTip 0 \"a b\" \"\" 1"));
    }

    @Test
    public void scriptRunnerRunsTheNumberedFunction() {
        world.script = Script.parse("function 3\nstartShake $1\nend\n");
        // The third argument chooses function 3, and $1 takes the first argument, 9.
        ScriptRunner.run(args("9", "0", "3"));
        assertEquals(9, world.shakeTotal);
        // There is no function 4, so the shake stays at 9.
        ScriptRunner.run(args("9", "0", "4"));
        assertEquals(9, world.shakeTotal);
    }

    @Test
    public void timerFiresOnTimeUntilItsCountIsReached() throws Exception {
        world.script = Script.parse("function onTime\nstartShake $1\nend\n");
        world.addTimer(5, 100, 2);
        // Before the 100 ms interval has passed, the 8192 call runs no onTime.
        EffectManager.fire(8192);
        assertEquals(0, world.shakeTotal);
        Thread.sleep(250);
        // After the wait, fire(4) still does not drive the timer.
        EffectManager.fire(4);
        assertEquals(0, world.shakeTotal);
        EffectManager.fire(8192);
        // The 8192 call now runs onTime with $1 bound to 5 and removes the timer from the map's
        // events.
        assertEquals(5, world.shakeTotal);
        assertEquals(0, world.events.size());
    }
}
