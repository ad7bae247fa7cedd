/*
 * Serializable row of a collection plan. It holds one scheduled payment's total, its capital,
 * interest, fee and award parts, and its due time.
 */
package com.rd.ayd.vo;

import java.io.Serializable;

/**
 * 债权收款计划表
 *
 */
public class AssignmentCollectVo implements Serializable {
	 /**
	  * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	  * changes to the class.
	  */
	 private static final long serialVersionUID = 1L;

	    /**
	     * order has no initializer and no range check; it reads 0 until set.
	     */
	    private int order;
	    /**
	     * 待还总金额
	     */
	    private double total ;
	    /**
	     * 待还本金
	     */
	    private double wait_capital;
	    /**
	     * 待还利息
	     */
	    private double wait_interest;
	    /**
	     * 待还服务费
	     */
	    private double wait_limit;
	    /**
	     * 待还奖励
	     */
	    private double wait_repay_award;
	    /**
	     * 还款时间
	     */
	    private long wait_repay_time;
	 	
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public double getTotal() {
		return total;
	}
	/**
	 * total is stored as given. Nothing here keeps it equal to wait_capital + wait_interest +
	 * wait_limit + wait_repay_award.
	 */
	public void setTotal(double total) {
		this.total = total;
	}
	public double getWait_capital() {
		return wait_capital;
	}
	public void setWait_capital(double wait_capital) {
		this.wait_capital = wait_capital;
	}
	public double getWait_interest() {
		return wait_interest;
	}
	public void setWait_interest(double wait_interest) {
		this.wait_interest = wait_interest;
	}
	public double getWait_limit() {
		return wait_limit;
	}
	public void setWait_limit(double wait_limit) {
		this.wait_limit = wait_limit;
	}
	public double getWait_repay_award() {
		return wait_repay_award;
	}
	public void setWait_repay_award(double wait_repay_award) {
		this.wait_repay_award = wait_repay_award;
	}
	public long getWait_repay_time() {
		return wait_repay_time;
	}
	public void setWait_repay_time(long wait_repay_time) {
		this.wait_repay_time = wait_repay_time;
	}
	 
	

}
