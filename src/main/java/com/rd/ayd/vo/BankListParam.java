/*
 * Holds one bound card as parsed. All its fields are read-only.
 */
package com.rd.ayd.vo;

/**
 * A bound bank card (URL_BANK_LIST "bank_list").
 */
public class BankListParam {
	private int id;
	private String bank_name;
	private String bank_account;
	private String memo;

	public int getId() {
		return id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_account() {
		return bank_account;
	}

	public String getMemo() {
		return memo;
	}
}
