/*
 * Runs the in-game screen and shares itself, the player, the camera and the world through static
 * fields that scripts and helper classes use. paint branches on `state`. State 2 starts one
 * background load task chosen by loadMode, animates a progress bar, centres the camera and then
 * enters state 1. State 6 draws an end screen, and every other state renders the world and HUD,
 * with popups, a scrolling text overlay and the state 4 dialog panel layered on top. Pointer and
 * key callbacks route input by the same state to dialog paging, popup dismissal, menus or the
 * player. The static distribute* methods build sprites from table rows matched by rule arrays and
 * add them to world layers.
 */
package game.core;

import com.calsalio.Display;
import com.calsalio.GameCommand;
import com.calsalio.Platform;
import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;
import com.calsalio.hjxy.PaymentManager;

import de.enough.polish.android.c.e_2;
import de.enough.polish.android.c.f_2;
import de.enough.polish.android.c.g_2;

import core.Event;

import ui.screen.HelpScreen;
import ui.screen.MenuScreen;
import ui.widget.ChoiceBox;
import ui.widget.CommandListener;
import ui.widget.Menu;
import ui.widget.MessageBox;
import ui.layer.Layer;

import util.DebugLog;
import util.MathUtil;
import util.Resources;
import util.SaveManager;
import util.SoundPlayer;
import util.TextUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

public final class Game extends StackedCanvas implements CommandListener {
	/**
	 * Set at the end of the constructor and cleared by release; distributeItem reads
	 * instance.spriteC through it, so loadSprites must have run first.
	 */
	public static Game instance;
	public static BattleScene player;
	public static Camera camera;
	/**
	 * Created when the class loads; release sets it to null, and the next constructor then
	 * creates a new one.
	 */
	public static GameMap world = new GameMap();
	public static int startMode = 1;
	/**
	 * Holds 2, 5, 1 or 6 after checkDirectionButtons hits a direction box, and -1 after
	 * onDeactivate; drawHud uses it to pick how the highlight is drawn.
	 */
	int selectDir; // 当前选择的方向
	int selectX;
	int selectY;
	public int textAreaWidth;
	/**
	 * paint and every input callback branch on this value: 1 play, 2 loading, 3 scrolling image, 4
	 * dialog, 5 tip popup, 6 end screen, 9 stage image.
	 */
	public int state; // 当前状态
	FileSprite talkSprite;
	FileSprite stageSprite;
	int textWidth;
	/**
	 * 1 means paint draws the tip inline and onTipKey pages through it; any other value builds
	 * popupConfirm as a MessageBox.
	 */
	int popupMode;
	/**
	 * Set to -1 whenever a tip is dismissed; a value of 1 or 2 makes showTip call setAlign(0, 1)
	 * on the box.
	 */
	int dialogBoxFlag;
	/**
	 * Recomputed on every paint from the measured text height, so it is only valid after at least
	 * one frame has been drawn.
	 */
	public int dialogPages; // 对话总页数
	public int dialogArg;
	FileSprite dialogSprite; // 对话头像
	int portraitX;
	int portraitW;
	int portraitH;
	public String speakerName; // 说话人名称
	public String dialogTitle; // 对话框标题
	public String dialogText; // 对话内容
	public int dialogAlign;
	boolean dialogStarted;
	public Vector effectList;
	int panelX; // 对话框X坐标
	int panelY; // 对话框Y坐标
	AnimSprite spriteBank;
	AnimSprite spriteA;
	AnimSprite spriteB;
	public String dialogResId;
	boolean speakerLeft; // 说话人是否在左侧
	/**
	 * A negative value places the portrait by speakerLeft, 0 forces it left, and a positive value
	 * forces it right.
	 */
	int dialogSide;
	MessageBox popupMsg;
	MessageBox popupPending;
	MessageBox popupConfirm;
	f_2 graphics;
	int panelHeight; // 对话框高度
	g_2 progressBar; // 进度条图片
	g_2 progressFill; // 进度填充图片
	int fillWidth;
	int fillHeight;
	public Menu menuMain; // 一级菜单
	public Menu menuSub; // 二级菜单
	int tipIndex; // 提示索引
	StringBuffer textBuffer;
	e_2 font; // 字体
	int fontHeight; // 字体高度
	int msgX;
	int msgY;
	int msgOffset;
	int goldWidth;
	g_2 hpBar; // 血条
	int bloodW;
	int bloodH;
	private int textMode;
	private String textBody;
	private boolean textVisible;
	AnimSprite spriteC;
	FileSprite hostSprite;
	int mapId; // 地图ID
	int spawnX;
	int spawnY;
	int mapArgD;
	int mapArgE;
	public int extraValue;
	/**
	 * Filled once by drawTextOverlay while null: [1] is the number of '|'-separated columns, and
	 * [0] is the character count of the longest column.
	 */
	private int[] textLineInfo;
	private g_2 loadingImage;
	private int loadingFrame;
	private int scrollX;
	boolean appActive;
	public int extraIndex;
	public boolean nearBottomEdge;
	/**
	 * Becomes true when scrollOffset returns to 0 and false when it reaches skillBarH; bottom-bar
	 * taps are accepted only while it is true.
	 */
	public boolean barShown;
	/**
	 * Kept between 0 and skillBarH by onUpdate, and added to every bottom-bar y so the bar slides
	 * off the screen.
	 */
	public int scrollOffset; // 屏幕滚动偏移
	public boolean menuVisible;
	public boolean menuBlink;
	int progressBarW; // 进度条宽度
	boolean showFire; // 选择了开火按钮
	public int sceneId = 1;
	long lastTickValue = -1L;
	int progressHalf = 0;
	int progressBarH = 0;
	/**
	 * Leaves 212 pixels of the screen width outside the dialog panel.
	 */
	public int panelWidth = Display.width - 12 - 200; // 面板宽度
	public int tipPage = 0;
	public int dialogPage = 0; // 对话页数
	public boolean dialogActive = false;
	Random random = new Random(); // 随机数生成器
	public Vector messageQueue = new Vector(); // 消息队列
	int messageOffset = 0;
	int frameIndex = 0;
	int frameTotal = 0;
	SoundManager soundManager = SoundManager.getInstance();
	public SceneState sceneState = new SceneState();
	EffectManager effectManager = new EffectManager();
	public boolean soundOn = true;
	public int mapType = 1;
	private int textHeight = 0;
	private int textScrollSpeed = 3; // 文本滚动速度
	private int textStartX = 0;
	private int textStartY = 0;
	private int textCharCount = 0;
	private boolean scrollStarted = false;
	int loadProgress = 0; // 加载进度
	/**
	 * Checked last in paint, so any value of 0 or more covers the whole frame, including the
	 * dialog.
	 */
	public int fadeColor = -1; // 全屏填充颜色,-1为不填充
	public int flashColor = -1;
	public boolean showHud = true;
	public boolean paused = false; // 暂停
	boolean threadStarted = false;
	int loadMode = 0; // 0=新档,1=读档,2=切换地图
	String pendingText = "";
	final String endTitle;
	final String hintExit;
	final String levelLabel;
	/**
	 * Passed to Menu.setPos for both menus; the constructor swaps the two values on touch
	 * platforms.
	 */
	int menuSideX;
	int menuSideY;
	g_2 dirFrame; // 方向框
	int dirFrameW;
	int dirFrameH;
	g_2 dirCurrent; // 当前方向
	int curW;
	int curH;
	g_2 fireBg;
	int fireBgW;
	int fireBgH;
	g_2 fireImage;
	int fireW;
	int fireH;
	g_2 bgPanel;
	int bgPanelW;
	int bgPanelH;
	g_2 buttonImage; // 按钮图片
	public int buttonW;
	public int buttonH;
	int buttonSpan;
	g_2 hudDigits; // 等级数字
	int hudDigitW;
	int hudDigitH;
	g_2 softKeyLabels;
	public int labelW;
	public int labelH;
	g_2 skillBarImage;
	public int skillBarW;
	public int skillBarH;
	g_2 skillImage; // 技能槽
	int skillW;
	int skillH;
	int slotStartX;
	int slotY;
	g_2 itemsImage; // 技能图标
	int itemW;
	int itemH;
	public g_2 goldIcon; // 金币图标
	int goldW;
	int goldH;
	int goldX;
	public g_2 numberDigits; // 显示数字
	int numW;
	int numH;
	g_2 heroFrame;
	g_2 heroImage;
	int heroImageW;
	int heroImageH;
	private int scrollTextY;
	public UiManager ui;
	int loadedMapId;
	public boolean duelMode;

