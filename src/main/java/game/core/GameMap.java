/*
 * Reads a binary map into shared tile and collision data plus a list of layers, then updates and
 * draws those layers each frame. load parses the header, the passability bits and each layer
 * through one cursor, dataIndex, which every read method advances. It then appends an empty state
 * 5 layer, cuts tile images and starts the map script. update moves the view, applies shaking,
 * rebuilds each object layer's on-screen list when the view leaves that layer's bounds, and merges
 * the state 2 and 3 layers into visibleObjects, which render then paints. The static fields are
 * replaced by each load and cleared by release, and load waits while ready is false.
 */
package game.core;

import com.calsalio.Display;
import core.BaseObject;
import core.Event;
import de.enough.polish.android.c.f_2;
import de.enough.polish.android.c.g_2;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import util.DebugLog;
import util.Resources;
import util.MathUtil;
import util.SaveManager;
import util.SoundPlayer;
import util.StringUtil;

public final class GameMap extends BaseObject {
   /**
    * Number of frames the vertical shake lasts. startShake sets it, and update stops shaking once
    * shakeCount reaches it.
    */
   public int shakeTotal;
   /**
    * While set, the state 3 pass in render fills the screen with flashColorA on even flashIndex
    * values and flashColorB on odd ones. It stops once flashIndex passes flashCount, so count 2
    * gives three fills.
    */
   private boolean flashing;
   private int flashCount;
   private int flashColorA;
   private int flashColorB;
   /**
    * Set from the map header by load. checkBlocked and the pixel sizes divide or multiply by it,
    * so a map must be loaded before they are used.
    */
   public static int tileWidth = 0;
   public static int tileHeight = 0;
   /**
    * Indexed [row][col]. True means the tile can be walked on. release sets it back to null.
    */
   static boolean[][] passable;
   private static int columns = 0;
   private static int rows = 0;
   public int formatVersion = 0;
   public int mapId = 0;
   public boolean visible = true;
   public String name;
   /**
    * layers holds only the object layers, as SpriteManagers. objects holds every layer in file
    * order, tile layers included, and that order is the draw order. Tile layers are told apart by
    * toString() returning "bg".
    */
   public Vector layers = new Vector();
   public Vector objects = new Vector();
   public static int pixelWidth = 0;
   public static int pixelHeight = 0;
   /**
    * Set from the most recently read tile layer, so with several tile layers the last one decides
    * this value and totalPixelHeight.
    */
   public static int layerOffsetY = 0;
   public static int totalPixelHeight = 0;
   public String scriptPath;
   public Script script;
   public boolean drawLight;
   public String music;
   MapActor mapActor;
   /**
    * Indexed by the compact slot numbers that buildTileImages assigns, not by tile id. Slots are
    * given only to tiles that some tile layer uses.
    */
   public static g_2[] tileSprites;
   /**
    * One TileRef per tile sheet, listed in the header. buildTileImages empties it after the images
    * are cut.
    */
   public Vector tileEntries = new Vector();
   public int[] sortOrder = new int[255];
   private boolean firstShow = true;
   /**
    * Number of boxEntries slots filled so far, which is also the index addBoxEntry writes to next.
    */
   int boxCount;
   String[] mapProperties;
   long startTime;
   int delay;
   int repeatCount;
   int runNum;
   int eventType;
   /**
    * dataLength and dataIndex form the read cursor over the map bytes. Each read method starts at
    * dataIndex, moves it past what it consumed, and uses isDataEnd to stop at dataLength.
    */
   private int dataLength;
   private int dataIndex;
   private boolean flashReady;
   public int dropFlyType;
   private boolean timedShaking;
   /**
    * Timed shake state: shakeTick counts frames, shakeTicksPerShake is the frame length of one
    * pulse, and shakeTimes is how many pulses to run.
    */
   private int shakeTimes = 3;
   private int shakeTick = 0;
   private int shakeTicksPerShake = 0;
   /**
    * True while update rebuilds visibleObjects. render skips painting those objects during that
    * time.
    */
   boolean updatingVisible;
   public int shakeCount;
   public int shakeOffsetY;
   public boolean shaking;
   public int zoom = 1;
   public int shakeOffsetX;
   public int shakeAmplitude = 3;
   /**
    * render draws nothing until initLayers sets this flag.
    */
   private boolean layersBuilt = false;
   /**
    * Timer Events added by addTimer. onEvent polls them and removes each one when its repeats run
    * out.
    */
   Vector events = new Vector();
   /**
    * Objects to paint in the state 3 pass. Layer 2 objects that meet the view come first, in the
    * layer's order, and then the front layer's objects are inserted by y.
    */
   public Vector visibleObjects = new Vector();
   /**
    * ActorSlot entries. update removes every entry whose active flag is set.
    */
   public Vector effectList = new Vector();
   private int flashIndex = 0;
   /**
    * View origin handed to update, after the shake offsets are added. getLayerX and getLayerY
    * derive the parallax positions from it.
    */
   private int viewX;
   private int viewY;
   /**
    * Keys of the form "<mapId>_<objectId>". The array starts with 10 slots and grows by 5 when
    * full.
    */
   String[] boxEntries = new String[10];
   /**
    * Set to false while release clears the map. load busy-waits until it is true again.
    */
   public boolean ready = true;

   /**
    * Id 1 belongs to the player. findObject and findObjectAndShow return Game.player for it
    * without searching the layers.
    */
   public static int getPlayerId() {
      return 1;
   }

   // 0 = free, 1 = blocked tile, 2..5 = outside the left, top, right or bottom edge
   public static int checkBlocked(Rect rect) {
      byte result = 0;
      // Division rounds toward zero, so x = -5 with tileWidth 32 still gives column 0. Only x <=
      // -32 reaches the left-edge result.
      int left = rect.x / tileWidth;
      int top = rect.y / tileHeight;
      // The right and bottom columns are inclusive. x = 0 and width = 32 with 32-pixel tiles gives
      // right = 1, so two columns are tested.
      int right = (rect.x + rect.width) / tileWidth;
      int bottom = (rect.y + rect.height) / tileHeight;
      // Edges are tested in the order left, top, right, bottom, and the first one that fails
      // decides the result. The tile scan runs only when the rect lies fully inside the map.
      if(left < 0) {
         result = 2;
      } else if(top < 0) {
         result = 3;
      } else if(right >= columns) {
         result = 4;
      } else if(bottom >= rows) {
         result = 5;
      } else {
         for(int col = left; col <= right; ++col) {
            for(int row = top; row <= bottom; ++row) {
               if(!passable[row][col]) {
                  return 1;
               }
            }
         }
      }

      return result;
   }

   /**
    * Parallax position of an object layer. With viewX = 100, player speed 4 and
    * layer.oppositeSpeedX = 2, this gives 100 - 25 * 2 = 50. The division is integer, so
    * Game.player.speed must not be zero.
    */
   private int getLayerX(SpriteManager layer) {
      return this.viewX - (this.viewX / Game.player.speed) * layer.oppositeSpeedX;
   }

