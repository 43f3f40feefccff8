/*
 * Reads and writes rows of the downloads table through DbUtils, mapping each row to a DownloadInfo
 * by column name. Rows are keyed by download_url for progress updates and deletes, and are tagged
 * with down_from, the package that wrote them. Inserts stamp the calling package, and
 * updateDownloadFrom can move rows from another source over to it. Each query method closes its
 * cursor when it gets one, and returns an empty list or a blank DownloadInfo rather than null when
 * nothing is found.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import db.DbUtils;

import download.task.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import app.util.log.Logger;

public class DownloadDatabase {

    /**
     * 将来源为 from 的下载记录改为来自当前包
     */
    public static void updateDownloadFrom(Context context, String from) {
        // Only down_from changes: every row whose source equals from is reassigned to the calling
        // package, so the later queries filtered on this package include those rows.
        ContentValues values = new ContentValues();
        values.put("down_from", context.getPackageName());
        DbUtils.update(context,
                "downloads",
                values,
                "down_from = ? ",
                new String[]{
                        from
                });
    }

    public static void insertDownload(Context context, DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("download_url", info.url);
        values.put("icon_url", info.iconUrl);
        values.put("package_name", info.pkgName);
        values.put("apk_name", info.apkName);
        values.put("destination_path", info.savePath);
        values.put("current_bytes", info.currentBytes);
        values.put("total_bytes", info.totalBytes);
        values.put("state", info.state);
        values.put("try_count", info.tryCount);
        values.put("push_id", info.pushId);
        // The source is always the calling package and timing starts now; completed_time starts at
        // 0 and no method here writes it afterwards.
        values.put("down_from", context.getPackageName());
        values.put("start_time", System.currentTimeMillis());
        values.put("completed_time", 0);

        DbUtils.insert(context, "downloads", values);
    }

    /**
     * 更新下载的进度或状态
     */
    public static void updateDownload(Context context, DownloadInfo info) {
        // Rows are matched by download_url, so every row with info.url is overwritten; push_id,
        // package_name, down_from and the two time columns keep their stored values.
        ContentValues values = new ContentValues();
        values.put("current_bytes", info.currentBytes);
        values.put("state", info.state);
        values.put("icon_url", info.iconUrl);
        values.put("apk_name", info.apkName);
        values.put("total_bytes", info.totalBytes);
        values.put("destination_path", info.savePath);
        values.put("try_count", info.tryCount);

        DbUtils.update(context,
                "downloads",
                values,
                "download_url = ? ",
                new String[]{
                        info.url
                });
    }

    public static List<DownloadInfo> getDownloadFileBeanList(Context context) {
        List<DownloadInfo> list = new ArrayList<>();
        // The selection text carries its own GROUP BY on down_from, so rows from sources other
        // than this package come back grouped by source, one row per group, instead of one row per
        // download.
        Cursor query = DbUtils.query(context,
                "downloads",
                null,
                "down_from != ? ) GROUP by (down_from",
                new String[]{
                        context.getPackageName()
                },
                null);
        if (query != null) {
            // Walks the cursor by absolute position and converts each row while the cursor is
            // still open; the cursor is closed only after the last row is read.
            for (int i = 0; i < query.getCount(); i++) {
                query.moveToPosition(i);
                list.add(cursorDownloadBean(query));
            }

            query.close();
            return list;

        }
        return list;
    }

    /**
     * Returns this package's rows whose state is neither 3 nor 5; 5 is also the value
     * updateDownloadStatusByPkg writes, so rows marked that way drop out of this list.
     */
    public static List<DownloadInfo> getDownloadListByPauseThisPkg(Context context) {
        List<DownloadInfo> list = new ArrayList<>();
        Cursor query = DbUtils.query(context,
                "downloads",
                null,
                "down_from = ? and state != ? and state != ? ",
                new String[]{
                        context.getPackageName(),
                        String.valueOf(3),
                        String.valueOf(5)
                },
                null);

        if (query != null) {
            for (int i = 0; i < query.getCount(); i++) {
                query.moveToPosition(i);
                list.add(cursorDownloadBean(query));
            }
            query.close();
            return list;
        }
        return list;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; it reads back
     * the same thirteen columns that insertDownload writes.
     */
    private static DownloadInfo cursorDownloadBean(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.url = DbUtils.getColumnStr(cursor, "download_url");
        info.iconUrl = DbUtils.getColumnStr(cursor, "icon_url");
        info.savePath = DbUtils.getColumnStr(cursor, "destination_path");
        info.pkgName = DbUtils.getColumnStr(cursor, "package_name");
        info.apkName = DbUtils.getColumnStr(cursor, "apk_name");
        info.currentBytes = DbUtils.getColumnLong(cursor, "current_bytes");
        info.totalBytes = DbUtils.getColumnLong(cursor, "total_bytes");
        info.startTime = DbUtils.getColumnLong(cursor, "start_time");
        info.downFrom = DbUtils.getColumnStr(cursor, "down_from");
        info.completeTime = DbUtils.getColumnLong(cursor, "completed_time");
        info.state = DbUtils.getColumnInt(cursor, "state");
        info.pushId = DbUtils.getColumnStr(cursor, "push_id");
        info.tryCount = DbUtils.getColumnInt(cursor, "try_count");
        return info;
    }

    public static void updateDownloadStatusByFrom(Context context, String from) {
        ContentValues values = new ContentValues();
        // Marks every row from the given source with state 4, whatever its current state or
        // package.
        values.put("state", 4);
        DbUtils.update(context,
                "downloads",
                values,
                "down_from = ? ",
                new String[]{
                        from
                });
    }
    public static void updateDownloadStatusByPkg(Context context, String pkg) {
        ContentValues values = new ContentValues();
        // Matches on package_name rather than url, so all downloads of that package, from any
        // source, get state 5.
        values.put("state", 5);
        DbUtils.update(context,
                "downloads",
                values,
                "package_name = ? ",
                new String[]{
                        pkg
                });
    }

    public static void deleteDownload(Context context, String url) {
        // Removes every row with this url; a url that is not in the table deletes nothing.
        DbUtils.delete(context,
                "downloads",
                "download_url = ? ",
                new String[]{
                        url
                });
    }

    public static DownloadInfo hasDownloadByUrl(Context context, String url) {
        Cursor query = DbUtils.query(context,
                "downloads",
                null,
                "download_url = ? ",
                new String[]{
                        url
                },
                null);
        // Never returns null: when the query fails or finds no row, this default-constructed
        // DownloadInfo comes back, so callers must test its fields to tell a hit from a miss; with
        // several matches only the first row is used.
        DownloadInfo info = new DownloadInfo();
        if (query != null) {
            if (query.moveToFirst()) {
                info = cursorDownloadBean(query);
            }
            query.close();
        }
        return info;
    }

    /**
     * Same lookup as hasDownloadByUrl but keyed by package_name, which can match rows from several
     * sources; the first row returned wins.
     */
    public static DownloadInfo hasDownloadByPkg(Context context, String pkg) {
        Logger.i(context);
        Cursor query = DbUtils.query(context,
                "downloads",
                null,
                "package_name = ? ",
                new String[]{
                        pkg
                },
                null);
        DownloadInfo info = new DownloadInfo();
        if (query != null) {
            if (query.moveToFirst()) {
                info = cursorDownloadBean(query);
            }
            query.close();
        }
        return info;
    }
}
