package app.interval;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.config.IntervalConfig;
import app.settings.SettingKeys;
import db.DbUtils;

/**
 * The one row of table interval_time.
 */
public class IntervalTimeStore {
	private static final String TABLE = "interval_time";

	public static IntervalConfig getIntervalTime(Context context) {
		IntervalConfig config = new IntervalConfig();
		Cursor cursor = DbUtils.query(context, TABLE, null, null, null, null);
		if (cursor.moveToFirst()) {
			config.intervalTime = DbUtils.getColumnLong(cursor, SettingKeys.INTERVAL_TIME);
			config.showTime = DbUtils.getColumnLong(cursor, SettingKeys.SHOW_TIME);
		}
		DbUtils.closeCursor(cursor);
		return config;
	}

	/**
	 * Stores the new interval, keeps the last show time, and returns both.
	 */
	public static IntervalConfig replaceIntervalTime(Context context, long intervalTime) {
		IntervalConfig config = getIntervalTime(context);
		config.intervalTime = intervalTime;
		save(context, config);
		return config;
	}

	public static void updateShowTime(Context context, long showTime) {
		IntervalConfig config = getIntervalTime(context);
		config.showTime = showTime;
		save(context, config);
	}

	private static void save(Context context, IntervalConfig config) {
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put(SettingKeys.INTERVAL_TIME, config.intervalTime);
		values.put(SettingKeys.SHOW_TIME, config.showTime);
		DbUtils.bulkInsert(context, TABLE, new ContentValues[]{values});
	}
}
