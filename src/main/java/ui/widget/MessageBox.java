/*
 * Shows a centred box with a title and wrapped text, one textHeight-pixel page at a time. paint
 * works out pages from the wrapped line count each frame, and the key and tap handlers turn pages
 * within that count. The text is clipped to the text area and moved up by page times its height.
 */
package ui.widget;

import com.calsalio.Display;

import de.enough.polish.android.c.f_2;

import ui.layer.Layer;
import util.MathUtil;
import util.TextUtil;

/**
 * 消息框: 标题与分页正文. 上/下翻页; 软键或 FIRE 关闭(style 9 的暂停框只认软键).
 * 非 modal 的框点框外也关闭, 点框内翻页, 最后一页关闭.
 */
public class MessageBox extends Layer {
	public int type;
	public int style;
	public boolean modal;
	String title;
	String text;
	int width;
	int height;
	int alignY;
	int page;
	int pages = 1;

	public MessageBox(Layer parent, int type, String title, String text) {
		this(type, title, text, Display.wrapWidth + 40, 0);
		this.parent = parent;
		// The height fits the wrapped text plus 72 pixels for frame and title, but is never more
		// than the screen height minus 20. Longer text is paged.
		int lines = TextUtil.measure(this.text, Display.wrapWidth);
		height = Math.min(lines * Display.fontHeight + 72, Display.height - 20);
	}

	public MessageBox(int type, String title, String text, int w, int h) {
		this.type = type;
		this.title = title == null ? "" : title;
		this.text = text == null ? "" : text;
		width = w;
		height = h;
	}

	/**
	 * alignY 1 centres a short text vertically in the box; lines always start at the left.
	 */
	public void setAlign(int alignX, int alignY) {
		this.alignY = alignY;
	}

	int textHeight() {
		// The 72 pixels reserved here match the 36-pixel text top used in paint.
		return height - 72;
	}

	public void keyPressed(int keyCode, int action) {
		if (action == 98 || action == 99 || (action == 8 && style != 9)) {
			close();
		} else if (action == 6 && page < pages - 1) {
			page++;
		} else if (action == 1 && page > 0) {
			page--;
		}
	}

	public void pointerReleased(int x, int y) {
		if (style == 9) {
			return;
		}
		// pages stays 1 until the first paint, so a tap before then closes the box.
		if (MathUtil.inRect(x, y, Display.width / 2 - width / 2, Display.height / 2 - height / 2, width, height)) {
			if (page < pages - 1) {
				page++;
				return;
			}
		} else if (modal) {
			return;
		}
		close();
	}

	public void paint(f_2 g) {
		int x = Display.width / 2 - width / 2;
		int y = Display.height / 2 - height / 2;
		int th = textHeight();
		g.a(0x4f2a10);
		MathUtil.drawFrameBox(g, x, y, width, height);
		g.a(0xfef26d);
		g.a(title, Display.width / 2, y + 12, 16 | 1);
		int lines = TextUtil.measure(text, width - 40);
		int all = lines * Display.fontHeight;
		// For example, with th 100, text 250 pixels tall gives 3 pages, 200 gives 2, and 0 gives
		// 1.
		pages = all % th == 0 ? Math.max(1, all / th) : all / th + 1;
		int ty = y + 36;
		if (alignY == 1 && all < th) {
			ty += (th - all) / 2;
		}
		// The clip keeps the lines moved up for later pages from spilling over the title.
		g.b(x, y + 36, width, th);
		g.a(0xffffff);
		TextUtil.drawWrapped(g, text, x + 20, ty - page * th, width - 40);
		MathUtil.restoreClip(g);
	}
}
