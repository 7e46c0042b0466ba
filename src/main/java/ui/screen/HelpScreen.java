/*
 * Shows the key bindings in a panel centred on the screen and closes on FIRE (8), on either
 * softkey (98, 99) or on any tap.
 */
package ui.screen;

import com.calsalio.Display;

import de.enough.polish.android.c.f_2;

import ui.layer.Layer;
import util.MathUtil;

/**
 * 按键说明, 每个按键一行. FIRE 或软键关闭.
 */
public class HelpScreen extends Layer {
	static final String[] LINES = { "2/4/6/8: 移动", "5: 攻击, 对话, 开宝箱", "*,1,7,9,#: 快捷栏技能与道具",
			"0: 对话翻页", "左软键: 菜单", "右软键: 角色" };

	public void keyPressed(int keyCode, int action) {
		if (action == 8 || action == 98 || action == 99) {
			close();
		}
	}

	public void pointerReleased(int x, int y) {
		close();
	}

	public void paint(f_2 g) {
		// The panel is two font lines taller than the text: one line of space above and one below.
		int h = (LINES.length + 2) * Display.fontHeight;
		int y = Display.height / 2 - h / 2;
		MathUtil.drawPanel(g, 20, y, Display.width - 40, h);
		g.a(0x123328);
		for (int i = 0; i < LINES.length; i++) {
			g.a(LINES[i], 40, y + (i + 1) * Display.fontHeight, 16 | 4);
		}
	}
}
