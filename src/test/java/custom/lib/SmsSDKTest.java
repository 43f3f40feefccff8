/*
 * Robolectric tests for SmsSDK. Pay(n) issues an EgamePay pay call for tool alias TOOL<n+1> and
 * keeps Messaging true until the answer arrives, and a second Pay in that time is dropped. An
 * unpaid answer sets message state 2, and a paid one sets state 1 and raises the success count.
 * getMobileType picks a provider from the subscriber id and SIM operator, with YD as the fallback.
 */
package custom.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.king86.kbzr.egame.GameActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.sdk.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class SmsSDKTest {
    SmsSDK sdk;

    @Before
    public void setUp() {
        // Each test runs with a created GameActivity and message state reset to 0.
        Robolectric.buildActivity(GameActivity.class).setup();
        sdk = new SmsSDK();
        sdk.setMessageState(0);
    }

    @After
    public void tearDown() {
        // The paid-answer switch is static, so it is turned off again to keep it from affecting
        // later tests.
        EgamePay.setAnswerPaid(false);
        SdkManager.onDestroy();
    }

    /**
     * Advancing the looper 1 ms lets posted pay work and its answer run before the EgamePay log is
     * read.
     */
    List<ShadowLog.LogItem> pays() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return ShadowLog.getLogsForTag("EgamePay");
    }

    @Test
    public void unpaidAnswerGivesStateTwoAndPendingPayIsIgnored() {
        assertEquals(SmsSDK.Providers_DX, sdk.getProviders());
        int before = pays().size();
        sdk.Pay(1);
        assertTrue(SmsSDK.Messaging());
        // Pay(1) is still waiting for its answer, so this call adds no pay log: only one line is
        // added in total, for TOOL2.
        sdk.Pay(2);
        List<ShadowLog.LogItem> logs = pays();
        assertEquals(before + 1, logs.size());
        String msg = logs.get(before).msg;
        assertTrue(msg, msg.startsWith("pay {") && msg.contains("toolsAlias=TOOL2") && msg.contains("toolsName=药品礼包"));
        assertEquals(2, sdk.getMessageState());
        assertFalse(SmsSDK.Messaging());
    }

    @Test
    public void paidAnswerGivesStateOneAndRaisesSuccessCount() {
        EgamePay.setAnswerPaid(true);
        int count = sdk.getSendOkLike();
        sdk.Pay(9);
        assertTrue(pays().get(pays().size() - 1).msg.contains("toolsAlias=TOOL10"));
        assertEquals(1, sdk.getMessageState());
        assertFalse(SmsSDK.Messaging());
        assertEquals(count + 1, sdk.getSendOkLike());
        // After setSendOkLike(1), the getter reads the count from before the payment again.
        sdk.setSendOkLike(1);
        assertEquals(count, sdk.getSendOkLike());
    }

    /**
     * Sets both telephony values and returns the provider that SmsSDK derives from them.
     */
    int type(String subscriber, String sim) {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getSystemService(TelephonyManager.class)).setSubscriberId(subscriber);
        shadowOf(c.getSystemService(TelephonyManager.class)).setSimOperator(sim);
        return SmsSDK.getMobileType(c);
    }

    @Test
    public void mobileTypeMapsOperatorCodesAndFallsBackToYD() {
        // Traced cases: subscriber 46006 gives LT even with SIM 46003, and a subscriber starting
        // 46005 gives DX. With subscriber 31026, SIM 46001 decides LT. Subscriber 46002 gives YD,
        // and an empty or null subscriber with the SIMs shown also falls back to YD.
        assertEquals(SmsSDK.Providers_LT, type("46006", "46003"));
        assertEquals(SmsSDK.Providers_DX, type("460050123456789", "46005"));
        assertEquals(SmsSDK.Providers_LT, type("31026", "46001"));
        assertEquals(SmsSDK.Providers_YD, type("46002", "46003"));
        assertEquals(SmsSDK.Providers_YD, type("", "31026"));
        assertEquals(SmsSDK.Providers_YD, type(null, "46003"));
    }
}
