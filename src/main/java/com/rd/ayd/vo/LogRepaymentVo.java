/*
 * One repayment installment of a loan: which period out of how many, the amount and time due, any
 * late interest, and a status code.
 */
package com.rd.ayd.vo;

public class LogRepaymentVo {
	private int id;//记录id
	/**
	 * Amounts are text, as the sample "-1800.81" shows, and the value may carry a minus sign.
	 */
	private String late_interest;//"-1800.81"逾期罚息
	private int time_limit;//6期限
	private int order;//10//第几期
	private String borrow_name;//"借款名称",
	private String repayment_account;//8430.81//本期应还总金额
	/**
	 * Stored as a long; the sample 1404743999 is a 10-digit count in the same form as the addtime
	 * values in Json.
	 */
	private long repayment_time;//1404743999//本期还款时间,
	private int status;//1//还款状态（－1 待还 0 申请中 1 已还 3流标）
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLate_interest() {
		return late_interest;
	}
	public void setLate_interest(String late_interest) {
		this.late_interest = late_interest;
	}
	public int getTime_limit() {
		return time_limit;
	}
	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getBorrow_name() {
		return borrow_name;
	}
	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}
	
	public String getRepayment_account() {
		return repayment_account;
	}
	public void setRepayment_account(String repayment_account) {
		this.repayment_account = repayment_account;
	}
	
	public long getRepayment_time() {
		return repayment_time;
	}
	public void setRepayment_time(long repayment_time) {
		this.repayment_time = repayment_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
