package app.channel;

import static org.junit.Assert.assertEquals;

import app.client.ClientInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import testutil.PushSdk;

public class ChannelManagerTest extends PushSdk {
    @After
    public void forget() throws Exception {
        for (Field f : new Field[] {ChannelManager.class.getDeclaredField("mChannelManage"),
                ClientInfo.class.getDeclaredField("mInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void channelFromApkIsSentInClientHeaderAndKept() throws Exception {
        File apk = new File(app.getFilesDir(), "game.apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.putNextEntry(new ZipEntry("META-INF/channel_xyz"));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        forget();
        start();
        JSONObject header = new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getHeader("X-Client-Event"));
        assertEquals("xyz", header.getString("channel"));
        assertEquals("com.king86.kbzr.egame", header.getString("packageName"));
        apk.delete();
        assertEquals("xyz", new ChannelManager(app).getChannel());
    }
}
