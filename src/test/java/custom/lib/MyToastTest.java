/*
 * Robolectric test of MyToast: each message is shown in a custom layout, in the view with id
 * TextViewInfo. Showing a new toast cancels the one before it.
 */
package custom.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.king86.kbzr.egame.GameActivity;
import com.king86.kbzr.egame.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.sdk.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class MyToastTest {
    @After
    public void tearDown() {
        SdkManager.onDestroy();
    }

    /**
     * Idles the main looper so the toast is actually shown, then checks the custom view holds the
     * text and returns the toast.
     */
    Toast show(MyToast t, String s) {
        t.ShowToasText(s);
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(s, ((TextView) toast.getView().findViewById(R.id.TextViewInfo)).getText().toString());
        return toast;
    }

    @Test
    public void showsTextInCustomLayoutAndNewToastCancelsOld() {
        MyToast t = new MyToast(Robolectric.buildActivity(GameActivity.class).setup().get());
        Toast first = show(t, "金币不足");
        assertFalse(shadowOf(first).isCancelled());
        // Showing the second message cancels the first. Two toasts are counted in total.
        show(t, "购买成功");
        assertTrue(shadowOf(first).isCancelled());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
