/*
 * Pages through the player's status and pack items. Page 0 is the status sheet, and each later
 * page lists perPage items. keyPressed and paint both recompute the page count and clamp page
 * first, so a smaller pack never leaves page past the end.
 */
package ui.screen;

import com.calsalio.Display;

import de.enough.polish.android.c.f_2;

import game.core.BattleScene;
import game.core.Game;
import game.core.ItemData;
import ui.layer.Layer;
import util.MathUtil;

/**
 * 角色界面: 第 0 页是主角的名字、等级、HP、EXP、金币和双倍经验, 后面各页列出包裹里的物品
 * (名称与说明). 左/右换页, 软键关闭.
 */
public class MenuScreen extends Layer {
	int page;

	public MenuScreen(int page) {
		this.page = page;
	}

	int perPage() {
		// Lines that fit in the screen height minus 100 pixels, at least 1.
		return Math.max(1, (Display.height - 100) / Display.fontHeight);
	}

	int pages() {
		int n = Game.player.pack.size();
		// An empty pack still has one item page. For example, 25 items with perPage 10 gives 1 + 3
		// = 4 pages.
		return 1 + Math.max(1, (n + perPage() - 1) / perPage());
	}

	public void keyPressed(int keyCode, int action) {
		page = Math.min(page, pages() - 1);
		if (action == 2 && page > 0) {
			page--;
		} else if (action == 5 && page < pages() - 1) {
			page++;
		} else if (action == 98 || action == 99) {
			close();
		}
	}

	public void pointerReleased(int x, int y) {
		// A tap in the left third turns back, one in the right third turns forward, and one in the
		// middle closes the screen.
		keyPressed(0, x < Display.width / 3 ? 2 : x > Display.width * 2 / 3 ? 5 : 99);
	}

	public void paint(f_2 g) {
		BattleScene p = Game.player;
		page = Math.min(page, pages() - 1);
		MathUtil.drawPanel(g, 20, 20, Display.width - 40, Display.height - 40);
		g.a(0xc30000);
		g.a((page + 1) + "/" + pages(), Display.width / 2, 30, 16 | 1);
		g.a(0x123328);
		int x = 40;
		int y = 30 + Display.fontHeight * 2;
		if (page == 0) {
			String[] lines = { p.name, "等级: " + p.level, "HP: " + p.hp + "/" + p.maxHp,
					"EXP: " + p.exp + "/" + p.maxExp, "金币: " + p.gold,
					"双倍经验: " + (p.doubleExp ? "开启" : "未开启") };
			for (int i = 0; i < lines.length; i++) {
				g.a(lines[i], x, y + i * Display.fontHeight, 16 | 4);
			}
			return;
		}
		if (p.pack.size() == 0) {
			g.a("包裹是空的", x, y, 16 | 4);
			return;
		}
		// For example, page 2 with perPage 10 shows items 10 through 19.
		for (int i = (page - 1) * perPage(); i < p.pack.size() && i < page * perPage(); i++) {
			ItemData item = (ItemData) p.pack.elementAt(i);
			g.a(item.name + ": " + item.desc, x, y, 16 | 4);
			y += Display.fontHeight;
		}
	}
}
