package core;

import java.util.Hashtable;

/**
 * An event on the bus (EffectManager): a type and named string values.
 */
public class Event {
	private int type;
	private Hashtable values = new Hashtable();

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	// null when the key was never set
	public String getValue(String key) {
		return (String) values.get(key);
	}
}
