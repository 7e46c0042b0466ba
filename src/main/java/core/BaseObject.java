package core;

/**
 * Base of the game's objects: properties, release, and the event types the object takes
 * from the bus. The types are single bits (1, 4, 32, 4096, 8192), kept as one mask.
 */
public class BaseObject {
	private int eventMask;

	public void setProperty(String key, String value) {
	}

	public void release() {
	}

	// drops the event registrations
	public void reset() {
		eventMask = 0;
	}

	public void registerEvent(int type) {
		eventMask |= type;
	}

	public boolean isRegistered(int type) {
		return (eventMask & type) != 0;
	}

	public void onEvent(Event e) {
	}
}
