/*
 * Drives the purchase screens through whole flows and checks what the server state records
 * afterwards: balances, tender rows, plan and transfer totals, and log entries. Loans are bought
 * by handing ToinvestAct the extras built from a loan row. The treasure plan goes through its
 * detail screen, and the wallet and transfers use their own screens. The confirm helper submits a
 * form, checks the confirmation dialog and returns the toast that confirming raises. The expected
 * numbers chain from the seeded demo user: 100000 usable, 10000 frozen and 5012.30 in the wallet.
 */
package com.rd.ayd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.ayd.activity.assests.MyTreasureAct;
import com.rd.ayd.activity.project.AboutFileAct;
import com.rd.ayd.activity.project.AqbResultAct;
import com.rd.ayd.activity.project.AqcToinvestAct;
import com.rd.ayd.activity.project.AssignmentCollectAct;
import com.rd.ayd.activity.project.AssignmentContentAct;
import com.rd.ayd.activity.project.AssignmentInvestAct;
import com.rd.ayd.activity.project.InvestContentAct;
import com.rd.ayd.activity.project.TenderListAct;
import com.rd.ayd.activity.project.ToinvestAct;
import com.rd.ayd.activity.project.TreasureDetailAct;
import com.rd.ayd.activity.project.TreasureIntroduceAct;
import com.rd.ayd.tools.AppTools;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.User;

/** Buying (a loan, flow parts and experience money, the treasure plan, the wallet, a transfer) and the amount rules of ToinvestAct and AqcToinvestAct. */
public class InvestTest extends AppTestBase {

	/**
	 * Every call reads the current server state, so rows fetched through it are the live maps that
	 * later assertions see change.
	 */
	private State st() {
		return server.state();
	}

	/** ToinvestAct as ProjectDetailAct starts it for a loan (its extras), with the form loaded. */
	private ToinvestAct buy(Map<String, Object> l) throws Exception {
		// Builds the extras from the loan row. The remaining amount passed as laveFlow is account
		// minus account_wait, and isday picks whether the day or the month limit is sent as the
		// time.
		double account = State.dbl(l.get("account"));
		boolean isDay = State.lng(l.get("isday")) == 1;
		Intent i = new Intent(app(), ToinvestAct.class).putExtra("lowestAccount", State.dbl(l.get("lowest_account")))
				.putExtra("laveFlow", account - State.dbl(l.get("account_wait")))
				.putExtra("minFlow", State.dbl(l.get("flow_money"))).putExtra("id", State.lng(l.get("id")))
				.putExtra("intype", "project").putExtra("isDay", isDay)
				.putExtra("time", String.valueOf(l.get(isDay ? "time_limit_day" : "time_limit_month")))
				.putExtra("is_mb", (int) State.lng(l.get("is_mb"))).putExtra("apr", (String) l.get("apr"))
				.putExtra("repaymentType", (int) State.lng(l.get("style")))
				.putExtra("biaoType", (int) State.lng(l.get("type")));
		// The form is only usable once loaded() sees its content become visible.
		return loaded(start(ToinvestAct.class, i));
	}

