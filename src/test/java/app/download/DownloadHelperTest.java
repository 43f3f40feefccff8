/*
 * Robolectric tests for the push download flow, served by a MockWebServer. A push click or
 * notification tap downloads the APK into external storage under the MD5 of its URL, opens the
 * package installer and leaves the downloads row in state 3. A download that breaks is left in
 * state 4. Wi-Fi coming back resumes it with a Range header, unless the row has already used three
 * tries. A PACKAGE_ADDED broadcast moves the row to state 5 and launches the app once. Each test
 * rebuilds the SdkManager singleton, so state from a previous test's instance does not carry over.
 */
package app.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.api.ApiConfig;
import app.db.DownloadDatabase;
import app.download.receiver.PackageInstallReceiver;
import app.sdk.SdkManager;
import app.util.digest.Md5Utils;
import db.DbUtils;
import download.task.model.DownloadInfo;
import notice.display.NoticeHelper;
import push.model.PushMessage;
import retry.download.core.helper.DownloadRetryHelper;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final byte[] apk = new byte[60000];

    @Before
    public void setUp() throws Exception {
        // The fixed seed gives the same 60000 payload bytes in every run, so byte-for-byte
        // comparisons are repeatable.
        new Random(7).nextBytes(apk);
        server.start();
        // The API base is a local port-1 address, so SDK API calls made during these tests do not
        // go to a real host.
        ApiConfig.setConstantApi("http://127.0.0.1:1/api");
        // onDestroy is called before getIns so that each test starts from a newly built
        // SdkManager.
        SdkManager.onDestroy();
        SdkManager.getIns(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        SdkManager.onDestroy();
    }

    /**
     * Builds a push whose package is com.game.<id> and whose downloadUrl is /<id>.apk on the mock
     * server. The advertised size equals the payload length.
     */
    private PushMessage push(String id) throws Exception {
        return new PushMessage(new JSONObject().put("pushId", id).put("packageName", "com.game." + id)
                .put("downloadUrl", server.url("/" + id + ".apk").toString()).put("downloadSize", apk.length)
                .put("pushTitle", id));
    }

    private void click(PushMessage p) throws Exception {
        // Simulates a push click: a broadcast whose action is DownloadRetryHelper's class name,
        // carrying the push as "data". Idling the main looper lets the receiver run before the
        // test goes on.
        app.sendBroadcast(new Intent(DownloadRetryHelper.class.getName()).putExtra("data", p));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * When no row matches, the returned info has a null url rather than being null itself, as the
     * installed-package test relies on.
     */
    private DownloadInfo row(String url) {
        return DownloadDatabase.hasDownloadByUrl(app, url);
    }

    /**
     * Writes a downloads row directly, with a chosen origin package, state and try count,
     * bypassing the download helper.
     */
    private void insert(String url, String from, int state, int tries) {
        ContentValues v = new ContentValues();
        v.put("download_url", url);
        v.put("down_from", from);
        v.put("state", state);
        v.put("try_count", tries);
        DbUtils.insert(app, "downloads", v);
    }

    /**
     * Registers the package with a launcher activity <pkg>.Main, so the code under test finds the
     * app installed and can start it.
     */
    private void installApp(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, f);
    }

    /**
     * Waits for the download thread to start an activity, then checks it is an ACTION_VIEW
     * installer intent for the saved file. The file must hold exactly the payload, and the row
     * must end in state 3.
     */
    private void assertDownloadedAndInstallerOpened(PushMessage p) throws Exception {
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        File apkFile = new File(Environment.getExternalStorageDirectory(), Md5Utils.string2MD5(p.downloadUrl) + ".apk");
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apkFile), installer.getData());
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        assertEquals(3, row(p.downloadUrl).state);
    }

    @Test
    public void posterClickAndNotificationIntentDownloadApkAndOpenInstaller() throws Exception {
        // One response is queued per download. The server hands them out in order, first to the
        // poster click and then to the notification.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        PushMessage poster = push("a"), notice = push("b");
        click(poster);
        assertDownloadedAndInstallerOpened(poster);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NoticeHelper.noticeNormal(app, notice, null, null);
        // The notification is only posted after main-looper time passes, so each poll advances 15
        // seconds of looper time before checking for it.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return !shadowOf(nm).getAllNotifications().isEmpty();
        });
        // Sending the notification's contentIntent acts as the user's tap.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertDownloadedAndInstallerOpened(notice);
    }

    @Test
    public void brokenDownloadIsPausedAndWifiResumesItWithRangeButNotAfterThreeTries() throws Exception {
        // The body is sent in 8192-byte chunks, and the connection drops mid-body. This leaves a
        // partial file shorter than the payload.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(apk), 8192)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        PushMessage p = push("a");
        click(p);
        Wait.until(() -> row(p.downloadUrl).state == 4);
        DownloadInfo paused = row(p.downloadUrl);
        byte[] part = Files.readAllBytes(new File(paused.savePath).toPath());
        // The first attempt counts as one try. currentBytes matches what actually reached disk,
        // and the saved prefix equals the start of the payload.
        assertEquals(1, paused.tryCount);
        assertEquals(part.length, paused.currentBytes);
        assertTrue(part.length > 0 && part.length < apk.length);
        assertArrayEquals(Arrays.copyOf(apk, part.length), part);

        // This row has already used three tries while paused, so it must not be resumed when
        // connectivity returns.
        String spent = "http://127.0.0.1:1/spent.apk";
        insert(spent, app.getPackageName(), 4, 3);
        // The resume answer is a 206 carrying only the bytes from part.length onward. Appended to
        // the partial file, they complete the payload.
        server.enqueue(new MockResponse().setResponseCode(206)
                .setBody(new Buffer().write(apk, part.length, apk.length - part.length)));
        // Reporting a connected Wi-Fi network and then broadcasting CONNECTIVITY_ACTION triggers
        // the resume of paused downloads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertDownloadedAndInstallerOpened(p);
        // The first recorded request is the broken attempt, so the Range header is read from the
        // second one.
        server.takeRequest();
        // For example, if 16384 bytes were saved, the header is "bytes=16384-".
        assertEquals("bytes=" + part.length + "-", server.takeRequest().getHeader("Range"));
        // The spent row stays paused with its try count unchanged, so the three-try limit stopped
        // the resume.
        assertEquals(4, row(spent).state);
        assertEquals(3, row(spent).tryCount);
    }

    @Test
    public void resumeAnsweredWithWholeFileIsWrittenFromTheStart() throws Exception {
        PushMessage p = push("a");
        DownloadInfo d = new DownloadInfo();
        d.url = p.downloadUrl;
        d.totalBytes = apk.length;
        d.currentBytes = 1000;
        d.state = 4;
        d.savePath = new File(Environment.getExternalStorageDirectory(), Md5Utils.string2MD5(d.url) + ".apk").getPath();
        Files.write(new File(d.savePath).toPath(), Arrays.copyOf(apk, 1000));
        DownloadDatabase.insertDownload(app, d);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        click(p);
        assertDownloadedAndInstallerOpened(p);
        assertEquals("bytes=1000-", server.takeRequest().getHeader("Range"));
    }

    @Test
    public void packageAddedMarksItsDownloadInstalledAndLaunchesItOnce() throws Exception {
        PushMessage p = push("a");
        DownloadInfo d = new DownloadInfo();
        d.url = p.downloadUrl;
        d.pkgName = p.packageName;
        d.state = 3;
        DownloadDatabase.insertDownload(app, d);
        installApp(p.packageName);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + p.packageName));
        // Checks that PackageInstallReceiver is registered for PACKAGE_ADDED, then targets it
        // explicitly so the broadcast reaches it.
        assertEquals(PackageInstallReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        added.setClass(app, PackageInstallReceiver.class);
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, row(p.downloadUrl).state);
        assertEquals(p.packageName + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second PACKAGE_ADDED for the same package starts nothing, so the launch happens only
        // once.
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clickOnInstalledPackageOpensItWithoutDownload() throws Exception {
        // Because the package is already installed, the click launches it directly. No request
        // reaches the server and no downloads row is created.
        PushMessage p = push("a");
        installApp(p.packageName);
        click(p);
        assertEquals(p.packageName + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.getRequestCount());
        assertNull(row(p.downloadUrl).url);
    }

    @Test
    public void initPausesAndTakesOverOtherPackagesDownloads() {
        // Rows from another package in states 1 and 2 are paused (state 4) and reassigned to this
        // package by init. This package's own row in state 1 keeps its state.
        insert("http://h/1", "com.other", 1, 0);
        insert("http://h/2", "com.other", 2, 0);
        insert("http://h/3", app.getPackageName(), 1, 0);
        SdkManager.getIns(app).init(app);
        for (String url : new String[] {"http://h/1", "http://h/2"}) {
            assertEquals(4, row(url).state);
            assertEquals(app.getPackageName(), row(url).downFrom);
        }
        assertEquals(1, row("http://h/3").state);
    }
}
