/*
 * Routes input, updates, lifecycle calls and painting either to the topmost Layer on a shared
 * static stack or, when the stack is empty, to the subclass's on* hooks. The stack is a Vector
 * whose index 0 is the top. push moves a layer that is already there instead of adding it twice.
 * remove disables and disposes a layer as it leaves. paintAll draws the canvas itself first and
 * then every enabled layer from bottom to top, so the top layer is drawn last. Because the stack
 * is static, all instances share one.
 */
package com.calsalio;

import util.SoundPlayer;

import core.BaseObject;

import game.core.Game;

import ui.layer.Layer;

import java.util.Vector;

public abstract class StackedCanvas extends BaseObject {
	/**
	 * Index 0 is the top layer. Most methods null-check it, and push recreates it with capacity 5
	 * when it is null.
	 */
	private static Vector stack = new Vector();
	private de.enough.polish.b.f_2 screen = null;
	public boolean enabled;

	/**
	 * 把一个对象推到栈顶上
	 */
	public static void push(Layer screen) {
		if (screen != null) {
			if (stack == null) {
				stack = new Vector(5, 1);
			}
			// 如果这个和上一个对象一样，就不做这个操作了
			if (stack.indexOf(screen) >= 0) {
				// If the layer is already on top, nothing changes. Otherwise it is taken out and
				// put back at index 0, so the stack [B, A] after push(A) becomes [A, B], with no
				// duplicate.
				if (stack.indexOf(screen) == 0) {
					return;
				}
				stack.removeElement(screen);
			}
			// 把这个元素插入到Vector的第0个位置，这将使得其它元素后移一个位置。
			stack.insertElementAt(screen, 0);
		}
	}

	public static void clearAll() {
		// Disposes each layer first, then empties the stack, so peekTop can no longer return a
		// disposed layer.
		for (int i = 0; i < stack.size(); i++) {
			((Layer) stack.elementAt(i)).dispose();
		}
		stack.removeAllElements();
	}

	public static int stackSize() {
		return stack == null ? 0 : stack.size();
	}

	public void onShow() {
	}

	public static Layer peekTop() {
		if (stack != null && stack.size() > 0) {
			return (Layer) stack.elementAt(0);
		}
		return null;
	}

	public final void setScreen(de.enough.polish.b.f_2 s) {
		this.screen = s;
	}

	public void setSoundEnabled(boolean enable) {
		if (enable)
			SoundPlayer.enable();
		else
			SoundPlayer.disable();
	}

	public final void handleAction(int action) {
		if (stack != null && stack.size() > 0) {
			// While a layer is on top, an action pauses the running Game, if there is one, before
			// the layer handles it. The action code is not passed on to the layer.
			if (Game.instance != null) {
				Game.instance.setPaused(true);
			}
			((Layer) stack.elementAt(0)).handleAction();
		} else {
			onAction(action);
		}
	}

	public final void keyPressed(int keyCode, int action) {
		if (stack != null && stack.size() > 0) {
			((Layer) stack.elementAt(0)).keyPressed(keyCode, action);
		} else {
			onKeyPressed(keyCode, action);
		}
	}

	public final void keyReleased(int keyCode, int action) {
		if (stack != null && stack.size() > 0) {
			((Layer) stack.elementAt(0)).keyReleased(keyCode, action);
		} else {
			onKeyReleased(keyCode, action);
		}
	}

	/**
	 * Takes the layer out wherever it sits, then disables and disposes it. A layer that was not on
	 * the stack is still disabled and disposed.
	 */
	public void remove(Layer screen) {
		if (stack != null) {
			stack.removeElement(screen);
			screen.setEnabled(false);
			screen.dispose();
		}
	}

	public final void pointerDragged(int x, int y) {
		if (stack != null && stack.size() > 0) {
			((Layer) stack.elementAt(0)).pointerDragged(x, y);
		} else {
			onPointerDragged(x, y);
		}
	}

	public final void pointerReleased(int x, int y) {
		if (stack != null && stack.size() > 0) {
			((Layer) stack.elementAt(0)).pointerReleased(x, y);
		} else {
			onPointerReleased(x, y);
		}
	}

	public final void update() {
		if (stack != null && stack.size() > 0) {
			Layer sc = (Layer) stack.elementAt(0);
			// A disabled top layer gets no update, and onUpdate is not called either while the
			// stack has any layer.
			if (sc.isEnabled()) {
				sc.update();
			}
		} else {
			onUpdate();
		}
	}

	public final void activate() {
		if (stack != null && stack.size() > 0) {
			((Layer) stack.elementAt(0)).activate();
		} else {
			onActivate();
		}
	}

	public final void deactivate() {
		if (stack != null && stack.size() > 0) {
			((Layer) stack.elementAt(0)).deactivate();
		} else {
			onDeactivate();
		}
	}

	/**
	 * 先画自己，再从栈底到栈顶画所有启用的层
	 */
	public final void paintAll(de.enough.polish.android.c.f_2 g) {
		this.paint(g);
		if (stack != null && stack.size() > 0) {
			// Walks from the last index (the bottom) down to 0 (the top), so upper layers paint
			// over lower ones. With [A, B], B is drawn before A.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Layer s = (Layer) stack.elementAt(i);
				if (s.isEnabled()) {
					s.paint(g);
				}
			}
		}
	}

	protected void onPointerDragged(int x, int y) {
	}

	protected void onPointerReleased(int x, int y) {
	}

	protected void onAction(int action) {
	}

	protected void onActivate() {
	}

	protected void onDeactivate() {
	}

	protected void onKeyReleased(int keyCode, int action) {
	}

	protected void onKeyPressed(int keyCode, int action) {
	}

	/**
	 * Subclasses draw the base scene here, and paintAll calls it before any layer.
	 */
	protected abstract void paint(de.enough.polish.android.c.f_2 c);

	protected void onUpdate() {
	}
}
