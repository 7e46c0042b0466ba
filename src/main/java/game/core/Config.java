package game.core;

/**
 * 数据表与资源名称
 * Names of the data tables and the save record, and the table each object type reads its row from.
 */
public final class Config {

    /** Script set passed with numbered object scripts. */
    public static int scriptSet = 0;
    /** Animation file of the host sprite that dialogs attach to. */
    public static String talkFile = "ui_talk";
    public static String mapTable = "map.txt";
    public static String monsterFile = "monster.txt";
    public static String npcFile = "npc.txt";
    public static String boxRecord = "boxs";
    /** Rows: item type, ResID, afile, aid, drop type (0 money, 1 item), layer state. */
    public static String[][] itemTable = {
            {"0", "it_money", "it_money", "0", "0", "2"},
            {"1", "it_item", "it_item", "0", "1", "2"},
    };
    /** fileType -> table file; types not listed have no table. */
    public static String[][] fileTypes = {
            {"2", monsterFile},
            {"3", npcFile},
            {"5", monsterFile},
            {"51", monsterFile},
    };

    /**
     * The table file a fileType reads, "" when it has none.
     */
    public static String fileName(int fileType) {
        for (int k = 0; k < fileTypes.length; k++) {
            if (fileTypes[k][0].equals(String.valueOf(fileType))) {
                return fileTypes[k][1];
            }
        }
        return "";
    }

}
