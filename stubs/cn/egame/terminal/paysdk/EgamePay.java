package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the telecom SMS pay SDK, a billing service that is not rebuilt. Every payment
 * answers unpaid (payFailed) unless a test's own call to setAnswerPaid asked for paid.
 */
public class EgamePay {
	public static final String TAG = "EgamePay";
	private static boolean answerPaid;

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity);
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		if (answerPaid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}

	public static void moreGame(Activity activity) {
		Log.i(TAG, "moreGame " + activity);
	}
}
