package ui.widget;

/**
 * Receives the command of the entry chosen in a Menu.
 */
public interface CommandListener {
	void onMenuCommand(int cmd);
}
