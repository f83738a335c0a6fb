/*
 * Builds and fills two lookup tables in an Android SQLite database: one of provinces and one of
 * cities that point back to a province through a ProID value. Each public method takes an open
 * database and a class that SQLiteTable maps to a table. It drops that table, recreates it, and
 * then runs a fixed list of INSERT statements inside one transaction. Neither method reads the
 * other's table, so they can run in either order, and the database handle is the only thing they
 * share. Nothing is returned, and both methods return quietly when either argument is null.
 */
package com.tools.bean;

import android.database.sqlite.SQLiteDatabase;

import com.tools.sqlite.SQLiteTable;
import com.tools.util.Log;

/**
 * Holds only static members and no instance state, so callers use it as a set of helpers and never
 * need an instance. Each seeding call is self-contained: it rebuilds its table from scratch and
 * inserts the same rows every time.
 */
public class CityOperate {

    /**
     * Evaluates to "CityOperate", the simple name of this class, and tags every debug line written
     * by both seeding methods. Because it comes from the class object rather than a literal,
     * renaming the class renames the tag as well.
     */
    private static final String TAG = CityOperate.class.getSimpleName();

    /**
     * Returns true for null or for a string of length zero, and false otherwise. It does no
     * trimming, so " " (length 1) counts as not empty. Being protected and static, it can be
     * called from subclasses and from classes in the same package without an instance.
     */
    protected static boolean isEmptyString(String src) {
        // The null test comes first, and || short-circuits, so length() is only called on a
        // non-null string. length() is never negative, so "<= 0" behaves the same as "== 0". The
        // ternary simply passes through the boolean that the condition already produced.
        return (src == null || src.length() <= 0) ? true : false;
    }


