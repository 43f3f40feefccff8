package storage.sqlite.open.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * The push SDK's database. It lives on external storage, so every game on the device that carries
 * the SDK shares it: downloads record the package they came from (down_from).
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {
	private static final String NAME = "crack_sdk.db";
	private static final int VERSION = 1;

	public AppDatabaseHelper(Context context) {
		super(context, new File(Environment.getExternalStorageDirectory(), NAME).getAbsolutePath(), null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS push (_id TEXT PRIMARY KEY, content TEXT, pkg TEXT,"
				+ " status INTEGER, time INTEGER, reserve TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " download_url TEXT UNIQUE, icon_url TEXT, destination_path TEXT, apk_name TEXT,"
				+ " package_name TEXT, push_id TEXT, current_bytes INTEGER, total_bytes INTEGER,"
				+ " state INTEGER, try_count INTEGER, start_time INTEGER, completed_time INTEGER,"
				+ " down_from TEXT, reserve TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS interval_time (_id INTEGER PRIMARY KEY, interval_time INTEGER,"
				+ " show_time INTEGER, reserve TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
