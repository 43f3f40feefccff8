package com.ixdetia.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class u extends SQLiteOpenHelper {

    private static String a = "dataeye_database_%1$s.db";

    private final String b = "DROP TABLE IF EXISTS dataeye_agenda_log";
    private final String c = "DROP TABLE IF EXISTS dataeye_history_log";
    private final String d = "DROP TABLE IF EXISTS dataeye_device";
    private final String e = "DROP TABLE IF EXISTS dataeye_user";
    private final String f = "DROP TABLE IF EXISTS dataeye_online";
    private final String g = "DROP TABLE IF EXISTS dataeye_payment";
    private final String h = "DROP TABLE IF EXISTS dataeye_oss";
    private final String i = "DROP TABLE IF EXISTS dataeye_event";
    private final String j = "DROP TABLE IF EXISTS dataeye_error_report";

    private final String k =
            "CREATE TABLE dataeye_agenda_log "
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR not null default '' , account_id VARCHAR not null default '' , agenda_data TEXT not null default ''   )";

    private final String l =
            "CREATE TABLE dataeye_history_log "
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, history_data VARCHAR not null default ''   )";

    /**
     * One database file per appId. For example, appId "42" gives a name ending in "_42.db". The
     * schema version is 12.
     */
    public u(final Context context, final String appId) {
        super(context, String.format(a, appId), null, 12);
    }

    /**
     * Dropping first lets this run on a database that already has the table.
     */
    private void b(final SQLiteDatabase db) {
        db.execSQL(b);
        db.execSQL(k);
    }

    private void c(final SQLiteDatabase db) {
        db.execSQL(c);
        db.execSQL(l);
    }

    /**
     * Returns null instead of throwing when the database cannot be opened, so callers must check.
     */
    public SQLiteDatabase a() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (final Exception e) {
            x.a("Invoke getSQLiteDatabase error, reason:" + e.getMessage(), e);
        }
        return db;
    }

    public void a(final SQLiteDatabase db) {
        if (db != null)
            db.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        b(db);
        c(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Any version below 12 drops all older tables and recreates the two current ones, so
        // stored rows are lost. Versions above 12 need their own branch here, or upgrades change
        // nothing.
        if (oldVersion < 12) {
            db.execSQL(d);
            db.execSQL(e);
            db.execSQL(f);
            db.execSQL(g);
            db.execSQL(h);
            db.execSQL(i);
            db.execSQL(j);

            b(db);
            c(db);
        }
    }

}
