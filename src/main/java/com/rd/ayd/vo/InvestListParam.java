/*
 * Describes one loan in the shape several server replies use, so any single reply fills only part
 * of it and the rest stay 0, 0.0 or null. It inherits the outcome fields from CommonParam, so a
 * whole detail reply parses into one object. Several facts appear twice under different names or
 * types: is_day and isday, lowes_account as text and lowest_account as a double, scale as text and
 * scales as a double. Read the field that the reply in hand actually fills.
 */
package com.rd.ayd.vo;

/**
 * A loan: list rows, the home loan and the loan detail.
 */
public class InvestListParam extends CommonParam {
	private long id;
	private String name;
	private String title;
	private int type;
	private int style; // index into refund_means
	private int status;
	private int is_day; // 1 = days (home)
	private int isday; // 1 = days
	/**
	 * These limits default to 0 when a reply omits them, so pick one by is_day or isday rather
	 * than by a non-zero value.
	 */
	private int time_limit;
	private int time_limit_day;
	private int time_limit_month;
	private String account;
	private double account_wait;
	private String apr;
	private String scale;
	private double scales;
	private String lowes_account;
	private double lowest_account;
	private double most_account;
	private double flow_money;
	private String award; // "bl" rate, "gd" fixed
	private String award_account;
	private int jiangli;
	private String yuan;
	private String fentan;
	private int is_mb;
	private int is_new;
	private int tender_number;
	private long verify_time;
	private long end_time;
	private String content;
	private String borrow_user_content;
	/**
	 * It has no initializer, so it is null until filled. Check it before reading its length.
	 */
	private String[] img;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getStyle() {
		return style;
	}

	public int getStatus() {
		return status;
	}

	public int getIs_day() {
		return is_day;
	}

	public int getIsday() {
		return isday;
	}

	public int getTime_limit() {
		return time_limit;
	}

	public int getTime_limit_day() {
		return time_limit_day;
	}

	public int getTime_limit_month() {
		return time_limit_month;
	}

	public String getAccount() {
		return account;
	}

	public double getAccount_wait() {
		return account_wait;
	}

	public String getApr() {
		return apr;
	}

	public String getScale() {
		return scale;
	}

	public double getScales() {
		return scales;
	}

	public String getLowes_account() {
		return lowes_account;
	}

	public double getLowest_account() {
		return lowest_account;
	}

	public double getMost_account() {
		return most_account;
	}

	public double getFlow_money() {
		return flow_money;
	}

	public String getAward() {
		return award;
	}

	public String getAward_account() {
		return award_account;
	}

	public int getJiangli() {
		return jiangli;
	}

	public String getYuan() {
		return yuan;
	}

	public String getFentan() {
		return fentan;
	}

	public int getIs_mb() {
		return is_mb;
	}

	public int getIs_new() {
		return is_new;
	}

	public int getTender_number() {
		return tender_number;
	}

	public long getVerify_time() {
		return verify_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public String getContent() {
		return content;
	}

	public String getBorrow_user_content() {
		return borrow_user_content;
	}

	public String[] getImg() {
		return img;
	}
}
