/*
 * Carries one debt-transfer record in the shape the server sends it. Several screens reuse it, so
 * any one reply fills only part of its fields and the rest keep Java defaults (0, 0.0 or null). It
 * inherits res_code and res_msg from CommonParam, so a whole single-record reply parses straight
 * into it. Being Serializable lets an instance travel as an Intent extra. Only the parent has
 * setters, so the fields here are set by reflection.
 */
package com.rd.ayd.vo;

import java.io.Serializable;

/**
 * A debt transfer: list rows, transfer details, collection rows and my transfers.
 */
public class AssignmentParam extends CommonParam implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable while fields are only added. Changing the
	 * value makes copies serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id and borrow_id are long while tender_id is int, so a tender id above 2,147,483,647 cannot
	 * be held here.
	 */
	private long id;
	private int tender_id;
	private long borrow_id;
	private String name;
	private String borrow_name;
	private int status;
	private int assign_status;
	private long addtime;
	private long end_time;
	private long buy_end_time;
	private long tender_time;
	private String account;
	private String repay_account;
	/**
	 * Rates and several amounts such as account and repay_account are text and need parsing before
	 * any arithmetic. The double fields below can be used at once.
	 */
	private String apr;
	private double anum;
	private double inter;
	private double credit_value;
	private double credit_price;
	private double credit_sold_account;
	private String credit_user_name;
	private String credit_style;
	private String credit_level;
	private String credit_status; // "0" = on sale, else the reason shown
	private int is_mb;
	private String borrow_apr;
	private double borrow_account;
	private int borrow_isday;
	private int borrow_time_limit_day;
	private int borrow_time_limit_month;
	private int borrow_type;
	private double buy_account;
	private String sell_fee;
	private int wait_limit_time;
	private double capital;
	private double total;
	private String interest;
	private String repay_award;
	private String repay_time; // seconds, or text shown as given

	public long getId() {
		return id;
	}

	public int getTender_id() {
		return tender_id;
	}

	public long getBorrow_id() {
		return borrow_id;
	}

	public String getName() {
		return name;
	}

	public String getBorrow_name() {
		return borrow_name;
	}

	public int getStatus() {
		return status;
	}

	public int getAssign_status() {
		return assign_status;
	}

	public long getAddtime() {
		return addtime;
	}

	public long getEnd_time() {
		return end_time;
	}

	public long getBuy_end_time() {
		return buy_end_time;
	}

	public long getTender_time() {
		return tender_time;
	}

	public String getAccount() {
		return account;
	}

	public String getRepay_account() {
		return repay_account;
	}

	public String getApr() {
		return apr;
	}

	public double getAnum() {
		return anum;
	}

	public double getInter() {
		return inter;
	}

	public double getCredit_value() {
		return credit_value;
	}

	public double getCredit_price() {
		return credit_price;
	}

	public double getCredit_sold_account() {
		return credit_sold_account;
	}

	public String getCredit_user_name() {
		return credit_user_name;
	}

	public String getCredit_style() {
		return credit_style;
	}

	public String getCredit_level() {
		return credit_level;
	}

	public String getCredit_status() {
		return credit_status;
	}

	public int getIs_mb() {
		return is_mb;
	}

	public String getBorrow_apr() {
		return borrow_apr;
	}

	public double getBorrow_account() {
		return borrow_account;
	}

	public int getBorrow_isday() {
		return borrow_isday;
	}

	public int getBorrow_time_limit_day() {
		return borrow_time_limit_day;
	}

	public int getBorrow_time_limit_month() {
		return borrow_time_limit_month;
	}

	public int getBorrow_type() {
		return borrow_type;
	}

	public double getBuy_account() {
		return buy_account;
	}

	public String getSell_fee() {
		return sell_fee;
	}

	public int getWait_limit_time() {
		return wait_limit_time;
	}

	public double getCapital() {
		return capital;
	}

	public double getTotal() {
		return total;
	}

	public String getInterest() {
		return interest;
	}

	public String getRepay_award() {
		return repay_award;
	}

	public String getRepay_time() {
		return repay_time;
	}
}
