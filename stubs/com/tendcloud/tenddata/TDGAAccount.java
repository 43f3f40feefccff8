package com.tendcloud.tenddata;

/**
 * Stand-in for the analytics SDK's player account: logs what is set on it.
 */
public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS
	}

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.log("setAccount", accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountType(AccountType type) {
		TalkingDataGA.log("setAccountType", accountId, type);
	}

	public void setLevel(int level) {
		TalkingDataGA.log("setLevel", accountId, level);
	}
}
