/*
 * Serves as the base of reply types such as LandParam, InvestListParam and AssignmentParam, so one
 * parse yields both the outcome fields and the payload. Its setters let code or tests build a
 * reply by hand.
 */
package com.rd.ayd.vo;

/**
 * Fields that every server reply carries: res_code ("1" for success) and res_msg.
 */
public class CommonParam {
	private String res_code;
	private String res_msg;
	public String getRes_code() {
		return res_code;
	}
	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}
	public String getRes_msg() {
		return res_msg;
	}
	public void setRes_msg(String res_msg) {
		this.res_msg = res_msg;
	}
}
