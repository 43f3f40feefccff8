package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the TalkingData game analytics SDK, an outside service: every call is logged with
 * its arguments under the tag "TalkingData", so a run shows what the game reported.
 */
public class TalkingDataGA {
	public static final String TAG = "TalkingData";

	static void log(String call, Object... args) {
		Log.i(TAG, call + " " + Arrays.deepToString(args));
	}

	public static void init(Context context, String appId, String channelId) {
		log("init", appId, channelId);
	}

	/**
	 * One id for the device, made on the first call and kept in preferences.
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String id = sp.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("deviceId", id).commit();
		}
		return id;
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}

	public static void onEvent(String eventId, Map<String, Object> data) {
		log("onEvent", eventId, data);
	}
}
