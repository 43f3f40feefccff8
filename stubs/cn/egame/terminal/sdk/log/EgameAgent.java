package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the pay SDK's usage agent: it only logs the lifecycle calls it gets.
 */
public class EgameAgent {
	public static void onResume(Context context) {
		Log.i("EgameAgent", "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.i("EgameAgent", "onPause " + context);
	}
}
