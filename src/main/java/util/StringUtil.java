package util;

import java.util.Vector;

public class StringUtil {
	// every piece between separators, empty ones included; null gives an empty array
	public static String[] split(String s, char sep) {
		Vector parts = MathUtil.splitToVector(s, sep);
		String[] out = new String[parts == null ? 0 : parts.size()];
		if (parts != null)
			parts.copyInto(out);
		return out;
	}
}
