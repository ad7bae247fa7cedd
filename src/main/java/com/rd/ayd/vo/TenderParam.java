/*
 * Holds one bid on a loan: who bid, the amount as text and the time as a long.
 */
package com.rd.ayd.vo;

/**
 * A bid record of a loan (invest/tender_record.html "data.list").
 */
public class TenderParam {
	private String username;
	private String account;
	private long addtime;

	public String getUsername() {
		return username;
	}

	public String getAccount() {
		return account;
	}

	public long getAddtime() {
		return addtime;
	}
}
