/*
 * Parses script text into top-level lines and named functions, then runs them by sending each line
 * to a method of Game or of the current GameMap. parse fills initLines and the functions table.
 * init runs initLines, and callFunction and fireEvent each run one function body. Before a line
 * runs, its $n placeholders are replaced with the call's arguments, the line is split into words,
 * and execute looks up word 0 in its command table. A line that throws is printed and skipped, so
 * later lines still run.
 */
package game.core;

import java.util.Hashtable;
import java.util.Vector;
import resource.ResourceLoader;
import util.DebugLog;
import util.MathUtil;

/**
 * 脚本
 * A plain text script: one command a line, grouped in "function NAME" ... "end". Lines outside
 * functions run on init(); callFunction and fireEvent run one function, and a missing function
 * does nothing. A command is a method of Game or GameMap meant for scripts, followed by its
 * arguments separated by spaces ("..." keeps spaces in one argument); $1..$n stand for the
 * arguments the function was called with. Lines starting with "//" are comments.
 */
public final class Script {

    /**
     * Gets every line outside a function block, including lines that come after an "end".
     */
    private final Vector initLines = new Vector();
    private final Hashtable functions = new Hashtable();

    /**
     * The script in asset name, null when there is none.
     */
    public static Script load(String name) {
        byte[] data = ResourceLoader.getInstance().readBytes(name);
        if (data == null) {
            return null;
        }
        // A decoding failure returns null, the same as a missing asset.
        try {
            return parse(new String(data, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    static Script parse(String text) {
        Script script = new Script();
        // body is the vector that now receives lines; it switches at each "function" and "end".
        Vector body = script.initLines;
        // Stripping \r lets files with CRLF line ends split on \n alone.
        Vector lines = MathUtil.splitToVector(text.replace("\r", ""), '\n');
        for (int k = 0; k < lines.size(); k++) {
            String line = ((String) lines.elementAt(k)).trim();
            if (line.length() == 0 || line.startsWith("//")) {
                continue;
            }
            if (line.startsWith("function ")) {
                // substring(9) drops "function ", so "function 3" is stored under "3". A repeated
                // name replaces the earlier body, and a second "function" with no "end" between
                // simply starts the next body.
                body = new Vector();
                script.functions.put(line.substring(9).trim(), body);
            } else if (line.equals("end")) {
                body = script.initLines;
            } else {
                body.addElement(line);
            }
        }
        return script;
    }

    public final void init() {
        run(initLines, new Vector());
    }

    /**
     * Runs the function; false when the script has none of that name.
     */
    public final boolean callFunction(String name, Vector args) {
        // A null name returns false before the Hashtable lookup, which would throw on null.
        Vector body = name == null ? null : (Vector) functions.get(name);
        if (body == null) {
            return false;
        }
        run(body, args);
        return true;
    }

    public final boolean fireEvent(String name, Vector args) {
        return callFunction(name, args);
    }

    private static void run(Vector body, Vector args) {
        for (int k = 0; k < body.size(); k++) {
            String line = (String) body.elementAt(k);
            // $10 before $1
            for (int n = args.size(); n >= 1; n--) {
                // Arguments go in as raw text, so an argument that holds spaces becomes several
                // words unless the script line puts $n in quotes. With ten arguments a..j, "$10"
                // becomes "j"; replacing $1 first would give "a0".
                line = line.replace("$" + n, MathUtil.getString(args, n - 1));
            }
            try {
                // A line that is blank after substitution gives no words, so elementAt(0) in
                // execute throws and the catch prints the line.
                execute(split(line));
            } catch (Exception e) {
                System.out.println("script: " + line + " " + e);
            }
        }
    }

    /**
     * Words separated by spaces; a word in double quotes may hold spaces.
     */
    static Vector split(String line) {
        // For example, showTip 1 "Hi there" x 3 gives showTip, 1, Hi there, x, 3. "" gives an
        // empty word. A quote in the middle of a word stays part of that word.
        Vector words = new Vector();
        int k = 0;
        while (k < line.length()) {
            char c = line.charAt(k);
            if (c == ' ' || c == '\t') {
                k++;
            } else if (c == '"') {
                int close = line.indexOf('"', k + 1);
                // An unclosed quote takes the rest of the line as one word.
                if (close < 0) {
                    close = line.length();
                }
                words.addElement(line.substring(k + 1, close));
                k = close + 1;
            } else {
                int end = k;
                while (end < line.length() && line.charAt(end) != ' ' && line.charAt(end) != '\t') {
                    end++;
                }
                words.addElement(line.substring(k, end));
                k = end;
            }
        }
        return words;
    }

    private static int intArgument(Vector a, int k) {
        // A missing or non-numeric argument becomes 0.
        return MathUtil.parseInt(MathUtil.getString(a, k), 0);
    }

    private static String stringArgument(Vector a, int k) {
        return MathUtil.getString(a, k);
    }

    /**
     * The command table: word 0 names the method, the rest are its arguments.
     */
    static void execute(Vector words) {
        String name = (String) words.elementAt(0);
        // Removing the command word makes index 0 the first argument for every entry below.
        words.removeElementAt(0);
        Game game = Game.instance;
        // Game.world is read on each call. When no map is loaded, the GameMap commands throw, and
        // run prints the line.
        GameMap world = Game.world;
        if (name.equals("startLevel")) {
            game.startLevel(intArgument(words, 0), intArgument(words, 1), intArgument(words, 2), intArgument(words, 3),
                    intArgument(words, 4));
        } else if (name.equals("startDialog")) {
            game.startDialog(intArgument(words, 0), intArgument(words, 1), stringArgument(words, 2),
                    MathUtil.parseInt(stringArgument(words, 3), -1), stringArgument(words, 4));
        } else if (name.equals("showTip")) {
            game.showTip(intArgument(words, 0), stringArgument(words, 1), stringArgument(words, 2),
                    intArgument(words, 3));
        } else if (name.equals("setState")) {
            game.setState(intArgument(words, 0));
        } else if (name.equals("showText")) {
            game.showText(intArgument(words, 0), stringArgument(words, 1));
        } else if (name.equals("showEffect")) {
            game.showEffect(intArgument(words, 0));
        } else if (name.equals("showLoading")) {
            game.showLoading(intArgument(words, 0));
        } else if (name.equals("spawnMonsters")) {
            game.spawnMonsters();
        } else if (name.equals("updateMonsters")) {
            Game.updateMonsters();
        } else if (name.equals("distributeItem")) {
            // The distribute commands get all remaining words and read them themselves.
            Game.distributeItem(words);
        } else if (name.equals("distributeMonsters")) {
            Game.distributeMonsters(words);
        } else if (name.equals("distributeDrop")) {
            Game.distributeDrop(words);
        } else if (name.equals("distributeSpawn")) {
            Game.distributeSpawn(words);
        } else if (name.equals("addTimer")) {
            world.addTimer(intArgument(words, 0), intArgument(words, 1), intArgument(words, 2));
        } else if (name.equals("startShake")) {
            world.startShake(intArgument(words, 0));
        } else if (name.equals("startTimedShake")) {
            world.startTimedShake(intArgument(words, 0));
        } else if (name.equals("startFlash")) {
            world.startFlash(intArgument(words, 0));
        } else if (name.equals("createItem")) {
            world.createItem(intArgument(words, 0), intArgument(words, 1), intArgument(words, 2), intArgument(words, 3),
                    intArgument(words, 4), intArgument(words, 5));
        } else if (name.equals("removeObject")) {
            world.removeObject(intArgument(words, 0));
        } else {
            // An unknown command is logged and not thrown, so run goes on to the next line.
            DebugLog.log("script: no command " + name);
        }
    }

}
