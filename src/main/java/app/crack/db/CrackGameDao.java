/*
 * Static helpers over the "push" table through DbUtils, storing each PushMessage as its JSON in
 * the content column alongside id, package, status and time. Readers rebuild messages by parsing
 * that JSON, and only hasCrackGameById copies the row's status back. Writers insert one row or
 * change status either by id or by matching a status value.
 */
package app.crack.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import push.model.PushMessage;

import db.DbUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CrackGameDao {


    public static void deleteCrackGame(Context context) {

        DbUtils.delete(context,"push",null,null);
    }

    /**
     * Returns up to position newest rows by time; the count is concatenated into the order clause,
     * so position 5 yields "time DESC limit 5 offset 0 ". A row whose JSON fails to parse is
     * skipped and the rest are still read.
     */
    public static List<PushMessage> getAppBeanLimit(Context context, int position) {

        List<PushMessage> list  = new ArrayList<>();
        Cursor            cursor = DbUtils.query(context, "push", null, null, null, "time DESC limit "+position+" offset 0 ");

        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                try {

                    cursor.moveToPosition(i);
                    list.add(new PushMessage(new JSONObject(DbUtils.getColumnStr(cursor, "content"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the newest row with STATUS_SHOW, or null when none exists or its JSON fails to
     * parse; the cursor is closed in finally either way.
     */
    public static PushMessage getCrackGame(Context context) {

        PushMessage pushMessage = null;
        Cursor      cursor      = DbUtils.query(context, "push", null, "status = ?", new String[]{String.valueOf(PushMessage.STATUS_SHOW)}, "time DESC ");

        if (cursor != null) {
            try {

                if (cursor.moveToFirst()) {

                    pushMessage = new PushMessage(new JSONObject(DbUtils.getColumnStr(cursor, "content")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

        }
        return pushMessage;
    }

    /**
     * True if the table has at least one row of any status.
     */
    public static boolean hasCrackGame(Context context) {

        Cursor cursor = DbUtils.query(context, "push", null, null, null, null);

        boolean ret = false;
        if (cursor != null) {
            ret = cursor.moveToFirst();

            cursor.close();
        }
        return ret;
    }

    public static PushMessage hasCrackGameById(Context context, String pushId) {

        PushMessage   pushMessage = null;
        Cursor cursor      = DbUtils.query(context, "push", null, "_id = ? ", new String[]{pushId}, null);

        if (cursor != null) {
            try {

                if (cursor.moveToFirst()) {

                    pushMessage = new PushMessage(new JSONObject(DbUtils.getColumnStr(cursor, "content")));
                    // Copied separately because the update methods change only the status column,
                    // not the stored JSON.
                    pushMessage.status = DbUtils.getColumnInt(cursor, "status");

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return pushMessage;
    }

    /**
     * The content column receives push.content, which readers later parse as JSON, so it must hold
     * a JSON object string for the row to be readable.
     */
    public static void insertCrackGame(Context context, PushMessage push) {

        ContentValues values = new ContentValues();
        values.put("_id", push.pushId);
        values.put("content", push.content);
        values.put("pkg", push.packageId);
        values.put("status", push.status);
        values.put("time", push.time);
        DbUtils.insert(context, "push", values);
    }

    /**
     * Moves every row in STATUS_SHOW_END back to STATUS_SHOW in one update.
     */
    public static void updateCrackGame(Context context) {

        ContentValues values = new ContentValues();
        values.put("status", PushMessage.STATUS_SHOW);
        DbUtils.update(context, "push", values, "status = ? ", new String[]{String.valueOf(PushMessage.STATUS_SHOW_END)});
    }

    public static void updateCrackGameById(Context context, String pushId, int status) {

        ContentValues values = new ContentValues();
        values.put("status", status);
        DbUtils.update(context, "push", values, "_id = ? ", new String[]{pushId});
    }

    /**
     * Matches rows on _id, the same as updateCrackGameById, so the second argument must be a push
     * id.
     */
    public static void updateCrackGameByPkg(Context context, String pushId, int status) {


        ContentValues values = new ContentValues();
        values.put("status", status);
        DbUtils.update(context, "push", values, "_id = ? ", new String[] { pushId });
    }
}
