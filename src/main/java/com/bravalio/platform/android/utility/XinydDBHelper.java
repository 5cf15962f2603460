/*
 * Creates and migrates the app's local SQLite database through Android's SQLiteOpenHelper. A new
 * database runs onCreate, which builds every table at the current schema version. An existing
 * database with a lower stored version runs onUpgrade instead, which adds or rebuilds only the
 * tables changed since then. Only one of the two paths runs for a given database, so a table added
 * in a new version has to be created in both, as amazon_order is.
 */
package com.bravalio.platform.android.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XinydDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "XinydDBHelper";
    private static final String DATABASE_NAME = "Xinyd.db";
    /**
     * SQLite stores this as the database's user version; raising it makes the next open call
     * onUpgrade with the old and new numbers.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * The null cursor factory selects the default cursor; the database file is opened only when a
     * readable or writable database is first requested.
     */
    public XinydDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // debug mode 3 skips creating the tables
        if(3 != XinydDebug.getDebugMode()) {
            XinydDebug.log(TAG, "创建用户表", 6);
            // user_id is UNIQUE here and in tp_user, so each of these tables holds at most one row
            // per non-null user_id.
            db.execSQL("CREATE TABLE IF NOT EXISTS user(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "user_id TEXT UNIQUE," +
                    "session TEXT," +
                    "unique_flag TEXT," +
                    "current_user_type INTEGER," +
                    "is_visiable INTEGER," +
                    "last_login INTEGER)");
            //通过  user_id 来绑定
            db.execSQL("CREATE TABLE IF NOT EXISTS tp_user(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "user_id TEXT UNIQUE," +
                    "user_type INTEGER," +
                    "tp_user_id TEXT," +
                    "tp_user_data TEXT," +
                    "reserve TEXT)");
            // order_sn is UNIQUE, so one order serial maps to at most one pay_order row.
            db.execSQL("CREATE TABLE IF NOT EXISTS pay_order(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "user_id TEXT ," +
                    "order_sn TEXT UNIQUE," +
                    "order_status INTEGER," +
                    "product_id INTEGER," +
                    "purchase_data TEXT," +
                    "trade_seq TEXT," +
                    "extras TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS extra_order(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "order_sn TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS versions(" +
                    "name TEXT PRIMARY KEY," +
                    "version TEXT)");

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS token_list(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "product_class TEXT,product_name TEXT,pay_amount DOUBLE," +
                    "display_price TEXT,payment_id INTEGER,currency_name TEXT," +
                    "product_id INTEGER,extra TEXT,total_pay DOUBLE," +
                    "charge_id INTEGER,double_info TEXT," +
                    "product_tips TEXT)");

            // receipt_id is the NOT NULL primary key, so AmazonOrderDBManager.getOrder finds at
            // most one row per receipt.
            db.execSQL("CREATE TABLE IF NOT EXISTS amazon_order(" +
                    "receipt_id TEXT PRIMARY KEY NOT NULL," +
                    "user_id TEXT NOT NULL," +
                    "status INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Each step runs for every version below its own, so an upgrade runs all the steps after
        // the version it starts from.
        if(oldVersion <= 1 && newVersion > 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS versions(" +
                    "name TEXT PRIMARY KEY," +
                    "version TEXT)");

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS token_list(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "product_class TEXT,product_name TEXT,pay_amount DOUBLE," +
                        "display_price TEXT,payment_id INTEGER,currency_name TEXT," +
                        "product_id INTEGER,extra TEXT,total_pay DOUBLE," +
                        "charge_id INTEGER,double_info TEXT," +
                        "product_tips TEXT)");
        }
        if(oldVersion <= 2 && newVersion > 2) {
            // Dropping discards every stored token_list row; the table comes back empty with the
            // same columns as in onCreate.
            db.execSQL("DROP TABLE token_list;");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS token_list(" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "product_class TEXT,product_name TEXT,pay_amount DOUBLE," +
                            "display_price TEXT,payment_id INTEGER,currency_name TEXT," +
                            "product_id INTEGER,extra TEXT,total_pay DOUBLE," +
                            "charge_id INTEGER,double_info TEXT," +
                            "product_tips TEXT)");
            XinydUtils.logE("table changed");
        }

        // Repeats the amazon_order definition from onCreate, so a database upgraded from version 3
        // or lower ends with the same schema as a new one at version 4.
        if(oldVersion <= 3 && newVersion > 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS amazon_order(" +
                    "receipt_id TEXT PRIMARY KEY NOT NULL," +
                    "user_id TEXT NOT NULL," +
                    "status INTEGER)");
        }
    }
}