	// 构造函数
	public Game() {
		// The fixed strings drawn by paint in states 6 and 1.
		endTitle = "敬请期待:大内密探2";
		hintExit = "按任意键退出";
		levelLabel = "Lv";
		menuSideX = 0;
		menuSideY = 1;
		if (Platform.touch) {
			menuSideX = 1;
			menuSideY = 0;
		}
		Display.bgName = "w_bg";
		player = new BattleScene();
		camera = new Camera();
		// 本地资源
		if (dirFrame == null) {
			dirFrame = Resources.load("ui_direction");
			dirFrameW = dirFrame.b();
			dirFrameH = dirFrame.c();
		}
		if (dirCurrent == null) {
			dirCurrent = Resources.load("ui_currdirection");
			curW = dirCurrent.b();
			curH = dirCurrent.c();
		}
		if (fireBg == null) {
			fireBg = Resources.load("ui_firebg");
			fireBgW = fireBg.b();
			fireBgH = fireBg.c();
		}
		if (fireImage == null) {
			fireImage = Resources.load("ui_fire");
			fireW = fireImage.b();
			fireH = fireImage.c();
		}
		if (bgPanel == null) {
			bgPanel = Resources.load("ui_bgk1");
			bgPanelW = bgPanel.b();
			bgPanelH = bgPanel.c();
		}
		if (buttonImage == null) {
			buttonImage = Resources.load("ui_anniu1");
			buttonW = buttonImage.b();
			buttonH = buttonImage.c();
			// Width of the strip between the two soft buttons, used for the skill bar and for the
			// tap test on skill slots.
			buttonSpan = Display.width - buttonW * 2;
		}
		if (hudDigits == null) {
			hudDigits = Resources.loadImage("ui_n03", true);
			// The digit strip holds 15 equal cells, so hudDigitW is one cell; MathUtil.drawNumber
			// receives the same cell width.
			hudDigitW = hudDigits.b() / 15;
			hudDigitH = hudDigits.c();
		}
		if (softKeyLabels == null) {
			softKeyLabels = Resources.loadImage("ui_czi", true);
			labelW = softKeyLabels.b() / 10;
			labelH = softKeyLabels.c();
		}
		if (skillBarImage == null) {
			skillBarImage = Resources.load("ui_jnk");
			skillBarW = skillBarImage.b();
			skillBarH = skillBarImage.c();
		}
		if (skillImage == null) {
			skillImage = Resources.load("ui_jnk1");
			skillW = skillImage.b();
			skillH = skillImage.c();
			// Centres five slots with four 32-pixel gaps (4 × 32 = 128) inside the strip. For
			// example, buttonW 100, buttonSpan 280 and skillW 40 give 100 + 140 − (200 + 128) / 2
			// = 76.
			slotStartX = buttonW + buttonSpan / 2
					- (skillW * 5 + 128) / 2;
			slotY = Display.height - skillBarH / 2 - skillH / 2 + 5;
		}
		if (goldIcon == null) {
			goldIcon = Resources.loadImage("ui_awenzi3", true);
			goldW = goldIcon.b();
			goldH = goldIcon.c();
			// Right-aligns the gold icon 4 pixels from the screen edge; the gold number is drawn
			// to its left in paint.
			goldX = Display.width - goldW - 4;
		}
		if (numberDigits == null) {
			numberDigits = Resources.loadImage("ui_n06", true);
			numW = numberDigits.b() / 10;
			numH = numberDigits.c();
		}
		if (itemsImage == null) {
			itemsImage = Resources.loadImage("ui_items2", true);
			// The item sheet is a 3 × 2 grid; drawHud picks a cell with slot % 3 and slot /
			// 3.
			itemW = itemsImage.b() / 3;
			itemH = itemsImage.c() / 2;
		}
		if (heroFrame == null) {
			heroFrame = Resources.loadImage("ui_hero", true);
		}
		if (heroImage == null) {
			heroImage = Resources.loadImage("ui_canniu", true);
		}
		// Read outside the guard because heroImage was just loaded above.
		heroImageW = heroImage.b();
		heroImageH = heroImage.c();
		// Published before EffectManager.init so that anything that reaches back through instance
		// during setup finds this engine.
		instance = this;
		// release() dropped the world of the game before this one
		if (world == null)
			world = new GameMap();
		EffectManager.init(world);
		// Starting y for the scrolling text of drawTextOverlay mode 1, just above the 40-pixel
		// bottom band; drawTextOverlay resets it to the same value after each pass.
		scrollTextY = Display.height - 40;
	}

	/**
	 * Creates the list on first use; drawEffect removes entries from it once they report done.
	 */
	private void addEffect(Effects effect) {
		if (effectList == null)
			effectList = new Vector();
		effectList.addElement(effect);
	}

	// 加载进度条
	private void drawProgress(f_2 gfx, int percent) {
		// The colour is saved here and restored at the end so callers keep their drawing colour.
		int oldColor = gfx.a();
		// paint sets progressBar back to null after each finished load, so the next loading screen
		// loads the image again and recomputes these sizes.
		if (progressBar == null) {
			progressBar = Resources.load("ui_ajindu");
			progressHalf = progressBar.b() / 2;
			progressBarH = progressBar.c();
			progressBarW = Display.width * 4 / 5;
		}
		if (progressFill == null) {
			progressFill = Resources.load("ui_cjindutu");
			fillWidth = progressFill.b();
			fillHeight = progressFill.c();
		}
		// The bar is centred horizontally and sits 31 pixels plus progressBarH above the bottom
		// edge.
		int barX = Display.width / 2 - progressBarW / 2;
		int barY = Display.height - 31 - progressBarH;
		gfx.a(0x000000);
		gfx.d(0, 0, Display.width, Display.height);
		MathUtil.drawRepeatX(gfx, barX, barY,
				progressBarW, progressBar);
		// The marker moves across progressBarW − 28 pixels. With progressBarW 400 at 50 percent,
		// it sits at barX + 21 + 186.
		gfx.a(progressFill, barX + 21
				+ (progressBarW - 28) * percent / 100, barY - fillHeight);
		gfx.a(0xe5ff18);
		// The fill spans progressBarW − 42 pixels at 100 percent, so 400 at 50 percent gives 179.
		gfx.d(barX + 21, barY + 16, (progressBarW - 42) * percent / 100, 15);
		gfx.a(0xffffff);
		String percentText = percent + "%";
		// The tip's wrap width is capped at the bar width so long tips wrap inside it.
		int tipWidth = Display.font.a(Display.tips[tipIndex]);
		if (tipWidth > progressBarW) {
			tipWidth = progressBarW;
		}
		int percentX = Display.width / 2
				- Display.font.a(percentText) / 2;
		int percentY = barY + progressBarH;
		gfx.a(percentText, percentX, percentY, 16 | 4);
		StringBuffer tipText = new StringBuffer();
		// Wraps the tip in the same "ds:" … "|" markup that startDialog and showTip add before
		// TextUtil lays text out.
		tipText.append("ds:");
		tipText.append(Display.tips[tipIndex]);
		tipText.append("|");
		// The line count is used to centre the wrapped tip vertically around mid-screen.
		int tipLines = TextUtil
				.measure(tipText.toString(), tipWidth);
		TextUtil.drawWrapped(gfx, tipText.toString(), Display.width
				/ 2 - tipWidth / 2, Display.height / 2 - tipLines
				* Display.fontHeight / 2, tipWidth);
		gfx.a(oldColor);
	}

	// 显示效果
	private void drawEffect(f_2 gfx, Effects effect) {
		// Types 1 and 2 draw nothing and go straight to the done check. Type 8 is also skipped.
		// Type 5 draws itself every frame.
		if (effect.type != 1 && effect.type != 2) {
			if (effect.type == 3) {
				// Type 3 keeps drawing Effects.fade(gfx, 1) until Effects.dark reads true; type
				// 4 below is the reverse, finishing when dark reads false. showEffect sets the
				// opposite starting value for each.
				if (!effect.done) {
					Effects.fade(gfx, 1);
					if (Effects.dark)
						effect.done = true;
				}
			} else if (effect.type == 4) {
				if (!effect.done) {
					Effects.fade(gfx, 2);
					if (!Effects.dark)
						effect.done = true;
				}
			} else if (effect.type == 5) {
				effect.render(gfx);
			}
		}
		// A finished effect posts a type 4 event carrying its type as "idx" and is dropped from
		// effectList.
		if (effect.done) {
			Event event = new Event();
			event.setType(4);
			event.setValue("idx", String.valueOf(effect.type));
			EffectManager.post(event);
			effectList.removeElement(effect);
		}
	}

	// 实现左右滚动
	private void drawScrolling(f_2 gfx, g_2 image, int y,
			int frame) {
		// A missing image returns before scrollStarted is set, so the first drawn frame still does
		// the initial layout.
		if (image == null) {
			return;
		}
		int spriteWidth = image.b();
		// Only frame 0 draws and advances; any other frame just marks the scroll as started.
		if (frame == 0) {
			int count;
			// count is the number of tiles needed to fill from scrollX back to the left edge,
			// rounded up.
			if (scrollX % spriteWidth == 0) {
				count = scrollX / spriteWidth;
			} else {
				count = scrollX / spriteWidth + 1;
			}
			// On the first frame, the tiles cover the whole width and scrollX is placed so one
			// tile ends at the right edge. For example, a width of 480 and tiles of 200 give count
			// 3 and scrollX 280.
			if (!scrollStarted) {
				count = Display.width % spriteWidth == 0 ? Display.width
						/ spriteWidth : Display.width / spriteWidth + 1;
				scrollX = Display.width - spriteWidth;
			}
			for (int i = 0; i < count; i++) {
				gfx.a(image, scrollX - spriteWidth
						* (i + 1), y);
			}
			gfx.a(image, scrollX, y);
			// Advances 8 pixels per frame and jumps back to one screen width after passing two, so
			// the tiling never visibly breaks.
			scrollX += 8;
			if (scrollX > Display.width * 2) {
				scrollX = Display.width;
			}
		}
		scrollStarted = true;
	}

	// 竖排输出文本,'|'换列
	private void drawText(f_2 gfx, String text) {
		// Empty or null text is logged and skipped; drawTextOverlay calls this with the typed-out
		// prefix, which is empty on no frame after the first.
		if (text == null || text.equals("")) {
			DebugLog.log("字符串为空:" + text);
			return;
		}
		e_2 fnt = gfx.b();
		int fh = fnt.b();
		// The width of one wide character is used as the column width, and textLineInfo sizes the
		// block: columns × cw plus 10-pixel gaps.
		int cw = fnt.a("宽");
		int boxW = textLineInfo[1] * cw + 10 * (textLineInfo[1] - 1);
		int boxH = textLineInfo[0] * fh + 10 * (textLineInfo[0] - 1);
		int half = Display.width / 2;
		// Columns are laid out right to left, so drawing starts at the rightmost column of the
		// centred block.
		this.textStartX = boxW / 2 + half - cw;
		this.textStartY = Display.height / 2 - boxH / 2;
		int x = this.textStartX;
		int y = this.textStartY;
		StringBuffer buffer = new StringBuffer(text);
		int col = 0;
		while (buffer.length() > 0) {
			String rest = buffer.toString();
			// A '|' moves one column (cw + 10) to the left and returns to the top without drawing
			// anything.
			if (rest.indexOf('|') == 0) {
				y = this.textStartY;
				x -= 10;
				x -= cw;
				col = 0;
				buffer.delete(0, 1);
				continue;
			}
			String ch = rest.substring(0, 1);
			// col counts the characters of the column and is reset at '|'; y steps down by fh + 10
			// before every character whose count is not a multiple of textLineInfo[0].
			if (col % textLineInfo[0] != 0) {
				y += 10;
				y += fh;
			}
			buffer.delete(0, 1);
			gfx.a(ch, x, y, 16 | 4);
			col++;
		}
	}

