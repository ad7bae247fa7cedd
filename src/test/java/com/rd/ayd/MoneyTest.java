/*
 * Covers recharge, withdrawal, bank cards and identity checks by driving the screens against the
 * server, and then reads its state. Recharge is tested both through the pay SDK, whose result is
 * fed back as an activity result, and through a web page. Withdrawal is tested through two forms.
 * Bank cards are added through dialogs that may need repeated clicks before their lists load, and
 * unbound by swiping a row open. Real-name checks reset the demo user's identity on the server and
 * in the app's cached RealInfoParam, and upload temporary PNG files through picker results.
 */
package com.rd.ayd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.google.gson.Gson;
import com.rd.ayd.activity.WebMarkDetailsAct;
import com.rd.ayd.activity.assests.MyAssestsAct;
import com.rd.ayd.activity.assests.MyBankAct;
import com.rd.ayd.activity.assests.WithdrawalDetailsAct;
import com.rd.ayd.activity.center.AccountAct;
import com.rd.ayd.activity.center.AddBankCardAct;
import com.rd.ayd.activity.center.BankCardAct;
import com.rd.ayd.activity.center.EmailAdressAct;
import com.rd.ayd.activity.center.PayPasswordAct;
import com.rd.ayd.activity.center.PhoneNoAct;
import com.rd.ayd.activity.center.RealNameAct;
import com.rd.ayd.activity.center.UnbundlingBankCardAct;
import com.rd.ayd.activity.center.WebRecharge;
import com.rd.ayd.activity.project.RechargeAct;
import com.rd.ayd.activity.project.WithdrawaAct;
import com.rd.ayd.swipelistview.SwipeListView;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RealInfoParam;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.User;

/** Money, cards and identity against the stand-in server. */
public class MoneyTest extends AppTestBase {
	/**
	 * Holds the PNG files made for the ID-photo uploads.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void unpaid() {
		// The SDK's paid flag is static, so it is cleared after each test to keep later tests
		// unpaid.
		APPayAssistEx.setPaidForTest(false);
	}

	private ListView list(Dialog d, int id) {
		return (ListView) d.findViewById(id);
	}

	/** Picks row pos of the list once it holds n rows. */
	private void pick(ListView lv, int n, int pos) throws Exception {
		// Waits for the rows to load first. Each row's position is also passed as its id.
		until(() -> lv.getAdapter().getCount() == n);
		lv.performItemClick(null, pos, pos);
	}

