/*
 * Wraps one shared SQLiteDatabase in a process-wide singleton and runs inserts, updates, deletes
 * and queries on it. The methods that use the database lock on the helper first, so the
 * synchronous methods and the background ExecuteSQL task never use the connection at once. insert,
 * update and delete queue work on background threads, return before it runs, and report errors
 * only to the log. select runs on the caller's thread and throws on failure, and selectAsync hands
 * a query to a worker and polls until it finishes or times out.
 */
package com.bravalio.platform.android.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import com.bravalio.platform.android.exception.XinydDBException;
import com.bravalio.platform.android.model.SQL;

import java.util.concurrent.Executors;

public class XinydDBManager {
    private static final String TAG = "XinydDBManager";

    private XinydDBHelper helper = null;
    /**
     * Opened in the constructor, reopened under the lock by any method that finds it closed, and
     * shared by all callers of the singleton.
     */
    private SQLiteDatabase db = null;
    private static XinydDBManager instance = null;

    /**
     * getWritableDatabase creates or migrates the database on first open, so the first getInstance
     * call does that work on whichever thread makes it.
     */
    private XinydDBManager(Context context){
        if(helper == null){
            helper = new XinydDBHelper(context);
        }
        db = helper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads calling at once cannot build two managers; only the context from
     * the first call reaches the helper, and later ones are ignored.
     */
    public static synchronized XinydDBManager getInstance(Context context){
        if(instance == null){
            instance = new XinydDBManager(context);
        }

        return instance;
    }

    //多线程同步-----------------------------------------------------------------------------
    public void synchronousInsert(String tableName, ContentValues values) throws XinydDBException {
        // Runs on the caller's thread and, unlike insert, reports failure: insertOrThrow raises on
        // a constraint violation such as a repeated UNIQUE value, and that error is rethrown as
        // XinydDBException with the cause attached. A statement that is not prepared is only
        // logged; nothing is written and nothing is thrown.
        synchronized (helper) {
            if (!db.isOpen()) {
                db = helper.getWritableDatabase();
            }

            SQL sql = new SQL();
            sql.prepareForInsert(tableName, values);

            if (!sql.isPrepared()) {
                XinydUtils.logE("SQL is not prepared");
            } else {
                db.beginTransaction();

                try {
                    db.insertOrThrow(sql.getTableName(), null, sql.getContentValues());
                    sql.getSqlResult().setDone(true);
                    db.setTransactionSuccessful();
                }
                catch (Exception e) {
                    XinydDBException dbe =  new XinydDBException("executeSQL error");
                    dbe.setException(e);
                    throw dbe;
                }
                finally {
                    // Ending without setTransactionSuccessful, as happens when the insert throws,
                    // rolls the transaction back, so a failed insert leaves nothing behind.
                    db.endTransaction();
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------

    private class ExecuteSQL extends AsyncTask<SQL, Void, Void> {
        /**
         * Runs one SQL on a worker thread under the same lock as the synchronous methods,
         * dispatching on its type string. Any exception is logged and swallowed, which leaves the
         * done flag false; selectAsync reads that flag to tell success from failure.
         */
        @Override
        protected Void doInBackground(SQL... params) {
            synchronized (helper) {
                if(!db.isOpen()) {
                    db = helper.getWritableDatabase();
                }

                SQL sql = params[0];
                if(!sql.isPrepared()) {
                    XinydUtils.logE("SQL is not prepared");
                }

                db.beginTransaction();

                try {
                    switch (sql.getType()) {
                        case "insert":
                            // SQLiteDatabase.insert returns -1 on a constraint failure instead of
                            // throwing, so such a failure here still marks the result done.
                            db.insert(sql.getTableName(), null, sql.getContentValues());
                            sql.getSqlResult().setDone(true);
                            break;
                        case "update":
                            db.update(sql.getTableName(), sql.getContentValues(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case "delete":
                            db.delete(sql.getTableName(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case "select":
                            // The cursor is stored on the result for selectAsync to return and is
                            // not closed here.
                            sql.getSqlResult().setSelectResult(db.query(sql.getTableName(), sql.getColumns(), sql.getSelection(), sql.getSelectionArgs(), null, null, null));
                            sql.getSqlResult().setDone(true);
                            break;
                        // An unknown type writes nothing but still commits the empty transaction,
                        // and done stays false.
                        default:
                            XinydUtils.logE("executeSQL type mismatch");
                            break;
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception e) {
                    XinydUtils.logE("executeSQL error");
                }
                finally {
                    db.endTransaction();
                }
                return null;
            }
        }
    }

    /**
     * Returns once the task is queued, possibly before the row is written, so a query right after
     * may not see it. Before Honeycomb execute is used; from Honeycomb on each call gets a new
     * cached thread pool, so two writes issued in order can run in either order.
     */
    public void insert(String tableName, ContentValues values) throws XinydDBException {
        SQL sql = new SQL();
        sql.prepareForInsert(tableName, values);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ExecuteSQL().execute(sql);
        }
        else {
            new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
        }
    }

    /**
     * Queued like insert; whereClause uses ? placeholders filled from whereArgs, and the number of
     * rows changed is not reported.
     */
    public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) throws XinydDBException {
        SQL sql = new SQL();

        sql.prepareForUpdate(tableName, values, whereClause, whereArgs);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ExecuteSQL().execute(sql);
        }
        else {
            new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
        }
    }

    public void delete(String tableName, String whereClause, String[] whereArgs) throws XinydDBException {
        SQL sql = new SQL();

        sql.prepareForDelete(tableName, whereClause, whereArgs);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ExecuteSQL().execute(sql);
        }
        else {
            new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
        }
    }

    /**
     * Runs the query on the caller's thread while holding the lock and returns the cursor, which
     * the caller must close. A query error is rethrown as XinydDBException, while a statement that
     * is not prepared is only logged and the query still runs.
     */
    public Cursor select(String tableName, String[] columns, String selection, String[] selectionArgs) throws XinydDBException {
        Cursor cursor;

        SQL sql = new SQL();
        sql.prepareForSelect(tableName, columns, selection, selectionArgs);

        synchronized (helper) {
            if(!db.isOpen()) {
                db = helper.getWritableDatabase();
            }

            if(!sql.isPrepared()) {
                XinydUtils.logE("SQL is not prepared");
            }

            db.beginTransaction();

            try {
                cursor = db.query(sql.getTableName(), sql.getColumns(), sql.getSelection(), sql.getSelectionArgs(), null, null, null);
                sql.getSqlResult().setSelectResult(cursor);
                sql.getSqlResult().setDone(true);
                db.setTransactionSuccessful();
            }
            catch (Exception e) {
                XinydDBException dbe =  new XinydDBException("executeSQL error");
                dbe.setException(e);
                throw dbe;
            }
            finally {
                db.endTransaction();
            }

            return cursor;
        }
    }

    /**
     * Same as the four-argument select, except orderBy is passed as the ORDER BY clause, for
     * example "user_id DESC"; null leaves the order to SQLite.
     */
    public Cursor select(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) throws XinydDBException {
        Cursor cursor;

        SQL sql = new SQL();
        sql.prepareForSelect(tableName, columns, selection, selectionArgs);

        synchronized (helper) {
            if(!db.isOpen()) {
                db = helper.getWritableDatabase();
            }

            if(!sql.isPrepared()) {
                XinydUtils.logE("SQL is not prepared");
            }

            db.beginTransaction();

            try {
                cursor = db.query(sql.getTableName(), sql.getColumns(), sql.getSelection(), sql.getSelectionArgs(), null, null, orderBy);
                sql.getSqlResult().setSelectResult(cursor);
                sql.getSqlResult().setDone(true);
                db.setTransactionSuccessful();
            }
            catch (Exception e) {
                XinydDBException dbe =  new XinydDBException("executeSQL error");
                dbe.setException(e);
                throw dbe;
            }
            finally {
                db.endTransaction();
            }

            return cursor;
        }
    }

    /**
     * Blocks the calling thread like select but runs the query on a worker. If the worker's query
     * throws, done is never set, so the caller waits through the whole poll and then gets the
     * time-out exception instead of the original error.
     */
    public Cursor selectAsync(String tableName, String[] columns, String selection, String[] selectionArgs) throws XinydDBException {
        SQL sql = new SQL();

        sql.prepareForSelect(tableName, columns, selection, selectionArgs);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ExecuteSQL().execute(sql);
        }
        else {
            new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
        }

        int i = 0;

        // poll for the background result, giving up after about 3 seconds
        while(!sql.getSqlResult().isDone() && i <= 30) {
            i ++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                XinydUtils.logE(e.getMessage());
            }
        }

        if(!sql.getSqlResult().isDone()) {
            throw new XinydDBException("select time out");
        }

        return sql.getSqlResult().getSelectResult();
    }

    /**
     * Logs the name of every table by querying sqlite_master for rows whose type is table; any
     * failure is printed and not rethrown.
     */
    public void showAllTable(){
        XinydDebug.log(TAG, "准备打印数据库中所有表", 1);
        try {
            Cursor cursor = select("sqlite_master", new String[]{ "name"},"type=?",new String[]{"table" });
            if(cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        String tableName = cursor.getString(cursor.getColumnIndex("name"));
                        XinydDebug.log(TAG, tableName, 1);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            else {
                XinydDebug.log(TAG, "show All table 执行失败", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the shared connection directly; work done through it does not take the helper lock
     * used by the methods above.
     */
    public SQLiteDatabase getDb() {
        return db;
    }
}
