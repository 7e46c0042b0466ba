package ui.widget;

import com.calsalio.Display;

import de.enough.polish.android.c.f_2;
import de.enough.polish.android.c.g_2;

import ui.layer.Layer;
import util.MathUtil;
import util.Resources;

/**
 * 图标菜单: 每条命令画 ui_menu 中的一格(行 icons[cmd], 列 0 普通 / 1 选中).
 * 上/左、下/右移动 selected(不越界), FIRE 或左软键执行 listener.onMenuCommand,
 * 右软键返回(关闭本菜单, 回到 parent). 触摸: 点条目执行, 点菜单外关闭.
 */
public class Menu extends Layer {
	static g_2 icons;
	public int anchor;
	public int selected;
	public CommandListener listener;
	int[] iconIds;
	int[] cmds;
	int gap;
	int marginX;
	int marginY;
	int sideX;
	int sideY;
	int cellW;
	int cellH;

	/**
	 * gap is the space between entries, marginX / marginY the distance from the screen side that
	 * setPos picks (a submenu keeps marginX from its parent, on the inner side).
	 */
	public Menu(Layer parent, int[] iconIds, int[] cmds, int gap, int marginX, int marginY) {
		this.parent = parent;
		this.iconIds = iconIds;
		this.cmds = cmds;
		this.gap = gap;
		this.marginX = marginX;
		this.marginY = marginY;
		if (icons == null) {
			icons = Resources.load("ui_menu");
		}
		cellW = icons.b() / 2;
		cellH = icons.c() / iconIds.length;
	}

	/**
	 * 0 puts the menu on the left (top) side of the screen, 1 on the right (bottom) side; anchor 0
	 * keeps it there, any other anchor centres it.
	 */
	public void setPos(int sideX, int sideY) {
		this.sideX = sideX;
		this.sideY = sideY;
	}

	int getX() {
		if (anchor != 0) {
			return Display.width / 2 - cellW / 2;
		}
		if (parent instanceof Menu) {
			int px = ((Menu) parent).getX();
			return sideX == 0 ? px + cellW + marginX : px - cellW - marginX;
		}
		return sideX == 0 ? marginX : Display.width - marginX - cellW;
	}

	int getY() {
		int h = cmds.length * (cellH + gap) - gap;
		if (anchor != 0) {
			return Display.height / 2 - h / 2;
		}
		return sideY == 0 ? marginY : Display.height - marginY - h;
	}

	public void keyPressed(int keyCode, int action) {
		if (action == 1 || action == 2) {
			if (selected > 0) {
				selected--;
			}
		} else if (action == 6 || action == 5) {
			if (selected < cmds.length - 1) {
				selected++;
			}
		} else if (action == 8 || action == 98) {
			if (listener != null) {
				listener.onMenuCommand(cmds[selected]);
			}
		} else if (action == 99) {
			close();
		}
	}

	public void pointerReleased(int x, int y) {
		int i = (y - getY()) / (cellH + gap);
		if (MathUtil.inRect(x, y, getX(), getY(), cellW, cmds.length * (cellH + gap)) && i < cmds.length) {
			selected = i;
			keyPressed(0, 8);
		} else {
			close();
		}
	}

	public void paint(f_2 g) {
		int x = getX();
		int y = getY();
		for (int i = 0; i < cmds.length; i++) {
			Resources.drawFrame(g, icons, x, y + i * (cellH + gap), 2, iconIds.length,
					i == selected ? 1 : 0, iconIds[cmds[i]]);
		}
	}

	/**
	 * 弹出一个提示框(菜单拒绝购买时用).
	 */
	public static void showMessage(String text) {
		new MessageBox(null, 12, "", text).show();
	}
}