	// 分布怪物
	public static void distributeMonster(String objectId, int fileType, String id,
			String tag, String aid, int x, int y, int scriptArg, int count) {
		Vector rows;
		MapActor spr;
		String[][] rules = null;
		String fileName = null;
		// An unparsable objectId gives spriteId -1.
		int spriteId = MathUtil.parseInt(objectId, -1);
		if (fileType == -1) {
			DebugLog.log("monsterDistribute error");
			return;
		}
		// A tag of "0" is stored as an empty tag.
		if ("0".equals(tag)) {
			tag = "";
		}
		// Non-positive coordinates are rejected because the parsers default missing values to -1.
		if (x <= 0 || y <= 0) {
			DebugLog.log("monsterDistribute  error objX=" +
					x + " objY=" + y);
			return;
		}
		// A single rule matching the "id" column against id; the other fields are passed to
		// MathUtil.loadTable as written.
		rules = new String[][] { { "id", "1", "=", id, "", "" } };
		fileName = MathUtil.fileName(fileType);
		// An empty file name means fileType has no table, so nothing is created.
		if ("".equals(fileName)) {
			System.out.println("can't find the fileType:" + fileType);
			return;
		}
		rows = MathUtil.loadTable(fileName, rules);
		if (rows == null) {
			System.out.println("分布怪物失败,指定的id或级别有误!");
			return;
		}
		spr = (MapActor) MapObject.create(fileType);
		// Element 0 of the result holds column names and element 1 holds the matched values; only
		// this first row is applied.
		String[] keys = (String[]) rows.elementAt(0);
		String[] values = (String[]) rows.elementAt(1);
		for (int i = 0; i < values.length; i++) {
			spr.setProperty(keys[i], values[i]);
		}
		spr.setX(x);
		spr.setY(y);
		spr.spriteId = (short) spriteId;
		spr.tag = tag;
		spr.setProperty("aid", aid);
		rows.removeAllElements();
		System.gc();
		spr.init();
		// An even dir faces with 32 and an odd dir with 49; distributeMonsters uses the same rule.
		if (spr.dir % 2 == 0) {
			spr.setFacing(32);
		} else {
			spr.setFacing(49);
		}
		spr.setCount(count);
		// Monsters always go to layer 3.
		world.addToLayer(3, spr);
		// -1 means no script; otherwise the script runner receives objectId, Config.scriptSet and
		// scriptArg as strings.
		if (scriptArg != -1) {
			Vector tmp = new Vector();
			tmp.addElement("" + objectId);
			tmp.addElement("" + Config.scriptSet);
			tmp.addElement("" + scriptArg);
			ScriptRunner.run(tmp);
		}
	}

	// 按类型分布对象
	public static void distributeItem(Vector params) {
		// Parameter layout: 0 objectId, 1 id, 2 fileType, 3 tag, 4 aid, 5 x, 6 y. Index 7 (count)
		// is read when there are 8 or more items, and index 8 (scriptArg) only when there are
		// exactly 9.
		String objectId = null;
		String id = "";
		int fileType = -1;
		String tag = "";
		String aid = "";
		int x;
		int y;
		int count;
		int scriptArg = -1;
		objectId = MathUtil.getString(params, 0);
		id = MathUtil.getString(params, 1);
		fileType = MathUtil.parseInt(
				MathUtil.getString(params, 2), 0);
		tag = MathUtil.getString(params, 3);
		aid = MathUtil.getString(params, 4);
		x = MathUtil.parseInt(MathUtil
				.getString(params, 5), -1);
		y = MathUtil.parseInt(MathUtil
				.getString(params, 6), -1);
		if (params.size() >= 8) {
			count = MathUtil.parseInt(MathUtil
					.getString(params, 7), 1);
		} else {
			count = 1;
		}
		if (params.size() == 9) {
			scriptArg = MathUtil.parseInt(MathUtil
					.getString(params, 8), -1);
		}
		// Type 51 becomes a SpecialMonster attached to instance.spriteC on layer 2; every other
		// type goes through distributeMonster.
		if (fileType == 51) {
			SpecialMonster special = new SpecialMonster(objectId, fileType,
					id, tag, aid, x, y, scriptArg, count);
			instance.spriteC.attach(special);
			special.setX(x);
			special.setY(y);
			special.setFixedRow(1);
			world.addToLayer(2, special);
		} else
			distributeMonster(objectId, fileType, id, tag, aid, x,
					y, scriptArg, count);
	}

	private void drawHud(f_2 gfx) {
		gfx.a(0xf00909);
		// The bars are drawn only when maxHp is positive, which keeps the division below defined.
		// HP fills 121 pixels in proportion; hp 50 of 200 gives 30.
		if (bgPanel != null && player.maxHp > 0) {
			gfx.a(0x6d616d);
			gfx.d(73, 51, 121, 12);
			gfx.a(0xf00909);
			gfx.d(73, 51, player.hp * 121
					/ player.maxHp, 12);
			// The panel image is drawn after each bar so its frame sits over the coloured fill.
			gfx.a(bgPanel, 5, 5);
			gfx.a(0x6d616d);
			gfx.d(73, 73, 96, 16);
			gfx.a(0x2113d3);
			gfx.d(73, 73, player.exp * 96
					/ player.maxExp, 16);
			gfx.a(bgPanel, 5, 5);
			// The level is centred on x = 44 by its digit count. For example, level 12 is 2 ×
			// hudDigitW wide and starts at 44 − hudDigitW.
			int length = String.valueOf(player.level).length();
			int levelWidth = length * hudDigitW;
			MathUtil.drawNumber(gfx, hudDigits,
					player.level, 44 - levelWidth / 2, 77,
					hudDigitW, 15);
		}
		gfx.a(0x00ff00);
		// Shows the map name and id right-aligned at the top, but only when the name is non-empty.
		if (world.name != null
				&& (!"".equals(world.name))) {
			String s = world.name + "(" + world.mapId + ")";
			gfx.a(s, Display.width
					- font.a(s), 0, 16 | 4);
		}
		// Both soft buttons, their labels, the skill bar and the slots add scrollOffset to y, so
		// they slide down together as onUpdate raises it.
		gfx.a(buttonImage, 0, Display.height - buttonH + scrollOffset);
		Resources.drawFrame(gfx, softKeyLabels, buttonW / 2 - labelW
				/ 2, Display.height - buttonH / 2 - labelH / 2
				+ scrollOffset, 10, 1, 2, 0);
		gfx.a(buttonImage, 0, 0, buttonW, buttonH, 2, Display.width
				- buttonW, Display.height - buttonH + scrollOffset,
				16 | 4);
		Resources.drawFrame(gfx, softKeyLabels, Display.width
				- buttonW / 2 - labelW / 2, Display.height
				- buttonH / 2 - labelH / 2 + scrollOffset, 10, 1, 3,
				0);
		MathUtil.drawRepeatX(gfx, buttonW, Display.height
				- skillBarH + scrollOffset, buttonSpan, skillBarImage);
		// The slots use a stride of skillW + 32, matching slotStartX. The icon comes from
		// Display.slotIndex, so slot 4 shows column 1, row 1 of the item sheet.
		for (int i = 0; i < 5; i++) {
			gfx.a(skillImage, slotStartX + (skillW + 32) * i,
					slotY + scrollOffset);
			int slot = Display.slotIndex[i];
			Resources.drawFrame(
					gfx,
					itemsImage,
					slotStartX + (skillW + 32) * i + skillW / 2
							- itemW / 2,
					slotY + scrollOffset + skillH / 2 - itemH
							/ 2, 3, 2, slot % 3, slot / 3);
		}
		// The direction pad sits at the left centre and the fire background at the right centre;
		// checkDirectionButtons and onPointerReleased test these same rectangles.
		gfx.a(dirFrame, 0, Display.height / 2
				- dirFrameH / 2);
		gfx.a(fireBg, Display.width - fireBgW,
				Display.height / 2 - fireBgH / 2);
		// selectX stays -1 until a direction is hit, so no highlight is drawn before that or after
		// onDeactivate.
		if (selectX >= 0) {
			if (selectDir == 2) {
				gfx.a(dirCurrent, 0, 0, curW, curH,
						2, selectX, selectY, 16 | 4);
			} else if (selectDir == 5) {
				gfx.a(dirCurrent, selectX, selectY);
			} else if (selectDir == 1) {
				gfx.a(dirCurrent, 0, 0, curW, curH,
						7, selectX, selectY, 16 | 4);
			} else if (selectDir == 6) {
				gfx.a(dirCurrent, 0, 0, curW, curH,
						5, selectX, selectY, 16 | 4);
			}
		}
		if (showFire) {
			gfx.a(fireImage, Display.width - fireBgW / 2
					- fireW / 2, Display.height / 2
					- fireH / 2);
		}
	}

