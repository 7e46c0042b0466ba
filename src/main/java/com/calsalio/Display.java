/*
 * Holds static settings shared across the game: screen size, the font and its line height, loading
 * tips, monster level ranges per type, menu and skill-slot icon indices, text wrap width, HUD
 * placement and the background music name.
 */
package com.calsalio;

import de.enough.polish.android.c.e_2;

/**
 * 屏幕尺寸（由画布设置）、字体和游戏的常量表
 */
public class Display {
	public static int width = 800;
	public static int height = 480;
	public static e_2 font = e_2.a();
	/**
	 * Static initializers run in source order, so font is already set here; the height is read
	 * once when the class loads and does not follow later changes to font.
	 */
	public static int fontHeight = font.b();
	// 加载画面的提示
	public static String[] tips = { "提示:按5键攻击,按2、4、6、8键移动", "提示:要时时注意保存进度哦",
			"提示:在道具商店中可以购买到高级的装备", "提示:迷路的时候,按3键翻开地图来查看自己的位置",
			"提示:有些建筑是可以击碎的,会触发隐藏关卡" };
	// 怪物类型 maType 的等级范围 {maType, 最低等级, 最高等级}
	public static int[][] levelTable = { { 201, 1, 5 }, { 202, 3, 8 }, { 203, 6, 12 }, { 204, 8, 16 },
			{ 205, 10, 20 }, { 206, 15, 24 }, { 207, 18, 28 }, { 208, 22, 32 }, { 209, 26, 36 },
			{ 210, 30, 40 }, { 211, 34, 44 }, { 212, 38, 48 }, { 213, 42, 52 }, { 214, 46, 56 },
			{ 215, 50, 60 } };
	// 菜单命令 0..8 的图标
	public static int[] menuIcons = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	// 技能栏五格的道具图标
	public static int[] slotIndex = { 0, 1, 2, 3, 4 };
	public static int wrapWidth = 320;
	// 主角血条与名字
	public static int hudX = 48;
	public static int hudY = 24;
	public static int hudBarH = 4;
	public static int hudTextDy = 0;
	// 背景音乐
	public static String bgName = "w_bg";
}
