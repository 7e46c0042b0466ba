package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calsalio.hjxy.JywActivity;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import resource.ResourceLoader;

/**
 * GameMap reading m1 from the assets: layout, strings, tile cells, the end of the data,
 * passability and the y order of what is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class MapReaderTest {

    GameMap map;
    byte[] m1;

    @Before
    public void setUp() {
        Robolectric.buildActivity(JywActivity.class);
        Game.instance = null;
        Game.camera = new Camera();
        Game.player = new BattleScene();
        Game.world = map = new GameMap();
        EffectManager.init(map);
        m1 = ResourceLoader.getInstance().readBytes("m1");
    }

    static Rect rect(int x, int y, int w, int h) {
        Rect r = new Rect();
        r.x = (short) x;
        r.y = (short) y;
        r.width = (short) w;
        r.height = (short) h;
        return r;
    }

    @Test
    public void readsLayoutStringsTilesAndObjects() {
        map.load(m1);
        assertEquals(1, map.mapId);
        assertEquals("新手村", map.name);
        assertEquals("bgm1", map.music);
        assertEquals(1280, GameMap.pixelWidth);
        assertEquals(480, GameMap.pixelHeight);
        // a tile layer, object layers 1..4 and the added state 5 layer
        assertEquals(6, map.objects.size());
        assertEquals(5, map.layers.size());
        TileLayer ground = (TileLayer) map.objects.elementAt(0);
        assertEquals(3, ground.tileIds[0][0]);
        assertEquals(4, ground.tileIds[6][9]);
        assertEquals(3, ground.tileFlags[6][9]);
        // the NPC "1_3" takes its name from the NPC table, its own properties win
        MapObject npc = map.findObject(2);
        assertEquals("村长", npc.name);
        assertEquals("npc1", npc.getProperty("dialogResID"));
        assertEquals("1", npc.getProperty("dir"));
        assertEquals("32", npc.getProperty("pwidth"));
        assertTrue(npc.eventScript.startsWith("startDialog 2 0"));
        assertTrue(map.findObject(3) instanceof MapBox);
        assertEquals("102", map.findObject(10).getProperty("maType"));
        assertEquals(1, map.events.size());
    }

    @Test
    public void dataEndingInsideALayerLeavesThatLayerOut() {
        // m1 ends with the lamp (18 bytes) of the state 4 layer and two spare bytes
        map.load(Arrays.copyOf(m1, m1.length - 20));
        assertNull(map.getLayerItems(4));
        assertEquals(4, map.layers.size());
        assertEquals(2, map.getFrontItems().size());
    }

    @Test
    public void objectWithNoTableRowKeepsItsLayer() {
        byte[] data = m1.clone();
        data[new String(m1, StandardCharsets.ISO_8859_1).indexOf("\u00031_3") + 1] = '9'; // NPC "1_3" is "9_3"
        map.load(data);
        assertEquals(6, map.objects.size());
        assertEquals("9_3", map.findObject(2).name);
        assertTrue(map.findObject(3) instanceof MapBox);
    }

    @Test
    public void checkBlockedReportsEdgesThenTiles() {
        map.load(m1);
        assertEquals(0, GameMap.checkBlocked(rect(100, 200, 10, 10)));
        assertEquals(1, GameMap.checkBlocked(rect(100, 100, 10, 10)));   // wall rows 0..3
        assertEquals(1, GameMap.checkBlocked(rect(965, 389, 4, 4)));     // pond
        // cells come from truncating division: x -1 is still column 0
        assertEquals(0, GameMap.checkBlocked(rect(-1, 200, 10, 10)));
        assertEquals(2, GameMap.checkBlocked(rect(-40, -40, 10, 10)));   // left before top
        assertEquals(3, GameMap.checkBlocked(rect(100, -40, 10, 10)));
        assertEquals(4, GameMap.checkBlocked(rect(1270, 200, 10, 10)));  // ends on the map edge
        assertEquals(5, GameMap.checkBlocked(rect(100, 470, 10, 10)));
        // a rect ending on a tile edge also tests the next tile: the pond starts at x 960
        assertEquals(1, GameMap.checkBlocked(rect(950, 389, 10, 4)));
        assertEquals(0, GameMap.checkBlocked(rect(949, 389, 10, 4)));
    }

    @Test
    public void visibleObjectsKeepYOrder() {
        map.load(m1);
        Game.player.setX(120);
        Game.player.setY(240);
        map.update(0, 0, 800, 480);
        int[] ys = new int[map.visibleObjects.size()];
        for (int k = 0; k < ys.length; k++) {
            ys[k] = ((MapObject) map.visibleObjects.elementAt(k)).getY();
        }
        // player 240, NPC 250, wolf 300, box 330, wolf 380
        assertEquals(5, ys.length);
        assertEquals(Game.player, map.visibleObjects.elementAt(0));
        for (int k = 1; k < ys.length; k++) {
            assertTrue(ys[k - 1] <= ys[k]);
        }
    }
}
