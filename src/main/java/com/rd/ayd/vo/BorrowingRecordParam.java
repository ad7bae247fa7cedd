/*
 * Holds one loan-application row. Amount, rate, scale and verify_time arrive as text and must be
 * parsed before arithmetic, while the limits are ints.
 */
package com.rd.ayd.vo;

/**
 * A loan application (URL_SITELOG_USER_BORROW "userborrow").
 */
public class BorrowingRecordParam {
	private long id;
	private String title;
	private String account;
	private String apr;
	private String verify_time; // seconds as text
	private String scale; // fraction as text
	private int isday; // 1 = days
	private int time_limit_day;
	/**
	 * Read together with isday above. Whichever limit the reply leaves out stays 0.
	 */
	private int time_limit;
	private String status; // "1".."n"
	private String riskreserve;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAccount() {
		return account;
	}

	public String getApr() {
		return apr;
	}

	public String getVerify_time() {
		return verify_time;
	}

	public String getScale() {
		return scale;
	}

	public int getIsday() {
		return isday;
	}

	public int getTime_limit_day() {
		return time_limit_day;
	}

	public int getTime_limit() {
		return time_limit;
	}

	public String getStatus() {
		return status;
	}

	public String getRiskreserve() {
		return riskreserve;
	}
}
