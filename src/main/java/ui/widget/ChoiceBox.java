/*
 * Shows a centred box that asks a question and sets out its options in a grid of columns. Choosing
 * option 0 saves the game, and any choice closes the box. Keys move selected straight through the
 * option list. Taps test the same cells that paint places through optionX and optionY, so the
 * layout has one source.
 */
package ui.widget;

import com.calsalio.Display;

import de.enough.polish.android.c.f_2;

import game.core.Game;
import ui.layer.Layer;
import util.MathUtil;

/**
 * 存档询问: 问题下面 columns 列选项. 方向键选择, FIRE 或左软键确定(第一项存档),
 * 右软键关闭; 点选项即确定, 点框外关闭.
 */
public class ChoiceBox extends Layer {
	String question;
	String[] options;
	int width;
	int columns;
	int selected;

	public ChoiceBox(String question, String[] options, int w, int columns) {
		this.question = question;
		this.options = options;
		this.width = w;
		this.columns = columns;
	}

	int height() {
		// Each row of options takes two font lines, with two more for the question and 24 pixels
		// of padding. For example, 3 options in 2 columns make 2 rows, so the height is fontHeight
		// * 6 + 24.
		return Display.fontHeight * (2 + (options.length + columns - 1) / columns * 2) + 24;
	}

	public void keyPressed(int keyCode, int action) {
		if (action == 2 || action == 1) {
			if (selected > 0) {
				selected--;
			}
		} else if (action == 5 || action == 6) {
			if (selected < options.length - 1) {
				selected++;
			}
		} else if (action == 8 || action == 98) {
			choose(selected);
		} else if (action == 99) {
			close();
		}
	}

	void choose(int i) {
		// Only index 0 saves. Every other option just closes, the same as the right softkey.
		if (i == 0) {
			Game.instance.saveGame();
		}
		close();
	}

	public void pointerReleased(int x, int y) {
		int x0 = Display.width / 2 - width / 2;
		int y0 = Display.height / 2 - height() / 2;
		for (int i = 0; i < options.length; i++) {
			if (MathUtil.inRect(x, y, optionX(x0, i), optionY(y0, i), width / columns, Display.fontHeight * 2)) {
				choose(i);
				return;
			}
		}
		// A tap inside the box that misses every option does nothing.
		if (!MathUtil.inRect(x, y, x0, y0, width, height())) {
			close();
		}
	}

	int optionX(int x0, int i) {
		// For example, with width 300 and 3 columns, option 4 is in column 1 and starts at x0 +
		// 100.
		return x0 + i % columns * (width / columns);
	}

	int optionY(int y0, int i) {
		// Row i / columns sits below the question's two lines, which start 12 pixels under the
		// top.
		return y0 + 12 + Display.fontHeight * 2 * (1 + i / columns);
	}

	public void paint(f_2 g) {
		int x0 = Display.width / 2 - width / 2;
		int y0 = Display.height / 2 - height() / 2;
		g.a(0x4f2a10);
		MathUtil.drawFrameBox(g, x0, y0, width, height());
		g.a(0xffffff);
		g.a(question, Display.width / 2, y0 + 12, 16 | 1);
		for (int i = 0; i < options.length; i++) {
			g.a(i == selected ? 0xfef26d : 0xffffff);
			g.a(options[i], optionX(x0, i) + width / columns / 2, optionY(y0, i) + Display.fontHeight / 2, 16 | 1);
		}
	}
}
