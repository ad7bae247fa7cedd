/*
 * Shows the user's wallet summary (income, available money and own money) and offers entry points
 * for money in and money out. Each time the screen resumes it requests the "info" view of the
 * wallet, so the figures are reloaded after a return from MyTreasureAct. A reply with res_code 1
 * is mapped as a whole into an AqbVo and written to the text views. The in and out buttons both
 * open MyTreasureAct, told apart by the "type" extra.
 */
package com.rd.ayd.activity.assests;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AqbVo;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAqbAct extends MyActivity {

    private ImageView iv_back;

    private TextView tv_title;

    private TextView tv_income;
    private TextView tv_money;
    private TextView tv_ownmoney;
    private TextView tv_aqbin;
    private TextView tv_aqbout;

    private AqbVo aqbVo;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_aqb);
        initView();
        bindEvent();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The request runs on every resume and not just on create, so figures changed on another
        // screen are shown again when the user comes back.
        requestAqbInfo();
    }
    /**
     * 初始化View
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.include_iv_left);
        iv_back.setImageResource(R.drawable.back);
        iv_back.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setText("安钱包");

        tv_income = (TextView) findViewById(R.id.myaqb_tv_income);
        tv_money = (TextView) findViewById(R.id.myaqb_tv_money);
        tv_ownmoney = (TextView) findViewById(R.id.myaqb_tv_ownmoney);
        tv_aqbin = (TextView) findViewById(R.id.myaqb_tv_in);
        tv_aqbout = (TextView) findViewById(R.id.myaqb_tv_out);
    }

    /**
     * 请求安钱包页面信息
     */
    private void requestAqbInfo() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        // "info" asks the wallet endpoint for the summary shown on this screen.
        param.add("type");
        value.add("info");

        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_AQB, new HttpApi.HttpRequestListener<String>() {
                    @Override
                    public void requestListener(String result) {
                        // The dialog is checked for null before it is dismissed, as the callback
                        // reads the shared progressDialog field.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }


                        System.out.println(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only a successful reply updates the view; other codes and a JSON
                            // error leave the old figures in place.
                            if (jsonObject.optInt("res_code") == 1) {
                                Gson gson = new Gson();
                                // The whole root object is mapped, so AqbVo's fields come straight
                                // from the reply's top-level keys.
                                AqbVo vo = gson.fromJson(jsonObject.toString(), AqbVo.class);
                                setData(vo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param, value, true, true
        );
    }

    private void setData(AqbVo vo) {
        aqbVo = vo;
        // Income is shown as a bare number, while the two money fields have the yuan unit string
        // added.
        tv_income.setText(vo.getWalletInc() + "");
        tv_money.setText(vo.getWalletAct() + getString(R.string.unit_yuan));
        tv_ownmoney.setText(vo.getWallet() + getString(R.string.unit_yuan));
    }

    private void bindEvent() {
        tv_aqbin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,MyTreasureAct.class);
                // type 1 opens MyTreasureAct for money in; the out button passes type 2.
                intent.putExtra("type",1);
                startActivity(intent);

            }
        });
        tv_aqbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,MyTreasureAct.class);
                intent.putExtra("type",2);
                startActivity(intent);

            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
