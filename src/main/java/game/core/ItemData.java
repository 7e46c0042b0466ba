/*
 * Holds one item's definition, filled either one field at a time from key/value pairs through
 * setProperty or in bulk from a binary stream. readFrom and writeTo share one fixed field order,
 * so a change to one must be mirrored in the other or stored data will be misread. Errors in both
 * are printed and not rethrown, so a truncated stream leaves the later fields as they were.
 * extras, nameText and descText are neither written nor read.
 */
package game.core;

import core.BaseObject;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import util.MathUtil;

/**
 * 物品数据 — 类型、子类型、等级、价格及出售/购买/丢弃等属性
 */
public class ItemData extends BaseObject {

    public String id;
    public String name;
    public String typeName;
    public String desc;
    public int type;
    public int subType;
    public int level;
    public int useLevel;
    /**
     * buyNum, pickNum and addTop start at 1; only addTop is kept at 1 or more by setProperty.
     */
    public int buyNum = 1;
    public int pickNum = 1;
    public int addTop = 1;
    public boolean isDisappear;
    public int moneyPrice;
    public int coinPrice;
    public int sellPrice;
    public int iconID;
    public boolean canSell;
    public boolean canBuy;
    public boolean canDrop;
    /**
     * Created empty in the constructor and not part of the binary format.
     */
    Hashtable extras;
    public int dropSpriteID;
    public boolean isPickNotice;
    public String memo;

    public StringBuffer nameText;
    public StringBuffer descText;

    public ItemData() {
        this.extras = new Hashtable();
    }

    /**
     * Returns null here; neither the class nor the method is final, so a subclass can supply the
     * text.
     */
    public StringBuffer getExtraText(int index) {
        return null;
    }

    /**
     * Reads the fields in the order writeTo writes them: four UTF strings, then ints and booleans,
     * ending with memo.
     */
    public void readFrom(DataInputStream stream) {
        try {
            this.id = stream.readUTF();
            this.name = stream.readUTF();
            this.typeName = stream.readUTF();
            this.desc = stream.readUTF();
            this.type = stream.readInt();
            this.subType = stream.readInt();
            this.level = stream.readInt();
            this.useLevel = stream.readInt();
            this.buyNum = stream.readInt();
            this.pickNum = stream.readInt();
            this.addTop = stream.readInt();
            this.isDisappear = stream.readBoolean();
            this.moneyPrice = stream.readInt();
            this.coinPrice = stream.readInt();
            this.sellPrice = stream.readInt();
            this.iconID = stream.readInt();
            this.canSell = stream.readBoolean();
            this.canBuy = stream.readBoolean();
            this.canDrop = stream.readBoolean();
            this.dropSpriteID = stream.readInt();
            this.isPickNotice = stream.readBoolean();
            this.memo = stream.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeTo(DataOutputStream stream) {
        // DataOutputStream.writeUTF throws NullPointerException on null, so missing strings are
        // written as empty ones; this also changes the fields themselves.
        if (this.id == null) {
            this.id = "";
        }

        if (this.name == null) {
            this.name = "";
        }

        if (this.desc == null) {
            this.desc = "";
        }

        if (this.typeName == null) {
            this.typeName = "";
        }

        if (this.memo == null) {
            this.memo = "";
        }

        try {
            stream.writeUTF(this.id);
            stream.writeUTF(this.name);
            stream.writeUTF(this.typeName);
            stream.writeUTF(this.desc);
            stream.writeInt(this.type);
            stream.writeInt(this.subType);
            stream.writeInt(this.level);
            stream.writeInt(this.useLevel);
            stream.writeInt(this.buyNum);
            stream.writeInt(this.pickNum);
            stream.writeInt(this.addTop);
            stream.writeBoolean(this.isDisappear);
            stream.writeInt(this.moneyPrice);
            stream.writeInt(this.coinPrice);
            stream.writeInt(this.sellPrice);
            stream.writeInt(this.iconID);
            stream.writeBoolean(this.canSell);
            stream.writeBoolean(this.canBuy);
            stream.writeBoolean(this.canDrop);
            stream.writeInt(this.dropSpriteID);
            stream.writeBoolean(this.isPickNotice);
            stream.writeUTF(this.memo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProperty(String key, String value) {
        // key must not be null, since only this first test puts the literal first. Unknown keys
        // are ignored, and numbers that fail to parse become 0.
        if ("id".equals(key)) {
            this.id = value;
        } else if (key.equals("lv")) {
            this.level = MathUtil.parseInt(value, 0);
        } else if (key.equals("addTop")) {
            this.addTop = MathUtil.parseInt(value, 0);
            // Keeps addTop at 1 or more: "0", "-3" or unparseable text all give 1.
            if (this.addTop <= 0) {
                this.addTop = 1;
            }
        } else if (key.equals("pickNum")) {
            this.pickNum = MathUtil.parseInt(value, 0);
        } else if (key.equals("buyNum")) {
            // buyNum and pickNum take the parsed value as is, so "0" sets 0.
            this.buyNum = MathUtil.parseInt(value, 0);
        } else if ("useLv".equals(key)) {
            this.useLevel = MathUtil.parseInt(value, 0);
        } else if ("name".equals(key)) {
            this.name = value;
        } else if ("type".equals(key)) {
            this.type = MathUtil.parseInt(value, 0);
            // Setting type also resets typeName to defaultTypeName(), which is empty here.
            this.typeName = this.defaultTypeName();
        } else if ("subType".equals(key)) {
            this.subType = MathUtil.parseInt(value, 0);
        } else if ("moneyPrice".equals(key)) {
            this.moneyPrice = MathUtil.parseInt(value, 0);
        } else if ("coinPrice".equals(key)) {
            this.coinPrice = MathUtil.parseInt(value, 0);
        } else if ("sellPrice".equals(key)) {
            this.sellPrice = MathUtil.parseInt(value, 0);
        } else if ("desc".equals(key)) {
            this.desc = value;
        } else if ("canSell".equals(key)) {
            // Flags are true only for values that parse to exactly 1, so "2" gives false.
            this.canSell = MathUtil.parseInt(value, 0) == 1;
        } else if ("canBuy".equals(key)) {
            this.canBuy = MathUtil.parseInt(value, 0) == 1;
        } else if ("canDrop".equals(key)) {
            this.canDrop = MathUtil.parseInt(value, 0) == 1;
        } else if (key.equals("dropSpriteID")) {
            this.dropSpriteID = MathUtil.parseInt(value, 0);
        } else if (key.equals("isPickNotice")) {
            this.isPickNotice = MathUtil.parseInt(value, 0) == 1;
        } else if (key.equals("isDisappear")) {
            this.isDisappear = MathUtil.parseInt(value, 0) == 1;
        } else if (key.equals("iconID")) {
            this.iconID = MathUtil.parseInt(value, 0);
        } else if (key.equals("memo")) {
            this.memo = value;
        }
    }

    /**
     * Returns an empty name; setProperty uses it whenever type is set.
     */
    public String defaultTypeName() {
        return "";
    }

    public StringBuffer getMemoText(int index) {
        return null;
    }

    public void reset() {
    }

}
