/*
 * Robolectric tests for TalkingGame's TalkingData reports. A first-start event is reported once
 * while daily activity is reported on every launch. A charge request and its success share one
 * order id built from the device id. The paying-user event is sent once. Failures are given reason
 * texts by code, and tutorial data with an unknown id is dropped.
 */
package custom.lib;

import static org.junit.Assert.*;

import com.king86.kbzr.egame.GameActivity;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.sdk.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class TalkingGameTest {
    @After
    public void tearDown() {
        SdkManager.onDestroy();
    }

    /**
     * Resets the private static FirstStart and FirstPay flags to false before creating the
     * activity. This keeps one test's first-start or first-pay state from carrying into the next.
     */
    static GameActivity launch() throws Exception {
        for (String f : new String[] {"FirstStart", "FirstPay"}) {
            java.lang.reflect.Field field = TalkingGame.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, false);
        }
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * TalkingData log messages that contain the given text, in order.
     */
    static List<String> logs(String part) {
        return ShadowLog.getLogsForTag("TalkingData").stream().map(l -> l.msg)
                .filter(m -> m.contains(part)).collect(Collectors.toList());
    }

    @Test
    public void firstStartReportedOnceAcrossLaunches() throws Exception {
        launch();
        SdkManager.onDestroy();
        launch();
        // The flags are reset before both launches, yet the first-start event appears only once.
        // The once-only rule therefore does not rest on those static fields alone.
        assertEquals(1, logs("首次启动用户").size());
        assertEquals(2, logs("日活跃用户").size());
    }

    @Test
    public void chargeRequestAndSuccessShareOneOrderAndPayingUserOnce() throws Exception {
        String device = TalkingDataGA.getDeviceId(launch());
        TalkingGame.PayRequest("VIP礼包", 6, 60);
        String req = logs("onChargeRequest").get(0);
        // The order id is the first argument, between '[' and the first comma. It is the device id
        // followed by at least one more character.
        String order = req.substring(req.indexOf('[') + 1, req.indexOf(','));
        assertTrue(order.startsWith(device) && order.length() > device.length());
        assertEquals("onChargeRequest [" + order + ", VIP礼包, 6.0, CNY, 60.0, 三网 SDK]", req);
        TalkingGame.PaySuccess("VIP礼包", 6);
        // Reporting success twice still yields one paying-user event. The first success carries
        // the request's order id.
        TalkingGame.PaySuccess("VIP礼包", 6);
        assertEquals("onChargeSuccess [" + order + "]", logs("onChargeSuccess").get(0));
        assertTrue(logs("充值统计").get(0).contains("充值信息=VIP礼包(6CNY)"));
        assertEquals(1, logs("付费用户").size());
    }

    @Test
    public void failuresGiveReasonsAndUnknownTeachIdsAreDropped() throws Exception {
        launch();
        // Gate code 3 and 7, and task code 1 and 7, map to the reasons shown. Code 7 means the
        // user quit for gates but is unknown for tasks.
        TalkingGame.GateFail(101, 3);
        TalkingGame.GateFail(101, 7);
        TalkingGame.TaskFail("5", 1);
        TalkingGame.TaskFail("5", 7);
        assertEquals(Arrays.asList("onFailed [Gate-101, 角色死亡]", "onFailed [Gate-101, 用户退出游戏]",
                "onFailed [Task-5, 用户退出]", "onFailed [Task-5, 未知]"), logs("onFailed"));
        // Id 2 produces no log. Id 3 with steps 1 and 2 logs activation and then completion.
        TalkingGame.TeachGameData(2, 1);
        TalkingGame.TeachGameData(3, 1);
        TalkingGame.TeachGameData(3, 2);
        assertEquals(Arrays.asList("onEvent [游戏教学, {教学取红魂:激活=1}]", "onEvent [游戏教学, {教学取红魂:完成=1}]"), logs("游戏教学"));
    }
}