	// 分布多个怪物
	public static void distributeMonsters(Vector params) {
		int startId;
		int fileType;
		int maType; // 怪物种类
		int aid;
		int countX;
		int countY;
		int x;
		int y;
		int count;
		int scriptArg;
		String[][] rules = null;
		String fileName = null;
		// Parameter layout: 0 startId, 1 fileType, 2 maType, 3 aid, 4 countX, 5 countY, 6 x, 7 y.
		// Index 8 (count) is read with 9 or more items, and index 9 (scriptArg) only with exactly
		// 10.
		startId = MathUtil.parseInt(
				MathUtil.getString(params, 0), 0);
		fileType = MathUtil.parseInt(MathUtil
				.getString(params, 1), 0);
		maType = MathUtil.parseInt(MathUtil
				.getString(params, 2), 0);
		aid = MathUtil.parseInt(MathUtil
				.getString(params, 3), 0);
		countX = MathUtil.parseInt(MathUtil
				.getString(params, 4), 0);
		countY = MathUtil.parseInt(MathUtil
				.getString(params, 5), 0);
		x = MathUtil.parseInt(MathUtil
				.getString(params, 6), -1);
		y = MathUtil.parseInt(MathUtil
				.getString(params, 7), -1);
		count = params.size() >= 9 ? MathUtil.parseInt(MathUtil
				.getString(params, 8), 1) : 1;
		if (params.size() == 10) {
			scriptArg = MathUtil.parseInt(MathUtil
					.getString(params, 9), -1);
		} else {
			scriptArg = -1;
		}
		// The call is rejected only when both counts are non-positive, but the grid loops below
		// create monsters only when both are positive.
		if (fileType == -1 || maType == -1 || (countX <= 0 && countY <= 0)) {
			DebugLog.log("monsterDistribute error");
			return;
		}
		if (x <= 0 || y <= 0) {
			DebugLog.log("monsterDistribute  error objX=" +
					x + " objY=" + y);
			return;
		}
		// Types below 201 match on maType alone; from 201 on, the level column must equal the
		// player level clamped by clampLevel.
		if (maType < 201) {
			rules = new String[][] { { "maType", "1", "=", String.valueOf(maType), "", "" } };
		} else {
			int level = clampLevel(maType);
			rules = new String[][] {
					{ "maType", "1", "=", String.valueOf(maType), "", "" },
					{ "lv", "1", "=", String.valueOf(level), "", "" } };
		}
		fileName = MathUtil.fileName(fileType);
		if ("".equals(fileName)) {
			System.out.println("can't find the tType:" + fileType);
			return;
		}
		Vector rows = MathUtil.loadTable(fileName, rules);
		if (rows == null) {
			System.out.println("分布怪物失败,指定的id或级别有误!");
			return;
		}
		// Monsters are placed on a grid with 60-pixel columns and 30-pixel rows. For example,
		// countX 2 and countY 3 at (100, 200) fill x 100 and 160 by y 200, 230 and 260. The six
		// ids run from startId down each column first.
		for (int i = 0; i < countX; i++) {
			for (int j = 0; j < countY; j++) {
				MapActor spr = (MapActor) MapObject.create(fileType);
				String[] keys = (String[]) rows.elementAt(0);
				String[] values = (String[]) rows.elementAt(1);
				for (int k = 0; k < values.length; k++) {
					spr.setProperty(keys[k], values[k]);
				}
				spr.setX(i * 60 + x);
				spr.setY(j * 30 + y);
				spr.spriteId = (short) startId;
				spr.setProperty("aid", String.valueOf(aid));
				spr.init();
				if (spr.dir % 2 == 0) {
					spr.setFacing(32);
				} else {
					spr.setFacing(49);
				}
				spr.setCount(count);
				world.addToLayer(3, spr);
				if (scriptArg != -1) {
					Vector tmp = new Vector();
					tmp.addElement(String.valueOf(startId));
					tmp.addElement(String.valueOf(Config.scriptSet));
					tmp.addElement(String.valueOf(scriptArg));
					ScriptRunner.run(tmp);
				}
				startId++;
			}
		}
		rows.removeAllElements();
		System.gc();
	}

	// 分布物品
	public static void distributeDrop(Vector params) {
		String objectId = null;
		String id = "";
		int fileType = 0;
		String aid = "";
		int x;
		int y;
		FileSprite spr;
		String[][] rules = null;
		String fileName = null;
		// Parameter layout: 0 objectId, 1 id, 2 fileType, 3 aid, 4 x, 5 y. There is no tag, count
		// or script.
		objectId = MathUtil.getString(params, 0);
		id = MathUtil.getString(params, 1);
		fileType = MathUtil.parseInt(
				MathUtil.getString(params, 2), 0);
		aid = MathUtil.getString(params, 3);
		x = MathUtil.parseInt(MathUtil
				.getString(params, 4), -1);
		y = MathUtil.parseInt(MathUtil
				.getString(params, 5), -1);
		if (x <= 0 || y <= 0) {
			DebugLog.log("monsterDistribute  error objX=" +
					x + " objY=" + y);
			return;
		}
		rules = new String[][] { { "id", "1", "=", id, "", "" } };
		fileName = MathUtil.fileName(fileType);
		if ("".equals(fileName)) {
			System.out.println("can't find the fileType:" + fileType);
			return;
		}
		Vector rows = MathUtil.loadTable(fileName, rules);
		if (rows == null) {
			System.out.println("分布怪物失败,指定的id或级别有误!");
			return;
		}
		// Always creates sprite type 1; fileType only chooses which table the row is read from.
		spr = (FileSprite) MapObject.create(1);
		String[] keys = (String[]) rows.elementAt(0);
		String[] values = (String[]) rows.elementAt(1);
		for (int i = 0; i < values.length; i++) {
			spr.setProperty(keys[i], values[i]);
		}
		spr.setX(x);
		spr.setY(y);
		spr.spriteId = (short) MathUtil.parseInt(objectId, 0);
		spr.setProperty("aid", aid);
		rows.removeAllElements();
		System.gc();
		spr.init();
		// Drops go to the middle layer (state 2), unlike monsters, which go to layer 3.
		world.addToMiddleLayer(spr);
	}

	// 逐字竖排显示或滚动字幕
	private void drawTextOverlay(f_2 gfx) {
		int originalColor = gfx.a();
		e_2 fnt = gfx.b();
		int fh = fnt.b();
		textWidth = fnt.a("宽");
		// Reveals one more character per paint until the whole body shows, which gives mode 0 its
		// typing effect.
		if (textCharCount < this.textBody.length()) {
			textCharCount++;
		}
		String shown = this.textBody.substring(0, textCharCount);
		// The column layout is measured once from the full body, so the block does not move while
		// characters appear.
		if (textLineInfo == null) {
			StringBuffer buffer = new StringBuffer(this.textBody);
			int[] info = new int[2];
			int columnLength = 0;
			int columns = 1;
			while (buffer.length() > 0) {
				if (buffer.toString().indexOf('|') == 0) {
					buffer.delete(0, 1);
					columns++;
					columnLength = 0;
					continue;
				}
				columnLength++;
				info[0] = Math.max(info[0], columnLength);
				buffer.delete(0, 1);
			}
			info[1] = columns;
			textLineInfo = info;
		}
		// Mode 0 draws the growing prefix in vertical columns; mode 1 scrolls the full body upward
		// between two black bands.
		if (textMode == 0) {
			drawText(gfx, shown);
		} else if (textMode == 1) {
			// The current clip is saved so it can be restored after drawing into the middle band.
			int clipX = gfx.d();
			int clipY = gfx.e();
			int clipW = gfx.f();
			int clipH = gfx.g();
			gfx.a(0x995353);
			gfx.d(0, 0, Display.width, Display.height);
			// The scroll moves textScrollSpeed pixels per paint; onActivate raises the speed while
			// the overlay is visible.
			scrollTextY -= textScrollSpeed;
			gfx.a(255, 255, 255);
			Vector lines = TextUtil
					.splitLines(this.textBody);
			int lx;
			if (lines != null) {
				textHeight = lines.size() * fh;
				int lw = MathUtil.maxLineWidth(gfx, lines);
				lx = Display.width / 2 - lw / 2;
			} else {
				lx = 0;
			}
			// 40-pixel black bands cover the top and bottom, and the clip limits the text to the
			// area between them.
			gfx.a(0, 0, 0);
			gfx.d(0, 0, Display.width, 40);
			gfx.d(0, Display.height - 40, Display.width, 40);
			gfx.b(0, 40, Display.width, Display.height - 80);
			gfx.a(255, 255, 255);
			for (int i = 0; lines != null && i < lines.size(); i++) {
				int y1 = i * fh + scrollTextY;
				String text = (String) lines.elementAt(i);
				// Lines inside the top band, or within one line height of the bottom band, are
				// drawn dimmer.
				if ((Display.height - 40) - y1 < fh || y1 < 40) {
					gfx.a(0xddd2d2);
				}
				gfx.a(text, lx, y1, 16 | 4);
				gfx.a(255, 255, 255);
			}
			// The pass ends once the last line has gone above the top band. For example, with a
			// height of 320 and 5 lines of 20 pixels, it starts at 280 and ends after 114 paints
			// at speed 3. It then hides the overlay, fires event 32 and resets the speed.
			if (scrollTextY < 40 - textHeight) {
				scrollTextY = Display.height - 40;
				textVisible = false;
				EffectManager.fire(32);
				textScrollSpeed = 3;
			}
			gfx.b(clipX, clipY, clipW, clipH);
			gfx.a(originalColor);
		}
	}

	public static void distributeSpawn(Vector params) {
		// The start time is only used for the timing printed at the end.
		long startTime = System.currentTimeMillis();
		int maType = MathUtil.parseInt(MathUtil
				.getString(params, 0), -1);
		int count = MathUtil.parseInt(MathUtil
				.getString(params, 1), -1);
		int lx = MathUtil.parseInt(MathUtil.getString(
				params, 2), -1);
		int ly = MathUtil.parseInt(MathUtil.getString(
				params, 3), -1);
		int rw = MathUtil.parseInt(MathUtil.getString(
				params, 4), -1);
		int rh = MathUtil.parseInt(MathUtil.getString(
				params, 5), -1);
		// A negative maType stops at once; a count of -1 leaves the placement loop empty.
		if (maType < 0) {
			return;
		}
		Vector result = new Vector();
		Vector rows;
		Monster monster;
		String[][] rules = null;
		if (maType < 201) {
			rules = new String[][] { { "maType", "1", "=", String.valueOf(maType), "", "" } };
		} else {
			int level = clampLevel(maType);
			rules = new String[][] {
					{ "maType", "1", "=", String.valueOf(maType), "", "" },
					{ "lv", "1", "=", String.valueOf(level), "", "" } };
		}
		rows = MathUtil.loadTable(Config.monsterFile,
				rules);
		if (rows == null) {
			System.out.println("分布怪物失败,指定的类型有误!");
			return;
		}
		int i = 0;
		while (i < count) {
			monster = (Monster) MapObject.create(2);
			String[] keys = (String[]) rows
					.elementAt(0);
			String[] values = (String[]) rows
					.elementAt(1);
			for (int k = 0; k < values.length; k++) {
				monster.setProperty(keys[k], values[k]);
			}
			// The bounds object doubles as a probe. Random positions inside (lx, ly, rw, rh) are
			// tried until the map reports no block and the monster reports no collision, and the
			// monster is then centred on that box.
			Rect bounds = monster.getBounds();
			int trytime = 0;
			// 在指定区域内随机找一个不被阻挡的位置,最多尝试500次
			while (trytime < 500) {
				trytime++;
				bounds.x = (short) MathUtil.random(lx, lx + rw);
				bounds.y = (short) MathUtil.random(ly, ly + rh);
				if (GameMap.checkBlocked(bounds) == 0
						&& !(monster.collides(0, 0))) {
					monster.setX(bounds.x + bounds.width / 2);
					monster.setY(bounds.height / 2 + bounds.y);
					break;
				}
			}
			// A monster without a free spot after 500 tries is left out and the rest continue.
			if (trytime >= 500) {
				System.out.println("分布失败");
			} else {
				result.addElement(monster);
			}
			i++;
		}
		rows.removeAllElements();
		// init and world insertion happen only after every position is chosen, so earlier
		// placements do not affect later checks through the world.
		for (i = 0; i < result.size(); i++) {
			MapObject spr = (MapObject) result.elementAt(i);
			spr.init();
			world.addToLayer(3, spr);
		}
		System.out.println("分布成功总数量" + result.size() + "分布耗时间:"
				+ (System.currentTimeMillis() - startTime));
		result.removeAllElements();
	}

