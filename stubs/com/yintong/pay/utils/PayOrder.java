// Stand-in for the yintong payment helpers' PayOrder bean, which no registry serves; written from this app's callers
// (activity/project/RechargeAct), which only set its fields. BaseHelper turns it into JSON by its field names.
package com.yintong.pay.utils;

public class PayOrder {

	private String busi_partner, no_order, dt_order, name_goods, notify_url, sign_type, valid_order, user_id,
			id_no, acct_name, money_order, card_no, no_agree, risk_item, oid_partner, sign;

	public void setBusi_partner(String v) { busi_partner = v; }
	public void setNo_order(String v) { no_order = v; }
	public void setDt_order(String v) { dt_order = v; }
	public void setName_goods(String v) { name_goods = v; }
	public void setNotify_url(String v) { notify_url = v; }
	public void setSign_type(String v) { sign_type = v; }
	public void setValid_order(String v) { valid_order = v; }
	public void setUser_id(String v) { user_id = v; }
	public void setId_no(String v) { id_no = v; }
	public void setAcct_name(String v) { acct_name = v; }
	public void setMoney_order(String v) { money_order = v; }
	public void setCard_no(String v) { card_no = v; }
	public void setNo_agree(String v) { no_agree = v; }
	public void setRisk_item(String v) { risk_item = v; }
	public void setOid_partner(String v) { oid_partner = v; }
	public void setSign(String v) { sign = v; }
}
