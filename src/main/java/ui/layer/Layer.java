package ui.layer;

import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;

import de.enough.polish.android.c.f_2;

/**
 * 叠在场景上的一层(菜单、对话框、界面). show() 推到 StackedCanvas 的栈顶;
 * 栈不空时按键只交给栈顶这一层; close() 经当前场景的 remove(layer) 离开.
 */
public abstract class Layer {
	private boolean enabled;
	/**
	 * The layer this one was opened from; close() brings it back to the top.
	 */
	protected Layer parent;

	public void show() {
		StackedCanvas.push(this);
		setEnabled(true);
	}

	public void close() {
		GameMidlet.game.getCurrent().remove(this);
		if (parent != null && parent.isEnabled()) {
			parent.show();
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void dispose() {
	}

	public void handleAction() {
	}

	public void keyPressed(int keyCode, int action) {
	}

	public void keyReleased(int keyCode, int action) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void update() {
	}

	public void activate() {
	}

	public void deactivate() {
	}

	public abstract void paint(f_2 g);
}
