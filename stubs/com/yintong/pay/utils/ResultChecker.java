// Stand-in for the yintong payment helpers' ResultChecker, which no registry serves; written from this app's
// callers (activity/project/RechargeAct, which takes 2 as "sign verified").
package com.yintong.pay.utils;

import org.json.JSONObject;

public class ResultChecker {

	/** Key of the stand-in payer's result signature (MobileSecurePayer signs with it). */
	static final String KEY = "stand-in-payer";

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/** 2 if the result's sign matches its other fields, 1 if it does not, 0 if the result is no JSON object. */
	public int checkSign() {
		JSONObject json;
		try {
			json = new JSONObject(content);
		} catch (Exception e) {
			return 0;
		}
		String sign = json.optString("sign");
		return sign.length() > 0 && sign.equals(sign(json)) ? 2 : 1;
	}

	static String sign(JSONObject json) {
		return Md5Algorithm.getInstance().sign(BaseHelper.sortParam(json), KEY);
	}
}
