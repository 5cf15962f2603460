/*
 * Looks up one stored Amazon receipt by its id and builds an AmazonOrder from the matching
 * amazon_order row, returning null when there is nothing to return.
 */
package com.bravalio.platform.android.utility;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.exception.XinydDBException;
import com.bravalio.platform.android.model.AmazonOrder;

public class AmazonOrderDBManager {

    /**
     * Table and column names for queries; the first four match the amazon_order table that
     * XinydDBHelper creates.
     */
    public static final String TABLE_AMAZON_ORDER = "amazon_order";
    public static final String CLOUMN_RECEIPT_ID = "receipt_id";
    public static final String CLOUMN_USER_ID = "user_id";
    public static final String CLOUMN_STATUS = "status";
    public static final String CLOUMN_ORDER_SN = "order_sn";

    /**
     * Returns null for a null context, a null or empty receipt id, no matching row, or a query
     * failure; receipt_id is the table's primary key, so at most one row can match.
     */
    public static AmazonOrder getOrder(Context context, String receiptid) {
        AmazonOrder order = null;
        if(context != null && !TextUtils.isEmpty(receiptid)) {
            XinydDBManager xdbm = XinydDBManager.getInstance(context);
            try {
                // Null columns selects every column, so the lookups by name below find receipt_id,
                // user_id and status.
                Cursor cursor = xdbm.select(TABLE_AMAZON_ORDER, null, CLOUMN_RECEIPT_ID + " = ?", new String[]{receiptid});
                if (cursor != null && cursor.moveToFirst()) {
                    String receiptId = cursor.getString(cursor.getColumnIndex(CLOUMN_RECEIPT_ID));
                    String userId = cursor.getString(cursor.getColumnIndex(CLOUMN_USER_ID));
                    int status = cursor.getInt(cursor.getColumnIndex(CLOUMN_STATUS));
                    order = new AmazonOrder(receiptId, userId, status);
                }
                cursor.close();
            } catch (XinydDBException e) {
                e.printStackTrace();
            }
        }
        return order;
    }

}
