/*
 * Carries one statement as plain data from the code that builds it to the code that runs it. Each
 * prepareFor method records the kind, the table and its arguments, and sets isPrepared from
 * whether those suffice. The runner reads them back through the getters and reports through the
 * one SqlResult that each instance owns. Fields that a prepare call does not touch keep their
 * earlier values.
 */
package com.bravalio.platform.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * One statement for XinydDBManager: a prepareFor call sets its type and arguments, and
 * getSqlResult() carries what running it gave.
 */
public class SQL {

	private String type = "";								//"insert", "update", "delete" or "select"
	/**
	 * Each prepareFor call sets this from its own inputs only, so a later call that fails clears
	 * an earlier success.
	 */
	private boolean isPrepared = false;
	private String tableName = "";
	private ContentValues contentValues = null;
	private String whereClause = null;
	private String[] whereArgs = null;
	private String[] columns = null;
	private String selection = null;
	private String[] selectionArgs = null;
	private SqlResult sqlResult = new SqlResult();
	
	
	public void prepareForInsert(String tableName, ContentValues values) {
		this.type = "insert";
		this.tableName = tableName;
		this.contentValues = values;
		// A null or empty table name, or null values, leave the statement unprepared; empty
		// ContentValues still count as prepared.
		isPrepared = !TextUtils.isEmpty(tableName) && values != null;
	}
	
	public void prepareForUpdate(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		// Reuses the insert checks on table and values, then overwrites the type; doing these in
		// the other order would leave the type as insert.
		prepareForInsert(tableName, values);
		this.type = "update";
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
	}
	
	public void prepareForDelete(String tableName, String whereClause, String[] whereArgs) {
		this.type = "delete";
		this.tableName = tableName;
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
		// Only the table name is checked; a null where clause is accepted.
		isPrepared = !TextUtils.isEmpty(tableName);
	}
	
	public void prepareForSelect(String tableName, String[] columns, String selection, String[] selectionArgs) {
		this.type = "select";
		this.tableName = tableName;
		this.columns = columns;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		isPrepared = !TextUtils.isEmpty(tableName);
	}
	
	public boolean isPrepared() {
		return isPrepared;
	}

	public String getType() {
		return type;
	}

	public String getTableName() {
		return tableName;
	}

	public ContentValues getContentValues() {
		return contentValues;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}

	public String[] getColumns() {
		return columns;
	}

	public String getSelection() {
		return selection;
	}

	public String[] getSelectionArgs() {
		return selectionArgs;
	}

	public SqlResult getSqlResult() {
		return sqlResult;
	}
	
	/**
	 * Written by the thread that runs the statement and read by the one that waits for it: done
	 * is volatile and set after the cursor, so a caller that sees done also sees the cursor.
	 */
	public static class SqlResult {
		
		private volatile boolean isDone = false;
		private Cursor selectResult = null;
		
		public boolean isDone() {
			return isDone;
		}
		
		public void setDone(boolean isDone) {
			this.isDone = isDone;
		}
		
		public Cursor getSelectResult() {
			return selectResult;
		}
		
		/**
		 * Set this before setDone(true): the volatile write of done is what makes the cursor
		 * visible to the waiting thread.
		 */
		public void setSelectResult(Cursor selectResult) {
			this.selectResult = selectResult;
		}
	}
	
}
