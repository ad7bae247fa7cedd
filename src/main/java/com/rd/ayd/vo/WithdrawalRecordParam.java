/*
 * Holds one withdrawal row. Its status 0 to 3 lines up with the four entries of
 * BaseParam.withdrawal_status_pic, while the amounts stay text.
 */
package com.rd.ayd.vo;

/**
 * A withdrawal log row ("cash_list").
 */
public class WithdrawalRecordParam {
	private int status; // 0 wait, 1 done, 2 failed, 3 cancelled
	private String total;
	private String credited;
	private String fee;
	private long addtime;
	private String bank_name;
	private String account;

	public int getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getCredited() {
		return credited;
	}

	public String getFee() {
		return fee;
	}

	public long getAddtime() {
		return addtime;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getAccount() {
		return account;
	}
}
