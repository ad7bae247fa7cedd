// Stand-in for the yintong payment SDK's MobileSecurePayer, which no registry serves; written from this app's
// callers (activity/project/RechargeAct). Billing: it takes no money and answers "not paid" unless a test has
// called setPaidForTest(true).
package com.yintong.pay.utils;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	private static boolean paid;

	/** For tests only: true makes every later pay() report a signed success. */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	/**
	 * Pays the order (JSON text) and later sends the result, a JSON string with ret_code/ret_msg, as msg.obj of
	 * message what to handler. Not paid: ret_code "9999" (any code but "0000"/"2008" is a failure to the caller).
	 * Returns whether the payment was started.
	 */
	public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTest) {
		// The activity and isTest arguments go unused, and no pay screen opens: the result is
		// queued on handler at once. The yintong payer, by contrast, uses the activity to show its
		// own pay screen and answers only after the user finishes there.
		JSONObject order = BaseHelper.string2JSON(content);
		JSONObject ret = new JSONObject();
		try {
			if (paid) {
				ret.put("ret_code", "0000").put("ret_msg", "交易成功").put("result_pay", "SUCCESS")
						.put("oid_partner", order.optString("oid_partner")).put("no_order", order.optString("no_order"))
						.put("dt_order", order.optString("dt_order")).put("money_order", order.optString("money_order"));
				ret.put("sign", ResultChecker.sign(ret));
			} else {
				ret.put("ret_code", "9999").put("ret_msg", "支付未完成");
			}
		} catch (JSONException e) {
			return false;
		}
		handler.sendMessage(handler.obtainMessage(what, ret.toString()));
		return true;
	}
}
