package app.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import app.api.ApiConfig;
import app.crack.db.CrackGameDao;
import app.interval.IntervalTimeStore;
import java.io.*;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import testutil.PushSdk;
import testutil.Wait;

/**
 * Tests for SdkManager's push cycle, built on the PushSdk helpers. A fetch stores the pushes and
 * the server's display interval, and marks pushes whose package is already installed. The SDK
 * waits until the interval since the last display has passed. It then shows the newest unshown
 * text push as a notification, reports the display and starts over once every push has been shown.
 * A server failure keeps what was stored. A debug file in the app's files directory overrides the
 * API address and shows a push at once.
 */
public class SdkManagerTest extends PushSdk {
    @Test
    public void initStoresPushesAndIntervalMarksInstalledAndWaitsForInterval() throws Exception {
        // With the last display set to now and a one-hour interval, no push is due during this
        // test.
        long shown = System.currentTimeMillis();
        IntervalTimeStore.updateShowTime(app, shown);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "pkg.a";
        shadowOf(app.getPackageManager()).installPackage(pi);
        serve(3600000, push("a", "notice_text", "", ""), push("b", "notice_text", "", ""));
        start();
        Wait.until(() -> CrackGameDao.hasCrackGameById(app, "b") != null);
        // pkg.a is installed, so push a is stored with status 2 while b stays at 0.
        assertEquals(2, status("a"));
        assertEquals(0, status("b"));
        assertEquals(3600000, IntervalTimeStore.getIntervalTime(app).intervalTime);
        assertEquals(shown, IntervalTimeStore.getIntervalTime(app).showTime);
        // Waiting and then advancing 16 seconds of looper time gives any pending display a chance
        // to run. No notification appears and the only request sent is the push fetch, so no
        // display was reported.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(note());
        assertEquals(Collections.singletonList("action=get_push_msg"), bodies);
    }

    @Test
    public void failingServerKeepsStoredIntervalAndShowsStoredPush() throws Exception {
        serve(1, push("a", "notice_text", "", ""));
        round();
        // After a 500 answer, the interval of 1 stored by the first round is kept, and a stored
        // push is still shown.
        code = 500;
        round();
        assertEquals(1, IntervalTimeStore.getIntervalTime(app).intervalTime);
        assertEquals("Ta", title());
    }

    @Test
    public void showPicksNewestUnshownTextPushReportsItAndStartsOverWhenAllShown() throws Exception {
        // An interval of 0 makes a push due straight away.
        serve(0, push("a", "notice_text", "", ""), push("b", "notice_text", "", ""));
        start();
        Wait.until(() -> reports() == 1);
        // Showing push a sends a display report with resId=a, sets a's status to 1 and records the
        // display time as now.
        assertTrue(bodies.contains("action=display_amount_add_one&resId=a"));
        assertEquals(1, status("a"));
        assertEquals(0, status("b"));
        assertEquals(System.currentTimeMillis(), IntervalTimeStore.getIntervalTime(app).showTime, 5000);
        assertNull(note());
        // The notification itself is posted only after 15 seconds of looper time, carrying the
        // push's title and text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Ta", title());
        assertEquals("Ca", String.valueOf(note().extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The next round shows b. Once both have been shown, the round after resets them and shows
        // a again, leaving a at 1 and b at 0.
        round();
        assertEquals("Tb", title());
        round();
        assertEquals("Ta", title());
        assertEquals(1, status("a"));
        assertEquals(0, status("b"));
    }

    @Test
    public void debugFileInAppFolderSetsApiAndShowsAtOnceButNotOnSharedStorage() throws Exception {
        // A debug file on shared external storage is ignored: debug stays off and the API keeps
        // the address set for the test.
        File shared = new File(Environment.getExternalStorageDirectory(), "51EE6E43D9ACD0088A91E2FFDD639947.cc");
        try (Writer w = new FileWriter(shared)) {
            w.write("http://127.0.0.1:1/none\n");
        }
        SdkManager.getIns(app);
        assertFalse(SdkManager.isDebug());
        assertEquals(server.url("/api").toString(), ApiConfig.getApi());
        // The same file name in the app's files directory is read: its first line becomes the API
        // address and debug mode is turned on. A push is then shown despite the one-hour interval
        // and a display just recorded.
        File f = new File(app.getFilesDir(), "51EE6E43D9ACD0088A91E2FFDD639947.cc");
        try (Writer w = new FileWriter(f)) {
            w.write(server.url("/api") + "\nsecond line\n");
        }
        ApiConfig.setConstantApi("http://127.0.0.1:1/none");
        IntervalTimeStore.updateShowTime(app, System.currentTimeMillis());
        serve(3600000, push("a", "notice_text", "", ""));
        start();
        Wait.until(() -> note() != null);
        assertTrue(SdkManager.isDebug());
        assertEquals(server.url("/api").toString(), ApiConfig.getApi());
        assertEquals("Ta", title());
        f.delete();
    }
}
