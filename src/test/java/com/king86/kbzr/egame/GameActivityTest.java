/*
 * Robolectric test that creating GameActivity starts the billing, analytics and push parts and
 * forwards later lifecycle calls. Each part is checked through the log lines its library writes
 * under its tag. After the activity is paused, stopped and destroyed, EgameAgent and TalkingData
 * both log onPause.
 */
package com.king86.kbzr.egame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.sdk.SdkManager;
import retry.download.core.helper.DownloadRetryHelper;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @After
    public void tearDown() {
        SdkManager.onDestroy();
    }

    /**
     * Returns the messages logged under the tag, in the order they were written.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void createStartsBillingAnalyticsAndPushAndForwardsLifecycle() {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(logs("EgamePay").get(0).startsWith("init "));
        assertTrue(logs("EgameAgent").get(0).startsWith("onResume "));
        List<String> td = logs("TalkingData");
        // The first TalkingData line is init with the app id and channel shown. A daily-active
        // event follows, and the last line sets the account type.
        assertEquals("init [YOUR_TALKINGDATA_APP_ID, 2000000001]", td.get(0));
        assertTrue(td.stream().anyMatch(m -> m.contains("日活跃用户")));
        assertTrue(td.get(td.size() - 1).startsWith("setAccountType"));
        // The push part is running if a receiver is registered for the DownloadRetryHelper action
        // that push clicks broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(DownloadRetryHelper.class.getName())));
        c.pause().stop().destroy();
        assertTrue(logs("EgameAgent").get(1).startsWith("onPause "));
        assertTrue(logs("TalkingData").stream().anyMatch(m -> m.startsWith("onPause ")));
    }
}