	// 把主角等级限制在该怪物类型的等级范围内
	public static int clampLevel(int maType) {
		// Finds the Display.levelTable row whose first value is maType and clamps the player level
		// between its second and third values. For a row {205, 10, 20}, level 25 gives 20, 5 gives
		// 10 and 15 gives 15. With no matching row, both bounds stay 0, so any positive level
		// returns 0.
		int currentLevel = player.level;
		int[] levels = new int[3];
		for (int i = 0; i < Display.levelTable.length; i++) {
			if (maType == Display.levelTable[i][0]) {
				levels[0] = maType;
				levels[1] = Display.levelTable[i][1];
				levels[2] = Display.levelTable[i][2];
				break;
			}
		}
		if (currentLevel > levels[2])
			return levels[2];
		if (currentLevel < levels[1])
			return levels[1];
		return currentLevel;
	}

	private void handleKey(int keyCode, int action) {
		try {
			// Key 48, or action 99, pages forward while pages remain; on the last page it closes
			// the dialog. Action 98 always closes it.
			if (keyCode == 48 || action == 99) {
				if (dialogPage < dialogPages - 1) {
					if (dialogActive) {
						dialogPage++;
					}
					dialogActive = true;
					return;
				}
				closeDialog();
				return;
			}
			if (action == 98) {
				closeDialog();
				return;
			}
		} catch (Exception e) {
			// A failure while handling a key is shown in a MessageBox instead of propagating out
			// of the input callback.
			popupMsg = new MessageBox(null, 12, "messageBug",
					e.getMessage());
			popupMsg.show();
		}
	}

	/**
	 * Always moves to state 1, but reports the caller's value as the old state instead of reading
	 * the current one; callers pass the state they leave.
	 */
	private void returnToPlay(int oldState) {
		state = 1;
		Event event = new Event();
		event.setType(1);
		event.setValue("old", String.valueOf(oldState));
		event.setValue("new", "1");
		EffectManager.post(event);
	}

	/**
	 * Every front item is cast to MapActor; those of kind 2 have their controller set to state 5.
	 */
	public static void updateMonsters() {
		Vector front = world.getFrontItems();
		for (int i = 0; i < front.size(); i++) {
			MapActor spr = (MapActor) front.elementAt(i);
			if (spr.kind == 2) {
				spr.controller.setState(5);
			}
		}
	}

