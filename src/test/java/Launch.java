import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.crack.db.CrackGameDao;
import app.launch.AssetUnzipActivity;
import push.model.PushMessage;
import server.PushServer;

/**
 * The start (README): runs the app from its launcher on Robolectric as the host, against the push
 * server stand-in, and prints what a player would see. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void say(String line) {
        System.out.println("[launch] " + line);
    }

    @Test
    public void run() throws Exception {
        PushServer server = new PushServer(0, new File("stubs/server/pushes.json"), new File("stubs/server/files"));
        server.start();
        try {
            File debug = new File(app.getFilesDir(), "51EE6E43D9ACD0088A91E2FFDD639947.cc");
            FileWriter writer = new FileWriter(debug);
            writer.write(server.getAddress() + "/api\n");
            writer.close();
            say("push server at " + server.getAddress() + "; debug file points the API at it");
            Intent next = new Intent(app, AssetUnzipActivity.class);
            while (next != null) {
                next = show(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
            }
        } finally {
            server.stop();
        }
    }

    /** Prints what the activity shows, and returns the activity it starts, or null. */
    private Intent show(ActivityController<? extends Activity> controller) throws Exception {
        Activity activity = controller.get();
        say("opened " + activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            say("dialog: " + shadowOf(dialog).getTitle());
        }
        TextView countdown = find(activity.getWindow().getDecorView(), TextView.class);
        String shown = "";
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (countdown != null && !countdown.getText().toString().equals(shown)) {
                shown = countdown.getText().toString();
                say("countdown button: " + shown + (countdown.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                if (activity instanceof AssetUnzipActivity) {
                    say("unpacked: " + list(new File("/data/data/" + app.getPackageName())) + " "
                            + list(Environment.getExternalStorageDirectory()));
                }
                controller.pause().stop().destroy();
                return started;
            }
            if (activity.getClass().getSimpleName().equals("GameActivity") && pushShown(activity)) {
                return null;
            }
            ShadowLooper.idleMainLooper(countdown != null ? 1000 : 50, TimeUnit.MILLISECONDS);
            Thread.sleep(countdown != null ? 0 : 50);
        }
        say("nothing more happened");
        return null;
    }

    private boolean pushShown(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (dialog != null && dialog.isShowing()) {
            say("in-game poster dialog shown over " + activity.getClass().getSimpleName() + ": " + shownPush());
            return true;
        }
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            say("notification shown: " + shadowOf(notification).getContentTitle() + " - "
                    + shadowOf(notification).getContentText());
            return true;
        }
        return false;
    }

    private String shownPush() {
        for (PushMessage push : CrackGameDao.getAppBeanLimit(app, 10)) {
            if (CrackGameDao.hasCrackGameById(app, push.pushId).status == PushMessage.STATUS_SHOW_END) {
                return push.pushTitle + " (" + push.pushContent + ")";
            }
        }
        return "?";
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String list(File dir) {
        StringBuilder names = new StringBuilder();
        for (String name : dir.list()) {
            names.append(dir).append('/').append(name).append(' ');
        }
        return names.toString().trim();
    }
}
