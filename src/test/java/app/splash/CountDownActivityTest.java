/*
 * Robolectric tests for the splash activity's skip button. The label counts down from 3 to 0
 * seconds, one second apart, and then the activity starts GameActivity and finishes. Clicking the
 * label starts the game at once. When the app was installed by com.android.vending, the label is
 * hidden but the timer still opens the game.
 */
package app.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.king86.kbzr.egame.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class CountDownActivityTest {
    CountDownActivity a;

    /**
     * Builds a fresh activity and returns the label, found as the first child of the first child
     * of the content root.
     */
    TextView skip() {
        a = Robolectric.buildActivity(CountDownActivity.class).setup().get();
        return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void assertGameOpened() {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void countsDownASecondApartThenOpensGame() {
        TextView v = skip();
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals("跳过 3s", v.getText().toString());
        long start = SystemClock.uptimeMillis();
        List<Long> at = new ArrayList<>();
        // Advances the looper 1 ms at a time until each of the labels 2, 1 and 0 appears,
        // recording the uptime at each. On every step it checks that no activity has started early
        // and that under 4000 ms has passed.
        for (int i = 2; i >= 0; i--) {
            while (!v.getText().toString().equals("跳过 " + i + "s")) {
                assertTrue(SystemClock.uptimeMillis() < start + 4000);
                assertNull(shadowOf(a).peekNextStartedActivity());
                idle(1);
            }
            at.add(SystemClock.uptimeMillis());
        }
        assertTrue(at.get(0) - start <= 1000);
        // With the first tick at time t, the labels must change exactly at t, t+1000 and t+2000.
        assertEquals(Arrays.asList(at.get(0), at.get(0) + 1000, at.get(0) + 2000), at);
        assertGameOpened();
    }

    @Test
    public void clickOpensGameAtOnce() {
        skip().performClick();
        assertGameOpened();
    }

    @Test
    public void marketInstallHidesButtonButTimerStillOpensGame() {
        // With this installer recorded for the app's package, the label is invisible, yet 3000 ms
        // of looper time still opens the game.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.king86.kbzr.egame", "com.android.vending");
        assertEquals(View.INVISIBLE, skip().getVisibility());
        idle(3000);
        assertGameOpened();
    }
}