   /**
    * Reads a length prefix, either one unsigned byte or a two-byte short depending on byteLength.
    * It then copies that many bytes and decodes them as UTF-8, returning "" if decoding fails.
    */
   private String readString(byte[] data, boolean byteLength) {
      int length = 0;
      if(byteLength) {
         length = this.readUnsignedByte(data);
      } else {
         length = this.readShort(data);
      }

      // An over-long length is only logged. Reading still goes on with that length.
      if(length > 127) {
         System.out.println("map \u683c\u5f0f\u53ef\u80fd\u9519\u8bef\uff0c\u5b57\u7b26\u4e32\u957f\u5ea6\u5927\u4e8e127=" + length + ",isByte=" + byteLength + ",dataIndex=" + this.dataIndex + ",byte=" + data[this.dataIndex - 1]);
      }

      byte[] bytes = new byte[length];

      for(int k = 0; k < length; ++k) {
         bytes[k] = data[this.dataIndex];
         ++this.dataIndex;
         // If the data ends before the last byte of the string, it gives up and returns "". The
         // bytes read so far stay consumed.
         if(this.isDataEnd() && k < length - 1) {
            System.err.println("\u5b57\u8282\u8d85\u8fc7\u957f\u5ea6\u9650\u5236\uff01dataIndex=" + this.dataIndex + ",strsize=" + length);
            return "";
         }
      }

      try {
         return new String(bytes, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Reads one object layer: a count, a layer property string, then count object records. Each
    * record is turned into a MapObject and collected into a new SpriteManager, which goes into
    * both layers and objects.
    */
   private void readObjectLayer(byte[] data, int layerType) {
      int count = this.readShort(data);
      SpriteManager layer = new SpriteManager();
      layer.state = layerType;
      // Keys of the form "key=value" separated by "|". Unknown keys and entries without exactly
      // one "=" are ignored.
      String[] props = StringUtil.split(this.readString(data, false), '|');

      for(int k = 0; k < props.length; ++k) {
         String[] pair = StringUtil.split(props[k], '=');
         if(pair.length == 2) {
            String key = pair[0];
            String value = pair[1];
            if(key.equals("oppositeSpeedX")) {
               layer.oppositeSpeedX = MathUtil.parseInt(value, 0);
            } else if(key.equals("oppositeSpeedY")) {
               layer.oppositeSpeedY = MathUtil.parseInt(value, 0);
            } else if(key.equals("effectId")) {
               layer.effectId = MathUtil.parseInt(value, 0);
            }
         }
      }

      for(int n = 0; n < count; ++n) {
         // If the data runs out, it returns at once, and the partly built layer is never added.
         if(this.isDataEnd()) {
            return;
         }

         // Object ids are a single unsigned byte, so they range from 0 to 255.
         short id = this.readUnsignedByte(data);
         // Flag byte: bit 7 means a name follows, bit 6 means a script follows, and the low four
         // bits give the type (0..15).
         byte flags = data[this.dataIndex];
         boolean hasName = (flags & 128) != 0;
         boolean hasScript = (flags & 64) != 0;
         int type = flags & 15;
         ++this.dataIndex;
         int refId = -1;
         String table = "";
         String objectName;
         if(hasName) {
            objectName = this.readString(data, true);
            // a name of the form "<id>_<type>" refers to a row of a data table
            if(objectName.indexOf("_") > 0) {
               // For the name "12_3" this yields refId 12 and type 3, and table takes the file
               // name for type 3. The type from the name replaces the one from the flags.
               Vector parts = MathUtil.splitToVector(objectName, '_');
               if(parts == null) {
                  // A failed split leaves the method, dropping this layer and the rest of its
                  // records.
                  return;
               }

               for(int k = 0; k < parts.size(); ++k) {
                  String part = (String)parts.elementAt(k);
                  switch(k) {
                  case 0:
                     refId = MathUtil.parseInt(part, 0);
                     break;
                  case 1:
                     type = MathUtil.parseInt(part, 0);
                     table = MathUtil.fileName(type);
                     break;
                  default:
                     break;
                  }
               }
            }
         } else {
            objectName = "";
         }

         String resId;
         // Type 6 records carry no resource string.
         if(type >= 0 && type != 6) {
            resId = this.readString(data, true);
         } else {
            resId = "";
         }

         int posX = this.readShort(data);
         int posY = this.readShort(data);
         int sizeW = this.readShort(data);
         int sizeH = this.readShort(data);
         String scriptText = hasScript ? this.readString(data, true) : "";
         // Option byte: bit 7 means a property string follows, bit 6 a foot height, bit 5 four
         // padding shorts, bit 4 sets the visible flag, and the low four bits hold the mirror
         // value.
         byte options = data[this.dataIndex];
         boolean hasProperties = (options & 128) != 0;
         boolean hasFootHeight = (options & 64) != 0;
         boolean hasPadding = (options & 32) != 0;
         boolean isVisible = (options & 16) != 0;
         int mirror = options & 15;
         ++this.dataIndex;
         String animFile;
         int animId;
         // Only positive types other than 6 carry an animation id. The animation file reuses the
         // resource string.
         if(type > 0 && type != 6) {
            animId = this.readShort(data);
            animFile = resId;
         } else {
            animFile = "";
            animId = 0;
         }

         int padHeight;
         int padWidth;
         int padTop;
         int padLeft;
         if(hasPadding) {
            padLeft = this.readShort(data);
            padTop = this.readShort(data);
            padWidth = this.readShort(data);
            padHeight = this.readShort(data);
         } else {
            padHeight = 0;
            padWidth = 0;
            padTop = 0;
            padLeft = 0;
         }

         int footHeight = hasFootHeight ? this.readShort(data) : 0;
         String properties;
         if(hasProperties) {
            properties = this.readString(data, false);
         } else {
            properties = "";
         }

         MapObject object = MapObject.create(type);
         object.id = id;
         // Keys are "<mapId>_<id>", for example "3_17". The type test reads object.type as
         // MapObject.create left it, before it is assigned below. An already recorded type 52
         // object is kept with isOpen set. Any other recorded one-time object is skipped after its
         // bytes are consumed.
         if(object.type == 52) {
            if(this.containsBox(this.mapId + "_" + id)) {
               object.setProperty("isOpen", "1");
            }
         } else if(object.isOneTime() && this.containsBox(this.mapId + "_" + id)) {
            continue;
         }

         object.name = objectName;
         object.type = type;
         if(resId != null && !resId.equals("")) {
            object.setProperty("ResID", resId);
         }

         object.setX(posX);
         object.setY(posY);
         object.setWidth(sizeW);
         object.setHeight(sizeH);
         object.eventScript = scriptText;
         // Every object gets the mirror, visible, padding and foot height values, with 0 where the
         // record had none.
         object.setProperty("mirror", String.valueOf(mirror));
         object.setProperty("visible", isVisible ? "1" : "0");
         if(animFile != null && !animFile.equals("")) {
            object.setProperty("aid", String.valueOf(animId));
            object.setProperty("afile", animFile);
         }

         object.setProperty("pleft", String.valueOf(padLeft));
         object.setProperty("ptop", String.valueOf(padTop));
         object.setProperty("pwidth", String.valueOf(padWidth));
         object.setProperty("pheight", String.valueOf(padHeight));
         object.setProperty("footheight", String.valueOf(footHeight));
         // Data table values are applied after ResID and the per-object defaults, and before the
         // object's own property string. So the property string wins on a clash, and the table can
         // override ResID. Monsters with refId 201 or above are also matched on the level
         // Game.clampLevel gives.
         if(refId > 0 && !"".equals(table)) {
            String[][] condition;
            if(table.equals(Config.monsterFile)) {
               if(refId < 201) {
                  // Monsters with refId below 201 are matched on maType alone.
                  condition = new String[][]{{"maType", "1", "=", String.valueOf(refId), "", ""}};
               } else {
                  int level = Game.clampLevel(refId);
                  condition = new String[][]{{"maType", "1", "=", String.valueOf(refId), "", ""}, {"lv", "1", "=", String.valueOf(level), "", ""}};
               }
            } else {
               condition = new String[][]{{"id", "", "=", String.valueOf(refId), "", ""}};
            }

            Vector result = MathUtil.loadTable(table, condition);
            // The result needs a header row and at least one data row, else the object keeps no
            // table values. Values are paired with keys by position.
            if(result != null && result.size() >= 2) {
               String[] keys = (String[])result.elementAt(0);
               String[] values = (String[])result.elementAt(1);

               for(int k = 0; k < values.length; ++k) {
                  // Keys and values are paired by index, so the values row is assumed to be no
                  // longer than the header row.
                  object.setProperty(keys[k], values[k]);
               }
            }
         }

         if(properties != null && !properties.equals("")) {
            String[] entries = StringUtil.split(properties, '|');

            // Entries with at least two parts after splitting on "=" are applied. Only the first
            // two parts are used.
            for(int k = 0; entries != null && k < entries.length; ++k) {
               String[] pair = StringUtil.split(entries[k], '=');
               if(pair != null && pair.length >= 2) {
                  object.setProperty(pair[0], pair[1]);
               }
            }
         }

         layer.actors.addElement(object);
      }

      // The layer goes into layers and into objects, so it is both searched and drawn.
      this.layers.addElement(layer);
      this.objects.addElement(layer);
   }

   /**
    * Vertical counterpart of getLayerX, using viewY and oppositeSpeedY.
    */
   private int getLayerY(SpriteManager layer) {
      return this.viewY - (this.viewY / Game.player.speed) * layer.oppositeSpeedY;
   }

   /**
    * Returns 0 to 255. At the end of the data it logs, returns 0 and leaves the cursor where it
    * is.
    */
   private short readUnsignedByte(byte[] data) {
      short value = 0;
      if(this.isDataEnd()) {
         System.err.println("\u5b57\u8282\u8d85\u8fc7\u957f\u5ea6\u9650\u5236,readUnsignByteFromMapData\uff01dataIndex=" + this.dataIndex);
      } else {
         value = (short)MathUtil.toUnsigned(data[this.dataIndex]);
         ++this.dataIndex;
      }

      return value;
   }

   /**
    * Reads one tile layer: start column and row, size, then one short per cell, then a property
    * string. The size and offset are kept in TileLayer's static fields, so each tile layer read
    * overwrites those of the one before.
    */
   private void readTileLayer(byte[] data, int layerType) {
      TileLayer tileLayer = new TileLayer();
      tileLayer.layerType = layerType;
      TileLayer.mapColumns = columns;
      TileLayer.mapRows = rows;
      TileLayer.startCol = this.readShort(data);
      TileLayer.startRow = this.readShort(data);
      TileLayer.colCount = this.readShort(data);
      TileLayer.rowCount = this.readShort(data);
      // The layer's pixel top is startRow * tileHeight. totalPixelHeight adds the layer's own
      // height to that, so startRow 2, rowCount 10 and 16-pixel tiles give 32 and 192.
      layerOffsetY = TileLayer.startRow * tileHeight;
      totalPixelHeight = layerOffsetY + TileLayer.rowCount * tileHeight;
      tileLayer.tileIds = new short[TileLayer.rowCount][TileLayer.colCount];
      tileLayer.tileFlags = new byte[TileLayer.rowCount][TileLayer.colCount];

      for(int row = 0; row < TileLayer.rowCount; ++row) {
         for(int col = 0; col < TileLayer.colCount; ++col) {
            int cell = this.readShort(data);
            // A cell of -1 (both bytes 255) is an empty cell and gets -1 for both the id and the
            // flags.
            if(cell == -1) {
               tileLayer.tileIds[row][col] = -1;
               tileLayer.tileFlags[row][col] = -1;
            } else {
               // top 3 bits hold the flags, the low 13 bits the tile index
               tileLayer.tileFlags[row][col] = (byte)(cell >> 13 & 7);
               // For example, cell 24581 gives flags 24581 >> 13 = 3 and id 24581 & 8191 = 5.
               tileLayer.tileIds[row][col] = (short)(cell & 8191);
            }
         }
      }

      String[] props = StringUtil.split(this.readString(data, false), '|');

      for(int k = 0; k < props.length; ++k) {
         // applyProperty is called once for each entry that splits into exactly two parts. It is
         // not passed the entry.
         if(StringUtil.split(props[k], '=').length == 2) {
            TileLayer.applyProperty();
         }
      }

      this.objects.addElement(tileLayer);
   }

   /**
    * Reads two bytes big-endian as unsigned values and casts the result to short. So 1, 44 gives
    * 300, and 255, 255 gives -1. At the end of the data it logs and returns 0.
    */
   private int readShort(byte[] data) {
      short value = 0;
      if(this.isDataEnd()) {
         System.err.println("\u5b57\u8282\u8d85\u8fc7\u957f\u5ea6\u9650\u5236,readShortFromMapData\uff01dataIndex=" + this.dataIndex);
      } else {
         int high = data[this.dataIndex];
         ++this.dataIndex;
         int low = data[this.dataIndex];
         ++this.dataIndex;
         high = high < 0?high + 256:high;
         low = low < 0?low + 256:low;
         value = (short)((high << 8) + low);
      }

      return value;
   }

   /**
    * Linear scan over boxEntries. Null slots never match, because key.equals(null) is false.
    */
   private boolean containsBox(String key) {
      boolean found = false;

      for(int k = 0; k < this.boxEntries.length; ++k) {
         if(key.equals(this.boxEntries[k])) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * It tries updateRecord first and calls addRecord only when the update reports failure.
    */
   public static void saveBox() throws IOException {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteStream);
      out.flush();
      if(!SaveManager.updateRecord(Config.boxRecord, byteStream.toByteArray())) {
         SaveManager.addRecord(Config.boxRecord, byteStream.toByteArray());
      }

      out.close();
      byteStream.close();
   }

   public static void loadBox() throws IOException {
      byte[] bytes = SaveManager.readRecord(Config.boxRecord);
      if(bytes != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
         DataInputStream in = new DataInputStream(byteStream);
         in.close();
         byteStream.close();
      }
   }

   private boolean isDataEnd() {
      return this.dataIndex >= this.dataLength;
   }

   /**
    * Cuts one image per used tile from the tile sheets into tileSprites, in sheet order, then
    * loads resources for every object in the object layers. It must run after all layers are read,
    * because it checks the tile layers for tile use.
    */
   private void buildTileImages() {
      tileSprites = new g_2[1000];
      int spriteIndex = 0;

      for(int e = 0; e < this.tileEntries.size(); ++e) {
         TileRef ref = (TileRef)this.tileEntries.elementAt(e);
         g_2 image = Resources.load(ref.imagePath);
         // A sheet's tile count comes from its size, except when a next sheet exists. Then the gap
         // between the two firstIndex values is used instead. A 256x128 sheet of 32x32 tiles has 8
         // per row and 32 tiles, but if the next sheet starts at 20 and this one at 1, only 19 are
         // taken.
         int perRow = image.b() / tileWidth;
         int tileCount = image.c() / tileHeight * perRow;
         if(e < this.tileEntries.size() - 1) {
            tileCount = ((TileRef)this.tileEntries.elementAt(e + 1)).firstIndex - ref.firstIndex;
         }

         for(int t = 0; t < tileCount; ++t) {
            short tileId = (short)(ref.firstIndex + t);
            short slot = (short)spriteIndex;
            boolean used = false;

            for(int k = 0; k < this.objects.size(); ++k) {
               // usesTile gets both the global tile id and the slot this tile would take, if it is
               // used.
               if(this.objects.elementAt(k).toString().equals("bg") && ((TileLayer)this.objects.elementAt(k)).usesTile(tileId, slot)) {
                  used = true;
               }
            }

            // only tiles that some tile layer uses get cut out of the sheet
            if(used) {
               tileSprites[spriteIndex] = g_2.a(tileWidth, tileHeight);
               // The sheet is drawn shifted so the wanted tile lands at the origin. Tile 10 with 8
               // per row sits at column 2, row 1, so the sheet is drawn at -64, -32 for 32-pixel
               // tiles.
               tileSprites[spriteIndex].a().a(image, -(t % perRow) * tileWidth, -(t / perRow) * tileHeight);
               ++spriteIndex;
            }
         }
      }

      // The sheet list is needed only for cutting, so it is emptied here.
      this.tileEntries.removeAllElements();

      for(int k = 0; k < this.layers.size(); ++k) {
         SpriteManager layer = (SpriteManager)this.layers.elementAt(k);

         for(int a = 0; a < layer.actors.size(); ++a) {
            ((MapObject)layer.actors.elementAt(a)).loadResources();
         }
      }

   }

   /**
    * Calls the static TileLayer.prepare once for each tile layer. Only then does it set
    * layersBuilt, which lets render draw.
    */
   private void initLayers() {
      for(int k = 0; k < this.objects.size(); ++k) {
         if(this.objects.elementAt(k).toString().equals("bg")) {
            TileLayer.prepare();
         }
      }

      this.layersBuilt = true;
   }

   /**
    * Layers are searched from last to first, so with duplicate ids an object in a later layer is
    * found first. Returns null when no object has the id.
    */
   public final MapObject findObject(int id) {
      if(id == 1) {
         return Game.player;
      } else {
         for(int k = this.layers.size() - 1; k >= 0; --k) {
            SpriteManager layer = (SpriteManager)this.layers.elementAt(k);

            for(int a = 0; a < layer.actors.size(); ++a) {
               MapObject object = (MapObject)layer.actors.elementAt(a);
               if(object.id == id) {
                  return object;
               }
            }
         }

         return null;
      }
   }

   /**
    * Item table columns: 0 item type, 1 ResID, 2 afile, 3 aid, 4 drop type, 5 layer state to add
    * to. Returns null when itemType has no row. An existing object with the id is reused only if
    * it is a MapItem; otherwise the failed cast is ignored and a new item is made. Only new items
    * load resources and are added to a layer.
    */
   public final MapItem createItem(int id, int itemType, int x, int y, int direction, int value) {
      String[] config = null;

      for(int k = 0; k < Config.itemTable.length; ++k) {
         if(Config.itemTable[k][0].equals(String.valueOf(itemType))) {
            config = Config.itemTable[k];
            break;
         }
      }

      MapItem item;
      boolean isNew = false;
      if(config == null) {
         item = null;
      } else {
         item = null;

         try {
            // A ClassCastException from a non-item object is swallowed, so item stays null and a
            // new item is created.
            item = (MapItem)this.findObject(id);
         } catch (Exception e) {
            ;
         }

         if(item == null) {
            isNew = true;
            item = new MapItem();
            item.setProperty("ResID", config[1]);
            item.setProperty("afile", config[2]);
            item.setProperty("aid", config[3]);
            item.loadResources();
            item.id = (short)id;
         }

         item.setX(x);
         item.setY(y);
         item.setDirection(direction);
         // Drop type 1 stores value as an item id and 0 stores it as money. Any other drop type
         // ignores value.
         item.dropType = MathUtil.parseInt(config[4], -1);
         if(item.dropType == 1) {
            item.itemId = value;
         } else if(item.dropType == 0) {
            item.money = value;
         }

         if(isNew) {
            this.addToLayer(MathUtil.parseInt(config[5], -1), item);
         }
      }

      return item;
   }

   /**
    * Timer fields are kept as strings on the Event, and their keys, "daley" included, must match
    * the ones onEvent reads. Type 8192 is the event type onEvent handles.
    */
   public final void addTimer(int type, int delayMillis, int repeat) {
      this.registerEvent(8192);
      // Besides this map's own event registration, the map is added as a listener on
      // EffectManager, so its onEvent is reached.
      EffectManager.addListener(this);
      Event timer = new Event();
      timer.setType(8192);
      timer.setValue("start", System.currentTimeMillis() + "");
      timer.setValue("daley", String.valueOf(delayMillis));
      timer.setValue("whileNum", String.valueOf(repeat));
      timer.setValue("runNum", "0");
      timer.setValue("eventType", String.valueOf(type));
      this.events.addElement(timer);
   }

   /**
    * Called once per frame with the view origin and size. It runs the shakes, stores the view,
    * drops active effects, updates every layer, then rebuilds visibleObjects for render.
    */
   public final void update(int x, int y, int width, int height) {
      if(this.timedShaking) {
         // With 4 ticks per pulse, animation runs on one tick in four and is stopped on the other
         // three. shakeTimes 3 ends once shakeTick reaches 12, after 12 calls, and animation is
         // left running.
         if(this.shakeTick++ % this.shakeTicksPerShake == 0) {
            this.startAnimation();
         } else {
            this.stopAnimation();
         }

         if(this.shakeTick / this.shakeTicksPerShake >= this.shakeTimes) {
            this.timedShaking = false;
            this.startAnimation();
         }
      }

      if(this.shaking) {
         // Alternates y between +amplitude and -amplitude each frame for shakeTotal frames. x
         // moves only by shakeOffsetX, which startShake sets to 0.
         switch(this.shakeCount % 2) {
         case 0:
            this.shakeOffsetY = this.shakeAmplitude;
            break;
         case 1:
            this.shakeOffsetY = -this.shakeAmplitude;
            break;
         default:
            break;
         }

         ++this.shakeCount;
         if(this.shakeCount >= this.shakeTotal) {
            this.shaking = false;
         }

         x += this.shakeOffsetX;
         y += this.shakeOffsetY;
      }

      // The stored view includes the shake offset, so every layer and the visible test move with
      // the shake.
      this.viewX = x;
      this.viewY = y;

      // Iterates backward so that removing an element does not skip the next one.
      for(int k = this.effectList.size() - 1; k >= 0; --k) {
         if(((ActorSlot)this.effectList.elementAt(k)).active) {
            this.effectList.removeElementAt(k);
         }
      }

      for(int k = 0; k < this.objects.size(); ++k) {
         if(this.objects.elementAt(k).toString().equals("bg")) {
            ((TileLayer)this.objects.elementAt(k)).update(this.viewX, this.viewY, width, height);
         } else {
            SpriteManager layer = (SpriteManager)this.objects.elementAt(k);
            int layerX = this.getLayerX(layer);
            int layerY = this.getLayerY(layer);
            boolean moved = false;
            // A layer's on-screen list is rebuilt only when its position leaves the window
            // [bounds.x, bounds.x + width] by [bounds.y, bounds.y + height]. The window is then
            // re-centred. With width 240 and layerX 500, bounds.x becomes 380, and the next
            // horizontal rebuild happens below 380 or above 620.
            if(layerX - layer.bounds.x < 0 || layerX - layer.bounds.x > width || layerY - layer.bounds.y < 0 || layerY - layer.bounds.y > height) {
               moved = true;
               layer.bounds.x = (short)(layerX - width / 2);
               layer.bounds.y = (short)(layerY - height / 2);
            }

            // State 1 layers only rebuild their on-screen list and then break. States 4 and 5 also
            // update each on-screen object every frame. Removed objects are released and dropped
            // from both lists.
            switch(layer.state) {
            case 1:
            case 4:
            case 5:
               if(moved) {
                  layer.sprites.removeAllElements();

                  for(int a = 0; a < layer.actors.size(); ++a) {
                     MapObject object = (MapObject)layer.actors.elementAt(a);
                     if(object.removed) {
                        layer.actors.removeElement(object);
                        object.release();
                        --a;
                     } else if(MathUtil.intersects(object.getBounds(), layer.bounds) || MathUtil.intersects(object.getX() - object.getWidth() / 2, object.getY() - object.getHeight() - object.getOffsetZ(), object.getWidth(), object.getHeight(), layer.bounds)) {
                        layer.sprites.addElement(object);
                     }
                  }
               }

               if(layer.state != 2 && layer.state != 4 && layer.state != 5) {
                  break;
               }

               for(int a = 0; a < layer.sprites.size(); ++a) {
                  MapObject object = (MapObject)layer.sprites.elementAt(a);
                  if(object.removed) {
                     layer.sprites.removeElementAt(a);
                     layer.actors.removeElement(object);
                     object.release();
                     --a;
                  } else {
                     object.update();
                  }
               }
               break;
            // State 2 works like state 4, except insertSorted places the objects instead of a
            // plain append.
            case 2:
               if(moved) {
                  layer.sprites.removeAllElements();

                  for(int a = 0; a < layer.actors.size(); ++a) {
                     MapObject object = (MapObject)layer.actors.elementAt(a);
                     if(object.removed) {
                        layer.actors.removeElement(object);
                        object.release();
                        --a;
                     } else if(MathUtil.intersects(object.getBounds(), layer.bounds) || MathUtil.intersects(object.getX() - object.getWidth() / 2, object.getY() - object.getHeight() - object.getOffsetZ(), object.getWidth(), object.getHeight(), layer.bounds)) {
                        layer.insertSorted(object);
                     }
                  }
               }

               if(layer.state != 2 && layer.state != 4 && layer.state != 5) {
                  break;
               }

               for(int a = 0; a < layer.sprites.size(); ++a) {
                  MapObject object = (MapObject)layer.sprites.elementAt(a);
                  if(object.removed) {
                     layer.sprites.removeElementAt(a);
                     layer.actors.removeElement(object);
                     object.release();
                     --a;
                  } else {
                     object.update();
                  }
               }
               break;
            // State 3 holds MapActors. An entry of any other class throws inside the try, is
            // printed and left out. The player is inserted on every rebuild even though it is not
            // among the layer's actors.
            case 3:
               if(moved) {
                  layer.sprites.removeAllElements();

                  for(int a = 0; a < layer.actors.size(); ++a) {
                     try {
                        MapActor actor = (MapActor)layer.actors.elementAt(a);
                        if(actor.removed) {
                           layer.actors.removeElement(actor);
                           actor.release();
                           --a;
                        } else if(MathUtil.intersects(actor.getBounds(), layer.bounds) || MathUtil.intersects(actor.getX() - actor.getWidth() / 2, actor.getY() - actor.getHeight() - actor.getOffsetZ(), actor.getWidth(), actor.getHeight(), layer.bounds)) {
                           layer.insertSorted(actor);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }

                  layer.insertSorted(Game.player);
               }

               for(int a = 0; a < layer.sprites.size(); ++a) {
                  try {
                     MapActor actor = (MapActor)layer.sprites.elementAt(a);
                     if(actor.removed) {
                        layer.sprites.removeElementAt(a);
                        layer.actors.removeElement(actor);
                        actor.release();
                        --a;
                     } else {
                        actor.update();
                     }
                  } catch (Exception e) {
                     // Errors from a single actor's update are swallowed, so the other actors are
                     // still updated.
                     ;
                  }
               }
               break;
            default:
               break;
            }
         }
      }

      // Only objects that meet the view rect itself enter visibleObjects, not just the wider layer
      // bounds. The list order is the paint order.
      this.updatingVisible = true;
      this.visibleObjects.removeAllElements();
      Vector middleItems = this.getLayerItems(2);

      for(int k = 0; middleItems != null && k < middleItems.size(); ++k) {
         MapObject object = (MapObject)middleItems.elementAt(k);
         if(MathUtil.rectsIntersect(object.getX() - object.getWidth() / 2, object.getY() - object.getHeight() - object.getOffsetZ(), object.getWidth(), object.getHeight(), this.viewX, this.viewY, width, height)) {
            this.visibleObjects.addElement(object);
         }
      }

      this.updatingVisible = false;
      Vector frontItems = this.getLayerItems(3);

      // insert the front layer's objects into the visible list, kept ordered by y
      for(int k = 0; frontItems != null && k < frontItems.size(); ++k) {
         MapObject object = (MapObject)frontItems.elementAt(k);
         int high = this.visibleObjects.size() - 1;
         int objectY = object.getY();
         MapObject probe = null;
         int probeY = 0;
         int mid = 0;
         int low = 0;

         // Binary search assumes visibleObjects is ordered by y. For ys 10, 20, 30, an object at
         // 25 ends with mid 2 and probe 30, so it is inserted at 2. An object at 40 ends with mid
         // 2 at the last index, so it is appended.
         while(low <= high) {
            mid = (low + high) / 2;
            probe = (MapObject)this.visibleObjects.elementAt(mid);
            probeY = probe.getY();
            if(objectY == probeY) {
               break;
            }

            if(objectY > probeY) {
               low = mid + 1;
            } else {
               high = mid - 1;
            }
         }

         // An empty list leaves probe null, so the object goes in at index 0.
         if(probe == null) {
            this.visibleObjects.insertElementAt(object, mid);
         } else if(objectY <= probeY) {
            this.visibleObjects.insertElementAt(object, mid);
         } else if(mid == this.visibleObjects.size() - 1) {
            this.visibleObjects.addElement(object);
         } else {
            this.visibleObjects.insertElementAt(object, mid + 1);
         }
      }

   }

   /**
    * Only the first layer with a matching state receives the object. If no layer has that state,
    * the object is added nowhere. It joins the on-screen list only if its position lies inside the
    * layer bounds, and otherwise waits for the next rebuild.
    */
   public final void addToLayer(int layerState, MapObject object) {
      for(int k = 0; k < this.layers.size(); ++k) {
         SpriteManager layer;
         if(((SpriteManager)this.layers.elementAt(k)).state == layerState) {
            layer = (SpriteManager)this.layers.elementAt(k);
            layer.actors.addElement(object);
            if(MathUtil.containsPoint(object.getX(), object.getY(), layer.bounds.x, layer.bounds.y, layer.bounds.width, layer.bounds.height)) {
               layer.sprites.addElement(object);
            }
            break;
         }
      }

   }

   /**
    * Same as addToLayer for state 2, but it uses insertSorted so the on-screen order is kept.
    */
   public final void addToMiddleLayer(MapObject object) {
      for(int k = 0; k < this.layers.size(); ++k) {
         SpriteManager layer;
         if(((SpriteManager)this.layers.elementAt(k)).state == 2) {
            layer = (SpriteManager)this.layers.elementAt(k);
            layer.actors.addElement(object);
            if(MathUtil.containsPoint(object.getX(), object.getY(), layer.bounds.x, layer.bounds.y, layer.bounds.width, layer.bounds.height)) {
               layer.insertSorted(object);
            }
            break;
         }
      }

   }

   @Override
   public final void onEvent(Event event) {
      if(this.script != null && event.getType() == 8192) {
         for(int k = this.events.size() - 1; k >= 0; --k) {
            Event timer = (Event)this.events.elementAt(k);
            // startTime, delay, repeatCount, runNum and eventType act as scratch fields here and
            // are overwritten for each timer.
            this.startTime = MathUtil.parseLong(timer.getValue("start"));
            this.delay = MathUtil.parseInt(timer.getValue("daley"), 1000);
            this.repeatCount = MathUtil.parseInt(timer.getValue("whileNum"), 1);
            this.runNum = MathUtil.parseInt(timer.getValue("runNum"), 0);
            if((int)((System.currentTimeMillis() - this.startTime) / this.delay) > this.runNum) {
               this.eventType = MathUtil.parseInt(timer.getValue("eventType"), 0);
               Vector args = new Vector();
               args.addElement("" + this.eventType);
               this.script.fireEvent("onTime", args);
               this.runNum = (int)((System.currentTimeMillis() - this.startTime) / this.delay);
               if(this.runNum >= this.repeatCount) {
                  this.events.removeElement(timer);
               } else {
                  timer.setValue("runNum", "" + this.runNum);
               }
            }
         }
      }

   }

   /**
    * Paints the layers in objects order. A thrown exception is printed and the rest of the frame
    * is skipped.
    */
   public final void render(f_2 graphics, int width, int height) {
      try {
         if(this.layersBuilt) {
            graphics.a(0);
            graphics.d(0, 0, width, height);

            for(int k = 0; k < this.objects.size(); ++k) {
               if(this.objects.elementAt(k).toString().equals("bg")) {
                  TileLayer tileLayer = (TileLayer)this.objects.elementAt(k);
                  tileLayer.paint(graphics);
               } else {
                  SpriteManager layer = (SpriteManager)this.objects.elementAt(k);
                  int layerX = this.getLayerX(layer);
                  int layerY = this.getLayerY(layer);
                  // The state 2 layer paints nothing itself. Its on-screen objects are painted in
                  // the state 3 pass through visibleObjects, using the state 3 layer's offsets.
                  if(2 != layer.state) {
                     if(3 == layer.state) {
                        // The flash fill comes before the objects of this pass, so they are
                        // painted over it.
                        if(this.flashing) {
                           if(this.flashIndex % 2 == 0) {
                              graphics.a(this.flashColorA);
                           } else {
                              graphics.a(this.flashColorB);
                           }

                           graphics.d(0, 0, Display.width, Display.height);
                           ++this.flashIndex;
                           if(this.flashIndex > this.flashCount) {
                              this.flashing = false;
                           }
                        }

                        for(int a = 0; a < this.visibleObjects.size(); ++a) {
                           if(!this.updatingVisible) {
                              ((MapObject)this.visibleObjects.elementAt(a)).paint(graphics, layerX, layerY);
                           }
                        }
                     } else {
                        for(int a = 0; layer.sprites != null && a < layer.sprites.size(); ++a) {
                           ((MapObject)layer.sprites.elementAt(a)).paint(graphics, layerX, layerY);
                        }

                        // After a layer's sprites, effect 2 draws rain and effect 3 draws snow
                        // across the map's pixel width. Other ids draw nothing.
                        switch(layer.effectId) {
                        case 2:
                           Effects.drawRain(graphics, layerX, layerY, pixelWidth);
                           break;
                        case 3:
                           Effects.drawSnow(graphics, layerX, layerY, pixelWidth);
                           break;
                        default:
                           break;
                        }
                     }
                  }
               }
            }

            // A non-negative flashColor on the game covers the whole screen after every layer.
            if(Game.instance.flashColor >= 0) {
               graphics.a(Game.instance.flashColor);
               graphics.d(0, 0, Display.width, Display.height);
            }

            // onShow fires once per load, after the first frame in which the layers could be
            // drawn.
            if(this.firstShow && this.script != null) {
               this.script.fireEvent("onShow", new Vector());
               this.firstShow = false;
            }
         }
      } catch (Exception e) {
         System.out.println("" + e.getMessage());
      }

   }

   @Override
   public final void setProperty(String key, String value) {
      if("dropFlyType".equals(key)) {
         this.dropFlyType = MathUtil.parseInt(value, 0);
      } else if("drawLight".equals(key)) {
         this.drawLight = true;
      } else if("music".equals(key)) {
         this.music = value;
      }

   }

   public final void load(byte[] data) {
      int layerIndex = 0;

      // wait until a running release() has finished
      while(!this.ready) {
         ;
      }

      this.mapActor = null;
      this.registerEvent(8192);
      this.registerEvent(4096);
      this.firstShow = true;
      this.dataLength = data.length;
      // The first five bytes are skipped. Reading continues with the format version and the map
      // id.
      this.dataIndex = 5;
      this.formatVersion = this.readUnsignedByte(data);
      this.mapId = this.readUnsignedByte(data);
      SoundPlayer.currentMusic = "";
      String[][] condition = new String[][]{{"id", "", "=", String.valueOf(this.mapId), "", ""}};
      // The map table row with this id is applied through setProperty. Its header row and data row
      // are paired by index.
      Vector result = MathUtil.loadTable(Config.mapTable, condition);
      String[] keys = (String[])result.elementAt(0);
      String[] values = (String[])result.elementAt(1);

      for(int k = 0; k < values.length; ++k) {
         this.setProperty(keys[k], values[k]);
      }

      this.visible = this.readUnsignedByte(data) == 1;
      this.name = this.readString(data, true);
      // Map size in tiles is two shorts, and the tile size is two unsigned bytes. The pixel sizes
      // follow from them, so 40 columns of 16-pixel tiles give 640.
      columns = this.readShort(data);
      rows = this.readShort(data);
      tileWidth = this.readUnsignedByte(data);
      tileHeight = this.readUnsignedByte(data);
      pixelHeight = tileHeight * rows;
      pixelWidth = tileWidth * columns;
      this.scriptPath = this.readString(data, true);
      short layerCount = this.readUnsignedByte(data);
      // Bits are not padded per row, so a row may end partway through a byte. With 3 columns and 2
      // rows, six bits of one byte are used and the rest are ignored.
      passable = new boolean[rows][columns];
      boolean reading = true;
      int row = 0;
      int col = 0;

      // one bit per tile, most significant bit first
      while(reading) {
         byte bits = data[this.dataIndex];
         ++this.dataIndex;

         for(int bit = 7; bit >= 0; --bit) {
            passable[row][col] = (bits >> bit & 1) == 1;
            ++col;
            if(col >= columns) {
               ++row;
               col = 0;
            }

            if(row >= rows) {
               reading = false;
               break;
            }
         }
      }

      // One byte here is read and discarded.
      this.readUnsignedByte(data);
      // Comma-separated "path|firstIndex" pairs, one per tile sheet. Entries with fewer than two
      // parts are logged and skipped.
      String tileImages = this.readString(data, false);
      if(tileImages.length() > 0) {
         Vector entries = MathUtil.splitToVector(tileImages, ',');

         for(int k = 0; k < entries.size(); ++k) {
            Vector parts = MathUtil.splitToVector((String)entries.elementAt(k), '|');
            if(parts.size() < 2) {
               DebugLog.log("map tile image size error,size=" + parts.size());
            } else {
               TileRef ref = new TileRef();
               ref.imagePath = (String)parts.elementAt(0);
               ref.firstIndex = MathUtil.parseInt((String)parts.elementAt(1), 0);
               this.tileEntries.addElement(ref);
            }

            parts.removeAllElements();
         }

         entries.removeAllElements();
      }

      this.mapProperties = StringUtil.split(this.readString(data, false), '|');
      // dropFlyType is reset to 0 before the properties, so an earlier map's value does not carry
      // over.
      this.dropFlyType = 0;

      for(int k = 0; k < this.mapProperties.length; ++k) {
         String[] pair = StringUtil.split(this.mapProperties[k], '=');
         if(pair != null && pair.length == 2) {
            this.setProperty(pair[0], pair[1]);
         }
      }

      // low nibble only: object layer, high nibble only: tile layer
      for(; layerIndex < layerCount; ++layerIndex) {
         byte layerType = data[this.dataIndex];
         ++this.dataIndex;
         // For example, 3 reads an object layer of state 3 and 16 reads a tile layer. 0 takes the
         // object branch. A value with bits in both nibbles matches neither branch, and no reader
         // runs for it.
         if((layerType & 15) == layerType) {
            this.readObjectLayer(data, layerType);
         } else if((layerType & 240) == layerType) {
            this.readTileLayer(data, layerType);
         }
      }

      // An empty state 5 layer is always added last, so it draws above the file's layers and is
      // where addToLayer(5, ...) puts objects.
      SpriteManager topLayer = new SpriteManager();
      topLayer.state = 5;
      this.layers.addElement(topLayer);
      this.objects.addElement(topLayer);
      this.buildTileImages();
      this.initLayers();
      if(this.scriptPath != null && !this.scriptPath.equals("")) {
         try {
            // Script failures are logged and loading still finishes. onInit runs only after init.
            this.script = Script.load(this.scriptPath);
            if(this.script != null) {
               this.script.init();
               this.script.callFunction("onInit", new Vector());
            }
         } catch (Exception e) {
            System.out.println("\u5730\u56fe\u521d\u59cb\u5316\u811a\u672c\uff1a=" + e.toString());
         }
      }

      // Starts the music that the map table or header set.
      SoundPlayer.play(this.music, -1);
   }

   /**
    * Like findObject, but a found object that is not yet on screen is added to its layer's
    * sprites, so it is updated and painted until the next rebuild of that layer.
    */
   public final MapObject findObjectAndShow(int id) {
      if(id == 1) {
         return Game.player;
      } else {
         for(int k = this.layers.size() - 1; k >= 0; --k) {
            SpriteManager layer = (SpriteManager)this.layers.elementAt(k);

            for(int a = 0; a < layer.actors.size(); ++a) {
               MapObject object = (MapObject)layer.actors.elementAt(a);
               if(object.id == id) {
                  if(layer.sprites.indexOf(object) < 0) {
                     layer.sprites.addElement(object);
                  }

                  return object;
               }
            }
         }

         return null;
      }
   }

   /**
    * The player's name is checked first. Otherwise layers are searched last to first, and the
    * first name match is returned, or null.
    */
   public final MapObject findObjectByName(String objectName) {
      if(objectName.equals(Game.player.name)) {
         return Game.player;
      } else {
         for(int k = this.layers.size() - 1; k >= 0; --k) {
            SpriteManager layer = (SpriteManager)this.layers.elementAt(k);

            for(int a = 0; a < layer.actors.size(); ++a) {
               MapObject object = (MapObject)layer.actors.elementAt(a);
               if(object.name.equals(objectName)) {
                  return object;
               }
            }
         }

         return null;
      }
   }

   /**
    * Tests only the state 3 layer's on-screen objects, each of which must be a MapObject.
    */
   public final Vector getObjectsInRect(int x, int y, int width, int height) {
      Vector found = new Vector();
      Vector items = this.getOnScreenActors();

      for(int k = 0; items != null && k < items.size(); ++k) {
         MapObject object = (MapObject)items.elementAt(k);
         if(MathUtil.intersects(object.getBounds(), x, y, width, height)) {
            found.addElement(object);
         }
      }

      return found;
   }

   public final Vector getFrontItems() {
      for(int k = 0; k < this.layers.size(); ++k) {
         if(((SpriteManager)this.layers.elementAt(k)).state == 3) {
            return ((SpriteManager)this.layers.elementAt(k)).actors;
         }
      }

      return null;
   }

   /**
    * Only marks the first matching object as removed. update releases it and drops it from its
    * layer when it next processes that layer.
    */
   public final void removeObject(int id) {
      for(int k = this.layers.size() - 1; k >= 0; --k) {
         SpriteManager layer = (SpriteManager)this.layers.elementAt(k);

         for(int a = 0; a < layer.actors.size(); ++a) {
            MapObject object = (MapObject)layer.actors.elementAt(a);
            if(object.id == id) {
               object.removed = true;
               return;
            }
         }
      }

   }

   /**
    * Duplicates are not checked. When full, the array grows by 5, so at boxCount 10 it becomes 15
    * slots and the key goes into slot 10.
    */
   public final void addBoxEntry(String key) {
      if(this.boxCount <= this.boxEntries.length - 1) {
         this.boxEntries[this.boxCount] = key;
      } else {
         String[] grown = new String[this.boxEntries.length + 5];
         MathUtil.copyArray(this.boxEntries, grown);
         this.boxEntries = grown;
         this.boxEntries[this.boxCount] = key;
      }

      ++this.boxCount;
   }

   /**
    * getItems and getFrontItems return every actor of the state 3 layer. getLayerItems returns
    * only the on-screen sprites. The live vectors are returned, not copies.
    */
   public final Vector getItems() {
      return this.getFrontItems();
   }

   public final Vector getLayerItems(int layerState) {
      for(int k = 0; k < this.layers.size(); ++k) {
         if(((SpriteManager)this.layers.elementAt(k)).state == layerState) {
            return ((SpriteManager)this.layers.elementAt(k)).sprites;
         }
      }

      return null;
   }

   public final Vector getOnScreenActors() {
      return this.getLayerItems(3);
   }

   public final void addEffect(int effectId) {
      ActorSlot slot = new ActorSlot(effectId);
      this.effectList.addElement(slot);
   }

   /**
    * The two colours are fixed here, and count sets how many extra frames the flash lasts.
    */
   public final void startFlash(int count) {
      this.flashReady = false;
      this.flashing = true;
      this.flashCount = count;
      this.flashIndex = 0;
      this.flashColorA = 16711680;
      this.flashColorB = 16777215;
   }

   /**
    * count is the number of frames. Horizontal offset stays 0.
    */
   public final void startShake(int count) {
      this.shaking = true;
      this.shakeOffsetX = 0;
      this.shakeOffsetY = 0;
      this.shakeCount = 0;
      this.shakeTotal = count;
   }

   /**
    * Clears the instance and the static map data. ready is false during the clear so that a
    * concurrent load waits. Object layers release each actor. Tile layers are released through
    * TileLayer.release.
    */
   public final void release() {
      this.ready = false;
      this.scriptPath = null;
      this.script = null;
      passable = null;

      for(int k = 0; tileSprites != null && k < tileSprites.length; ++k) {
         tileSprites[k] = null;
      }

      tileSprites = null;
      if(this.events != null) {
         this.events.removeAllElements();
      }

      if(this.visibleObjects != null) {
         this.visibleObjects.removeAllElements();
      }

      for(int k = 0; this.objects != null && k < this.objects.size(); ++k) {
         if(!this.objects.elementAt(k).toString().equals("bg")) {
            SpriteManager layer = (SpriteManager)this.objects.elementAt(k);

            for(int a = 0; a < layer.actors.size(); ++a) {
               ((MapObject)layer.actors.elementAt(a)).release();
            }

            layer.actors.removeAllElements();
            layer.sprites.removeAllElements();
         } else {
            ((TileLayer)this.objects.elementAt(k)).release();
         }
      }

      if(this.objects != null) {
         this.objects.removeAllElements();
      }

      if(this.layers != null) {
         this.layers.removeAllElements();
      }

      this.ready = true;
   }

   /**
    * Each pulse lasts 4 update calls, so times 3 runs 12 frames.
    */
   public final void startTimedShake(int times) {
      this.timedShaking = true;
      this.shakeTimes = times;
      this.shakeTick = 0;
      this.shakeTicksPerShake = 4;
   }

   /**
    * Freezes animation on every actor in every layer and on the player. startAnimation below does
    * the reverse.
    */
   public final void stopAnimation() {
      for(int k = 0; this.layers != null && k < this.layers.size(); ++k) {
         SpriteManager layer = (SpriteManager)this.layers.elementAt(k);

         for(int a = 0; a < layer.actors.size(); ++a) {
            ((MapObject)layer.actors.elementAt(a)).animating = false;
         }
      }

      Game.player.animating = false;
   }

   public final void startAnimation() {
      for(int k = 0; this.layers != null && k < this.layers.size(); ++k) {
         SpriteManager layer = (SpriteManager)this.layers.elementAt(k);

         for(int a = 0; a < layer.actors.size(); ++a) {
            ((MapObject)layer.actors.elementAt(a)).animating = true;
         }
      }

      Game.player.animating = true;
   }

   /**
    * Record "box" holds boxCount, the array length, then one UTF string per slot. Null slots are
    * written as "" and also replaced with "" in the array.
    */
   public final void saveBoxEntries() throws IOException {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteStream);
      out.writeInt(this.boxCount);
      out.writeInt(this.boxEntries.length);

      for(int k = 0; k < this.boxEntries.length; ++k) {
         if(this.boxEntries[k] == null) {
            this.boxEntries[k] = "";
         }

         out.writeUTF(this.boxEntries[k]);
      }

      out.flush();
      if(!SaveManager.updateRecord("box", byteStream.toByteArray())) {
         SaveManager.addRecord("box", byteStream.toByteArray());
      }

      out.close();
      byteStream.close();
   }

   /**
    * Restores boxCount and the full array, including unused slots, from record "box". With no
    * record, the current entries are left unchanged.
    */
   public final void loadBoxEntries() throws IOException {
      byte[] bytes = SaveManager.readRecord("box");
      if(bytes != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
         DataInputStream in = new DataInputStream(byteStream);
         this.boxCount = in.readInt();
         int length = in.readInt();
         this.boxEntries = new String[length];

         for(int k = 0; k < length; ++k) {
            this.boxEntries[k] = in.readUTF();
         }

         in.close();
         byteStream.close();
      }
   }
}
