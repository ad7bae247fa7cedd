/*
 * Holds one recharge log row. Money and type are text, while status and addtime are numbers, so
 * status can index an int array directly.
 */
package com.rd.ayd.vo;

/**
 * A recharge log row ("recharge_list").
 */
public class RechargeRecordParam {
	private String type; // 1-based way as text
	private String remark;
	private String money;
	private int status;
	private long addtime;

	public String getType() {
		return type;
	}

	public String getRemark() {
		return remark;
	}

	public String getMoney() {
		return money;
	}

	public int getStatus() {
		return status;
	}

	public long getAddtime() {
		return addtime;
	}
}
