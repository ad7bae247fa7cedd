/*
 * Holds one repayment row: the loan name, two amounts as doubles and the tender time as a long.
 */
package com.rd.ayd.vo;

/**
 * A repayment row (invest/collect.html "borrow", type 2).
 */
public class CollectionParam {
	private String borrow_name;
	private double account;
	private double inter;
	private long tender_time;

	public String getBorrow_name() {
		return borrow_name;
	}

	public double getAccount() {
		return account;
	}

	public double getInter() {
		return inter;
	}

	public long getTender_time() {
		return tender_time;
	}
}
