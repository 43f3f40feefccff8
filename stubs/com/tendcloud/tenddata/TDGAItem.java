package com.tendcloud.tenddata;

/**
 * Stand-in for the analytics SDK's item reports: logs each purchase.
 */
public class TDGAItem {
	public static void onPurchase(String item, int number, double price) {
		TalkingDataGA.log("onPurchase", item, number, price);
	}
}
