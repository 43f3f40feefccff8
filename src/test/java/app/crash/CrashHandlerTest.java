/*
 * Robolectric tests for crash capture. CrashHandler.init installs a handler of type aj, which
 * writes a crash record into the dataeye_agenda_log table of database u and then passes the same
 * thread and throwable on to the handler that was the default before it. A second test checks the
 * parameter map that aj.a builds for an error report. The default handler seen when the test
 * object is built is put back after each test, so a handler installed here does not leak into
 * other tests.
 */
package app.crash;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import com.ixdetia.c.aj;
import com.ixdetia.c.u;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    private final Object[] handedOn = new Object[2];
    private final IllegalStateException crash = new IllegalStateException("boom");

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    private String trace() {
        StringWriter sw = new StringWriter();
        crash.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    @Test
    public void crashIsStoredInAgendaLogThenHandedToPreviousHandler() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            handedOn[0] = t;
            handedOn[1] = e;
        });
        CrashHandler.getInstance().init(app);
        // init is deliberately called twice. The single stored row asserted below shows that one
        // crash is still recorded only once.
        CrashHandler.getInstance().init(app);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof aj);
        Thread thread = new Thread("game");
        installed.uncaughtException(thread, crash);
        assertSame(thread, handedOn[0]);
        assertSame(crash, handedOn[1]);

        Cursor c = new u(app, app.getPackageName()).getReadableDatabase()
                .rawQuery("SELECT agenda_data FROM dataeye_agenda_log", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        JSONObject data = new JSONObject(c.getString(0));
        c.close();
        assertEquals("java.lang.IllegalStateException: boom", data.getString("title"));
        // The stored content is the printed stack trace, gzip-compressed and then Base64-encoded.
        // Decoding reverses both steps and compares the UTF-8 text with the same trace printed
        // locally.
        byte[] gz = Base64.decode(data.getString("content"), Base64.DEFAULT);
        assertEquals(trace(), new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(), "UTF-8"));
    }

    @Test
    public void errorParamsCarryTimeTitleAndContent() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The map holds strings: title, a URL-encoded stack trace as content, and errorTime in
        // whole seconds. A one-second tolerance covers a clock tick between the two readings.
        Map given = aj.a("my title", crash);
        assertEquals("my title", given.get("title"));
        assertEquals(URLEncoder.encode(trace(), "UTF-8"), given.get("content"));
        assertTrue(Math.abs(Long.parseLong((String) given.get("errorTime")) - now) <= 1);
        // With a null title, the throwable's toString ("java.lang.IllegalStateException: boom") is
        // used, and it is URL-encoded like content.
        assertEquals(URLEncoder.encode("java.lang.IllegalStateException: boom", "UTF-8"), aj.a(null, crash).get("title"));
    }
}
