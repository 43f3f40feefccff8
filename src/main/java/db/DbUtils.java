/*
 * Static database helpers that all work through one AppDatabaseHelper, which getOpenHelper keys on
 * the application context. Each call opens a writable or readable database from that helper. The
 * cursor getters turn any failure into -1 or null instead of throwing.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import storage.sqlite.open.helper.AppDatabaseHelper;

public class DbUtils {
	protected static final String PUSH = "push";
	protected static final String DOWNLOADS = "downloads";
	protected static final String INTERVAL_TIME = "interval_time";

	/**
	 * Returns values.length, not the number of rows written; for example three values give 3 even
	 * if a replace fails, because replace reports failure without throwing.
	 */
	public static int bulkInsert(final Context context, final String table,
			final ContentValues[] values) {
		final SQLiteDatabase db = getOpenHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			final int len = values.length;
			for (final ContentValues contentValues : values) {
				// replace removes any row that conflicts on a unique key and then inserts the new
				// one.
				db.replace(table, null, contentValues);
			}
			db.setTransactionSuccessful();
			return len;
		} finally {
			// Runs even when an exception escapes, and without setTransactionSuccessful the whole
			// batch is rolled back.
			db.endTransaction();
		}
	}

	public static void closeCursor(final Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static int delete(final Context context, final String table,
			final String selection, final String[] selectionArgs) {
		return getOpenHelper(context).getWritableDatabase().delete(table,
				selection, selectionArgs);
	}

	public static int getColumnInt(final Cursor cursor, final String column) {
		try {
			// A missing column or a bad index makes the read throw, and that becomes -1, which
			// can't be told apart from a stored -1.
			final int i = cursor.getColumnIndex(column);
			return cursor.getInt(i);
		} catch (final Exception e) {
			return -1;
		}
	}

	public static long getColumnLong(final Cursor cursor, final String column) {
		try {
			final int i = cursor.getColumnIndex(column);
			return cursor.getLong(i);
		} catch (final Exception e) {
			return -1;
		}
	}

	public static String getColumnStr(final Cursor cursor, final String column) {
		try {
			final int i = cursor.getColumnIndex(column);
			return cursor.getString(i);
		} catch (final Exception e) {
			return null;
		}
	}

	private static AppDatabaseHelper databaseHelper;
	private static Context helperContext;

	/**
	 * One AppDatabaseHelper, and so one open database, is kept for the application and shared by
	 * every public method.
	 */
	private static synchronized SQLiteOpenHelper getOpenHelper(final Context context) {
		// Compared by identity, so a new helper is created only when a different application
		// context is passed.
		if (helperContext != context.getApplicationContext()) {
			helperContext = context.getApplicationContext();
			databaseHelper = new AppDatabaseHelper(helperContext);
		}
		return databaseHelper;
	}

	public static void insert(final Context context, final String table,
			final ContentValues initialValues) {
		// Copying leaves the caller's ContentValues untouched, and null becomes an empty set.
		final ContentValues values = initialValues != null ? new ContentValues(
				initialValues) : new ContentValues();
		// "reserve" is the null-column hack, which lets an empty row be inserted; the new row id
		// is discarded.
		getOpenHelper(context).getWritableDatabase().insert(table, "reserve",
				values);
	}

	public static Cursor query(final Context context, final String tables,
			final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		// tables may name a join, and grouping and having are passed as null.
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tables);
		return qb.query(getOpenHelper(context).getReadableDatabase(),
				projection, selection, selectionArgs, null, null, sortOrder);
	}

	public static int update(final Context context, final String table,
			final ContentValues values, final String whereClause,
			final String[] whereArgs) {
		// Returns the number of rows changed.
		return getOpenHelper(context).getWritableDatabase().update(table,
				values, whereClause, whereArgs);
	}
}
