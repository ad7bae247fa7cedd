/*
 * Holds one repayment due on the user's own loan. Status is text, so compare it with equals, not
 * ==. The amounts are text too, while repayment_time is a long.
 */
package com.rd.ayd.vo;

/**
 * A repayment due on the user's loan, shown in RefundSwipeAdapter.
 */
public class RecordRefundParam {
	private long id;
	private String borrow_name;
	private long repayment_time;
	private String repayment_account;
	private String interest;
	private String status; // "0", "1" or "2"

	public long getId() {
		return id;
	}

	public String getBorrow_name() {
		return borrow_name;
	}

	public long getRepayment_time() {
		return repayment_time;
	}

	public String getRepayment_account() {
		return repayment_account;
	}

	public String getInterest() {
		return interest;
	}

	public String getStatus() {
		return status;
	}
}
