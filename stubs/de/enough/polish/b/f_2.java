// Stand-in for J2ME Polish's Canvas (javax.microedition.lcdui.Canvas): an Android View shows it and brings it
// its size, key and touch events; key codes as J2ME phones send them (digits 48..57, * 42, # 35, the pad
// -1 up, -2 down, -3 left, -4 right, -5 fire, soft keys -6 left and -7 right). repaint() paints the canvas
// into the view's buffer at once; the view shows the buffer.
package de.enough.polish.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class f_2 {
	private View view;
	private Bitmap buffer;

	// the view that shows this canvas
	public View a(Context context) {
		if (view == null) {
			view = new CanvasView(context);
		}
		return view;
	}

	public void repaint() {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		if (buffer == null || buffer.getWidth() != view.getWidth() || buffer.getHeight() != view.getHeight()) {
			buffer = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		}
		buffer.eraseColor(0xff000000);
		paint(new de.enough.polish.android.c.f_2(new Canvas(buffer)));
		view.invalidate();
	}

	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case 50:
		case -1:
			return 1; // UP
		case 56:
		case -2:
			return 6; // DOWN
		case 52:
		case -3:
			return 2; // LEFT
		case 54:
		case -4:
			return 5; // RIGHT
		case 53:
		case -5:
			return 8; // FIRE
		default:
			return 0;
		}
	}

	protected abstract void paint(de.enough.polish.android.c.f_2 g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

	protected void sizeChanged(int w, int h) {
	}

	// the J2ME key code of an Android key, 0 for keys a phone does not have
	static int keyCode(int androidKey) {
		if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) {
			return 48 + androidKey - KeyEvent.KEYCODE_0;
		}
		switch (androidKey) {
		case KeyEvent.KEYCODE_STAR:
			return 42;
		case KeyEvent.KEYCODE_POUND:
			return 35;
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_BACK:
			return -7;
		default:
			return 0;
		}
	}

	private final class CanvasView extends View {
		CanvasView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			sizeChanged(w, h);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (buffer != null) {
				canvas.drawBitmap(buffer, 0, 0, null);
			}
		}

		@Override
		public boolean onKeyDown(int androidKey, KeyEvent event) {
			int code = keyCode(androidKey);
			if (code == 0) {
				return super.onKeyDown(androidKey, event);
			}
			if (event.getRepeatCount() > 0) {
				keyRepeated(code);
			} else {
				keyPressed(code);
			}
			return true;
		}

		@Override
		public boolean onKeyUp(int androidKey, KeyEvent event) {
			int code = keyCode(androidKey);
			if (code == 0) {
				return super.onKeyUp(androidKey, event);
			}
			keyReleased(code);
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased(x, y);
				break;
			}
			return true;
		}
	}
}
