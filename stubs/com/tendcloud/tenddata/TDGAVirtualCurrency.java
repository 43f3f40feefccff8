/*
 * Only logs each call with its arguments; nothing is sent.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for the analytics SDK's charge reports: logs each call.
 */
public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double amount, String currency,
			double virtualAmount, String paymentType) {
		TalkingDataGA.log("onChargeRequest", orderId, iapId, amount, currency, virtualAmount, paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		TalkingDataGA.log("onChargeSuccess", orderId);
	}

	public static void onReward(double amount, String reason) {
		TalkingDataGA.log("onReward", amount, reason);
	}
}
