/*
 * Stores a quantity per product in an SQLite table of the app, which DatabaseHelper creates at
 * version 1. Each instance opens the database writable when it is built, and its owner must close
 * it. BillingResponseHandler builds one per purchase state change on a worker thread.
 */
package com.velritec.unity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the purchased items on the device: one row a product id, in column _id, with its
 * quantity.
 */
public class PurchaseDatabase {
	private static final String DATABASE_NAME = "purchase.db";
	private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";
	private static final String PURCHASED_PRODUCT_ID_COL = "_id";
	private static final String PURCHASED_QUANTITY_COL = "quantity";

	private final DatabaseHelper mDatabaseHelper;
	private final SQLiteDatabase mDb;

	public PurchaseDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryAllPurchasedItems() {
		return mDb.query(PURCHASED_ITEMS_TABLE_NAME,
				new String[] { PURCHASED_PRODUCT_ID_COL, PURCHASED_QUANTITY_COL },
				null, null, null, null, null);
	}

	/**
	 * PURCHASED adds one to the product's quantity, CANCELED and REFUNDED take one away. A product
	 * whose quantity falls to zero is removed. Returns the new quantity.
	 */
	int updatePurchase(String productId, Consts.PurchaseState purchaseState) {
		// Locks on the class rather than the instance, because each purchase update opens its own
		// PurchaseDatabase; this keeps read, change and write as one step across threads.
		synchronized (PurchaseDatabase.class) {
			String[] whereArgs = new String[] { productId };
			int quantity = 0;
			Cursor cursor = mDb.query(PURCHASED_ITEMS_TABLE_NAME, new String[] { PURCHASED_QUANTITY_COL },
					PURCHASED_PRODUCT_ID_COL + "=?", whereArgs, null, null, null);
			try {
				if (cursor.moveToFirst()) quantity = cursor.getInt(0);
			} finally {
				cursor.close();
			}
			// Example: a row at 2 goes to 3 on PURCHASED; a CANCELED for a product with no row
			// reads 0 and stays 0, so the delete below removes nothing.
			quantity = purchaseState == Consts.PurchaseState.PURCHASED ? quantity + 1 : Math.max(0, quantity - 1);
			if (quantity == 0) {
				mDb.delete(PURCHASED_ITEMS_TABLE_NAME, PURCHASED_PRODUCT_ID_COL + "=?", whereArgs);
			} else {
				ContentValues values = new ContentValues();
				values.put(PURCHASED_PRODUCT_ID_COL, productId);
				values.put(PURCHASED_QUANTITY_COL, quantity);
				// replace inserts the row, or overwrites the one with the same _id, which is the
				// primary key.
				mDb.replace(PURCHASED_ITEMS_TABLE_NAME, null, values);
			}
			return quantity;
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + " (" + PURCHASED_PRODUCT_ID_COL
					+ " TEXT PRIMARY KEY, " + PURCHASED_QUANTITY_COL + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
