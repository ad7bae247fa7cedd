/*
 * Adds the token pair, expiry and uid to the common outcome fields. Its setters let callers or
 * tests fill it, and the test base builds one by passing the server's login map through Gson.
 * expires_in is text, so any arithmetic on it needs parsing first.
 */
package com.rd.ayd.vo;

/**
 * Login reply of URL_LAND and URL_REPLACE: the tokens, their lifetime and the user id.
 */
public class LandParam extends CommonParam {
	private String oauth_token;
	private String refresh_token;
	private String expires_in;
	private String uid;
	public String getOauth_token() {
		return oauth_token;
	}
	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}
	public String getRefresh_token() {
		return refresh_token;
	}
	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
	public String getExpires_in() {
		return expires_in;
	}
	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
