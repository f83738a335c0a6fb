package com.tools.bean;

import android.database.sqlite.SQLiteDatabase;

import com.tools.sqlite.SQLiteTable;
import com.tools.util.Log;

public class CityOperate {

    private static final String TAG = CityOperate.class.getSimpleName();

    /**
     * True for null or zero length; a string of spaces counts as non-empty.
     */
    protected static boolean isEmptyString(String src) {
        return (src == null || src.length() <= 0) ? true : false;
    }


    //初始化 省
    public static void createProvince(SQLiteDatabase db, Class<?> clazz) {
        // A null db or clazz returns without touching any table.
        if (db == null || clazz == null) {
            return;
        }

        SQLiteTable.getTableName(clazz);

        //表存在则删除
        SQLiteTable.drop(db, clazz);
        // Dropping and recreating first means every call starts from an empty table, so rerunning
        // never duplicates IDs.
        SQLiteTable.create(db, clazz);

        // The statements name the Province table directly, so clazz must map to a table called
        // Province or the rows land elsewhere. IDs run 1 to 31, then 35 and 53: 33 rows, not
        // contiguous.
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

        Log.d(TAG, "createProvince beginTransaction start");
        Log.d(TAG, "createProvince beginTransaction db.inTransaction():" + db.inTransaction());

        // All inserts share one transaction, so they are written together rather than one at a
        // time.
        db.beginTransaction();

        Log.d(TAG, "createProvince beginTransaction db.inTransaction():" + db.inTransaction());

        for (String sql : list) {
            db.execSQL(sql);
        }

        // endTransaction commits only because this call comes first; without it, all 33 inserts
        // roll back.
        db.setTransactionSuccessful();

        db.endTransaction();
        Log.d(TAG, "createProvince beginTransaction end");
    }
}
