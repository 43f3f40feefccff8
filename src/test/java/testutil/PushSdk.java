/*
 * Gives each push test a fresh MockWebServer and points ApiConfig at its /api URL, then resets the
 * SDK again after the test. A test sets the JSON reply with serve(), built from push() entries,
 * and then calls round(), which launches GameActivity and waits until the recorded /api bodies
 * hold one more display report. The dispatcher runs on server threads, so the reply, the status
 * code and the body list are shared with the test thread. The remaining helpers read the outcome
 * back from the crack-game table, the notification manager and the inflated RemoteViews.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;
import app.api.ApiConfig;
import app.crack.db.CrackGameDao;
import app.sdk.SdkManager;
import com.king86.kbzr.egame.GameActivity;
import java.io.*;
import java.time.Duration;
import java.util.*;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MockWebServer as push API and picture host (/pngN: an N x N PNG, /text: not a picture), and GameActivity starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class PushSdk {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher appends to this list from the server's threads while the test thread counts
     * it, hence the synchronized list.
     */
    protected final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile because the test thread writes these fields and the dispatcher thread reads them.
     */
    protected volatile String reply = "{}";
    protected volatile int code = 200;

    @Before
    public void setUp() throws IOException {
        SdkManager.onDestroy();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                if (p.equals("/api")) {
                    bodies.add(r.getBody().readUtf8());
                    return new MockResponse().setResponseCode(code).setBody(reply);
                }
                if (p.equals("/text")) return new MockResponse().setBody("not a picture");
                if (!p.startsWith("/png")) return new MockResponse().setResponseCode(404);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // For /png30, n is 30, and the reply is a 30 by 30 blank ARGB bitmap compressed to
                // PNG; a suffix that is not a number makes parseInt throw.
                int n = Integer.parseInt(p.substring(4));
                Bitmap.createBitmap(n, n, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        server.start();
        ApiConfig.setConstantApi(server.url("/api").toString());
    }

    @After
    public void tearDown() throws IOException {
        SdkManager.onDestroy();
        server.shutdown();
    }

    protected String push(String id, String pos, String cover, String second) {
        // The JSON is written with single quotes, which are all turned into double quotes at the
        // end, so ids and paths must not contain a quote. For example, push("a", ...) gives
        // pushTitle "Ta", pushContent "Ca", packageName "pkg.a" and the 8-pixel icon.
        return ("{'pushId':'" + id + "','pushPosition':'" + pos + "','pushTitle':'T" + id + "','pushContent':'C" + id
                + "','packageName':'pkg." + id + "','cover':'" + server.url(cover) + "','secondCover':'"
                + server.url(second) + "','icon':'" + server.url("/png8") + "'}").replace('\'', '"');
    }

    protected void serve(long interval, String... pushes) {
        // Replaces the whole reply, so a later serve() discards any pushes not yet shown.
        reply = "{\"intervalTime\":" + interval + ",\"pushMsgList\":[" + String.join(",", pushes) + "]}";
    }

    protected void start() {
        // SdkManager.onDestroy runs before every launch, as in setUp, so each round starts the SDK
        // the same way.
        SdkManager.onDestroy();
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    protected int reports() {
        // round() treats a rise in this count, which counts posted forms that begin with
        // action=display_amount_add_one, as the sign that one more push was displayed.
        return (int) bodies.stream().filter(b -> b.startsWith("action=display_amount_add_one")).count();
    }

    protected void round() throws Exception {
        int n = reports();
        start();
        // Wait.until runs the main looper between polls, so work handed back from background
        // threads can finish, and it fails after 10 seconds without a new report.
        Wait.until(() -> reports() > n);
        // Advances the main looper by 15 seconds of simulated time so that delayed work posted
        // around the display also runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    protected int status(String id) {
        return CrackGameDao.hasCrackGameById(app, id).status;
    }

    protected Notification note() {
        List<Notification> l = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Returns the most recently posted notification, or null when there is none, so a test can
        // assert that nothing was posted.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    protected String title() {
        return String.valueOf(note().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    protected int layout(RemoteViews v) {
        return v == null ? 0 : v.getLayoutId();
    }

    protected int width(RemoteViews v) {
        // Inflates the views and expects the root to be an ImageView holding a BitmapDrawable; the
        // width of that bitmap tells which /pngN picture was set.
        return ((BitmapDrawable) ((ImageView) v.apply(app, null)).getDrawable()).getBitmap().getWidth();
    }
}
