/*
 * Collects the values every screen reads: request addresses built from one root, the client key
 * pair, preference keys, request and result codes, drawable and string tables, and mutable statics
 * through which screens share the logged-in user and navigation hints. The address constants are
 * concatenated when the class initializes, so the root must be settled through the ayd.url system
 * property before anything touches BaseParam. The mutable statics live as long as the process, and
 * nothing here locks them.
 */
package com.rd.ayd.vo;

import android.app.Activity;

import com.rd.ayd.R;

/**
 * Constants and shared statics: the server's addresses, the request key, the preference keys and
 * the state that screens hand to each other.
 */
public class BaseParam {
	/** The server's root; the setting "ayd.url" points it elsewhere (the stand-in server here). */
	public static String URL = System.getProperty("ayd.url", "http://127.0.0.1:8931/");

	/**
	 * Both are compile-time constants, so code that uses them inlines the text and needs
	 * rebuilding when they change.
	 */
	public static final String AILC_APPKEY = "ayd_android";
	public static final String AILC_SEC = "ayd_android_secret";

	/**
	 * URL is not final, so these are not inlined; each is computed once at class load from URL's
	 * value at that moment. Reassigning URL later leaves all of them on the old root. Paths are
	 * appended without a separator, so the root must end with a slash.
	 */
	public static final String URL_LAND = URL + "user/login.html";
	public static final String URL_REPLACE = URL + "user/refresh_token.html";
	public static final String URL_PHONE_CODE = URL + "user/phone_code.html";
	public static final String URL_CHECK_REGISTER_CODE = URL + "user/check_register_code.html";
	public static final String URL_REGISTER = URL + "user/register.html";
	public static final String URL_FORGOT_CHECK_CODE = URL + "user/forgot_check_code.html";
	public static final String URL_FORGOT_PWD = URL + "user/forgot_pwd.html";
	public static final String URL_RESET_PASSWORD = URL + "account/reset_password.html";
	public static final String URL_SERVICE = URL + "article/service.html";
	public static final String URL_ACCOUNT_INVENT = URL + "account/invite.html";
	public static final String URL_BASIC = URL + "account/basic.html";
	public static final String URL_REAL_INFO = URL + "account/real_info.html";
	public static final String URL_ADD_REAL_INFO = URL + "account/add_real_info.html";
	public static final String URL_BIND_EMAIL = URL + "account/bind_email.html";
	public static final String URL_BANK_LIST = URL + "account/bank_list.html";
	public static final String URL_INIT_ADD_BANK = URL + "account/init_add_bank.html";
	public static final String URL_ADD_BANK = URL + "account/add_bank.html";
	public static final String URL_BANK_CANCEL_ = URL + "account/bank_cancel.html";
	public static final String URL_API_AREALIST = URL + "api/arealist.html";
	public static final String URL_AQB = URL + "account/aqb.html";
	public static final String URL_EXPERIENCE = URL + "account/experience.html";
	public static final String URL_INITNEWCASH = URL + "account/init_cash.html";
	public static final String URL_INVEST_TONEWCASH = URL + "account/new_cash.html";
	public static final String URL_INVEST_RECHARGECHECK = URL + "account/recharge_check.html";
	public static final String URL_TONGLIAN_PAYDATA = URL + "account/pay_data.html";
	public static final String URL_TENDER = URL + "invest/tender.html";
	public static final String URL_INVEST_LIST = URL + "invest/invest_list.html";
	public static final String URL_INVEST_COMPLETEINVEST = URL + "invest/complete_invest.html";
	public static final String URL_BUY_ASSIGNMENT = URL + "invest/buy_assignment.html";
	public static final String URL_TOREPAYMENT = URL + "invest/to_repayment.html";
	public static final String URL_REPAYMENT_LIST = URL + "invest/repayment_list.html";
	public static final String URL_INVEST_LIMIT_BORROW = URL + "invest/limit_borrow.html";
	public static final String URL_AUTO_BORROW_LIST = URL + "invest/auto_list.html";
	public static final String INVEST_DELETE_AUTO = URL + "invest/delete_auto.html";
	public static final String URL_COMMON_BORROW_TYPE = URL + "common/borrow_type.html";
	public static final String URL_SITELOG_USER_BORROW = URL + "sitelog/user_borrow.html";
	public static final String URL_WATER = URL + "sitelog/water.html";
	public static final String URL_WITHDRAWAL = URL + "sitelog/withdrawal.html";
	public static final String URL_FABIAOGONGGAO = URL + "article/notice_list.html";
	public static final String URL_NOTICE_GETCONTENT = URL + "article/notice_content.html";
	/** Web pages opened in a WebView. */
	public static final String INVEST_TORECHARGE = URL + "web/recharge.html";
	public static final String WEB_AUTO_BORROW = URL + "web/auto_borrow.html";
	public static final String WEB_GET_CONTENT = URL + "web/content.html";
	public static final String WEB_INVEST_SERVICE = URL + "web/invest_service.html";
	public static final String WEB_TERMS_SERVICE = URL + "web/terms_service.html";