    //初始化 省
    public static void createProvince(SQLiteDatabase db, Class<?> clazz) {
        // Either argument being null ends the method before the database is touched. Nothing is
        // logged and no exception is thrown, so a caller cannot tell this silent skip apart from a
        // completed seed.
        if (db == null || clazz == null) {
            return;
        }

        SQLiteTable.getTableName(clazz);

        //表存在则删除
        SQLiteTable.drop(db, clazz);
        // The drop comes before the create so that each call leaves the table holding exactly the
        // rows listed below, instead of adding another copy of every row to what was already
        // there. Both calls run before beginTransaction, so they are not part of the batch that
        // the transaction groups. The schema comes from clazz through SQLiteTable.
        SQLiteTable.create(db, clazz);

        // Thirty-three rows: ProID 1 through 31 in order, then 35 and 53, so the ids 32–34 and
        // 36–52 are not used. The statements name the Province table literally and do not use
        // clazz, so the inserts land in the table just recreated only when clazz maps to that
        // name. Values are written straight into the SQL text, so any name added here that
        // contains a single quote would need that quote doubled.
        String[] list = {
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 1,'安徽省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 2,'北京市');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 3,'福建省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 4,'甘肃省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 5,'广东省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 6,'广西壮族自治区');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 7,'贵州省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 8,'海南省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 9,'河北省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 10,'河南省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 11,'黑龙江');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 12,'湖北省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 13,'湖南省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 14,'吉林省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 15,'江苏省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 16,'江西省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 17,'辽宁省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 18,'内蒙古自治区');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 19,'宁夏回族自治区');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 20,'青海省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 21,'山东省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 22,'山西省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 23,'陕西省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 24,'上海市');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 25,'四川省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 26,'台湾省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 27,'天津市');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 28,'西藏自治区');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 29,'新疆维吾尔自治区');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 30,'云南省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 31,'浙江省');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 35,'重庆市');",
                "INSERT INTO Province ([ProID],[ProName]) VALUES ( 53,'香港特别行政区');"};

        // Marks the start of the insert batch in the debug log. The string concatenation in the
        // next call happens before the logger is invoked, so it runs whether or not debug output
        // is kept.
        Log.d(TAG, "createProvince beginTransaction start");
        // Logs whether this connection is already inside a transaction before the method opens its
        // own. If this prints true, the caller holds an outer transaction and the begin below
        // nests inside it.
        Log.d(TAG, "createProvince beginTransaction db.inTransaction():" + db.inTransaction());

        // Groups all 33 inserts into one transaction, so SQLite commits once instead of once per
        // statement under autocommit. On Android a nested begin joins the outer transaction: its
        // commit is deferred to the outermost endTransaction, and if any nested level ends without
        // being marked successful, the whole outer transaction rolls back.
        db.beginTransaction();

        // After beginTransaction this reports true. Comparing it with the value logged before the
        // call shows whether the transaction was opened here or nested into one the caller already
        // held.
        Log.d(TAG, "createProvince beginTransaction db.inTransaction():" + db.inTransaction());

        // Statements run in array order. ProID 1 is inserted first and ProID 53 last, though the
        // order does not affect the finished table's contents.
        for (String sql : list) {
            // execSQL runs one statement that returns no rows, and it throws
            // android.database.SQLException if the SQL fails. One way that can happen is when the
            // Province table does not exist because clazz mapped the drop and create to a
            // different name.
            db.execSQL(sql);
        }

        // Marks the transaction so that endTransaction commits it instead of rolling it back. It
        // is only reached after every insert in the loop has returned normally. Inside a caller's
        // transaction it marks just this nested level, and the outer level still decides the final
        // commit.
        db.setTransactionSuccessful();

        // Ends the transaction opened above. Because it was marked successful, the 33 rows are
        // committed here when no outer transaction exists; otherwise they become part of the
        // caller's transaction and are committed or rolled back with it.
        db.endTransaction();
        // Logged once the province rows are in place, or, under a caller's transaction, once they
        // are pending in it.
        Log.d(TAG, "createProvince beginTransaction end");
    }

    /**
     * Seeds the City table the same way: guard, drop, create, then a batch of inserts in one
     * transaction. Each row ties a CityID to a province through ProID, using the same ProID
     * numbers that createProvince writes. For example, CityID 275 (郑州市) has ProID 10, which is 河南省
     * in the Province rows, and CityID 427 (重庆市) has ProID 35, which is 重庆市 there.
     */
    public static void createCity(SQLiteDatabase db, Class<?> clazz) {
        // A null database or class ends the method with no log and no change to any table, just as
        // in createProvince.
        if (db == null || clazz == null)
            return;
        SQLiteTable.getTableName(clazz);
        // Drop and recreate the table before filling it
        SQLiteTable.drop(db, clazz);
        // Dropping first means repeated calls replace the rows instead of piling up copies of
        // them. These calls run before beginTransaction, so the rebuilt table is not undone if the
        // insert batch later rolls back. The inserts name City literally, so clazz has to map to
        // that table name for them to fill the table created here.
        SQLiteTable.create(db, clazz);

        // The rows do not all fill the same columns. Most set CityID, ProID, CityName and
        // AreaCode. A few also set PostCode, for example 424 with '422800'. Rows 72, 79, 84 and
        // 136 leave out ProID, so that column takes the table's default, which is NULL unless one
        // is declared, and such a row then matches no province in an equality join on ProID.
        // CityIDs 353–383 add one row named 其他 with AreaCode '9999' for each ProID from 1 to 31.
        // ProID 35 and 53 have no such row.
        String[] cityList = {
                "INSERT INTO City ([CityID],[ProID],[CityName],[PostCode],[AreaCode]) VALUES ( 404,22,'长治市','1111','0906');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 426,22,'大同市','0352');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 3,10,'安阳市','0372');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[PostCode],[AreaCode]) VALUES ( 405,22,'长治市','1111','0906');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 5,29,'巴音郭楞蒙古自治州','0412');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 6,14,'白城市','0436');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 7,14,'白山市','0436');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 8,4,'白银市','0943');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 9,1,'蚌埠市','0552');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 10,18,'包头市','0472');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 419,1,'\u9a95','248');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 12,9,'保定市','0312');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 13,6,'北海市','0779');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 14,17,'本溪市','0414');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 15,29,'博尔塔拉蒙古自治州','0414');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 16,9,'沧州市','0317');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 17,29,'昌吉回族自治州','0994');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[PostCode],[AreaCode]) VALUES ( 18,22,'长治市','1111','0906');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 19,13,'常德市','0736');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 20,15,'常州市','0519');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 21,1,'巢湖市','0565');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 22,17,'朝阳市','0421');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 23,5,'潮州市','0907');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 24,13,'郴州市','0735');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 25,9,'承德市','0314');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 26,18,'赤峰市','0476');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 27,1,'滁州市','0550');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 28,30,'楚雄彝族自治州','0878');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 29,30,'大理白族自治州','0872');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 30,17,'大连市','0411');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 31,11,'大庆市','0459');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 33,17,'丹东市','0415');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 34,30,'德宏傣族景颇族自治州','0415');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 35,25,'德阳市','0838');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 36,21,'德州市','0534');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 37,30,'迪庆藏族自治州','0534');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 38,5,'东莞市','0769');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 39,21,'东营市','0546');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 40,12,'鄂州市','0711');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 41,6,'防城港市','0770');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 42,5,'佛山市','0757');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 43,17,'抚顺市','0413');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 44,17,'阜新市','0418');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 45,1,'阜阳市','0558');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 46,4,'甘南藏族自治州','9411');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 47,25,'甘孜藏族自治州','9411');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 48,16,'赣州市','0797');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 49,26,'高雄市','0797');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 50,25,'广安市','0826');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 51,25,'广元市','0839');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 52,6,'贵港市','0775');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 53,6,'桂林市','0773');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 54,20,'果洛藏族自治州','0773');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 55,20,'海北藏族自治州','0773');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 56,20,'海南藏族自治州','0773');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 57,20,'海西蒙古族藏族自治州','0773');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 58,9,'邯郸市','0310');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 59,23,'汉中市','0916');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 60,5,'河源市','0762');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 61,10,'鹤壁市','0392');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 62,11,'鹤岗市','0454');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 63,11,'黑河市','0456');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 64,9,'衡水市','0318');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 65,13,'衡阳市','0734');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 66,30,'红河哈尼族彝族自治州','0873');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 67,31,'湖州市','0572');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 68,17,'葫芦岛市','0429');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 69,13,'怀化市','0745');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 70,1,'淮北市','0561');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 71,1,'淮南市','0554');",
                "INSERT INTO City ([CityID],[CityName],[AreaCode]) VALUES ( 72,'淮阴市','0517');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 73,12,'黄冈市','0713');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 74,20,'黄南藏族自治州','0713');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 75,1,'黄山市','0559');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 76,12,'黄石市','0714');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 77,5,'惠州市','0752');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 78,11,'鸡西市','0453');",
                "INSERT INTO City ([CityID],[CityName],[AreaCode]) VALUES ( 79,'基隆市','0453');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 80,14,'吉林市','0432');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 81,21,'济宁市','0537');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 82,11,'佳木斯市','0454');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 83,31,'嘉兴市','0573');",
                "INSERT INTO City ([CityID],[CityName],[AreaCode]) VALUES ( 84,'嘉义市','0573');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 85,4,'嘉峪关市','0937');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 86,5,'江门市','0750');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 87,10,'焦作市','0391');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 88,5,'揭阳市','0663');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 89,4,'金昌市','0935');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 90,31,'金华市','0579');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 91,17,'锦州市','0416');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 92,22,'晋城市','0356');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 93,22,'晋中市','0356');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 94,12,'荆门市','0727');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 95,12,'荆州市','0727');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 96,16,'景德镇市','0798');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 97,16,'九江市','0792');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 98,10,'开封市','0378');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 99,29,'克拉玛依市','0990');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 100,29,'克孜勒苏柯尔克孜自治州','0990');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 101,21,'莱芜市','0634');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 102,9,'廊坊市','0316');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 103,25,'乐山市','0833');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 104,15,'连云港市','0518');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 105,25,'凉山彝族自治洲','0518');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 106,17,'辽阳市','0419');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 107,14,'辽源市','0437');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 108,21,'聊城市','0635');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 109,4,'临夏回族自治州','9401');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 110,21,'临沂市','0539');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 111,6,'柳州市','0772');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 112,1,'六安市','0564');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 113,7,'六盘水市','0858');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 114,3,'龙岩市','0597');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 115,13,'娄底市','0738');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 116,25,'泸州市','0830');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 117,10,'洛阳市','0379');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 118,10,'漯河市','0395');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 119,1,'马鞍山市','0555');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 120,5,'茂名市','0668');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 121,5,'梅州市','0753');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 122,25,'绵阳市','0816');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 123,11,'牡丹江市','0453');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 124,25,'内江市','0832');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 125,25,'南充市','0817');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 126,3,'南平市','0599');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 127,15,'南通市','0513');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 128,10,'南阳市','0513');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 129,31,'宁波市','0574');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 130,3,'宁德市','0593');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 131,30,'怒江傈僳族自治州','0593');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 132,25,'攀枝花市','0812');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 133,17,'盘锦市','0427');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 134,10,'平顶山市','0375');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 135,16,'萍乡市','0799');",
                "INSERT INTO City ([CityID],[CityName],[AreaCode]) VALUES ( 136,'莆田市','0594');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 137,10,'濮阳市','0393');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 138,11,'七台河市','0453');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 139,11,'齐齐哈尔市','0452');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 140,7,'黔东南苗族侗族自治州','0452');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 141,7,'黔南布依族苗族自治州','0452');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 142,7,'黔西南布依族苗族自治州','8674');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 143,6,'钦州市','0777');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 144,9,'秦皇岛市','0335');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 145,21,'青岛市','0532');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 146,5,'清远市','0763');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 147,30,'曲靖市','0874');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 148,31,'衢州市','0570');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 149,3,'泉州市','0595');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 150,21,'日照市','0633');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 151,10,'三门峡市','0576');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 152,3,'三明市','0598');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 153,8,'三亚市','0899');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 154,5,'汕头市','0754');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 155,5,'汕尾市','0660');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 156,10,'商丘市','0370');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 157,5,'韶关市','0751');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 158,13,'邵阳市','0739');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 159,31,'绍兴市','0575');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 160,5,'深圳市','0755');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 161,12,'十堰市','0719');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 162,19,'石嘴山市','0952');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 163,11,'双鸭山市','0454');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 164,22,'朔州市','0349');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 165,14,'四平市','0434');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[PostCode],[AreaCode]) VALUES ( 424,13,'昭阳市','422800','0739');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 166,14,'松原市','0438');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 167,15,'苏州市','0512');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 168,15,'宿迁市','0527');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 169,1,'宿州市','0557');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 170,11,'绥化市','0458');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 171,25,'遂宁市','0825');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 172,26,'台南市','0825');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 173,26,'台中市','0825');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 174,31,'台州市','0576');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 175,21,'泰安市','0538');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 176,15,'泰州市','0523');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 177,9,'唐山市','0315');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 178,4,'天水市','0938');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 179,17,'铁岭市','0410');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 180,14,'通化市','0435');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 436,6,'崇左市','0771');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 182,23,'铜川市','0919');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 183,1,'铜陵市','0562');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 184,21,'威海市','0631');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 185,21,'潍坊市','0536');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 186,23,'渭南市','0913');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 187,31,'温州市','0577');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 188,30,'文山壮族苗族自治州','0876');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 189,18,'乌海市','0473');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 190,15,'无锡市','0510');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 191,19,'吴忠市','0953');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 192,1,'芜湖市','0553');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 193,6,'梧州市','0774');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 194,30,'西双版纳傣族自治州','0774');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 195,3,'厦门市','0592');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 196,12,'咸宁市','0715');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 197,23,'咸阳市','0910');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 198,13,'湘潭市','0731');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 199,13,'湘西土家族苗族自治州','0732');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 200,12,'襄樊市','0710');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 201,12,'孝感市','0712');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 202,10,'新乡市','0373');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 203,16,'新余市','0790');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 204,26,'新竹市','0790');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 205,10,'信阳市','0376');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 206,9,'邢台市','0319');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 207,15,'徐州市','0516');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 208,10,'许昌市','0374');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 209,21,'烟台市','0535');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 210,23,'延安市','0911');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 211,14,'延边朝鲜族自治州','0911');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 212,15,'盐城市','0515');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 213,15,'扬州市','0514');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 214,5,'阳江市','0662');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 215,22,'阳泉市','0353');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 216,11,'伊春市','0458');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 217,29,'伊犁哈萨克自治州','0458');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 218,25,'宜宾市','0831');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 219,12,'宜昌市','0717');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 220,13,'益阳市','0737');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 221,16,'鹰潭市','0701');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 222,17,'营口市','0417');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 223,13,'永州市','0746');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 224,23,'榆林市','0912');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 225,6,'玉林市','0775');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 226,20,'玉树藏族自治州','0976');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 227,30,'玉溪市','0877');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 228,13,'岳阳市','0730');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 229,5,'云浮市','0766');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 230,21,'枣庄市','0632');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 231,5,'湛江市','0759');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 232,13,'张家界市','0938');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 233,9,'张家口市','0938');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 234,3,'漳州市','0596');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 235,5,'肇庆市','0758');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 236,15,'镇江市','0511');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 237,5,'中山市','0760');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 238,31,'舟山市','0580');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 239,13,'株洲市','0731');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 240,5,'珠海市','0756');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 241,21,'淄博市','0533');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 242,25,'自贡市','0813');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 243,7,'遵义市','0852');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 244,13,'长沙市','0731');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 245,6,'百色市','0776');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 246,6,'贺洲市','0776');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 247,6,'来宾市','0772');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 248,6,'河池市','0778');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 249,1,'合肥市','0551');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 250,1,'池洲市','0551');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 251,1,'宣城市','0551');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 252,1,'毫洲市','0551');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 253,2,'北京市','0010');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 430,1,'安庆市','0556');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 431,17,'鞍山市','0412');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 432,8,'琼海市','0898');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 258,3,'福州市','0591');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 259,3,'莆田市','0594');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 260,4,'兰州市','0931');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 261,4,'定西地区','0932');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 262,4,'酒泉市','0937');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 263,4,'陇南地区','0937');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 264,4,'平凉市','0943');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 265,4,'庆阳市','9441');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 266,4,'武威市','9441');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 267,4,'张掖市','0936');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 268,7,'贵阳市','0851');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 269,7,'毕节地区','0857');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 270,7,'安顺市','0853');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 271,7,'铜仁地区','0856');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 272,8,'海口市','0898');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 273,8,'省直辖行政单位','0898');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 274,9,'石家庄市','0311');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 275,10,'郑州市','0371');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 276,10,'驻马店市','0396');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 277,10,'周口市','0394');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 278,10,'济源市','0391');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 279,11,'哈尔滨市','0451');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 280,11,'大兴安岭地区','0010');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 281,12,'武汉市','0027');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 282,12,'恩施土家族苗族自治洲','0718');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 283,12,'省直辖县级行政单位','0718');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 284,12,'随州市','0722');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 285,15,'南京市','0025');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 286,15,'淮安市','0517');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 287,16,'南昌市','0791');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 288,16,'抚州市','0794');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 289,16,'吉安市','0796');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 290,16,'上饶市','0793');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 291,16,'宜春市','0795');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 292,14,'长春市','0431');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 293,17,'沈阳市','0024');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 294,18,'呼和浩特市','0471');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 295,18,'啊拉善盟','0471');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 296,18,'巴彦淖尔盟','0451');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 297,18,'兴安盟','0773');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 298,18,'乌兰察布盟','9831');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 299,18,'锡林郭勒盟','0479');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 300,26,'台北市','0479');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 301,18,'呼伦贝尔市','0479');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 302,18,'伊克昭盟','0479');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 303,18,'哲里木盟','0479');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 304,19,'银川市','0951');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 305,19,'固原市','0954');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 306,19,'中卫市','0953');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 307,20,'西宁市','0971');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 308,20,'海东地区','0971');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 309,24,'上海市','0021');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 310,21,'济南市','0531');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 311,21,'滨州市','0543');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 312,21,'菏泽市','0543');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 313,22,'太原市','0351');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 314,22,'临汾市','0357');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 315,22,'吕梁市','0357');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 316,22,'忻州市','0350');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 317,22,'运城市','0359');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 318,23,'西安市','0029');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 319,23,'安康市','0915');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 320,23,'商洛市','0915');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 321,25,'成都市','0028');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 322,25,'达川市','0818');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 323,25,'巴中市','8279');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 324,5,'广州市','0020');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 325,25,'雅安市','0835');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 326,25,'眉山市','0833');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 327,25,'资阳市','0832');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 328,27,'天津市','0022');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 329,29,'乌鲁木齐市','0991');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 330,29,'喀什地区','0991');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 331,29,'阿克苏地区','0997');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 332,29,'阿勒泰地区','0906');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 333,29,'哈密地区','0902');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 334,29,'塔城地区','0901');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 335,29,'吐鲁番地区','0995');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 336,29,'和田地区','0903');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 337,29,'石河子市','0993');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 338,28,'拉萨市','0891');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 339,28,'阿里地区','8073');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 340,28,'昌都市','0895');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 341,28,'林芝地区','0894');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 342,28,'那曲地区','0896');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 343,28,'山南地区','0893');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 344,28,'日喀则地区','0892');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 345,30,'昆明市','0871');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 346,30,'昭通市','0870');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 347,30,'保山市','0875');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 348,30,'临沧地区','0883');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 349,30,'丽江市','0888');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 350,30,'思茅地区','0879');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 351,31,'杭州市','0571');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 352,31,'丽水市','0578');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 353,1,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 354,2,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 355,3,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 356,4,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 357,5,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 358,6,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 359,7,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 360,8,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 361,9,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 362,10,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 363,11,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 364,12,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 365,13,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 366,14,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 367,15,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 368,16,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 369,17,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 370,18,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 371,19,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 372,20,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 373,21,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 374,22,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 375,23,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 376,24,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 377,25,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 378,26,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 379,27,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 380,28,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 381,29,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 382,30,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 383,31,'其他','9999');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 395,10,'安阳市','0372');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 425,6,'南宁市','0771');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 396,10,'安阳市','0372');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 427,35,'重庆市','023');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 428,12,'襄阳市','0710');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 433,18,'鄂尔多斯市','0477');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 434,23,'宝鸡市','0917');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 435,18,'通辽市','0475');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 429,12,'仙桃市','0728');",
                "INSERT INTO City ([CityID],[ProID],[CityName],[AreaCode]) VALUES ( 437,53,'香港特别行政区','0728');",
        };
        // Marks the start of the city batch in the debug log, mirroring the province method so the
        // two batches can be told apart by message text under the shared tag.
        Log.d(TAG, "createCity beginTransaction start");
        // Shows whether the caller already holds a transaction on this connection. If it does, the
        // begin on the next line nests, and the final commit belongs to the caller's outermost
        // endTransaction.
        Log.d(TAG, "createCity beginTransaction db.inTransaction():" + db.inTransaction());
        // Opens the transaction outside the try block, so endTransaction in the finally block only
        // runs when a transaction was actually started. With autocommit, each insert would
        // otherwise be committed on its own.
        db.beginTransaction();
        // The try/finally makes sure endTransaction runs even when execSQL throws. In that case
        // setTransactionSuccessful is skipped, so every insert in this batch is rolled back and
        // the exception continues to the caller. When no outer transaction is open, the City table
        // is left empty but still present, because the drop and create ran before the transaction
        // began.
        try {
        // Reports true here. Compared with the value logged before beginTransaction, it shows
        // whether this method opened the transaction or joined the caller's.
        Log.d(TAG, "createCity beginTransaction db.inTransaction():" + db.inTransaction());
        // The array length is read once. The loop only reads the array and never changes its size,
        // so the cached bound stays correct for the whole pass.
        int cityListLenght = cityList.length;
        // Walks the statements in array order, which is not sorted by CityID: 404 goes in first,
        // then 426, then 3. Rows may repeat a city name under different CityIDs, such as 安阳市 under
        // 3, 395 and 396, or 长治市 under 404, 405 and 18, so a lookup by CityName can return more
        // than one row.
        for (int i = 0; i < cityListLenght; i++) {
            // Each element is one complete INSERT ending in a semicolon, which execSQL accepts as
            // a single statement.
            String sql = cityList[i];
            // Area and post codes are written as quoted strings such as '0372' and '023'. The
            // leading zero survives only if the column has TEXT affinity in the created schema.
            // Under SQLite's INTEGER or NUMERIC affinity, '0372' would be stored as the number
            // 372. A failing statement throws android.database.SQLException out of the loop and
            // into the finally block.
            db.execSQL(sql);
        }
        // Reached only after every statement in cityList has run without throwing. Marking the
        // transaction successful here is what lets the endTransaction call in the finally block
        // commit the rows instead of rolling them back.
        db.setTransactionSuccessful();
        } finally {
            // Commits the batch when it was marked successful and rolls it back otherwise. Inside
            // a caller's transaction it closes only this nested level: the commit then waits for
            // the outermost endTransaction, and a rollback here makes the whole outer transaction
            // roll back.
            db.endTransaction();
        }
        // Reached only when the batch succeeded. If an insert threw, the finally block ends the
        // transaction and the exception leaves the method before this line runs, so this message
        // confirms the city rows were written or, under a caller's transaction, are pending in it.
        Log.d(TAG, "createCity beginTransaction end");
    }
}
