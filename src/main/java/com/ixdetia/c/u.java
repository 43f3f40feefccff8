/*
 * Opens a per-app SQLite database whose file name carries the app id, at schema version 12.
 * onCreate builds two log tables. onUpgrade from any version below 12 drops seven other tables and
 * rebuilds the two log tables, which empties them. a() hands out a writable database or null, and
 * a(SQLiteDatabase) closes one.
 */
package com.ixdetia.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class u extends SQLiteOpenHelper {

    /**
     * %1$s is replaced by the app id, so app id "123" gives "dataeye_database_123.db".
     */
    private static String DATABASE_NAME = "dataeye_database_%1$s.db";

    private final String DROP_AGENDA_LOG = "DROP TABLE IF EXISTS dataeye_agenda_log";
    private final String DROP_HISTORY_LOG = "DROP TABLE IF EXISTS dataeye_history_log";
    private final String DROP_DEVICE = "DROP TABLE IF EXISTS dataeye_device";
    private final String DROP_USER = "DROP TABLE IF EXISTS dataeye_user";
    private final String DROP_ONLINE = "DROP TABLE IF EXISTS dataeye_online";
    private final String DROP_PAYMENT = "DROP TABLE IF EXISTS dataeye_payment";
    private final String DROP_OSS = "DROP TABLE IF EXISTS dataeye_oss";
    private final String DROP_EVENT = "DROP TABLE IF EXISTS dataeye_event";
    private final String DROP_ERROR_REPORT = "DROP TABLE IF EXISTS dataeye_error_report";

    /**
     * Every column except _id is non-null with '' as the default, so a row inserted without them
     * stores empty strings.
     */
    private final String CREATE_AGENDA_LOG =
            "CREATE TABLE dataeye_agenda_log "
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR not null default '' , account_id VARCHAR not null default '' , agenda_data TEXT not null default ''   )";

    private final String CREATE_HISTORY_LOG =
            "CREATE TABLE dataeye_history_log "
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, history_data VARCHAR not null default ''   )";

    public u(final Context context, final String appId) {
        // The version number passed here decides when onUpgrade runs, and the check inside
        // onUpgrade compares against the same 12.
        super(context, String.format(DATABASE_NAME, appId), null, 12);
    }

    /**
     * Dropping first lets this run on a database that already has the table, at the cost of
     * deleting its rows.
     */
    private void createAgendaLog(final SQLiteDatabase db) {
        db.execSQL(DROP_AGENDA_LOG);
        db.execSQL(CREATE_AGENDA_LOG);
    }

    private void createHistoryLog(final SQLiteDatabase db) {
        db.execSQL(DROP_HISTORY_LOG);
        db.execSQL(CREATE_HISTORY_LOG);
    }

    /**
     * Returns null when the database can't be opened, so callers must check before use.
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

    /**
     * A null database is ignored, so the result of a() can be passed in as is.
     */
    public void a(final SQLiteDatabase db) {
        if (db != null)
            db.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createAgendaLog(db);
        createHistoryLog(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Moving from version 12 to a higher one matches no branch here and leaves the schema
        // unchanged.
        if (oldVersion < 12) {
            db.execSQL(DROP_DEVICE);
            db.execSQL(DROP_USER);
            db.execSQL(DROP_ONLINE);
            db.execSQL(DROP_PAYMENT);
            db.execSQL(DROP_OSS);
            db.execSQL(DROP_EVENT);
            db.execSQL(DROP_ERROR_REPORT);

            createAgendaLog(db);
            createHistoryLog(db);
        }
    }

}
