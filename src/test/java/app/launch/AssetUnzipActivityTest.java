package app.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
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
    @Test
    public void firstLaunchUnpacksBothArchivesThenOpensSplash() throws Exception {
        File data = new File("/data/data/com.king86.kbzr.egame/data.txt");
        data.delete();
        AssetUnzipActivity activity = Robolectric.buildActivity(AssetUnzipActivity.class).setup().get();
        assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        Wait.until(() -> activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(data.isFile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "obb.txt").isFile());
        data.delete();
    }
}
