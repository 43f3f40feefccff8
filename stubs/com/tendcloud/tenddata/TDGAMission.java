package com.tendcloud.tenddata;

/**
 * Stand-in for the analytics SDK's mission reports: logs each call.
 */
public class TDGAMission {
	public static void onBegin(String missionId) {
		TalkingDataGA.log("onBegin", missionId);
	}

	public static void onCompleted(String missionId) {
		TalkingDataGA.log("onCompleted", missionId);
	}

	public static void onFailed(String missionId, String cause) {
		TalkingDataGA.log("onFailed", missionId, cause);
	}
}
