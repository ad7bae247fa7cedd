/*
 * Lets the user move money into or out of the product named by the launching Intent's "id" extra.
 * Each time the screen resumes, request fetches the rate and two balances from
 * invest/an_content.html, shows them, and keeps the raw strings that the click listener compares
 * amounts against. Both buttons share one Listener, which checks the amount and password and then
 * calls cash_in or cash_out; these post the same fields to different endpoints. A success or
 * failure reply goes to Jump, which opens AqbResultAct and closes this screen; other reply codes
 * show a message, refresh and retry, or raise the overdue dialog.
 */
package com.rd.ayd.activity.project;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安亿存投资
 */
public class AqcToinvestAct extends MyActivity {
    private Context context = this;
    private TextView tv_title,tv_aqbmoney,tv_aqbtitle,tv_apr,tv_account;
    private EditText et_monet,et_pwd;
    private Button btn_in,btn_out;
    private ImageView iv_left;
    /**
     * Taken from the Intent in onCreate, falling back to 0 when the extra is absent, and sent as
     * text with every request.
     */
    private long id = 0;
    /**
     * Kept across replies so a res_code 4 answer opens a new overdue dialog only when none is
     * already on screen.
     */
    private Dialog overdueDialog;
    /**
     * Raw use_money text from the last successful content reply. It stays "0" until that reply
     * arrives, so any positive amount fails the btn_in balance check before then.
     */
    private String usemoney = "0";
    /**
     * Raw an_use_money text, used the same way as usemoney but for the btn_out check.
     */
    private String an_usemoney = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_aqb_invest);
        id = getIntent().getLongExtra("id", 0);
        initView();
        bindEvent();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return to the foreground, so the shown balances
        // and the two stored strings are re-fetched each time.
        super.onResume();
        request();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        iv_left = (ImageView) findViewById(R.id.include_iv_left);

        tv_title.setText("立即申购");
        iv_left.setImageResource(R.drawable.back);
        tv_aqbmoney = (TextView) findViewById(R.id.invest_aqb_money);
        tv_aqbtitle = (TextView) findViewById(R.id.invest_aqb_title);
        tv_apr = (TextView) findViewById(R.id.invest_aqb_apr);
        tv_account = (TextView) findViewById(R.id.invest_tv_available_money);
        et_monet = (EditText) findViewById(R.id.invest_et_buy_money);
        et_pwd = (EditText) findViewById(R.id.invest_et_pay_pwd);
        btn_in = (Button) findViewById(R.id.invest_aqb_in);
        btn_out = (Button) findViewById(R.id.invest_aqb_out);
    }

    private void bindEvent() {
        // One listener serves both buttons and tells them apart by view id in its switch.
        Listener listener = new Listener();
        btn_in.setOnClickListener(listener);
        btn_out.setOnClickListener(listener);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: amount present (a lone decimal
     * point, with no digit, counts as none), amount above 0, password present, then the balance for
     * the pressed button. For example, with use_money "100.00", entering 150 and pressing btn_in
     * shows the balance toast and sends nothing.
     */
    class Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (et_monet.getText().toString() != null && et_monet.getText().toString().matches(".*\\d.*")) {
                if (Double.valueOf(et_monet.getText().toString()) <= 0) {
                    AppTools.getToast(context, "金额必须大于0");
                } else {
                    if (et_pwd.getText().toString() != null && !"".equals(et_pwd.getText().toString())) {
                        switch (v.getId()) {
                            case R.id.invest_aqb_in:
                                // Transferring in is checked against use_money. With usemoney
                                // "100.00" and an amount of 100, 100.0 < 100.0 is false, so an
                                // amount equal to the balance goes through to cash_in.
                                if (Double.valueOf(usemoney) < Double.valueOf(et_monet.getText().toString())) {
                                    AppTools.getToast(context, "账户余额不足");
                                } else {
                                    cash_in();
                                }
                                break;
                            case R.id.invest_aqb_out:
                                // Taking out is checked against an_use_money, the other balance,
                                // rather than use_money.
                                if (Double.valueOf(an_usemoney) < Double.valueOf(et_monet.getText().toString())) {
                                    AppTools.getToast(context, "本安钱包余额不足");
                                } else {
                                    cash_out();
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        AppTools.getToast(context, "交易密码不能为空");
                    }
                }
            } else {
                AppTools.getToast(context, "金额不能为空");
            }
        }
    }

    /**
     * Without a connection it only shows a toast. Otherwise it sends uid, oauth_token and id, and
     * fills the rate and both balances from the reply.
     */
    private void request() {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            // initArray runs before the fields are added, and names and values go into param and
            // value in lockstep, so the two lists keep the same order.
            initArray();
            param.add("uid");
            value.add(myApp.getLandParam().getUid());

            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());

            param.add("id");
            value.add(id + "");

            // The progress dialog opens before the call, and the callback dismisses it first,
            // whatever the reply turns out to be.
            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest("invest/an_content.html", new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    System.out.println("treasure" + result);
                    try {
                        JSONObject rootJson = new JSONObject(result);
                        System.out.println("AQBInvest" + result);
                        // optInt yields 0 when res_code is missing or not numeric, so such a reply
                        // takes the resCode == 0 branch. If res_msg is also absent there,
                        // getString throws and the http_err toast shows instead.
                        int resCode = rootJson.optInt("res_code");
                        if (resCode == 1) {
                            tv_apr.setText(rootJson.getString("rate") + "%");
                            // The raw strings are stored before formatting, so the balance checks
                            // compare against the server's full values, not the two-place display.
                            an_usemoney = rootJson.getString("an_use_money");
                            usemoney = rootJson.getString("use_money");
                           tv_aqbmoney.setText(AppTools.savePointTwo(Double.valueOf(rootJson.getString("an_use_money")))
                                   + getString(R.string.unit_yuan));
                            tv_account.setText(AppTools.savePointTwo(Double.valueOf(rootJson.getString("use_money")))
                                    + getString(R.string.unit_yuan));
                        } else if (resCode == 5) {
                            Toast.makeText(context, getString(R.string.no_data), 3000).show();
                        } else if (resCode == 0) {
                            Toast.makeText(context, rootJson.getString("res_msg"), 3000).show();
                        } else if (resCode == 3) {
                            // A code 3 reply hands requestRefresh a callback that reruns request
                            // from the start, rebuilding the parameters from whatever myApp holds
                            // at that moment.
                            requestRefresh(context, new RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    request();
                                }
                            });
                        } else if (resCode == 4) {
                            // A dialog is created and shown only when none exists or the previous
                            // one is no longer showing, so repeated code 4 replies do not stack
                            // dialogs.
                            if (overdueDialog != null) {
                                if (!overdueDialog.isShowing()) {
                                    overdueDialog = dia.getOverdueDialog(context);
                                    overdueDialog.show();
                                }
                            } else {
                                overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        // Reached when the reply is not valid JSON or a key read with getString
                        // (rate, an_use_money, use_money, res_msg) is missing. Reply codes outside
                        // 0, 1, 3, 4 and 5 do nothing beyond closing the progress dialog.
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                    }
                }
            } , param, value, true, true);
        }
    }

    /**
     * 转存
     */
    private void cash_in() {
        // Called from the Listener only after its checks pass, and again by the refresh callback.
        // Each call re-reads the amount and password fields at that moment, so a retry sends what
        // the fields hold then.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            param.add("uid");
            value.add(myApp.getLandParam().getUid());

            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());

            param.add("id");
            value.add(id + "");

            param.add("investAmount");
            // The typed text is sent exactly as entered, not the parsed double, so "10.50" goes
            // out as "10.50".
            value.add(et_monet.getText().toString());

            param.add("paypwd");
            // The password is passed through AppTools.passwordBase64 before it is sent.
            value.add(AppTools.passwordBase64(et_pwd.getText().toString()));

            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest("account/cash_in.html", new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    System.out.println("treasure" + result);
                    try {
                        JSONObject rootJson = new JSONObject(result);
                        System.out.println("AQBInvest" + result);
                        int resCode = rootJson.optInt("res_code");
                        // Code 1 and code 0 both leave this screen through Jump with type 1; only
                        // the result flag differs. Code 5 shows a toast and keeps the form open.
                        if (resCode == 1) {//成功
                            Jump(1, 1);
                        } else if (resCode == 5) {
                            Toast.makeText(context, getString(R.string.no_data), 3000).show();
                        } else if (resCode == 0) {//失败
                            Jump(0, 1);
                        } else if (resCode == 3) {//从新登录
                            requestRefresh(context, new RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    cash_in();
                                }
                            });
                        } else if (resCode == 4) {
                            if (overdueDialog != null) {
                                if (!overdueDialog.isShowing()) {
                                    overdueDialog = dia.getOverdueDialog(context);
                                    overdueDialog.show();
                                }
                            } else {
                                overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                    }
                }
            } , param, value, true, true);
        }
    }
    /**
     * 取出
     */
    private void cash_out() {
        // Mirrors cash_in, except that it posts to account/cash_out.html and passes type 2 to
        // Jump, so the result screen can tell taking out apart from transferring in.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            param.add("uid");
            value.add(myApp.getLandParam().getUid());

            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());

            param.add("id");
            value.add(id + "");

            param.add("investAmount");
            value.add(et_monet.getText().toString());

            param.add("paypwd");
            value.add(AppTools.passwordBase64(et_pwd.getText().toString()));

            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest("account/cash_out.html", new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    System.out.println("treasure" + result);
                    try {
                        JSONObject rootJson = new JSONObject(result);
                        System.out.println("AQBInvest" + result);
                        int resCode = rootJson.optInt("res_code");
                        if (resCode == 1) {//成功
                            // Success here opens the result screen with result 1 and type 2.
                            Jump(1, 2);
                        } else if (resCode == 5) {
                            Toast.makeText(context, getString(R.string.no_data), 3000).show();
                        } else if (resCode == 0) {//失败
                            Jump(0, 2);
                        } else if (resCode == 3) {//从新登录
                            requestRefresh(context, new RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    cash_out();
                                }
                            });
                        } else if (resCode == 4) {
                            if (overdueDialog != null) {
                                if (!overdueDialog.isShowing()) {
                                    overdueDialog = dia.getOverdueDialog(context);
                                    overdueDialog.show();
                                }
                            } else {
                                overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                    }
                }
            } , param, value, true, true);
        }
    }

    /**
     * result is 1 for success and 0 for failure. type is 1 when called from cash_in and 2 when
     * called from cash_out. Both values go to AqbResultAct as the "result" and "type" extras.
     */
    private void Jump(int result, int type) {
        Intent intent = new Intent(context,AqbResultAct.class);
        intent.putExtra("type", type);
        intent.putExtra("result", result);
        startActivity(intent);
        // Closing this screen means that pressing back on the result screen does not lead back to
        // the filled-in form.
        finish();
    }
}
