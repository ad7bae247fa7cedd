// Stand-in for the yintong payment helpers' BaseHelper, which no registry serves; written from this app's callers
// (activity/project/RechargeAct).
package com.yintong.pay.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.Gson;

public class BaseHelper {

	/** The object's non-null fields as a JSON object string. */
	public static String toJSONString(Object obj) {
		return new Gson().toJson(obj);
	}

	/** "k1=v1&k2=v2..." over the non-empty fields (a JSONObject's or a bean's) but sign, sorted by key: the signed text. */
	public static String sortParam(Object obj) {
		JSONObject json = obj instanceof JSONObject ? (JSONObject) obj : string2JSON(toJSONString(obj));
		List<String> keys = new ArrayList<String>();
		for (Iterator<?> it = json.keys(); it.hasNext();) {
			keys.add((String) it.next());
		}
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			String v = json.optString(k);
			if (!"sign".equals(k) && v.length() > 0) {
				sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v);
			}
		}
		return sb.toString();
	}

	/** Parses a JSON object; text that is not one gives an empty object. */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