	// 读取存档
	private boolean restoreGame() {
		// Opening the save succeeds before loadMode 1 and state 2 are set, so paint then starts
		// GameLoadTask. false comes back when there is no saved scene or this throws, and restart
		// then starts a new game.
		boolean ok = true;
		try {
			SaveManager.open();
			if (SaveManager.readRecord("scence") == null) {
				return false;
			}
			loadProgress = 0;
			loadMode = 1;
			threadStarted = false;
			setState(2);
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	private void closeDialog() {
		returnToPlay(4);
		dialogActive = false;
		dialogPage = 0;
		MathUtil.clearTextCache();
	}

	/**
	 * Used by states 6 and 14-type popups to hand control to GameMidlet.game with command byte 0.
	 */
	private static void showTitleMenu() {
		GameCommand titleMenu = new GameCommand((byte) 0);
		GameMidlet.game.show(titleMenu);
	}

	/**
	 * An event is posted on every call, even when the state does not change.
	 */
	public final void setState(int newState) {
		int oldState = state;
		state = newState;
		Event event = new Event();
		event.setType(1);
		event.setValue("old", String.valueOf(oldState));
		event.setValue("new", String.valueOf(newState));
		EffectManager.post(event);
	}

	// 按键处理
	@Override
	public final void onKeyPressed(int keyCode, int action) {
		// The text overlay takes all input first; only action 8 closes it and restores state 1.
		if (textVisible) {
			if (action == 8) {
				textVisible = false;
				EffectManager.fire(32);
				setState(1);
			}
		} else if (state == 4) {
			handleKey(keyCode, action);
		} else if (state == 5) {
			onTipKey(action);
		} else if (state == 6) {
			showTitleMenu();
		} else if (state == 1 && !paused && player.controller.state != 5) {
			if (action == 99) {
				new MenuScreen(0).show();
			} else {
				if (action == 98) {
					// The main menu is built once with commands 0, 2, 3, 4 and 5 and then reused,
					// with the selection reset to the first entry each time.
					if (menuMain == null) {
						int[] cmds = { 0, 2, 3, 4, 5 };
						menuMain = new Menu(null, Display.menuIcons, cmds,
								2, 5, 5);
						menuMain.anchor = 0;
						menuMain.setPos(menuSideX, menuSideY);
						menuMain.listener = this;
					}
					menuMain.selected = 0;
					menuMain.show();
				}
				// Every key except 99 is also passed to the player, including the 98 that opened
				// the menu.
				player.handleKey(action, keyCode);
			}
		}
	}

	public final void startLevel(int mapId, int spawnX, int spawnY, int argD, int argE) {
		// Resets loading and sets loadMode 2, so the next state 2 paint starts MapLoadTask with
		// "m" followed by the map id.
		loadProgress = 0;
		fadeColor = -1;
		Effects.reset();
		SoundPlayer.play(Display.bgName, -1);
		setState(2);
		this.mapId = mapId;
		mapType = this.mapId;
		this.spawnX = spawnX;
		this.spawnY = spawnY;
		this.mapArgD = argD;
		this.mapArgE = argE;
		threadStarted = false;
		loadMode = 2;
		// The player is reset and its item list emptied before the new map loads.
		if (Game.player != null) {
			Game.player.setMode(1);
			Game.player.reset();
			if (Game.player.items != null) {
				Game.player.items.removeAllElements();
			}
		}
	}

	public final void startDialog(int objectId, int arg, String text,
			int side, String speaker) {
		try {
			// The talk indicator is created once and attached to hostSprite, so loadSprites must
			// have run before the first dialog.
			if (talkSprite == null) {
				talkSprite = new FileSprite();
				hostSprite.attach(talkSprite);
				talkSprite.setFixedRow(0);
			}
			if (text != null && text.indexOf("heroName") >= 0) {
				text = TextUtil.replace(text, "heroName",
						player.name);
			}
			dialogActive = true;
			dialogSide = side;
			dialogStarted = true;
			dialogResId = null;
			FileSprite object = (FileSprite) world
					.findObject(objectId);
			// Object id 1 speaks from the left; the portrait side uses this when dialogSide is
			// negative.
			speakerLeft = objectId == 1;
			if (object != null) {
				speakerName = object.name;
				dialogResId = object.getProperty("dialogResID");
				// A portrait is built only when the speaker object names a dialog resource; its
				// size positions it in paint.
				if (!("".equals(dialogResId))) {
					dialogSprite = new FileSprite();
					dialogSprite.setProperty("afile", dialogResId);
					dialogSprite.init();
					portraitW = dialogSprite.getWidth();
					portraitH = dialogSprite.getHeight();
				}
			}
			textBuffer = new StringBuffer();
			// Text without a "ds:" marker is wrapped with the fixed prefix and a closing '|' so
			// TextUtil can lay it out.
			if (text.indexOf("ds:") >= 0) {
				textBuffer.append(text);
			} else {
				textBuffer.append("ds:trtr");
				textBuffer.append(text);
				textBuffer.append("|");
			}
			if (speaker != null && !"".equals(speaker)) {
				speakerName = speaker;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		dialogArg = arg;
		dialogText = text;
		setState(4);
	}

	/**
	 * drawTextOverlay runs every paint while textVisible is true; mode 0 or 1 chooses how it draws.
	 * Each text starts typing from its first character, laid out from its own lines.
	 */
	final void showText(int mode, String body) {
		textMode = mode;
		textBody = body;
		textCharCount = 0;
		textLineInfo = null;
		textVisible = true;
	}

	public final void showTip(int align, String title, String body, int mode) {
		dialogAlign = align;
		dialogTitle = title;
		dialogText = body;
		// The markup is added only when "ds" appears nowhere in the body.
		if (dialogText.indexOf("ds") < 0) {
			dialogText = "ds:" + dialogText + "|";
		}
		popupMode = mode;
		setState(5);
		// In mode 1, paint draws the tip inline; in other modes, a MessageBox 360 pixels wide is
		// sized as the line count × fontHeight + 112.
		if (popupMode != 1) {
			int lines = TextUtil.measure(
					dialogText, Display.wrapWidth);
			int boxHeight = lines * fontHeight + 112;
			// graphics is the object stored by the most recent paint, so this requires at least
			// one frame to have been drawn.
			graphics.a(0x000000);
			popupConfirm = new MessageBox(
					popupMode, dialogTitle, dialogText, 360,
					boxHeight);
			if (dialogBoxFlag == 1 || dialogBoxFlag == 2) {
				popupConfirm.setAlign(0, 1);
			}
			if (popupMode == 1) {
				popupConfirm.modal = true;
			}
			popupConfirm.show();
		}
	}

	// 绘制
	@Override
	public final void paint(f_2 gfx) {
		// Kept so showTip can reach the graphics object outside paint.
		graphics = gfx;
		// Panel geometry is fixed on the first paint. For example, a fontHeight of 16 gives
		// panelHeight 48 + 38 = 86, and panelY = height − 161.
		if (font == null) {
			font = gfx.b();
			fontHeight = font.b();
			textWidth = font.a("宽");
			panelHeight = fontHeight * 3 + 18 + 12 + 8;
			panelX = Display.width / 2 - panelWidth / 2;
			panelY = Display.height - 75 - panelHeight;
		}
		if (state == 2) {
			// Until Effects.busy turns true, only the transition is drawn; the load task starts
			// after that.
			if (!Effects.busy) {
				Effects.transition(gfx, Display.width,
						Display.height, true);
			} else {
				// threadStarted makes sure a single task starts per load; loadMode picks a new
				// game, a saved game or a map switch, and only the first two start the music.
				if (!threadStarted) {
					if (loadMode == 0) {
						new Thread(new GameInitTask(this))
								.start();
						soundManager.play();
					} else if (loadMode == 1) {
						new Thread(new GameLoadTask(this))
								.start();
						soundManager.play();
					} else if (loadMode == 2) {
						String s = "m" + mapId;
						new Thread(new MapLoadTask(this, s))
								.start();
					}
					threadStarted = true;
				}
				// The animation below resets at 100 before drawing, so this branch is reached only
				// when loadProgress is set to exactly 100 outside that animation.
				if (loadProgress == 100) {
					drawProgress(gfx, loadProgress);
					// 地图小于屏幕时居中显示
					Camera cam = camera;
					cam.centredX = false;
					cam.centredY = false;
					cam.mapWidth = GameMap.pixelWidth;
					cam.mapHeight = GameMap.pixelHeight;
					// A map narrower than the screen gives a non-negative offset, which is flagged
					// and negated. For example, screen 480 and map 400 give x = −40 with centredX
					// set, while map 800 gives −160 and centredX stays false.
					cam.x = (Display.width - cam.mapWidth) / 2;
					if (cam.x >= 0) {
						cam.centredX = true;
						cam.x = -cam.x;
					}
					cam.y = (Display.height - cam.mapHeight) / 2;
					if (cam.y >= 0) {
						cam.centredY = true;
						cam.y = -cam.y;
					}
					camera.follow(player);
					loadProgress = 0;
					// Clears the bar for the next load, picks the tip for the next loading screen,
					// and enters play through returnToPlay.
					progressBar = null;
					tipIndex = Math.abs(random.nextInt()
							% Display.tips.length);
					returnToPlay(2);
				} else {
					// Loops the bar in steps of 5 while waiting, wrapping to 0 at 100.
					loadProgress += 5;
					if (loadProgress >= 100) {
						loadProgress = 0;
					}
					drawProgress(gfx, loadProgress);
				}
			}
		} else if (state == 6) {
			gfx.a(0x000000);
			gfx.d(0, 0, Display.width, Display.height);
			gfx.a(0xffffff);
			String text = endTitle;
			gfx.a(text, Display.width / 2 - Display.font.a(text) / 2,
					Display.height / 2 - Display.fontHeight / 2, 16 | 4);
			text = hintExit;
			gfx.a(text, Display.width / 2 - Display.font.a(text) / 2,
					Display.height / 2 + Display.fontHeight * 2, 16 | 4);
		} else {
			// Effects other than types 3, 4 and 5 are drawn here, under the HUD; those three are
			// drawn after it, near the end of this branch.
			world.render(gfx, Display.width,
					Display.height);
			if (world.drawLight) {
				Effects.drawLight(gfx);
			}
			for (int i = 0; effectList != null
					&& i < effectList.size(); i++) {
				Effects effect = (Effects) effectList
						.elementAt(i);
				if (effect.type != 3 && effect.type != 4
						&& effect.type != 5) {
					drawEffect(gfx, effect);
					if (effect.done)
						i--;
				}
			}
			// The gold number is right-aligned 3 pixels left of the icon. For example, 1234 with
			// numW 10 is 40 wide and starts at goldX − 43.
			if (goldIcon != null && numberDigits != null && player.gold > 0) {
				goldWidth = ("" + player.gold).length() * numW;
				MathUtil.drawNumber(gfx, numberDigits,
						player.gold, goldX - 3
								- goldWidth,
						Display.fontHeight * 2,
						numW, 10);
				gfx.a(
						goldIcon,
						goldX,
						Display.fontHeight * 2 + numH
								/ 2 - goldH / 2);
			}
			if (world.mapActor != null && world.mapActor.hp > 0) {
				if (hpBar == null) {
					hpBar = Resources.load("ui_xuetiao");
					bloodW = hpBar.b() / 2;
					bloodH = hpBar.c();
				}
				int bloodSpan = Display.width;
				int bloodLeft = Display.width / 2 - bloodSpan / 2;
				int bloodY = Display.hudY;
				gfx.a(0xe5ff18);
				int labelX = Display.hudX;
				// Name, "Lv" and level are drawn in a row, each x advanced by the width of the
				// text before it.
				gfx.a(world.mapActor.name, labelX, bloodY
						- Display.fontHeight + Display.hudTextDy, 16 | 4);
				gfx.a(0x24b6d5);
				labelX += Display.font.a(world.mapActor.name) + 2;
				gfx.a(levelLabel, labelX, bloodY
						- Display.fontHeight + Display.hudTextDy, 16 | 4);
				labelX += Display.font.a(levelLabel) + 1;
				gfx.a(String.valueOf(world.mapActor.level), labelX, bloodY
								- Display.fontHeight
								+ Display.hudTextDy, 16 | 4);
				MathUtil.drawRepeatX(gfx, bloodLeft,
						bloodY, bloodSpan, hpBar);
				gfx.a(0xe5ff18);
				// The fill spans the screen width minus hudX on both sides, scaled by hp / maxHp.
				gfx.d(Display.hudX, bloodY + bloodH / 2 - Display.hudBarH / 2,
						(bloodSpan - Display.hudX * 2)
								* world.mapActor.hp
								/ world.mapActor.maxHp,
						Display.hudBarH);
			}
			if (showHud) {
				drawHud(gfx);
			}
			// The oldest message rises 2 pixels per paint above the player for 10 paints, then is
			// removed on the next paint, which draws nothing.
			if (messageQueue.size() > 0) {
				if (msgOffset < 20) {
					msgOffset += 2;
					String s = (String) messageQueue
							.elementAt(0);
					int width = this.font.a(s);
					msgX = Game.player.getX()
							- Game.camera.x - width / 2;
					msgY = Game.player.getY()
							- Game.camera.y
							- this.fontHeight - 56
							- msgOffset;
					gfx.a(0xff3939);
					// Drawn once in red one pixel higher, then in yellow, giving each message an
					// outline.
					gfx.a(s, this.msgX, this.msgY - 1,
							16 | 4);
					gfx.a(0xfff839);
					gfx.a(s, this.msgX, this.msgY, 16 | 4);
					gfx.a(0x000000);
				} else {
					messageQueue.removeElementAt(0);
					msgOffset = 0;
				}
			}
			if (state == 5) {
				if (popupMode == 1) {
					int lines = TextUtil.measure(
							dialogText, Display.wrapWidth);
					int rectHeight = fontHeight * lines + 36;
					// The box is the text width, capped at wrapWidth, plus 40. Align 1 places it at
					// the top and align 2 at the bottom; otherwise it is centred.
					int boxWidth = font.a(dialogText) + 40;
					if (boxWidth - 40 > Display.wrapWidth) {
						boxWidth = Display.wrapWidth + 40;
					}
					int rectX = Display.width / 2 - boxWidth / 2;
					int rectY = Display.height / 2
							- rectHeight / 2;
					if (dialogAlign == 1) {
						rectY = panelHeight;
					} else if (dialogAlign == 2) {
						rectY = Display.height - panelHeight;
					}
					gfx.a(0x4f2a10);
					MathUtil.drawFrameBox(gfx, rectX, rectY,
							boxWidth, rectHeight);
					gfx.a(255, 255, 255);
					rectHeight = rectHeight - 36;
					gfx.b(rectX, rectY + 18, boxWidth,
							rectHeight);
					rectY = rectY + 18;
					// tipPage shifts the text up one inner height per page, and dialogPages is
					// the rounded-up count of those pages.
					int clipY = rectY - tipPage
							* rectHeight;
					String text = dialogText;
					rectX = rectX + 20;
					TextUtil.drawWrapped(gfx, text, rectX,
							clipY, boxWidth - 40);
					int textPixelHeight = fontHeight * lines;
					dialogPages = textPixelHeight % rectHeight == 0 ? textPixelHeight
							/ rectHeight : textPixelHeight
							/ rectHeight + 1;
					gfx.b(0, 0, Display.width,
							Display.height);
				}
			} else if (state == 3) {
				// Uses the image and frame set by showLoading.
				drawScrolling(gfx, loadingImage,
						Display.height / 2
								- loadingImage.c() / 2,
						loadingFrame);
			}
			if (textVisible) {
				drawTextOverlay(gfx);
			}
			for (int i = 0; effectList != null
					&& i < effectList.size(); i++) {
				Effects effect = (Effects) effectList
						.elementAt(i);
				if (effect.type == 3 || effect.type == 4
						|| effect.type == 5) {
					drawEffect(gfx, effect);
					if (effect.done)
						i--;
				}
			}
			// A pending popup of type 14 opens the command screen; any pending popup other than
			// type 9 is cleared after one paint.
			if (popupPending != null && popupPending.type != 9) {
				if (popupPending.type == 14) {
					GameCommand command = new GameCommand(
							(byte) 0);
					GameMidlet.game.show(command);
				}
				popupPending = null;
			}
			if (state == 9 && stageSprite != null) {
				stageSprite.draw(gfx, 0, 0);
				gfx.a(0xf00909);
				String text = "点左/右键回关卡界面";
				gfx.a(text, Display.width / 2
						- font.a(text) / 2,
						Display.height - 42,
						16 | 4);
			}
			// The transition is drawn last in this branch, with false, so it covers the world and
			// HUD.
			if (Effects.busy) {
				Effects.transition(gfx, Display.width,
						Display.height, false);
			}
		}
		if (menuVisible) {
			Effects.drawOverlay(gfx, menuBlink);
		}
		// The dialog is drawn after every other layer, so it stays on top; it is skipped once
		// dialogPage passes the last page.
		if (state == 4) {
			gfx.a(0x123328);
			try {
				if (dialogPages <= 0
						|| dialogPage <= dialogPages - 1) {
					if (font == null) {
						font = gfx.b();
						fontHeight = font.b();
					}
					// Without a set width, the text area is the panel width minus 50.
					if (textAreaWidth == 0) {
						textAreaWidth = panelWidth - 50;
					}
					int lines = TextUtil.measure(
							textBuffer.toString(), textAreaWidth);
					int face;
					if (dialogSprite != null
							&& dialogResId != null
							&& !"".equals(dialogResId)) {
						// face records which side the portrait takes, and the speaker name is
						// drawn on that same side below.
						if (dialogSide < 0) {
							if (speakerLeft) {
								portraitX = panelX + 36
										+ portraitW / 2;
								face = 1;
							} else {
								portraitX = panelX
										+ panelWidth - 36
										- portraitW / 2;
								face = 0;
							}
						} else if (dialogSide == 0) {
							portraitX = panelX + 36
									+ portraitW / 2;
							face = 1;
						} else {
							portraitX = panelX + panelWidth - 36
									- portraitW / 2;
							face = 0;
						}
						dialogSprite.setX(portraitX);
						dialogSprite.setY(panelY + 18);
						dialogSprite.draw(gfx, 0, 0);
					} else {
						face = 0;
					}
					MathUtil.drawPanel(gfx, panelX, panelY,
							panelWidth, panelHeight);
					TextUtil.drawStyled(
							gfx,
							speakerName,
							face != 0 ? panelX + 36
									: panelX + panelWidth - 36
											- font.a(speakerName),
							panelY + 18 + 5, 0xc30000,
							0xfef26d, 36);
					// The visible text height is the panel minus 34 pixels. Paging shifts the text
					// by whole clip heights, so with fontHeight 16 (clip 52), 5 lines of 80 pixels
					// make 2 pages.
					int clipHeight = panelHeight - 18 - 12 - 4;
					gfx.b(panelX, panelY + 18 + 6, panelWidth,
							clipHeight);
					int textY = panelY + 18
							+ 6 + 4 - dialogPage * clipHeight;
					gfx.a(0x123328);
					TextUtil.drawWrapped(
							gfx,
							textBuffer.toString(),
							panelX + 25, textY,
							textAreaWidth);
					int count = lines * fontHeight;
					int pages = count / clipHeight;
					dialogPages = count % clipHeight != 0 ? pages + 1 : pages;
					MathUtil.restoreClip(gfx);
					// The talk indicator sits at the bottom-right corner of the panel.
					if (talkSprite != null) {
						talkSprite.setX(panelX
								+ panelWidth - 36);
						talkSprite.setY(panelY + panelHeight - 6);
						talkSprite.draw(gfx, 0, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (fadeColor >= 0) {
			gfx.a(fadeColor);
			gfx.d(0, 0, Display.width, Display.height);
		}
	}

	@Override
	public final void setSoundEnabled(boolean enabled) {
		// Enabling calls world.stopAnimation. Disabling shows a pause box only when no other
		// screen is stacked, so an open menu is not covered.
		super.setSoundEnabled(enabled);
		if (enabled) {
			world.stopAnimation();
			appActive = enabled;
		} else {
			appActive = enabled;
			if (stackSize() <= 0) {
				MessageBox pause = new MessageBox(
						null,
						12,
						"",
						"ds:游戏处于暂停状态，按左右键继续游戏|");
				pause.style = 9;
				pause.setAlign(0, 1);
				pause.show();
			}
		}
	}

	@Override
	public final void release() {
		// Static world, player, camera and instance are null afterwards, so static helpers such as
		// distributeItem cannot run until they are set again.
		if (hostSprite != null) {
			hostSprite.release();
			hostSprite = null;
		}
		if (spriteBank != null) {
			spriteBank.release();
			spriteBank = null;
		}
		if (spriteA != null) {
			spriteA.release();
			spriteA = null;
		}
		if (spriteB != null) {
			spriteB.release();
			spriteB = null;
		}
		if (spriteC != null) {
			spriteC.release();
			spriteC = null;
		}
		random = null;
		popupPending = null;
		progressBar = null;
		menuMain = null;
		font = null;
		effectManager = null;
		EffectManager.clear();
		soundManager.playing = false;
		if (world != null) {
			world.release();
			world = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		camera = null;
		instance = null;
	}

	// 屏幕点击;
	@Override
	public final void onPointerReleased(int x, int y) {
		boolean fireHit = false;
		// In a dialog, a tap inside the panel acts like key 48 and turns the page.
		if (state == 4) {
			if (MathUtil.inRect(x, y, panelX, panelY,
					panelWidth, panelHeight)) {
				handleKey(48, -1);
			}
		} else if (state == 6) {
			showTitleMenu();
		} else if (state == 1) {
			// Soft-button taps count only while the bottom bar is fully shown. Touch platforms
			// send 98 for the left button and 99 for the right; other platforms swap them.
			if (barShown
					&& MathUtil.inRect(x, y, 0, Display.height
							- buttonH, buttonW,
							buttonH)) {
				if (Platform.touch) {
					onKeyPressed(0, 98);
				} else {
					onKeyPressed(0, 99);
				}
			} else if (barShown
					&& MathUtil.inRect(x, y,
							Display.width - buttonW,
							Display.height - buttonH,
							buttonW, buttonH)) {
				if (Platform.touch) {
					onKeyPressed(0, 99);
				} else {
					onKeyPressed(0, 98);
				}
			} else {
				// Any tap in the strip between the buttons is consumed, even when it misses every
				// slot.
				if (barShown
						&& MathUtil.inRect(x, y, buttonW,
								Display.height - buttonH,
								Display.width - 2 * buttonW, buttonH)) {
					for (int i = 0; i < 5; i++) {
						if (MathUtil.inRect(x, y,
								slotStartX + (skillW + 32) * i,
								slotY + scrollOffset,
								skillW, skillH)) {
							// The slot keys are the character codes of '*', '1', '7', '9' and '#',
							// the same keys the help text lists.
							player.useSkill(BattleScene.SKILL_KEYS[i]);
							return;
						}
					}
					return;
				}
				// A pad hit replays the chosen direction as a key; if the tap landed between the
				// four boxes, dirIndex keeps its previous value.
				if (checkDirectionButtons(x, y)) {
					player.handleKey(player.dirIndex, 0);
				} else {
					if (MathUtil.inRect(
							x,
							y,
							Display.width - fireBgW,
							Display.height / 2 - fireBgH / 2, fireBgW,
							fireBgH)) {
						showFire = true;
						fireHit = true;
					}
					if (fireHit) {
						// The fire zone sets direction index 8 and sends key 8.
						player.dirIndex = 8;
						player.handleKey(8, -1);
					} else {
						// Other taps are converted to map coordinates by adding the camera offset.
						player.onPointerReleased(camera.x
								+ x, camera.y + y);
					}
				}
			}
		}
	}

	@Override
	public final void remove(Layer screen) {
		super.remove(screen);
		// The world animation restarts only when the last screen is removed.
		if (stackSize() <= 0) {
			world.startAnimation();
			setPaused(false);
		}
	}

	public final void setPaused(boolean value) {
		this.paused = value;
	}

	// 每帧更新
	@Override
	public final void onUpdate() {
		// Nothing updates while loading.
		if (state == 2) {
			return;
		}
		camera.update();
		world
				.update(Game.camera.x,
						Game.camera.y,
						Display.width, Display.height);
		// The bar slides down 4 pixels per update while the player is within skillBarH of the
		// bottom edge, and back up otherwise. With skillBarH 60, it needs 15 updates to hide
		// completely.
		nearBottomEdge = player.getY() - camera.y >= Display.height - skillBarH;
		if (nearBottomEdge) {
			scrollOffset += 4;
			if (scrollOffset > skillBarH) {
				scrollOffset = skillBarH;
				barShown = false;
			}
		} else {
			scrollOffset -= 4;
			if (scrollOffset < 0) {
				scrollOffset = 0;
				barShown = true;
			}
		}
	}

	@Override
	public final void onAction(int action) {
		if (state == 1) {
			player.onAction(action);
		}
	}

	public final void restart(boolean newGame) {
		SoundPlayer.play(Display.bgName, -1);
		// A new game is started when asked or when restoring fails; a successful restore has
		// already set state 2 with loadMode 1.
		if (newGame || !restoreGame()) {
			loadProgress = 0;
			loadMode = 0;
			setState(2);
		}
	}

	public final void saveGame() {
		try {
			SaveManager.open();
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			try {
				// Only the world map id is written to the "scence" record. update is tried first,
				// and write is used when it reports false; loadSave reads the same record back.
				dataoutputstream.writeInt(world.mapId);
				dataoutputstream.flush();
				if (!SaveManager.updateRecord("scence", bytearrayoutputstream
						.toByteArray())) {
					SaveManager.addRecord("scence", bytearrayoutputstream
							.toByteArray());
				}
				dataoutputstream.close();
				bytearrayoutputstream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.saveData();
			sceneState.save();
			world.saveBoxEntries();
			GameMap.saveBox();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SaveManager.close();
		}
	}

	public final void onTipKey(int action) {
		// In mode 1, action 8 turns the page or, on the last page, closes the tip and resets the
		// cursor.
		if (popupMode == 1) {
			switch (action) {
			case 8:
				if (tipPage < dialogPages - 1) {
					tipPage++;
					break;
				}
				returnToPlay(5);
				popupMode = 0;
				tipPage = 0;
				break;
			default:
				break;
			}
		} else if (popupConfirm.type == 14) {
			dialogBoxFlag = -1;
			popupMode = 0;
			returnToPlay(5);
		} else if (popupConfirm.type == 15) {
			dialogBoxFlag = -1;
			popupMode = 0;
			returnToPlay(5);
		}
	}

	/**
	 * Only frame 0 makes drawScrolling draw and advance the image.
	 */
	final void showLoading(int frame) {
		setState(3);
		loadingImage = Resources.load("ui1023");
		loadingFrame = frame;
	}

	public final void showEffect(int effectId) {
		// Ids other than 3, 4 and 5 are ignored; 3 starts with dark false and 4 with it true,
		// the values that drawEffect waits to see change.
		if (effectId == -1) {
			DebugLog.log("ShowEffect error");
			return;
		}
		if (effectId == 3) {
			Effects effect = new Effects(3);
			Effects.dark = false;
			addEffect(effect);
		} else if (effectId == 4) {
			Effects effect = new Effects(4);
			Effects.dark = true;
			addEffect(effect);
		} else if (effectId == 5) {
			addEffect(new Effects(5));
		}
	}

	@Override
	public final void onPointerDragged(int x, int y) {
		if (state == 1) {
			player.onPointerDragged(x, y);
		}
	}

	// 检查方向条位置
	public final boolean checkDirectionButtons(int x, int y) {
		boolean hit = false;
		// The pad is the column x ≤ dirFrameW, vertically centred on the screen; any tap in it
		// returns true.
		if (x <= dirFrameW
				&& y >= Display.height / 2 - dirFrameH / 2
				&& y <= Display.height / 2 + dirFrameH / 2) {
			// Four 60 × 60 boxes are set around the pad centre. With height 320 and dirFrameW 150,
			// left is at (0, 130), right at (100, 130), up at (45, 75) and down at (45, 185).
			int sideY = Display.height / 2 - 30;
			int rightX = dirFrameW / 2 + 25;
			int midX = dirFrameW / 2 - 30;
			int upY = Display.height / 2 - 60 - 25;
			int downY = Display.height / 2 + 25;
			if (MathUtil.inRect(x, y, 0, sideY, 60, 60)) {
				player.dirIndex = 2;
				selectDir = 2;
				selectX = 0;
				selectY = Display.height / 2 - curH / 2;
			} else if (MathUtil.inRect(x, y, rightX, sideY, 60, 60)) {
				player.dirIndex = 5;
				selectDir = 5;
				selectX = dirFrameW / 2;
				selectY = Display.height / 2 - curH / 2;
			} else if (MathUtil.inRect(x, y, midX, upY, 60, 60)) {
				player.dirIndex = 1;
				selectDir = 1;
				selectX = dirFrameW / 2 - curH / 2;
				selectY = Display.height / 2 - dirFrameH / 2;
			} else if (MathUtil.inRect(x, y, midX, downY, 60, 60)) {
				player.dirIndex = 6;
				selectDir = 6;
				selectX = dirFrameW / 2 - curH / 2;
				selectY = Display.height / 2;
			}
			hit = true;
		}
		return hit;
	}

	@Override
	public final void onMenuCommand(int key) {
		PaymentManager paymentManager;
		switch (key) {
		// Command 0 opens the submenu with commands 6, 7 and 8, linked back to menuMain.
		case 0:
			int[] cmds = new int[] { 6, 7, 8 };
			menuSub = new Menu(menuMain, Display.menuIcons, cmds,
					2, 8, 5);
			menuSub.anchor = 0;
			menuSub.setPos(menuSideX, menuSideY);
			menuSub.listener = this;
			menuSub.show();
			return;
		case 1:
			new MenuScreen(5).show();
			return;
		case 2:
			String[] options = { "是", "否" };
			new ChoiceBox("确定存储?", options, 410, 2).show();
			return;
		case 3:
			new HelpScreen().show();
			return;
		case 4:
			MessageBox help = new MessageBox(null, 11, "",
					"[触摸屏]:点击屏幕指定区域进行相关的操作,在道具商店中可以购买到高级的装备,暗器,和补给的药水,将拾取的不同暗器,装备在投掷快捷栏中,可以投掷不同的效果道具.\n游戏中有些建筑是可以击碎的,会触发隐藏关卡.\n在特殊关卡内使用潜行暗杀可以一击杀死毫无防备的敌人.双击屏幕上2次任务会自动跑.\n[键盘操作]:按2、4、6、8键进行移动,按5键进行攻击,按1键无敌,按3键查看地图,按7键投掷飞镖,按9键施展全屏必杀,按*键补血药,按#键补蓝药,迷路的时候,按3键翻开地图来查看自己的位置,以及目标路线.左软键为菜单键,右软键为系统菜单键.\n要时时注意保存进度哦.");
			help.style = 3;
			help.show();
			return;
		case 5:
			JywActivity.instance.finish();
			System.exit(0);
			return;
		case 6:
			JywActivity activity = JywActivity.instance;
			// The double-experience flag is loaded before it is checked, so an active purchase
			// blocks buying it again.
			JywActivity.loadDoubleExp();
			if (player.doubleExp) {
				Menu.showMessage("您正在使用双倍经验道具中。如有需要请点击主菜单“新的征程”覆盖后购买替换道具");
				return;
			}
			paymentManager = PaymentManager.instance;
			paymentManager.startPurchase("doubleH");
			return;
		case 7:
			// The level purchase is refused at level 60 or above.
			if (player.level >= 60) {
				Menu.showMessage("已经达到最高级别:60");
			} else {
				paymentManager = PaymentManager.instance;
				paymentManager.startPurchase("sj_level");
			}
			return;
		case 8:
			paymentManager = PaymentManager.instance;
			paymentManager.startPurchase("cash");
			return;
		case 9:
			// The tip is shown only below 90 pack slots.
			if (player.packCount >= BattleScene.PACK_SIZE) {
				Menu.showMessage("已经达到包裹上限");
				return;
			} else {
				MessageBox tip = new MessageBox(menuSub, 6, "",
						MathUtil.randomTip());
				tip.style = 8;
				tip.setAlign(0, 1);
				tip.show();
				return;
			}
		default:
			return;
		}
	}

	@Override
	public final void onActivate() {
		// Each call while the text overlay is shown raises the scroll speed by one; drawTextOverlay
		// resets it to 3 after a pass.
		if (textVisible) {
			textScrollSpeed++;
		}
	}

	@Override
	public final void onDeactivate() {
		if (state == 5) {
			// A tip still open here is treated as if key 8 had been pressed.
			if (popupMode == 1) {
				onTipKey(8);
			} else if (popupConfirm.type == 14) {
				dialogBoxFlag = -1;
				popupMode = 0;
				returnToPlay(5);
			} else if (popupConfirm.type == 15) {
				dialogBoxFlag = -1;
				popupMode = 0;
				returnToPlay(5);
			}
		}
		// Highlights for direction and fire are cleared here, so they stay visible only until this
		// callback runs.
		player.stopWalking();
		showFire = false;
		selectDir = -1;
		selectX = -1;
		selectY = -1;
	}

	// 在屏幕左右两侧随机刷出怪物,最多4只
	public final void spawnMonsters() {
		String[][] rules = null;
		// Each row is a monster type and a chance value passed to MathUtil.chance. Up to 4
		// monsters are placed over at most 500 passes through the rows.
		int[][] data = { { 102, 100 }, { 201, 100 }, { 211, 100 } };
		int attempts = 0;
		int spawned = 0;
		while (spawned < 4 && attempts < 500) {
			attempts++;
			for (int i = 0; i < data.length; i++) {
				if (MathUtil.chance(data[i][1])) {
					if (data[i][0] < 201) {
						rules = new String[][] { { "maType", "1", "=",
								String.valueOf(data[i][0]), "", "" } };
					} else {
						int level = clampLevel(data[i][0]);
						rules = new String[][] {
								{ "maType", "1", "=", String.valueOf(data[i][0]), "", "" },
								{ "lv", "1", "=", String.valueOf(level), "", "" } };
					}
					Vector rows = MathUtil.loadTable(
							Config.monsterFile, rules);
					if (rows == null) {
						System.out.println("分布怪物失败,指定的id或级别有误!");
						return;
					}
					Monster monster = (Monster) MapObject.create(2);
					String[] keys = (String[]) rows.elementAt(0);
					String[] values = (String[]) rows.elementAt(1);
					for (int k = 0; k < values.length; k++) {
						monster.setProperty(keys[k], values[k]);
					}
					monster.setCount(1);
					boolean placed = false;
					int tries = 0;
					while (tries < 200) {
						tries++;
						int x;
						// The monster spawns 20 pixels inside the left or right screen edge
						// (shifted by camera.x) and faces inward, with y between 210 and 319.
						if (Math.abs(random.nextInt() % 2) == 0) {
							x = 20;
							monster.setFacing(49);
						} else {
							x = Display.width - 20;
							monster.setFacing(32);
						}
						int y = Math.abs(random.nextInt() % 110) + 210;
						monster.setX(x + camera.x);
						monster.setY(y);
						monster.init();
						Rect rect = monster.getBounds();
						if (GameMap.checkBlocked(rect) == 0
								&& !monster.collides(0, 0)) {
							placed = true;
							break;
						}
					}
					// Only monsters that found a free spot within 200 tries are added and counted.
					if (placed) {
						spawned++;
						world.addToLayer(3, monster);
					}
				}
				if (spawned >= 4)
					break;
			}
		}
	}

	// 加载前准备: 精灵与要加载的地图
	final void prepareLoad() {
		loadSprites();
		mapId = sceneId;
	}

	// 读档: 场景, 主角, 金币, 双倍经验, 场景变量, 宝箱
	final void initScene() {
		try {
			loadSave();
			mapId = sceneId;
			player.loadData();
			JywActivity.loadCash();
			JywActivity.loadDoubleExp();
			sceneState.load();
			world.loadBoxEntries();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadSprites() {
		// The host sprite is created once, while the three animation sprites are released and
		// rebuilt on every call; startDialog needs hostSprite, and distributeItem needs spriteC.
		if (hostSprite == null) {
			hostSprite = new FileSprite();
			hostSprite.setProperty("afile", Config.talkFile);
			hostSprite.init();
		}
		if (spriteA != null) {
			spriteA.release();
			spriteB.release();
			spriteC.release();
		}
		spriteA = new AnimSprite();
		spriteA.loopMode = 0;
		spriteA.setProperty("afile", "sk_01_b");
		spriteA.init();
		spriteB = new AnimSprite();
		spriteB.setProperty("afile", "n_across_b");
		spriteB.init();
		spriteC = new AnimSprite();
		spriteC.loopMode = 0;
		spriteC.setProperty("afile", "sk_02_b");
		spriteC.init();
	}

	public final void loadSave() {
		// Reads the map id that saveGame wrote into sceneId; a missing record leaves sceneId
		// unchanged.
		byte[] data = SaveManager.readRecord("scence");
		if (data != null) {
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
					data);
			DataInputStream datainputstream = new DataInputStream(
					bytearrayinputstream);
			try {
				sceneId = datainputstream.readInt();
				datainputstream.close();
				bytearrayinputstream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final String toString() {
		return "GameStage";
	}

}
