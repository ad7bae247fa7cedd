/*
 * Changes either the pay password (inType "pay") or the login password. Pressing the button checks
 * the entered fields in order: old password, new-password character mix, length 8 to 16, then that
 * the confirmation matches. Only then does requestAmend post the token, uid, old and new passwords
 * and a type of paypwd or userpwd. The static is2Click flag is set while a request is in flight
 * and blocks more submissions until the reply arrives or a 10-second timer clears it. The
 * forgot-password screen is opened for a result, and this screen closes when that screen reports
 * RESULT_FORGET_PWD.
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.activity.ForgotPwdAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class PwdUpdateAct extends MyActivity {

    /**
     * Tag used to log the raw server reply.
     */
    private static final String TAG = "PwdUpdateAct";

    /**
     * 上下文对象
     */
    private Context context = this;

    /**
     * 初始化界面元素
     */
    private ImageView include_iv_left;
    private TextView include_tv_title;
    private EditText et_old;
    private EditText et_new;
    private EditText et_again;
    private TextView tv_forgotPassword;
    private LinearLayout pay_pwd_update_show;
    private Button btn_amend;

    private Dialog overdueDialog;

    /**
     * 输入的密码
     */
    private String pwdOld, pwdNew, pwdAgain;

    /**
     * 标注连续点击
     */
    private static volatile Boolean is2Click = false;

    /**
     * 修改何种密码，pay：支付密码修改，其他为登录密码修改
     */
    private String inType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pwd_update);
        // When the extra is missing inType is null, and "pay".equals(null) is false, so the screen
        // goes into login-password mode.
        inType = getIntent().getStringExtra("inType");
        initView();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
        include_iv_left.setImageResource(R.drawable.back);
        include_iv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        include_tv_title = (TextView) findViewById(R.id.include_tv_title);
        if ("pay".equals(inType)) {
            include_tv_title.setText(getString(R.string.account_set_tv_trade_pwd_update));
        } else {
            include_tv_title.setText(getString(R.string.account_set_tv_log_pwd_update));
        }

        et_old = (EditText) findViewById(R.id.account_set_tv_et_old);
        et_new = (EditText) findViewById(R.id.account_set_tv_et_new);
        et_again = (EditText) findViewById(R.id.account_set_tv_et_again);
        tv_forgotPassword = (TextView) findViewById(R.id.pwd_tv_forgotPassword);
        pay_pwd_update_show = (LinearLayout) findViewById(R.id.pay_pwd_update_show);

        // Pay mode uses the pay hints and shows the pay_pwd_update_show block; in both modes the
        // forgot-password link is hidden.
        if ("pay".equals(inType)) {
            et_old.setHint(R.string.account_set_tv_pwd_pay_old);
            et_new.setHint(R.string.account_set_tv_pwd_pay_new);
            tv_forgotPassword.setVisibility(View.GONE);
            pay_pwd_update_show.setVisibility(View.VISIBLE);
        } else {
            et_old.setHint(R.string.account_set_tv_pwd_old);
            et_new.setHint(R.string.account_set_tv_pwd_new);
            tv_forgotPassword.setVisibility(View.GONE);
            pay_pwd_update_show.setVisibility(View.GONE);
        }


        btn_amend = (Button) findViewById(R.id.account_set_tv_btn);

        tv_forgotPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ForgotPwdAct.class);
                intent.putExtra("type", inType);
                // The request code lets onActivityResult pick out the result that comes back from
                // ForgotPwdAct.
                startActivityForResult(intent, BaseParam.REQUEST_FORGET_PWD);
            }
        });

        btn_amend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the flag is set, a click does nothing at all and shows no message.
                if (!is2Click) {
                    pwdOld = et_old.getText().toString();
                    if (!AppTools.checkStringNoNull(pwdOld)) {
                        Toast.makeText(context, getString(R.string.account_set_tv_pwd_old), 3000).show();
                    } else {
                        pwdNew = et_new.getText().toString();
                        boolean isNum = false;
                        boolean isEnglish = false;
                        boolean isEther = false;
                        String character;
                        // Each character is classed as a digit, an ASCII letter or anything else.
                        // For example, "abc12345" sets both digit and letter and passes;
                        // "abcdefgh" sets only letter and is rejected; "abc!defg" sets other and
                        // passes this check.
                        for (int i = 0; i < pwdNew.length(); i++) {
                            character = pwdNew.substring(i, i + 1);
                            if (character.matches("^[0-9]+$")) {
                                isNum = true;
                            } else if (character.matches("^[a-zA-Z]+$")) {
                                isEnglish = true;
                            } else {
                                isEther = true;
                            }
                        }
                        // 仅含字母或数字时，须同时包含字母和数字
                        if (!isEther && (!isNum || !isEnglish)) {
                            Toast.makeText(context, getString(R.string.register_et_err_pwd_complex), 3000).show();
                            return;
                        }

                        // An empty new password sets none of the flags, so the complexity check
                        // above already rejects it with the complexity message.
                        if (!AppTools.checkStringNoNull(pwdNew)) {
                            Toast.makeText(context, getString(R.string.account_set_tv_pwd_new), 3000).show();
                        } else if (pwdNew.length() < 8 || pwdNew.length() > 16) {
                            Toast.makeText(context, getString(R.string.register_et_err_pwd_length), 3000).show();
                        } else {
                            pwdAgain = et_again.getText().toString();
                            if (!AppTools.checkStringNoNull(pwdAgain)) {
                                Toast.makeText(context, getString(R.string.account_set_tv_pwd_new_again), 3000).show();
                            } else if (!pwdNew.equals(pwdAgain)) {
                                Toast.makeText(context, getString(R.string.register_et_err_pwd_again), 3000).show();
                            } else {
                                requestAmend();
                            }
                        }
                    }


                }
            }
        });
    }

    /**
     * 连续点击限制，避免多次点击造成的多次发送请求出错
     */
    private void by2Click() {
        // A timer is started only when the flag is still clear, so the 10-second window is not
        // extended by later calls. Once the window ends the flag is cleared even if no reply has
        // come.
        if (!is2Click) {
            is2Click = true;
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    is2Click = false;
                }
            }, 10000); // 10秒后恢复为false
        }
    }

    /**
     * 修改密码
     */
    private void requestAmend() {
        // The flag is not set on this path, so the user can press again once the network is back.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            // The flag is set before the request goes out, which blocks further clicks right away.
            by2Click();
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            param.add("pswd");
            value.add(pwdOld);
            param.add("newpswd");
            value.add(pwdNew);

            param.add("type");

            // The server tells the two password kinds apart by this value: paypwd for pay mode,
            // userpwd otherwise.
            if ("pay".equals(inType)) {
                value.add("paypwd");
            } else {
                value.add("userpwd");
            }

            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_RESET_PASSWORD, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    // 获取到数据后关闭进度条
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // 获取数据后还原连续点击标识
                    is2Click = false;

                    AppTools.debug(TAG, "result " + result);

                    try {
                        JSONObject rootObject = new JSONObject(result);
                        int resCode = rootObject.optInt("res_code");
                        // When res_msg is present but fails checkStringNoNull, the generic HTTP
                        // error is shown in its place.
                        if (resCode == 0) {// 失败
                            String resMsg = rootObject.getString("res_msg");
                            if (!AppTools.checkStringNoNull(resMsg)) {
                                Toast.makeText(context, getString(R.string.http_err), 3000).show();
                            } else {
                                Toast.makeText(context, rootObject.getString("res_msg"), 3000).show();
                            }
                        } else if (resCode == 1) {// 成功
                            // Both modes show the same success message, and then the screen
                            // closes.
                            if ("pay".equals(inType)) {
                                Toast.makeText(context, getString(R.string.change_successed), 3000).show();
                            } else {
                                Toast.makeText(context, getString(R.string.change_successed), 3000).show();
                            }
                            finish();
                        } else if (resCode == 3) {
                            // The callback calls requestAmend again with the passwords already
                            // stored in the fields.
                            requestRefresh(context,
                                    new MyActivity.RefreshListener() {

                                        @Override
                                        public void refreshListener() {
                                            requestAmend();
                                        }
                                    });
                        } else if (resCode == 4) {
                            dia.getOverdueDialog(context).show();
                        }
                    } catch (Exception e) {
                        // This catches every exception, including a reply that is not JSON or code
                        // 0 with no res_msg.
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                    }
                }
            }, param, value, true, true);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_FORGET_PWD closes the screen; any other
        // result leaves it open.
        if (requestCode == BaseParam.REQUEST_FORGET_PWD && resultCode == BaseParam.RESULT_FORGET_PWD) {
            finish();
        }
    }
}
