/*
 * Holds the verification state of the signed-in user, an instance of which BaseParam.REALINFOPARAM
 * can share across screens. Only name_status and email_status have setters, so a screen can record
 * a finished name or email check locally while the other fields stay as parsed.
 */
package com.rd.ayd.vo;

/**
 * The user's verification state (URL_REAL_INFO "real_info").
 */
public class RealInfoParam {
	private int name_status;
	private int phone_status;
	private int email_status;
	private String phone;
	private String username;
	private String realname;
	private String card_id;

	public int getName_status() {
		return name_status;
	}

	public void setName_status(int name_status) {
		this.name_status = name_status;
	}

	public int getPhone_status() {
		return phone_status;
	}

	public int getEmail_status() {
		return email_status;
	}

	public void setEmail_status(int email_status) {
		this.email_status = email_status;
	}

	public String getPhone() {
		return phone;
	}

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getCard_id() {
		return card_id;
	}
}
