/*
 * Runs XinydDBManager against a real SQLite file under Robolectric. The tests cover which tables
 * get created, how the synchronous, background and selecting calls behave, how failures surface,
 * and how older schema versions upgrade. Each test starts from a fresh singleton, because the
 * manager is held in a static field that would otherwise keep the first test's database. The
 * background writes return at once, so the tests poll the user table until its rows match.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.exception.XinydDBException;
import com.bravalio.platform.android.model.AmazonOrder;
import com.bravalio.platform.android.utility.AmazonOrderDBManager;
import com.bravalio.platform.android.utility.XinydDBManager;
import com.bravalio.platform.android.utility.XinydDebug;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XinydDBManagerTest {
    /**
     * The tables that a freshly created database must contain.
     */
    private static final String[] TABLES = {"user", "tp_user", "pay_order", "extra_order", "versions", "token_list", "amazon_order"};

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        forgetInstance();
    }

    @After
    public void tearDown() throws Exception {
        XinydDebug.setDebugMode(0);
        forgetInstance();
    }

    /** The singleton outlives a test's context: drop it so that each test opens its own file. */
    private static void forgetInstance() throws Exception {
        Field field = XinydDBManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        XinydDBManager old = (XinydDBManager) field.get(null);
        if (old != null) {
            // Close the previous connection before dropping the reference, so that it does not
            // stay open on the file.
            old.getDb().close();
        }
        field.set(null, null);
    }

    private static List<String> tables(XinydDBManager xdbm) throws XinydDBException {
        List<String> names = new ArrayList<String>();
        // sqlite_master lists every schema object; type=? narrows the list to tables.
        Cursor cursor = xdbm.select("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"});
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    private static String column(Cursor cursor, String name) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        // Rows come back joined with commas in cursor order, for example "s2,s1".
        return String.join(",", values);
    }

    private static String sessions(XinydDBManager xdbm) throws XinydDBException {
        // The fifth argument orders rows by user_id, so a's session lists before b's even though b
        // was inserted first.
        return column(xdbm.select("user", null, null, null, "user_id"), "session");
    }

    /** The background operations return at once: wait a bounded time for their effect. */
    private static void waitForSessions(XinydDBManager xdbm, String expected) throws Exception {
        // Up to 50 checks 100 ms apart, about five seconds in all, before the final assert reports
        // the mismatch.
        for (int i = 0; i < 50 && !expected.equals(sessions(xdbm)); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, sessions(xdbm));
    }

    private static ContentValues user(String userId, String session) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("session", session);
        return values;
    }

    private static ContentValues order(String receiptId) {
        ContentValues values = new ContentValues();
        values.put(AmazonOrderDBManager.CLOUMN_RECEIPT_ID, receiptId);
        values.put(AmazonOrderDBManager.CLOUMN_USER_ID, "u1");
        values.put(AmazonOrderDBManager.CLOUMN_STATUS, AmazonOrder.STATUS_PAID);
        return values;
    }

    @Test
    public void createsSevenTablesUnlessDebugModeThree() throws Exception {
        assertTrue(tables(XinydDBManager.getInstance(context)).containsAll(Arrays.asList(TABLES)));

        // Without deleting the file, the next open would reuse the tables made above, and mode 3
        // would have nothing to prevent.
        forgetInstance();
        context.deleteDatabase("Xinyd.db");
        XinydDebug.setDebugMode(3);
        List<String> none = tables(XinydDBManager.getInstance(context));
        for (String table : TABLES) {
            assertFalse(table, none.contains(table));
        }
    }

    @Test
    public void writesInTheBackgroundAndSelects() throws Exception {
        XinydDBManager xdbm = XinydDBManager.getInstance(context);
        // synchronousInsert writes before it returns, so the row can be read right away.
        xdbm.synchronousInsert("user", user("b", "s1"));
        assertEquals("s1", sessions(xdbm));
        try {
            xdbm.synchronousInsert("user", user("b", "s0"));
            fail("user_id is unique");
        } catch (XinydDBException e) {
            // The exception keeps the underlying error as its cause.
            assertNotNull(e.getCause());
        }

        // insert, update and delete return before the write happens, so each one is awaited before
        // the next step checks the state.
        xdbm.insert("user", user("a", "s2"));
        waitForSessions(xdbm, "s2,s1");
        xdbm.update("user", user("b", "s3"), "user_id = ?", new String[]{"b"});
        waitForSessions(xdbm, "s2,s3");
        xdbm.delete("user", "user_id = ?", new String[]{"a"});
        waitForSessions(xdbm, "s3");

        assertEquals("b", column(xdbm.select("user", new String[]{"user_id"}, "session = ?", new String[]{"s3"}), "user_id"));
        // selectAsync yields the same kind of cursor as select.
        assertEquals("s3", column(xdbm.selectAsync("user", null, "user_id = ?", new String[]{"b"}), "session"));
    }

    @Test
    public void badSelectThrowsWithTheOriginalError() {
        XinydDBManager xdbm = XinydDBManager.getInstance(context);
        try {
            // A missing table makes select throw, with the original error kept as the cause.
            xdbm.select("no_such_table", null, null, null);
            fail();
        } catch (XinydDBException e) {
            assertNotNull(e.getCause());
        }
        try {
            xdbm.selectAsync("no_such_table", null, null, null);
            fail();
        } catch (XinydDBException e) {
            // The background path reports the same failure only as a timeout message.
            assertEquals("select time out", e.getMessage());
        }
    }

    @Test
    public void showAllTableLogsTheTableNames() {
        // ShadowLog captures android.util.Log calls, so the logged table names can be read back by
        // their tag.
        XinydDBManager.getInstance(context).showAllTable();
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XinydDBManager")) {
            logged.add(item.msg);
        }
        assertTrue(logged.containsAll(Arrays.asList(TABLES)));
    }

    @Test
    public void getOrderFindsAStoredOrderOnly() throws Exception {
        // The row goes in synchronously, so getOrder sees it without waiting.
        XinydDBManager.getInstance(context).synchronousInsert(AmazonOrderDBManager.TABLE_AMAZON_ORDER, order("r1"));

        AmazonOrder found = AmazonOrderDBManager.getOrder(context, "r1");
        assertEquals("u1", found.getUser_id());
        assertEquals(AmazonOrder.STATUS_PAID, found.getStatus());
        // An unknown receipt, an empty receipt and a null context all give null instead of
        // throwing.
        assertNull(AmazonOrderDBManager.getOrder(context, "r2"));
        assertNull(AmazonOrderDBManager.getOrder(context, ""));
        assertNull(AmazonOrderDBManager.getOrder(null, "r1"));
    }

    @Test
    public void upgradeFromVersionOneOrTwoStoresAmazonOrders() throws Exception {
        // For versions 1 and 2, builds a file holding only that version's tables and version
        // number, then lets getInstance open it, so the upgrade must add amazon_order.
        File path = context.getDatabasePath("Xinyd.db");
        for (int version = 1; version <= 2; version++) {
            forgetInstance();
            context.deleteDatabase("Xinyd.db");
            // The databases directory may not exist yet in a fresh test environment, and opening
            // the file directly does not create it.
            path.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
            old.execSQL("CREATE TABLE user(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT UNIQUE, session TEXT)");
            if (version == 2) {
                old.execSQL("CREATE TABLE versions(name TEXT PRIMARY KEY, version TEXT)");
                old.execSQL("CREATE TABLE token_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER)");
            }
            // setVersion stores SQLite's user_version, the number an opening helper compares to
            // decide whether to upgrade.
            old.setVersion(version);
            old.close();

            // The insert succeeds only if the upgrade created amazon_order; the lookup then proves
            // that the row can be read.
            XinydDBManager.getInstance(context).synchronousInsert(AmazonOrderDBManager.TABLE_AMAZON_ORDER, order("r" + version));
            assertNotNull("from version " + version, AmazonOrderDBManager.getOrder(context, "r" + version));
        }
    }
}
