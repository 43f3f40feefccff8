/*
 * Robolectric tests of the DbUtils helpers and of PushMessage parcelling. The first inserts one
 * row into the push table and reads its columns back by name, checks that an absent column reads
 * as -1, -1L or null, and checks that two separate queries return cursors over the same
 * SQLiteDatabase. The second builds a PushMessage from JSON, writes it to a Parcel, reads it back
 * through CREATOR and compares every public instance field by reflection.
 */
package db;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import push.model.PushMessage;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void columnReadsFallBackOnMissingColumnAndQueriesShareOneDatabase() {
        ContentValues v = new ContentValues();
        v.put("_id", "p1");
        v.put("status", 7);
        // This value is above the int range, so it reads back intact only if getColumnLong reads
        // it as a long.
        v.put("time", 123456789012L);
        DbUtils.insert(app, "push", v);
        Cursor c = DbUtils.query(app, "push", null, "_id = ?", new String[] {"p1"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(7, DbUtils.getColumnInt(c, "status"));
        assertEquals(123456789012L, DbUtils.getColumnLong(c, "time"));
        assertEquals("p1", DbUtils.getColumnStr(c, "_id"));
        assertEquals(-1, DbUtils.getColumnInt(c, "missing"));
        assertEquals(-1L, DbUtils.getColumnLong(c, "missing"));
        assertNull(DbUtils.getColumnStr(c, "missing"));
        Cursor again = DbUtils.query(app, "push", null, null, null, null);
        // Each cursor exposes the SQLiteDatabase it came from, so assertSame proves the two query
        // calls share one open database rather than each opening its own.
        assertSame(((SQLiteCursor) c).getDatabase(), ((SQLiteCursor) again).getDatabase());
        again.close();
        c.close();
    }

    @Test
    public void pushMessageSurvivesParcelRoundTrip() throws Exception {
        JSONObject json = new JSONObject().put("versionId", 7).put("downloadSize", 99L);
        // Each string key gets a value built from its own name, so two fields swapped or dropped
        // while parcelling show up as a mismatch.
        for (String key : new String[] {"pushId", "pushTitle", "pushContent", "cover", "pushPosition", "packageName",
                "packageId", "packageTitle", "pushTicket", "icon", "downloadUrl", "secondCover", "resourceTitle",
                "resourceType"}) {
            json.put(key, key + "-value");
        }
        PushMessage sent = new PushMessage(json);
        sent.time = 1234L;
        sent.status = 2;
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // writeToParcel leaves the position at the end of the data, and createFromParcel reads
        // from the current position, so the parcel is rewound first.
        parcel.setDataPosition(0);
        PushMessage got = PushMessage.CREATOR.createFromParcel(parcel);
        // getFields returns only public fields, and static ones such as CREATOR are skipped
        // because they hold no per-message state; the field name is the assertion message, so a
        // failure names the field.
        for (Field f : PushMessage.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                assertEquals(f.getName(), f.get(sent), f.get(got));
            }
        }
        assertEquals("pushTicket-value", got.pushTicket);
    }
}
