/*
 * It has no methods and no renaming annotations, so each private field name must equal its JSON
 * key exactly. Renaming a field silently drops that value.
 */
package com.rd.ayd.vo;

/**
 * The risk data ("risk_item") of a LianLian pay order, read and written again only by Gson.
 */
public class RiskItemVo {
	private String frms_ware_category; // goods category
	private String user_info_mercht_userno; // user id at the merchant
	private String user_info_bind_phone;
	private String user_info_dt_register; // yyyyMMddHHmmss
	private String user_info_full_name;
	private String user_info_id_no;
	private String user_info_identify_state; // 1 = real name checked
	private String user_info_identify_type;
}
