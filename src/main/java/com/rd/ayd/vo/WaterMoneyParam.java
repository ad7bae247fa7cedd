/*
 * Holds one fund-log row, with type and money kept as text and the time as a long.
 */
package com.rd.ayd.vo;

/**
 * A fund log row ("cashlog_list").
 */
public class WaterMoneyParam {
	private String type;
	private String money;
	private long addtime;

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public long getAddtime() {
		return addtime;
	}
}
