/*
 * Holds one saved auto-bid rule as parsed from the rule list. It has no setters, so it stays as
 * parsed.
 */
package com.rd.ayd.vo;

/**
 * An auto-bid rule (URL_AUTO_BORROW_LIST "auto_list").
 */
public class AutomaticBidParam {
	private int id;
	private int tender_type;
	private String tender_account;
	/**
	 * Each *_status int sits next to the first/last pair or list that it accompanies. Rate bounds
	 * are text, while month and day bounds are ints that default to 0 when absent.
	 */
	private int apr_status;
	private String apr_first;
	private String apr_last;
	private int timelimit_status;
	private int timelimit_month_first;
	private int timelimit_month_last;
	private int timelimit_day_first;
	private int timelimit_day_last;
	private int invest_type_status;
	private String invest_types; // comma list of repayment ways
	private String biao_types; // comma list of loan kinds

	public int getId() {
		return id;
	}

	public int getTender_type() {
		return tender_type;
	}

	public String getTender_account() {
		return tender_account;
	}

	public int getApr_status() {
		return apr_status;
	}

	public String getApr_first() {
		return apr_first;
	}

	public String getApr_last() {
		return apr_last;
	}

	public int getTimelimit_status() {
		return timelimit_status;
	}

	public int getTimelimit_month_first() {
		return timelimit_month_first;
	}

	public int getTimelimit_month_last() {
		return timelimit_month_last;
	}

	public int getTimelimit_day_first() {
		return timelimit_day_first;
	}

	public int getTimelimit_day_last() {
		return timelimit_day_last;
	}

	public int getInvest_type_status() {
		return invest_type_status;
	}

	public String getInvest_types() {
		return invest_types;
	}

	public String getBiao_types() {
		return biao_types;
	}
}
