package game.core;

/**
 * 界面状态 — reset() clears the game's messages, popups, dialog and overlay state before a load.
 */
final class UiManager {

	final void reset() {
		Game game = Game.instance;
		game.messageQueue.removeAllElements();
		game.msgOffset = 0;
		game.popupMsg = null;
		game.popupPending = null;
		game.popupConfirm = null;
		game.popupMode = 0;
		game.dialogBoxFlag = -1;
		game.dialogActive = false;
		game.dialogPage = 0;
		game.tipPage = 0;
		game.fadeColor = -1;
		game.flashColor = -1;
	}
}
