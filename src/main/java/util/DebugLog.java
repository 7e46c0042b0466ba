/*
 * Writes one debug line to standard output; Script uses it for unknown commands.
 */
package util;

public class DebugLog {
	public static void log(String s) {
		System.out.println(s);
	}
}