	private Dialog openDialog(Activity a, int row, int listId) throws Exception {
		// The dialog may not open until its data has loaded, so every failed poll clicks the row
		// again until a showing dialog contains the list.
		until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && d.findViewById(listId) != null)
				return true;
			click(a, row);
			return false;
		});
		return ShadowDialog.getLatestDialog();
	}

	private void pay(Activity act, Intent pay) {
		// Creates the SDK's pay activity from the same intent and returns its result code and data
		// to the caller as the activity result.
		ShadowActivity p = shadowOf(Robolectric.buildActivity(APPayAssistEx.PayActivity.class, pay).create().get());
		shadowOf(act).receiveResult(pay, p.getResultCode(), p.getResultIntent());
	}

	@Test
	public void rechargeThroughThePaySdkFailsUnlessPaid() throws Exception {
		login();
		RechargeAct act = start(RechargeAct.class, null);
		// All dialogs closing means the screen has finished loading. The seeded recharge row is
		// the only one until the amount is submitted.
		until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(1, server.state().table("recharges").size());
		type(act, R.id.recharge_et_money, "100");
		click(act, R.id.recharge_btn_steps);
		Intent pay = started(APPayAssistEx.PayActivity.class);
		// The order amount is sent in cents: 100 × 100 = 10000.
		assertEquals(10000, new JSONObject(pay.getStringExtra("payData")).getInt("orderAmount"));
		// A pending recharge row with status 0 is written before payment.
		assertEquals(0, State.lng(last("recharges").get("status")));
		pay(act, pay);
		toastSays("充值失败");
		assertFalse(act.isFinishing());

		APPayAssistEx.setPaidForTest(true);
		click(act, R.id.recharge_btn_steps);
		pay(act, started(APPayAssistEx.PayActivity.class));
		toastSays("充值成功");
		// On a paid result the screen finishes. The balance asserted next stays at the demo user's
		// 100000.
		assertTrue(act.isFinishing());
		assertEquals(100000, demo().use_money, 0.001);
		RechargeAct back = start(RechargeAct.class, null);
		click(back, R.id.include_iv_left);
		assertTrue(back.isFinishing());
	}

	@Test
	public void rechargeThroughTheWebPageCreditsNothing() throws Exception {
		login();
		Activity act = start(com.rd.ayd.activity.center.RechargeAct.class, null);
		type(act, R.id.recharge_et_money, "50");
		click(act, R.id.recharge_btn_steps);
		Intent web = started(WebMarkDetailsAct.class);
		String url = web.getStringExtra("url");
		// The page URL is the recharge base with the amount appended as "&money=50".
		assertTrue(url, url.startsWith(BaseParam.INVEST_TORECHARGE) && url.endsWith("&money=50"));
		WebMarkDetailsAct page = start(WebMarkDetailsAct.class, web);
		assertEquals("充值", text(page, R.id.include_tv_title));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.include_web_view)).getLastLoadedUrl());
		// Fetches the page from the server to check that it shows the amount as not yet credited.
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("50.00 元") && html.contains("未入账"));
		}
		assertEquals(0, State.lng(last("recharges").get("status")));
		assertEquals(100000, demo().use_money, 0.001);

		WebRecharge wr = start(WebRecharge.class, new Intent().putExtra("money", "80"));
		String loaded = shadowOf((WebView) wr.findViewById(R.id.include_web_view)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(BaseParam.INVEST_TORECHARGE) && loaded.endsWith("&money=80"));
	}

	private Map<String, Object> addCard(String bank, String account) {
		User u = demo();
		// The bank id is looked up by name, and memo is the bank name followed by the branch.
		return server.state().insert("bank_cards", "uid", u.id, "bank_id", server.state().find("banks", "name", bank)
				.get("id"), "bank_name", bank, "bankname", bank, "bank_account", account, "memo", bank + "福田支行");
	}

	/** project.WithdrawaAct as the assets summary's withdraw opens it. */
	private WithdrawaAct withdrawForm() throws Exception {
		MyAssestsAct a = start(MyAssestsAct.class, new Intent());
		// The title shows the phone number once the assets summary has loaded.
		until(() -> text(a, R.id.include_tv_title).equals("13800000000"));
		click(a, R.id.my_assests_general_tv_withdraw);
		return follow(WithdrawaAct.class);
	}

	@Test
	public void withdrawFreezesTheMoneyAndLogsIt() throws Exception {
		login();
		addCard("中国工商银行", "6222020200998877665");
		WithdrawaAct act = withdrawForm();
		assertEquals("中国工商银行", text(act, R.id.withdraw_tv_bank_name));
		assertEquals("100,000.00元", text(act, R.id.withdraw_tv_withdraw_can));
		click(act, R.id.withdraw_ll_bank);
		// The list holds the seeded card and the one just added. Row 1 picks the added card, whose
		// masked number ends 7665.
		pick(list(ShadowDialog.getLatestDialog(), R.id.listview), 2, 1);
		assertEquals("**** **** ****7665", text(act, R.id.withdraw_tv_bank_num));
		type(act, R.id.withdraw_et_money, "1000");
		type(act, R.id.withdraw_et_pwd, State.DEMO_PAY_PASSWORD);
		click(act, R.id.withdrawal_btn_steps);
		Intent done = started(WithdrawalDetailsAct.class);
		assertEquals("中国工商银行", done.getStringExtra("bankName"));
		assertEquals("6222020200998877665", done.getStringExtra("bankNumber"));
		assertTrue(act.isFinishing());
		assertEquals(99000, demo().use_money, 0.001);
		// Withdrawal freezes the amount: usable goes to 99000 and frozen to 11000.
		assertEquals(11000, demo().no_use_money, 0.001);
		assertEquals("6222020200998877665", last("cashes").get("account"));
		// The credited amount is 1000 less the 2.00 fee, which is 998.
		assertEquals(998.0, last("cashes").get("credited"));
		assertEquals(-1000.0, last("logs").get("money"));

		// The other form loads the balance first, asks for a card, then PayPasswordAct for the pay password.
		Activity center = start(com.rd.ayd.activity.center.WithdrawaAct.class, null);
		type(center, R.id.withdraw_et_money, "500");
		// The first submit loads the balance. Only the second one checks the card.
		click(center, R.id.withdrawal_btn_steps);
		until(() -> text(center, R.id.withdrawal_tv_money).equals("可用余额：99000.00元"));
		click(center, R.id.withdrawal_btn_steps);
		toastSays("请先添加银行卡");
		click(center, R.id.withdraw_ll_bank);
		pick(list(ShadowDialog.getLatestDialog(), R.id.listview), 2, 1);
		click(center, R.id.withdrawal_btn_steps);
		PayPasswordAct pp = follow(PayPasswordAct.class);
		type(pp, R.id.pay_et_pwd, "wrong123");
		click(pp, R.id.pay_btn_steps);
		toastSays("支付密码错误");
		// Moving past the token life makes the correct-password request refresh its token.
		server.state().advance(State.ACCESS_LIFE + 1);
		type(pp, R.id.pay_et_pwd, State.DEMO_PAY_PASSWORD);
		click(pp, R.id.pay_btn_steps);
		assertEquals("中国工商银行", started(WithdrawalDetailsAct.class).getStringExtra("bankName"));
		assertTrue(pp.isFinishing() && center.isFinishing());
		// The earlier 99000 less the 500 withdrawn here.
		assertEquals(98500, demo().use_money, 0.001);
		assertEquals("6222020200998877665", last("cashes").get("account"));
	}

	private void swipeOpen(SwipeListView lv, int row) {
		View r = lv.getChildAt(row);
		// Touches at the row's vertical middle.
		float y = r.getTop() + r.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A press, two moves and a release from x 250 to 150, 10 ms apart, drag the row 100 px
		// left to reveal its back view.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { 250, 230, 150, 150 };
		for (int i = 0; i < actions.length; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
	}

	@Test
	public void listAddAndUnbindBankCards() throws Exception {
		login();
		MyBankAct mine = start(MyBankAct.class, null);
		ListView cards = (ListView) mine.findViewById(R.id.bank_list);
		// One card is seeded, so the list settles at one row.
		until(() -> cards.getAdapter().getCount() == 1);
		click(mine, R.id.bank_addbank);

		AddBankCardAct add = follow(AddBankCardAct.class);
		// The real name text appears once the account's identity has loaded.
		until(() -> text(add, R.id.add_bank_tv_real_name).equals("张三"));
		chooseBank(add);
		assertEquals("招商银行", text(add, R.id.bank_tv_add_bank));
		type(add, R.id.bank_et_card_id, "6225880012345678");
		Dialog area = openDialog(add, R.id.bank_ll_open_card_area, R.id.list_erea_p);
		// Province, city and district lists each load two rows. Picking the district closes the
		// dialog.
		pick(list(area, R.id.list_erea_p), 2, 0);
		pick(list(area, R.id.list_erea_c), 2, 0);
		pick(list(area, R.id.list_erea_a), 2, 0);
		assertEquals("广东省广州市天河区", text(add, R.id.bank_tv_area));
		assertFalse(area.isShowing());
		type(add, R.id.bank_et_branch, "天河支行");
		click(add, R.id.bank_btn_step);
		toastSays("添加银行卡成功");
		assertTrue(add.isFinishing());
		assertEquals("招商银行天河支行", last("bank_cards").get("memo"));

		ActivityController<BankCardAct> c = Robolectric.buildActivity(BankCardAct.class).setup();
		SwipeListView lv = (SwipeListView) c.get().findViewById(R.id.examp_asd);
		until(() -> lv.getChildCount() == 2);
		// The new card is the second row, and its memo now shows only the branch.
		assertEquals("天河支行", rowText(lv, 1, R.id.bank_row_tv_memo));
		// This list masks with a space before the last four digits, unlike the withdraw form.
		assertEquals("**** **** **** 5678", rowText(lv, 1, R.id.bank_row_tv_card_id));
		swipeOpen(lv, 1);
		View back = lv.getChildAt(1).findViewById(R.id.back);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.findViewById(R.id.bank_row_b_action_3).performClick();
		Intent unbind = started(UnbundlingBankCardAct.class);
		// The unbind screen gets the card id as an int extra.
		assertEquals(State.lng(last("bank_cards").get("id")), unbind.getIntExtra("id", 0));

		UnbundlingBankCardAct un = start(UnbundlingBankCardAct.class, unbind);
		type(un, R.id.unbunding_et_pay_pwd, "pay1234");
		// The steps button stays disabled for this password and is only enabled for the next,
		// longer one.
		assertFalse(un.findViewById(R.id.unbunding_btn_steps).isClickable());
		type(un, R.id.unbunding_et_pay_pwd, "wrong1234");
		click(un, R.id.unbunding_btn_steps);
		toastSays("支付密码错误");
		type(un, R.id.unbunding_et_pay_pwd, State.DEMO_PAY_PASSWORD);
		click(un, R.id.unbunding_btn_steps);
		toastSays("解绑成功");
		assertTrue(un.isFinishing());
		// Pausing and resuming reloads the card list from the server.
		c.pause().resume();
		until(() -> lv.getAdapter().getCount() == 1);
		assertEquals(1, server.state().where("bank_cards", "uid", demo().id).size());
	}

	private void chooseBank(Activity add) throws Exception {
		// The bank list loads three banks, and row 2 is chosen.
		pick(list(openDialog(add, R.id.bank_ll_open_card_bank, R.id.listview), R.id.listview), 3, 2);
	}

	private String rowText(ListView lv, int row, int id) {
		return ((android.widget.TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	private File png(String name) throws Exception {
		File f = tmp.newFile(name);
		// A blank 40 × 30 image is written so there is a real file to upload.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private RealNameAct unverified() {
		User u = demo();
		// Clears the identity on the server and the cached RealInfoParam, so the screen opens as
		// unverified.
		u.name_status = 0;
		u.realname = u.card_id = "";
		BaseParam.REALINFOPARAM = new RealInfoParam();
		return start(RealNameAct.class, null);
	}

	private void photo(RealNameAct act, int iv, File f) throws Exception {
		click(act, iv);
		Intent pick = nextStarted();
		// Photos are chosen through an ACTION_PICK intent, answered here with the file's URI.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void realNameWithTwoIdPhotos() throws Exception {
		login();
		RealNameAct act = unverified();
		type(act, R.id.real_et_name, "张三");
		type(act, R.id.real_et_nmb, "110105199003071239");
		File front = png("front.png"), back = png("back.png");
		photo(act, R.id.real_iv_front, front);
		photo(act, R.id.real_iv_verso, back);
		click(act, R.id.real_btn_submit);
		toastSays("实名认证成功");
		assertTrue(act.isFinishing());
		assertEquals(1, BaseParam.REALINFOPARAM.getName_status());
		assertEquals(1, demo().name_status);
		assertEquals("张三", demo().realname);
		Map<String, Object> photos = last("id_photos");
		// The server stores the uploaded bytes unchanged, so they are compared with the files.
		assertArrayEquals(Files.readAllBytes(front.toPath()), (byte[]) photos.get("front"));
		assertArrayEquals(Files.readAllBytes(back.toPath()), (byte[]) photos.get("back"));
	}

	@Test
	public void verificationStatusPhoneAndEmail() throws Exception {
		login();
		BaseParam.REALINFOPARAM = new RealInfoParam();
		ActivityController<AccountAct> c = Robolectric.buildActivity(AccountAct.class).setup();
		AccountAct act = c.get();
		// The emptied cache shows unverified at first. After the email row is clicked, the
		// real-name and phone states read verified.
		assertEquals("未认证", text(act, R.id.account_tv_real_name_state));
		click(act, R.id.account_ll_email);
		Intent email = started(EmailAdressAct.class);
		assertEquals("已认证", text(act, R.id.account_tv_real_name_state));
		assertEquals("已认证", text(act, R.id.account_tv_phone_state));
		assertEquals("未认证", text(act, R.id.account_tv_email_state));

		EmailAdressAct ea = start(EmailAdressAct.class, email);
		until(() -> ea.findViewById(R.id.email_btn_submit).getVisibility() == View.VISIBLE);
		type(ea, R.id.address_et_mailbox, "demo@example.com");
		click(ea, R.id.email_btn_submit);
		toastSays("邮箱认证成功");
		assertTrue(ea.isFinishing());
		assertEquals(1, demo().email_status);
		// Resuming refreshes the states, so the email state now shows verified.
		c.pause().resume();
		assertEquals("已认证", text(act, R.id.account_tv_email_state));

		click(act, R.id.account_ll_name);
		started(RealNameAct.class);
		click(act, R.id.account_ll_phone);
		PhoneNoAct phone = follow(PhoneNoAct.class);
		assertEquals("13800000000", text(phone, R.id.phone_tv_number));
	}

	@Test
	public void cardNumberRules() throws Exception {
		login();
		// A user without identity info gets it as null.
		server.route(BaseParam.URL_REAL_INFO, req -> "{\"res_code\":\"1\",\"res_msg\":\"\",\"real_info\":null}");
		AddBankCardAct add = start(AddBankCardAct.class, null);
		View step = add.findViewById(R.id.bank_btn_step);
		// With 15 digits the step button stays disabled; with 16 it becomes clickable.
		type(add, R.id.bank_et_card_id, "622588001234567");
		assertFalse(step.isClickable());
		type(add, R.id.bank_et_card_id, "6225880012345678");
		assertTrue(step.isClickable());
		click(add, R.id.bank_btn_step);
		toastSays("请选择开户银行");
		chooseBank(add);
		// Checked in this order after the bank: a number already bound, non-digit characters, and
		// then a missing area.
		String[][] refused = { { "6222020200112233445", "该银行卡已被绑定" }, { "622588001234567a", "银行卡号格式不正确" },
				{ "6225880012345678", "请选择开户地区" } };
		for (String[] r : refused) {
			type(add, R.id.bank_et_card_id, r[0]);
			click(add, R.id.bank_btn_step);
			toastSays(r[1]);
		}
		// Only the seeded card remains, since every attempt was refused.
		assertEquals(1, server.state().table("bank_cards").size());
		assertEquals("", text(add, R.id.add_bank_tv_real_name));
	}

	/** A picker's provider: its cursor has only the column that the URI names, and a row unless that is the path. */
	public static class NoPath extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI's last path segment names the only column. A "_id" URI therefore gives a row
			// with no data column, while a data-column URI gives that column but no row.
			MatrixCursor c = new MatrixCursor(new String[] { uri.getLastPathSegment() });
			if (c.getColumnIndex(MediaStore.Images.Media.DATA) == -1)
				c.addRow(new Object[] { 1 });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void realNameAndIdNumberRules() throws Exception {
		login();
		RealNameAct act = unverified();
		View submit = act.findViewById(R.id.real_btn_submit);
		// The button becomes clickable only for the third pair, a two-character name with a
		// 15-digit ID number. A one-character name or a 17-digit number keeps it disabled.
		String[][] lengths = { { "张", "110105199003071239" }, { "张三", "11010519900307123" },
				{ "张三", "110105900307123" } };
		for (int i = 0; i < lengths.length; i++) {
			type(act, R.id.real_et_name, lengths[i][0]);
			type(act, R.id.real_et_nmb, lengths[i][1]);
			assertEquals(lengths[i][1], i == 2, submit.isClickable());
		}
		// A Latin name, an 18-character number ending in a letter, and missing photos are refused
		// in that order.
		String[][] refused = { { "Zhang", "110105199003071239", "请输入正确的真实姓名" },
				{ "张三", "11010519900307123A", "请输入正确的身份证号码" }, { "张三", "110105199003071239", "请上传身份证正反面照片" } };
		for (String[] r : refused) {
			type(act, R.id.real_et_name, r[0]);
			type(act, R.id.real_et_nmb, r[1]);
			click(act, R.id.real_btn_submit);
			toastSays(r[2]);
		}
		// A picker whose provider has no path column, or no row, gives no photo.
		ShadowContentResolver.registerProviderInternal("picker", new NoPath());
		for (String column : new String[] { "_id", MediaStore.Images.Media.DATA }) {
			click(act, R.id.real_iv_front);
			shadowOf(act).receiveResult(nextStarted(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://picker/" + column)));
			toastSays("图片没找到");
		}
		photo(act, R.id.real_iv_front, png("f.png"));
		photo(act, R.id.real_iv_verso, png("b.png"));
		// Another user's ID number is refused, and the demo user stays unverified.
		type(act, R.id.real_et_nmb, server.state().findUser("li_si").card_id);
		click(act, R.id.real_btn_submit);
		toastSays("该身份证号码已被认证");
		assertEquals(0, demo().name_status);

		// A verified cached identity makes the screen show the name and hide submit.
		BaseParam.REALINFOPARAM = new Gson().fromJson("{name_status:1,realname:'李四',card_id:'440106198506123457'}",
				RealInfoParam.class);
		RealNameAct done = start(RealNameAct.class, null);
		assertEquals("李四", text(done, R.id.real_tv_name));
		assertEquals(View.GONE, done.findViewById(R.id.real_btn_submit).getVisibility());
	}

	@Test
	public void rechargeAndWithdrawAmountRules() throws Exception {
		login();
		RechargeAct sdk = start(RechargeAct.class, null);
		Activity web = start(com.rd.ayd.activity.center.RechargeAct.class, null);
		// The SDK form's button starts disabled while the amount is empty.
		assertFalse(sdk.findViewById(R.id.recharge_btn_steps).isClickable());
		for (Activity a : new Activity[] { sdk, web }) {
			type(a, R.id.recharge_et_money, "1.234");
			click(a, R.id.recharge_btn_steps);
			toastSays("请输入正确的金额");
		}
		// No screen was started by the refused recharges.
		assertEquals(null, nextStarted());

		WithdrawaAct act = withdrawForm();
		// Withdrawal checks the balance before the format, the format before the password, and the
		// 2.00 fee last. An amount of 2 is not above that fee.
		String[][] refused = { { "100000.01", "", "提现金额不能大于可用余额" }, { "12.345", "", "请输入正确的金额" },
				{ "100", "", "请输入支付密码" }, { "2", State.DEMO_PAY_PASSWORD, "提现金额须大于手续费2.00元" } };
		for (String[] r : refused) {
			type(act, R.id.withdraw_et_money, r[0]);
			type(act, R.id.withdraw_et_pwd, r[1]);
			click(act, R.id.withdrawal_btn_steps);
			toastSays(r[2]);
		}
		// Only the seeded withdrawal row exists.
		assertEquals(1, server.state().table("cashes").size());

		demo().name_status = 0;
		// An unverified user is stopped on opening the recharge screen.
		start(RechargeAct.class, null);
		toastSays("请先进行实名认证");
	}
}
