/*
 * Holds one area entry. Status is its only writable field, so a picker can mark and unmark entries
 * while id and name stay as parsed.
 */
package com.rd.ayd.vo;

/**
 * A province, city or district from URL_API_AREALIST.
 */
public class AreaParam {
	private String id; // numeric code
	private String name;
	private int status; // 1 = picked in the area dialog

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
