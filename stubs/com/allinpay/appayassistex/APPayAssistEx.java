// Stand-in for Allinpay's APPayAssistEx payment SDK, which no registry serves; written from this app's callers
// (activity/project/RechargeAct). Billing: it takes no money and answers "not paid" unless a test has called
// setPaidForTest(true).
package com.allinpay.appayassistex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class APPayAssistEx {

	/** Request code of the pay screen; the result comes to the caller's onActivityResult with it. */
	private static final int REQUEST_CODE = 1356;

	private static boolean paid;

	/** For tests only: true makes every later payment report "allinpay_pay_success". */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	/** Opens the pay screen for payData; its result Intent holds "result", a JSON string. */
	public static void startPay(Activity activity, String payData, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("payData", payData);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * The pay screen: it shows nothing and finishes at once with the result, allinpay_pay_res
	 * "allinpay_pay_cancel" (not paid) or "allinpay_pay_success", with payAmount, payTime and payOrderId.
	 */
	public static class PayActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// PayActivity never reads the payData or mode extras, so the result depends only on
			// the paid flag and never on the order. Allinpay's SDK, by contrast, shows and pays
			// the order described in payData.
			JSONObject ret = new JSONObject();
			try {
				ret.put("allinpay_pay_res", paid ? "allinpay_pay_success" : "allinpay_pay_cancel")
						.put("payAmount", "").put("payOrderId", "")
						.put("payTime", paid ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) : "");
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			setResult(RESULT_OK, new Intent().putExtra("result", ret.toString()));
			finish();
		}
	}
}
