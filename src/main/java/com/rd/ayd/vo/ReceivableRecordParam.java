/*
 * One pending receivable installment: the loan and its borrower, the period, the amount due split
 * into capital, interest and late fee, the late days, a status code and the due time.
 */
package com.rd.ayd.vo;

/**
 * 
 * @Description: 待收VO
 * @File: ReceivableRecordParam.java
 * @Package com.rd.ayd.vo
 */
public class ReceivableRecordParam {
	private int borrow_id; // 借款ID
	private String borrow_name; // 借款标题
	private String borrow_username; // 借款人
	/**
	 * Unlike LogRepaymentVo, which keeps the period as an int, this class keeps it as a String, so
	 * comparing the two needs a conversion.
	 */
	private String order; // 期数
	/**
	 * Every amount is held as text and set through its own setter; no field here is computed from
	 * the others.
	 */
	private String repay_account; // 还款总金额
	private String capital; // 应还本金
	private String interest; // 应还利息
	private String late_interest; // 滞纳金
	private int late_days; // 滞纳天数
	/**
	 * Uses the same status codes as LogRepaymentVo.status.
	 */
	private int status; // 还款状态，－1 待还 0 申请中 1已还 3流标
	private long repay_time; // 还款时间

	public long getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(long repay_time) {
		this.repay_time = repay_time;
	}

	public int getBorrow_id() {
		return borrow_id;
	}

	public void setBorrow_id(int borrow_id) {
		this.borrow_id = borrow_id;
	}

	public String getBorrow_name() {
		return borrow_name;
	}

	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}

	public String getBorrow_username() {
		return borrow_username;
	}

	public void setBorrow_username(String borrow_username) {
		this.borrow_username = borrow_username;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getRepay_account() {
		return repay_account;
	}

	public void setRepay_account(String repay_account) {
		this.repay_account = repay_account;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getLate_interest() {
		return late_interest;
	}

	public void setLate_interest(String late_interest) {
		this.late_interest = late_interest;
	}

	public int getLate_days() {
		return late_days;
	}

	public void setLate_days(int late_days) {
		this.late_days = late_days;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
