/*
 * Resolves the app's distribution channel name once per process and keeps it in the private
 * "channel" SharedPreferences file. The constructor first reads the stored value, and only if that
 * is empty does it scan the installed APK for a META-INF marker entry. It then writes whatever it
 * found back, so later launches skip the scan. getInstance holds the single shared object, and
 * getChannel returns the cached string.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelManager {

    private static final String                TAG            = ChannelManager.class.getName();
    private static final String FILE_NAME = "channel";
    private static final String KEY = "channel";
    /**
     * Lazily created by getInstance and stays null until the first call.
     */
    private static ChannelManager mChannelManage;
    private String                channelName    = "";

    public ChannelManager(Context context) {

        super();

        this.channelName = this.getChannel(context);
        if (TextUtils.isEmpty(this.channelName)) {
            this.channelName = getChannelFromApk(context);
        }
        // The save runs even when the APK fallback found nothing, so an empty string is stored and
        // the APK is scanned again on the next start.
        this.saveChannel(context, this.channelName);
    }

    private String getChannel(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(KEY, "");
    }

    // The channel is taken from the name of a marker entry inside the APK's META-INF folder
    private static String getChannelFromApk(Context context) {

        String channel    = "";
        String sourceDir  = context.getApplicationInfo().sourceDir;
        ZipFile zipFile   = null;
        boolean hasChannel  = false;

        try {

            zipFile = new ZipFile(sourceDir);

            String                   fileName;

            // The loop stops at the first matching entry, so when several markers exist only the
            // first in the zip's entry order is used.
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements() && !hasChannel; ) {

                fileName = entries.nextElement().getName();

                if (fileName.startsWith("META-INF/channel_") || fileName.startsWith("META-INF/channel~")) {

                    // Both prefixes are 17 characters long, so one substring length serves both;
                    // for example "META-INF/channel_abc" yields "abc".
                    channel = fileName.substring("META-INF/channel~".length());
                    hasChannel = true;
                }
            }

        } catch (IOException e) {

            // On a read failure the channel stays empty.
            e.printStackTrace();
        } finally {

            if (zipFile != null) {
                try {

                    zipFile.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

        }

        return channel;
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances; the context passed
     * on any later call is ignored.
     */
    public static synchronized ChannelManager getInstance(Context context) {

        if (mChannelManage == null) {

            mChannelManage = new ChannelManager(context);
        }
        return mChannelManage;
    }

    private void saveChannel(Context context, String channel) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY, channel);
        // commit() writes to disk synchronously before returning.
        editor.commit();
    }

    public synchronized String getChannel() {

        return this.channelName;
    }
}