	private ToinvestAct loaded(ToinvestAct a) throws Exception {
		// The root layout turns visible once the form has loaded, so the tests wait for that
		// before they type.
		until(() -> a.findViewById(R.id.ll_all).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Submits the form, checks the amount in the confirmation, confirms and gives the toast. */
	private String confirm(Activity a, int submit, String money, String dxpwd) throws Exception {
		// The confirmation dialog is the latest one shown, and its amount field shows the typed
		// amount as a double. For example, "1000" is shown as "1000.0".
		click(a, submit);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(money, text(d, R.id.dialog_toinvest_tv_money));
		// The targeted-password field must be visible exactly when the caller passes one. A null
		// dxpwd therefore also asserts that the loan asks for none.
		assertEquals(dxpwd != null, d.findViewById(R.id.dialog_toinvest_et_dxpwd).getVisibility() == View.VISIBLE);
		if (dxpwd != null)
			((EditText) d.findViewById(R.id.dialog_toinvest_et_dxpwd)).setText(dxpwd);
		// Clearing earlier toasts makes toast() return only the message raised by this
		// confirmation.
		ShadowToast.reset();
		d.findViewById(R.id.dialog_toinvest_btn).performClick();
		return toast();
	}

	private String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private String invest(ToinvestAct a, String money, String pwd) throws Exception {
		type(a, R.id.invest_et_buy_money, money);
		type(a, R.id.invest_et_pay_pwd, pwd);
		// Appending ".0" matches the double formatting of the dialog. No targeted password is
		// expected here.
		return confirm(a, R.id.invest_btn_invest_submit, money + ".0", null);
	}

	@Test
	public void investInALoan() throws Exception {
		login();
		Map<String, Object> l = loan("经营周转借款");
		ToinvestAct a = buy(l);
		assertEquals("立即投资", text(a, R.id.include_tv_title));
		// The demo user starts with 100000 usable, and the form formats that with grouping and two
		// decimals.
		assertEquals("100,000.00元", text(a, R.id.invest_tv_available_money));
		// Matches the remaining amount in buy's laveFlow. toinvestAmountRules relies on this
		// 170000 when 170001 is refused.
		assertEquals("170000.0元", text(a, R.id.invest_tv_now_buy_money));
		assertEquals("投资成功", invest(a, "1000", State.DEMO_PAY_PASSWORD));
		assertTrue(a.isFinishing());
		User u = demo();
		// The 1000 is frozen rather than spent: usable drops from 100000 to 99000 and frozen rises
		// from 10000 to 11000.
		assertEquals(99000, u.use_money, 0.001);
		assertEquals(11000, u.no_use_money, 0.001);
		Map<String, Object> t = last("tenders");
		assertEquals(1000.0, t.get("account"));
		assertTrue(State.same(t.get("borrow_id"), l.get("id")) && State.same(t.get("uid"), u.id));
		assertTrue(State.dbl(t.get("interest")) > 0);
		// account_yes rises from 30000 to 31000. toinvestAmountRules asserts the untouched 30000.
		assertEquals(31000.0, l.get("account_yes"));
		assertEquals("15.50", l.get("scale"));
		assertEquals("投标冻结", last("logs").get("type"));
		assertEquals(-1000.0, last("logs").get("money"));
	}

	@Test
	public void flowPartsAndExperienceMoney() throws Exception {
		login();
		Map<String, Object> flow = loan("流转宝30天");
		// Setting account to 5300 leaves only a few parts unsold, so buying them fills the loan.
		flow.put("account", 5300.0);
		ToinvestAct a = buy(flow);
		assertEquals("3份", text(a, R.id.invest_tv_now_buy_count));
		// Flow loans are bought by parts, so the amount field is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.invest_et_buy_money).getVisibility());
		// Four increments and one decrement end on the 300.00 total that the confirmation is then
		// expected to show.
		for (int i = 0; i < 4; i++)
			click(a, R.id.toinvest_type_iv_jia);
		click(a, R.id.toinvest_type_iv_jian);
		assertEquals("300.00元", text(a, R.id.toinvest_tv_buy_pice_money));
		type(a, R.id.invest_et_pay_pwd, State.DEMO_PAY_PASSWORD);
		assertEquals("投资成功", confirm(a, R.id.invest_btn_invest_submit, "300.0", null));
		Map<String, Object> t = last("tenders");
		assertEquals(3, t.get("count"));
		// Flow parts are paid at once, not frozen: usable goes from 100000 to 99700.
		assertEquals(99700, demo().use_money, 0.001);
		// Selling the last parts makes account_yes equal account, which sets status 6 and creates
		// one collection for the tender.
		assertEquals(5300.0, flow.get("account_yes"));
		assertEquals(6, flow.get("status"));
		assertEquals(1, st().where("collections", "tender_id", t.get("id")).size());
		assertEquals("投资成功", last("logs").get("type"));

		Map<String, Object> exp = loan("新手体验标");
		a = buy(exp);
		assertEquals("1000.00元(体验金需一次性用完)", text(a, R.id.invest_tv_available_money));
		assertEquals("投资成功", invest(a, "1000", State.DEMO_PAY_PASSWORD));
		// Experience money is used up in one purchase. The usable balance stays at 99700 from the
		// flow purchase above.
		assertEquals(0, demo().experience_for_gold, 0.001);
		assertEquals(99700, demo().use_money, 0.001);
		assertEquals(1000.0, exp.get("account_yes"));
		assertTrue(State.same(last("tenders").get("borrow_id"), exp.get("id")));
		assertEquals("体验金投资", last("logs").get("type"));
	}

	@Test
	public void treasurePlan() throws Exception {
		// The detail pages are browsed before login; login happens only before the buy button.
		Map<String, Object> p = st().table("plans").get(0);
		TreasureDetailAct d = start(TreasureDetailAct.class,
				new Intent(app(), TreasureDetailAct.class).putExtra("id", State.lng(p.get("id"))));
		until(() -> d.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE);
		assertEquals("6.00%", text(d, R.id.treasure_tv_rate));
		assertEquals("1,000,000.00元", text(d, R.id.treasure_tv_all));
		// The amount left in the plan: 1000000 total minus the 5000 already subscribed, which the
		// subscription list below shows as one record.
		assertEquals("995000", text(d, R.id.treasure_tv_money));
		assertEquals(AppTools.timestampToDate1(State.lng(p.get("end_time"))), text(d, R.id.treasure_tv_date));
		assertEquals("1条", text(d, R.id.treasure_detail_tv_recod_num));
		click(d, R.id.treasure_detail_rl_introduce);
		assertEquals(5, ((ViewPager) follow(TreasureIntroduceAct.class).findViewById(R.id.introduce_tabPager))
				.getAdapter().getCount());
		click(d, R.id.treasure_detail_rl_product_detail);
		assertTrue(text(follow(InvestContentAct.class), R.id.tv_content).contains("随存随取"));
		click(d, R.id.treasure_detail_rl_about_file);
		assertEquals(1, ((GridView) follow(AboutFileAct.class).findViewById(R.id.gridview)).getAdapter().getCount());
		click(d, R.id.treasure_detail_rl_subcribe_list);
		TenderListAct subs = follow(TenderListAct.class);
		assertEquals("5,000.00元", cell(subs, R.id.tender_listview, 0, R.id.purchase_tv_acount));
		// Pulls to refresh the subscription list to exercise its reload path.
		pull(subs, R.id.tender_listview, true);

		login();
		click(d, R.id.treasure_detail_btn_buy);
		ToinvestAct a = loaded(follow(ToinvestAct.class));
		assertEquals("立即申购", text(a, R.id.include_tv_title));
		assertEquals("确认申购", text(a, R.id.invest_btn_invest_submit));
		// A plan purchase moves 2000 from usable (100000 to 98000) into the wallet balance
		// (5012.30 to 7012.30).
		assertEquals("投资成功", invest(a, "2000", State.DEMO_PAY_PASSWORD));
		assertEquals(98000, demo().use_money, 0.001);
		assertEquals(7012.30, demo().an_use_money, 0.001);
		assertEquals(7000.0, p.get("account_yes"));
		// other falls from 995000 to 993000 and account_yes rises from 5000 to 7000, both by the
		// 2000 bought.
		assertEquals(993000.0, p.get("other"));
		assertEquals(2L, p.get("tender_num"));
		Map<String, Object> log = last("aqb_logs");
		assertEquals("in", log.get("type"));
		assertEquals(2000.0, log.get("amount_"));
	}

	private AqcToinvestAct wallet() throws Exception {
		Object id = st().table("plans").get(0).get("id");
		AqcToinvestAct a = start(AqcToinvestAct.class,
				new Intent(app(), AqcToinvestAct.class).putExtra("id", State.lng(id)));
		// The rate text appears once the plan has loaded, so the test waits for it.
		until(() -> text(a, R.id.invest_aqb_apr).equals("6.00%"));
		return a;
	}

	/** Moves money in or out with the wallet screen; gives the result screen it starts. */
	private AqbResultAct move(String money, String pwd, int button) throws Exception {
		// Each move opens a fresh wallet screen, so balances are reloaded from the server.
		AqcToinvestAct a = wallet();
		type(a, R.id.invest_et_buy_money, money);
		type(a, R.id.invest_et_pay_pwd, pwd);
		click(a, button);
		// The wallet screen finishes itself after starting the result screen. The started intent
		// is then replayed so the result screen gets the same extras.
		until(a::isFinishing);
		Intent next = nextStarted();
		assertEquals(AqbResultAct.class.getName(), next.getComponent().getClassName());
		return start(AqbResultAct.class, next);
	}

	@Test
	public void walletInAndOut() throws Exception {
		login();
		AqcToinvestAct a = wallet();
		assertEquals("5012.30元", text(a, R.id.invest_aqb_money));
		assertEquals("100000.00元", text(a, R.id.invest_tv_available_money));
		// Moving 500 in takes usable from 100000 to 99500 and raises the wallet from 5012.30 to
		// 5512.30.
		AqbResultAct r = move("500", State.DEMO_PAY_PASSWORD, R.id.invest_aqb_in);
		assertEquals("恭喜您，转入成功", text(r, R.id.aqbresult_tv_msg));
		assertEquals(99500, demo().use_money, 0.001);
		assertEquals(5512.30, demo().an_use_money, 0.001);
		assertEquals("in", last("aqb_logs").get("type"));
		click(r, R.id.aqbresult_btn_success);
		Intent next = nextStarted();
		assertEquals(MyTreasureAct.class.getName(), next.getComponent().getClassName());
		// The success button opens the treasure screen with type 1.
		assertEquals(1, next.getIntExtra("type", 0));

		// Moving 200 out returns it: usable goes from 99500 to 99700 and the wallet from 5512.30
		// to 5312.30.
		r = move("200", State.DEMO_PAY_PASSWORD, R.id.invest_aqb_out);
		assertEquals("恭喜您，转出成功", text(r, R.id.aqbresult_tv_msg));
		assertEquals(99700, demo().use_money, 0.001);
		assertEquals(5312.30, demo().an_use_money, 0.001);
		assertEquals("out", last("aqb_logs").get("type"));
		// The plan total follows both moves: 5000 + 500 - 200 = 5300.
		assertEquals(5300.0, st().table("plans").get(0).get("account_yes"));
		assertEquals("零钱宝转出", last("logs").get("type"));
	}

	@Test
	public void buyATransfer() throws Exception {
		login();
		Map<String, Object> as = st().table("assignments").get(0);
		// The seller is read before buying so its balance can be checked after the sale.
		User seller = st().users.get(State.lng(as.get("uid")));
		AssignmentContentAct c = start(AssignmentContentAct.class,
				new Intent(app(), AssignmentContentAct.class).putExtra("id", State.lng(as.get("id"))));
		until(() -> text(c, R.id.assignmentcontent_tv_title).equals("车辆抵押借款"));
		assertEquals("19900.00元", text(c, R.id.assignmentcontent_tv_price));
		click(c, R.id.assignmentcontent_tv_collect);
		AssignmentCollectAct list = start(AssignmentCollectAct.class, nextStarted());
		ListView lv = (ListView) list.findViewById(R.id.assignmentcontent_lv_collect);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("2", ((TextView) row.findViewById(R.id.assignmentcollect_tv_order)).getText());

		click(c, R.id.assignmentcontent_btn_buy);
		Intent next = nextStarted();
		// The buy button passes the transfer price as the "other" extra.
		assertEquals(19900.0, next.getDoubleExtra("other", 0), 0.001);
		AssignmentInvestAct a = start(AssignmentInvestAct.class, next);
		until(() -> text(a, R.id.assignmentinvest_tv_usemoney).equals("100000.00元"));
		// A lone "." counts as an empty amount, not as zero.
		type(a, R.id.assignmentinvest_et_money, ".");
		assertEquals("购买金额不能为空", toastAfter(() -> click(a, R.id.assignmentinvest_btn_invest)));
		// The all button fills in the whole remaining price, 19900.
		click(a, R.id.assignmentinvest_tv_all);
		type(a, R.id.assignmentinvest_et_paypwd, State.DEMO_PAY_PASSWORD);
		// an expired token: the purchase goes on after the refresh
		st().advance(State.ACCESS_LIFE + 1);
		// With the clock moved past the token life, the purchase succeeds only if the request
		// refreshes the token and retries.
		assertEquals("购买债权成功", confirm(a, R.id.assignmentinvest_btn_invest, "19900.0", null));
		assertTrue(a.isFinishing());
		// The buyer pays 19900 at once: 100000 - 19900 = 80100.
		assertEquals(80100, demo().use_money, 0.001);
		assertEquals(69900, seller.use_money, 0.001);
		assertEquals(19900.0, as.get("credit_sold_account"));
		// Compared through toString so the check does not depend on how the stored status is
		// typed.
		assertEquals("3", as.get("status").toString());
		assertEquals(5, st().where("collections", "uid", demo().id).size());
		List<Map<String, Object>> logs = st().where("logs", "uid", demo().id);
		// The buyer's last log is the purchase. The seller's transfer log is written after it, so
		// it is the last log overall.
		assertEquals("购买债权", logs.get(logs.size() - 1).get("type"));
		assertEquals("债权转让", last("logs").get("type"));

		// The purchase form in transfer mode buys through the transfer's own request.
		Map<String, Object> other = st().table("assignments").get(1);
		// In transfer mode only laveFlow, id and intype are passed.
		ToinvestAct t = loaded(start(ToinvestAct.class, new Intent(app(), ToinvestAct.class)
				.putExtra("laveFlow", 20000.0).putExtra("id", State.lng(other.get("id"))).putExtra("intype", "assignment")));
		assertEquals("投资成功", invest(t, "1000", State.DEMO_PAY_PASSWORD));
		assertEquals(1000.0, other.get("credit_sold_account"));
	}

	@Test
	public void toinvestAmountRules() throws Exception {
		login();
		Map<String, Object> l = loan("经营周转借款");
		// Making the loan targeted means the confirmation dialog asks for the targeted password
		// "dx888".
		l.put("is_mb", 1);
		l.put("mb_pwd", "dx888");
		ToinvestAct a = buy(l);
		int submit = R.id.invest_btn_invest_submit;
		// The client checks run in this order: amount, pay password, zero amount, more than the
		// 170000 remaining, less than the lowest bid, and then the terms checkbox.
		assertEquals("请输入金额", toastAfter(() -> click(a, submit)));
		type(a, R.id.invest_et_buy_money, "1000");
		assertEquals("请输入支付密码", toastAfter(() -> click(a, submit)));
		type(a, R.id.invest_et_pay_pwd, State.DEMO_PAY_PASSWORD);
		type(a, R.id.invest_et_buy_money, "0");
		assertEquals("请输入正确的金额", toastAfter(() -> click(a, submit)));
		type(a, R.id.invest_et_buy_money, "170001");
		assertEquals("投资金额不能大于剩余可投金额", toastAfter(() -> click(a, submit)));
		type(a, R.id.invest_et_buy_money, "50");
		assertEquals("投资金额不能低于最低投标金额", toastAfter(() -> click(a, submit)));
		type(a, R.id.invest_et_buy_money, "1000");
		CheckBox agree = (CheckBox) a.findViewById(R.id.invest_box);
		agree.setChecked(false);
		assertEquals("请先阅读并同意《投资服务条款》", toastAfter(() -> click(a, submit)));
		agree.setChecked(true);
		// The checks below run after the dialog. The targeted password is checked before the
		// balance, and the balance before the pay password.
		assertEquals("定向密码不能为空", confirm(a, submit, "1000.0", ""));
		assertEquals("定向密码错误", confirm(a, submit, "1000.0", "bad"));
		demo().use_money = 500;
		assertEquals("可用余额不足", confirm(a, submit, "1000.0", "dx888"));
		type(a, R.id.invest_et_pay_pwd, "wrong");
		assertEquals("支付密码错误", confirm(a, submit, "1000.0", "dx888"));
		// None of the refused attempts changed the loan or closed the form.
		assertEquals(30000.0, l.get("account_yes"));
		assertTrue(!a.isFinishing());

		// flow parts: count, balance and the whole parts left
		ToinvestAct flow = buy(loan("流转宝30天"));
		// Decrementing from the start empties the parts field instead of going below it.
		click(flow, R.id.toinvest_type_iv_jian);
		assertEquals("", text(flow, R.id.toinvest_et_part));
		assertEquals("请输入购买份数", toastAfter(() -> click(flow, submit)));
		type(flow, R.id.toinvest_et_part, "0");
		assertEquals("请输入购买份数", toastAfter(() -> click(flow, submit)));
		type(flow, R.id.toinvest_et_part, "6");
		// use_money is still 500 from above, so six parts are refused on the client for balance.
		assertEquals("可用余额不足", toastAfter(() -> click(flow, submit)));
		demo().use_money = 100000;
		ToinvestAct parts = buy(loan("流转宝30天"));
		// 451 parts exceed the whole parts left in the loan, and the form refuses them.
		type(parts, R.id.toinvest_et_part, "451");
		assertEquals("剩余可投份数不足", toastAfter(() -> click(parts, submit)));
		type(parts, R.id.toinvest_et_part, "1");
		// One part passes the parts checks and stops only at the missing pay password.
		assertEquals("请输入支付密码", toastAfter(() -> click(parts, submit)));
	}

	/** A purchase that gets no reply (the server is down) shows the error instead of crashing. */
	@Test
	public void noReplyShowsTheError() throws Exception {
		login();
		ToinvestAct a = buy(loan("经营周转借款"));
		// The server is stopped after the form has loaded. The dialog still opens and only the
		// purchase request goes unanswered.
		server.stop();
		type(a, R.id.invest_et_buy_money, "1000");
		type(a, R.id.invest_et_pay_pwd, State.DEMO_PAY_PASSWORD);
		assertEquals("请求失败，请稍后再试", confirm(a, R.id.invest_btn_invest_submit, "1000.0", null));
	}

	@Test
	public void walletAmountRules() throws Exception {
		login();
		AqcToinvestAct a = wallet();
		// The wallet checks run in this order: empty (including a lone "."), not above zero,
		// missing trade password, more than the usable 100000, and more than the 5012.30 wallet
		// balance.
		assertEquals("金额不能为空", toastAfter(() -> click(a, R.id.invest_aqb_in)));
		type(a, R.id.invest_et_buy_money, ".");
		assertEquals("金额不能为空", toastAfter(() -> click(a, R.id.invest_aqb_out)));
		type(a, R.id.invest_et_buy_money, "0");
		assertEquals("金额必须大于0", toastAfter(() -> click(a, R.id.invest_aqb_in)));
		type(a, R.id.invest_et_buy_money, "100");
		assertEquals("交易密码不能为空", toastAfter(() -> click(a, R.id.invest_aqb_out)));
		type(a, R.id.invest_et_pay_pwd, State.DEMO_PAY_PASSWORD);
		// One cent over the usable 100000 is refused.
		type(a, R.id.invest_et_buy_money, "100000.01");
		assertEquals("账户余额不足", toastAfter(() -> click(a, R.id.invest_aqb_in)));
		// One cent over the 5012.30 wallet balance is refused for moving out.
		type(a, R.id.invest_et_buy_money, "5012.31");
		assertEquals("本安钱包余额不足", toastAfter(() -> click(a, R.id.invest_aqb_out)));
		// A wrong password still reaches the result screen, which shows its failure section and
		// leaves the balance at 100000.
		AqbResultAct r = move("100", "wrong", R.id.invest_aqb_in);
		assertEquals(View.VISIBLE, r.findViewById(R.id.aqbresult_ll_fail).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.aqbresult_ll_success).getVisibility());
		assertEquals(100000, demo().use_money, 0.001);
		click(r, R.id.aqbresult_btn_fail);
		assertTrue(r.isFinishing());
	}
}
