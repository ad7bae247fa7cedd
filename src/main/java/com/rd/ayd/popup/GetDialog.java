/*
 * Builds every dialog of the app on demand and wires its buttons; nothing here shows a dialog, so
 * the caller calls show and keeps the reference to dismiss it. getHintDialog is the common base:
 * getOverdueDialog and getAddRealDialog reuse its layout and then replace the listeners it set.
 * getInputDialog leaves its field in et_input, the only state kept between calls, so a caller must
 * read it before building another input dialog. The share and calculator dialogs do their work
 * inside click listeners when the user taps, not when they are built.
 */
package com.rd.ayd.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.custom.MyApplication;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.BaseParam;

/**
 * Builds the app's dialogs. Every call returns a new Dialog; the caller shows and dismisses it.
 */
public class GetDialog {
	/** Input field of the last dialog built by getInputDialog. */
	public EditText et_input;

	/** Loading dialog with the given message. */
	public Dialog getLoginDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.loading_dialog);
		((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		// A tap beside the box does not close it; the back key still does, since setCancelable is
		// left on.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** The login has expired: confirm clears the stored login and opens LoginAct. */
	public Dialog getOverdueDialog(final Context context) {
		// A null listener is passed because the confirm button gets its own listener just below.
		final Dialog dialog = getHintDialog(context, null, context.getString(R.string.login_overdue), false);
		// Neither back nor an outside tap closes it, so the confirm button is the only way out.
		dialog.setCancelable(false);
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The login values are overwritten with empty strings rather than removed; commit
				// writes them synchronously, before LoginAct starts.
				SharedPreferences.Editor editor = context.getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE).edit();
				editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
				editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, "");
				editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, "");
				editor.putString(BaseParam.PREFERENCES_UID, "");
				editor.commit();
				// The in-memory login flag and params are cleared too, matching the emptied
				// preferences.
				MyApplication app = (MyApplication) context.getApplicationContext();
				app.isLand = false;
				app.setLandParam(null);
				Intent intent = new Intent(context, LoginAct.class);
				// LoginAct treats "noMain" as a lost login: its back button returns to MainTabAct.
				intent.putExtra("from", "noMain");
				// Starting an activity from a context that is not an Activity needs a new task, or
				// Android refuses the start.
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return dialog;
	}

	/**
	 * Message dialog; listener is the confirm button. showCancel adds a cancel button that only
	 * closes the dialog (questions pass true, notices false).
	 */
	public Dialog getHintDialog(Context context, OnClickListener listener, String msg, boolean showCancel) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_hint);
		((TextView) dialog.findViewById(R.id.dialog_tv_hint)).setText(msg);
		// listener may be null; a tap then does nothing until a caller sets its own, as
		// getOverdueDialog does.
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(listener);
		View cancel = dialog.findViewById(R.id.dialog_btn_cancel);
		if (showCancel) {
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			// With showCancel false the button is hidden and gets no listener.
			cancel.setVisibility(View.GONE);
		}
		return dialog;
	}

	/** Asks the user to verify the real name first. */
	public Dialog getAddRealDialog(Context context, OnClickListener cancel, OnClickListener toVerify) {
		Dialog dialog = getHintDialog(context, toVerify, context.getString(R.string.to_real_name_show), true);
		((TextView) dialog.findViewById(R.id.dialog_btn_ensure)).setText(R.string.to_real_name);
		// Replaces the dismiss-only listener getHintDialog set, so the cancel button runs only the
		// caller's listener and closes the dialog only if that listener does.
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(cancel);
		return dialog;
	}

	/** Dialog with a title, one input field (et_input) and cancel/ok; password hides the input. */
	public Dialog getInputDialog(Context context, OnClickListener cancel, OnClickListener ok,
			CharSequence title, String hint, boolean password) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_et);
		((TextView) dialog.findViewById(R.id.dialog_tv_tag)).setText(title);
		// Each call overwrites et_input, so the field belongs to the most recent input dialog
		// built on this instance.
		et_input = (EditText) dialog.findViewById(R.id.dialog_et_input);
		et_input.setHint(hint);
		if (password)
			et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(cancel);
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(ok);
		return dialog;
	}

	/** Bottom sheet that sends the invite url by WeChat, Weibo or SMS. */
	public Dialog getShareDialog(final Context context, final String url) {
		// A translucent full-screen theme lets the gray area around the sheet act as a touch
		// target that closes it.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_layout_share);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, url);
				// Chooser title used when the target app is missing; the SMS tab keeps this
				// default.
				int label = R.string.more_tv_share_message;
				switch (v.getId()) {
				case R.id.share_tab0:
					intent.setPackage("com.tencent.mm");
					label = R.string.more_tv_share_weixin;
					break;
				case R.id.share_tab1:
					intent.setPackage("com.sina.weibo");
					label = R.string.more_tv_share_weibo;
					break;
				case R.id.share_tab2:
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					intent.putExtra("sms_body", url);
					break;
				// The close button and the gray background land here: the dialog is already
				// dismissed, so nothing is sent.
				default:
					return;
				}
				// Without the target app the system chooser offers the others.
				if (context.getPackageManager().resolveActivity(intent, 0) == null) {
					// The package is cleared so the chooser lists every app that can send text,
					// not only the missing one.
					intent.setPackage(null);
					intent = Intent.createChooser(intent, context.getString(label));
				}
				context.startActivity(intent);
			}
		};
		dialog.findViewById(R.id.share_tab0).setOnClickListener(listener);
		dialog.findViewById(R.id.share_tab1).setOnClickListener(listener);
		dialog.findViewById(R.id.share_tab2).setOnClickListener(listener);
		dialog.findViewById(R.id.share_rl_closed).setOnClickListener(listener);
		dialog.findViewById(R.id.share_ll_gray).setOnClickListener(listener);
		return dialog;
	}

	/**
	 * Interest calculator for a loan: apr is the annual rate in percent, time the term in months
	 * (days when isDay), repaymentType the index into R.array.refund_means. Style 0 is equal
	 * monthly instalments; day loans and the other styles earn simple interest over the term.
	 */
	public Dialog getCalculateDialog(final Context context, final String apr, final String time,
			final int repaymentType, final Boolean isDay) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_calculate);
		final EditText etMoney = (EditText) dialog.findViewById(R.id.dialog_et_money);
		final TextView tvEarn = (TextView) dialog.findViewById(R.id.dialog_tv_earn);
		((TextView) dialog.findViewById(R.id.dialog_tv_apr)).setText(apr + "%");
		((TextView) dialog.findViewById(R.id.dialog_tv_time)).setText(time + (isDay ? "天" : "个月"));
		// Day loans show entry 2 of refund_means, as ProjectDetailAct does.
		((TextView) dialog.findViewById(R.id.dialog_tv_repayment)).setText(context.getResources()
				.getStringArray(R.array.refund_means)[isDay ? 2 : repaymentType]);
		dialog.findViewById(R.id.dialog_iv_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_btn_calculate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				double money;
				try {
					// An empty or non-numeric amount gets a toast and no result.
					money = Double.parseDouble(etMoney.getText().toString().trim());
				} catch (NumberFormatException e) {
					AppTools.getToast(context, context.getString(R.string.calculate_hint));
					return;
				}
				// apr and time are parsed on each tap; for apr "12" and time "12", rate is 0.12
				// and term 12.
				double rate = Double.parseDouble(apr) / 100;
				double term = Double.parseDouble(time);
				double interest;
				if (isDay) {
					// Simple interest on a 365-day year: 10000 × 0.12 × 30 / 365 = 98.63 for a
					// 30-day loan.
					interest = money * rate * term / 365;
				} else if (repaymentType == 0 && rate > 0) {
					// Equal instalments: payment = money·r·(1+r)^n / ((1+r)^n − 1), interest =
					// payment × n − money. For 10000 at 12% over 12 months, r = 0.01, pow ≈
					// 1.126825, payment ≈ 888.49, interest ≈ 661.85. rate > 0 is required because
					// pow − 1 would otherwise be zero.
					double r = rate / 12, pow = Math.pow(1 + r, term);
					interest = money * r * pow / (pow - 1) * term - money;
				} else {
					// Simple monthly interest: 10000 × 0.12 / 12 × 12 = 1200; style 0 with a zero
					// rate also lands here and gives 0.
					interest = money * rate / 12 * term;
				}
				tvEarn.setText(AppTools.savePointTwo(interest) + "元");
			}
		});
		return dialog;
	}
}
