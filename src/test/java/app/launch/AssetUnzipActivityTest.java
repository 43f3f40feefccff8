/*
 * Robolectric tests for the launch activity that unpacks bundled archives before moving to the
 * splash screen. On first launch, a progress dialog shows while data.txt is written under the
 * app's data directory and obb.txt under external storage. The "state" flag in the "ccdata"
 * preferences is then set and CountDownActivity is started. A failed write still moves on but
 * leaves the flag unset. With the flag already set, or with no archives, the activity goes
 * straight on without a dialog.
 */
package app.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.splash.CountDownActivity;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class AssetUnzipActivityTest {
    /**
     * Where the unpacked data lands. Tests delete it first so each one starts as a fresh install.
     */
    File data = new File("/data/data/com.king86.kbzr.egame/data.txt");

    /**
     * Serves the system resources' AssetManager, which does not hold the app's archives, so the
     * activity sees neither archive.
     */
    public static class NoAssets extends AssetUnzipActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * The flag that records a completed unpack. The activity skips unpacking when it is true.
     */
    boolean flag() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ccdata", Context.MODE_PRIVATE).getBoolean("state", false);
    }

    void assertSplashNext(Activity a) {
        assertEquals(CountDownActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Checks the fast path: splash started and activity finishing, no dialog shown, and nothing
     * written to data.txt.
     */
    void assertStraightOn(Class<? extends AssetUnzipActivity> c) {
        data.delete();
        assertSplashNext(Robolectric.buildActivity(c).setup().get());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(data.exists());
    }

    @Test
    public void firstLaunchUnpacksBothArchivesStoresFlagThenOpensSplash() throws Exception {
        data.delete();
        AssetUnzipActivity a = Robolectric.buildActivity(AssetUnzipActivity.class).setup().get();
        // Unpacking runs off the main thread while the progress dialog is up, so the test waits
        // for the activity to finish.
        assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        Wait.until(() -> a.isFinishing());
        assertSplashNext(a);
        assertTrue(flag());
        assertTrue(data.isFile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "obb.txt").isFile());
        data.delete();
    }

    @Test
    public void failedWriteLeavesFlagUnsetSoNextLaunchUnpacksAgain() throws Exception {
        // Replacing the data directory with a plain file makes the write of data.txt fail. The
        // finally block removes that file so later tests can use the directory again.
        File dir = data.getParentFile();
        data.delete();
        dir.delete();
        assertTrue(dir.createNewFile());
        try {
            AssetUnzipActivity a = Robolectric.buildActivity(AssetUnzipActivity.class).setup().get();
            Wait.until(() -> a.isFinishing());
            assertSplashNext(a);
            assertFalse(flag());
        } finally {
            dir.delete();
        }
    }

    @Test
    public void secondLaunchGoesStraightOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ccdata", Context.MODE_PRIVATE).edit().putBoolean("state", true).commit();
        assertStraightOn(AssetUnzipActivity.class);
    }

    @Test
    public void withNeitherAssetGoesStraightOnWithoutFlag() {
        assertStraightOn(NoAssets.class);
        assertFalse(flag());
    }
}