	/** Name of the preferences file and the keys in it. */
	public static final String APP = "ayd";
	/**
	 * Only the string values matter to stored data. Renaming a constant is harmless, but changing
	 * a value loses whatever earlier runs saved under it.
	 */
	public static final String PREFERENCES_OAUTH_TOKEN = "oauth_token";
	public static final String PREFERENCES_REFRESH_OKEN = "refresh_token";
	public static final String PREFERENCES_EXPIRES_IN = "expires_in";
	public static final String PREFERENCES_UID = "uid";
	public static final String PREFERENCES_NAME = "name";
	public static final String PREFERENCES_PWD = "pwd";
	public static final String PREFERENCES_TIMES = "times";
	/** Folder under the SD card for saved pictures. */
	public static final String APP_CATALOGUE = "/ayd/";

	/**
	 * Codes 1 to 6 come in request/result pairs by name. They must stay distinct wherever one
	 * onActivityResult compares against several of them.
	 */
	public static final int ACT_FORRESULT_REQUESTCODE_TOREGISTER = 1;
	public static final int ACT_FORRESULT_RESULTCODE_FROMREGISTER = 2;
	/**
	 * Intent extra keys. ACT_INTENT_PARAM_PWD has the same text as PREFERENCES_PWD, but one names
	 * an extra and the other a preference, so the two never collide.
	 */
	public static final String ACT_INTENT_PARAM_USENAME = "usename";
	public static final String ACT_INTENT_PARAM_PWD = "pwd";
	public static final int REQUEST_FORGET_PWD = 3;
	public static final int RESULT_FORGET_PWD = 4;
	public static final int REQUEST_SEND_ASSIGMENT = 5;
	public static final int RESULT_SEND_ASSIGMENT = 6;

	/** Kind of list in the project area. */
	public static final String PROJECT_AREA_TYPE = "project_area_type";
	/**
	 * Values for the PROJECT_AREA_TYPE extra, 0 to 2 with no gaps.
	 */
	public static final int PROJECT_LIST_PROJECT = 0;
	public static final int PROJECT_LIST_TRANS = 1;
	public static final int PROJECT_LIST_TREASURE = 2;

	/** Titles of the record pop-ups, in the order of their tabs. */
	public static final int[] pup_loglist = { R.string.fragment_log_fund,
			R.string.fragment_log_recheage, R.string.fragment_log_withdraw };
	/**
	 * Uses the same scheme as pup_loglist, so adding a tab means adding its string id at the
	 * matching position.
	 */
	public static final int[] pup_assignmentlist = { R.string.fargment_log_tender,
			R.string.fragment_log_collecting, R.string.fragment_log_collected };
	/**
	 * Plain strings rather than resource ids, so they do not follow the device language the way
	 * the id arrays do.
	 */
	public static final String[] pup_assignlist = { "债权转让记录", "认购债权记录" };
	/** Status icons, indexed by status. */
	public static final int[] status = { R.drawable.log_status_waiting,
			R.drawable.log_status_succeed, R.drawable.log_status_failure,
			R.drawable.log_status_cancel };
	/**
	 * Holds the same four drawables in the same order as status. apply_status_pic drops the last
	 * one, so index 3 throws ArrayIndexOutOfBoundsException there.
	 */
	public static final int[] withdrawal_status_pic = { R.drawable.log_status_waiting,
			R.drawable.log_status_succeed, R.drawable.log_status_failure,
			R.drawable.log_status_cancel };
	public static final int[] apply_status_pic = { R.drawable.log_status_waiting,
			R.drawable.log_status_succeed, R.drawable.log_status_failure };

	/** When true, screens read bundled assets instead of the server's reply. */
	public static boolean localData = false;

	/**
	 * Nothing here assigns these, so they are null or 0 until other code does. Because statics
	 * survive between tests in one process, the test base resets UID, HOMETYPE and PROJECTTYPE
	 * before each test.
	 */
	public static String versionName;
	public static int mWinheight;
	public static int mWinwidth;
	/** The logged-in user's id; gesture keys are stored under "lock_key_" + UID. */
	public static String UID;
	/**
	 * Null until assigned.
	 */
	public static String USER_NAME;
	public static String USER_ACC_USEMONEY;
	/** "project" makes MainTabAct open on the project tab once. */
	public static String HOMETYPE = "";
	/** "treasure" when the project screens deal with the treasure plan. */
	public static String PROJECTTYPE = "";
	/** The account's verification state, shared between the account screens. */
	public static RealInfoParam REALINFOPARAM;
	public static Activity RechargeAct;
	public static Activity WITHDRAWALACT;
}
