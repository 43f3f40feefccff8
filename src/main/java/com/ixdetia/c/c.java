package com.ixdetia.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import com.ixdetia.a.g;

/**
 * Queues error reports and writes them into the agenda log of the report database (u).
 */
public class c {
	private static Context context;
	private static final List<g> reports = new ArrayList<g>();

	public static void a(final Context context) {
		c.context = context;
	}

	public static void a(final g report) {
		synchronized (reports) {
			reports.add(report);
		}
	}

	/**
	 * Writes the queued reports, on a new thread when async, else on the calling thread.
	 */
	public static void a(final boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					saveReports();
				}
			}.start();
		} else {
			saveReports();
		}
	}

	private static void saveReports() {
		if (context == null) {
			return;
		}
		final u helper = new u(context, context.getPackageName());
		final SQLiteDatabase db = helper.a();
		if (db == null) {
			return;
		}
		try {
			synchronized (reports) {
				for (final g report : reports) {
					final JSONObject data = new JSONObject();
					data.put("time", report.a);
					data.put("title", report.b);
					data.put("content", Base64.encodeToString(report.c, Base64.NO_WRAP));
					final ContentValues values = new ContentValues();
					values.put("type", "error");
					values.put("agenda_data", data.toString());
					db.insert("dataeye_agenda_log", null, values);
				}
				reports.clear();
			}
		} catch (final Exception e) {
			x.a("Invoke saveErrorReport error, reason:" + e.getMessage(), e);
		} finally {
			helper.a(db);
		}
	}
}
