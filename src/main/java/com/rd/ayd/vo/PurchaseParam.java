/*
 * One purchase record with id, time, amount text and user name, added to the fields inherited from
 * CommonParam.
 */
package com.rd.ayd.vo;

public class PurchaseParam extends CommonParam {
	private long addtime;
	private long id;
	/**
	 * The amount is held as text, not a number, so callers must parse it before doing arithmetic.
	 */
	private String purchase_account;
	private String username;
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPurchase_account() {
		return purchase_account;
	}
	public void setPurchase_account(String purchase_account) {
		this.purchase_account = purchase_account;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	

}
