/*
 * Base activity for the app's screens. On create it registers each screen in a static list and
 * with ExitAppUtils, and on destroy it removes it, so closeApp and closeLogin can finish screens
 * from anywhere. It builds the signed parameter lists param and value, which callers extend before
 * passing them to HttpApi. requestRefresh uses them to trade the stored refresh token for new
 * login data, which it saves to preferences and MyApplication before calling back. onStop starts
 * MyApplication's background timer when a gesture key exists, and onResume stops it and may show
 * LockAct.
 */
package com.rd.ayd.custom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import com.google.gson.Gson;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.lock.LockAct;
import com.rd.ayd.popup.GetDialog;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.ExitAppUtils;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.view.JsonHttpUtils;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.LandParam;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class MyActivity extends Activity{
	private static final String TAG ="MyActivity";
	public MyApplication myApp;
	public SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	public GetDialog dia=null;
	public Dialog progressDialog=null;
	private Dialog overdueDialog;
	private RefreshListener refresh;
	/**
	 * Static, so it is shared by every subclass; onDestroy removes each screen's entry, and
	 * closeLogin the entry of the login screen that it finishes.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * param and value are parallel lists: entry i of param is the request parameter name whose
	 * value is entry i of value, so callers must always add to both together.
	 */
	public ArrayList<String> param = new ArrayList<String>();
	public ArrayList<String> value = new ArrayList<String>();
	
	/** 重置请求参数 **/
	public void initArray() {
		// Replaces both lists with fresh ones holding only appkey, signa and ts, dropping any
		// parameters left from an earlier request. ts is the current time in whole seconds and
		// signa is derived from that same value; for example, 12345678 ms gives ts "12345".
		param=null;
		value=null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
		long time = System.currentTimeMillis() / 1000;
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		param.add("signa");
		value.add(JsonHttpUtils.httpPermission(time));
		param.add("ts");
		value.add(String.valueOf(time));
	}
	/** 重置请求参数（签名包含登录信息） **/
	public void initWeb() {
		param=null;
		value=null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
		long time = System.currentTimeMillis() / 1000;
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		param.add("signa");
		// Unlike initArray, the signature also uses the current oauth token and uid.
		// getLandParam() must be non-null, meaning a login must exist, or this line throws
		// NullPointerException.
		value.add(AppTools.httpPermission2(time, myApp.getLandParam()
						.getOauth_token(),myApp.getLandParam()
						.getUid()));
		param.add("ts");
		value.add(String.valueOf(time));
	}
	/** 关闭登录页面 **/
	public void closeLogin() {
		// Only the first LoginAct found is finished and removed, and the break keeps the loop from
		// reading an index that shifted after the removal.
		for (int i = 0; i < activityList.size(); i++) {
			if (activityList.get(i).getClass() == LoginAct.class) {
				activityList.get(i).finish();
				activityList.remove(i);
				break;
			}
		}
	}	
	
	/**
	 * The view argument is ignored; calling this just finishes the current screen.
	 */
	public void onClick(View v) {
		finish();
	}
	private ExitAppUtils exitAppUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding to the static list lets closeApp and closeLogin reach this screen; onDestroy
		// undoes both registrations.
		activityList.add(this);
		myApp = (MyApplication) getApplication();
		dia = new GetDialog();
		exitAppUtils = ExitAppUtils.getInstance();
		exitAppUtils.addActivity(this);
	}

	/**
	 * 刷新token的方法
	 * 
	 */
	public void requestRefresh(final Context context,RefreshListener refreshListener) {
		// The listener is held in a field and is called only after a successful refresh. A later
		// call replaces it, so overlapping refreshes notify only the latest listener.
		refresh=refreshListener;
		// initArray resets the lists, and refresh_token is then appended as a fourth parameter.
		initArray();
		param.add("refresh_token");
		value.add(myApp.getLandParam().getRefresh_token());
		HttpApi.generalRequest(BaseParam.URL_REPLACE,
			new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					try {
						AppTools.debug(TAG, "result "+result);
						JSONObject jsonVo = new JSONObject(result);
						int resCode = jsonVo.optInt("res_code");
						// res_code 1 means success, and the whole response is mapped onto
						// LandParam. Code 4 shows the overdue dialog on the passed context. Any
						// other code, or a parse error caught below, does nothing and the listener
						// is not called.
						if (resCode == 1) {
							Gson gson = new Gson();
							LandParam useInfoVo = gson.fromJson(jsonVo.toString(),LandParam.class);
							SharedPreferences settings = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
							android.content.SharedPreferences.Editor editor = settings.edit();
							editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, useInfoVo.getOauth_token());
							editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, useInfoVo.getRefresh_token());
							editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, useInfoVo.getExpires_in());
							editor.putString(BaseParam.PREFERENCES_UID, useInfoVo.getUid());

							// BaseParam.UID forms part of the gesture-key name "lock_key_"+uid
							// that onResume, onStop and LockAct read, so it must follow the
							// refreshed uid.
							BaseParam.UID=useInfoVo.getUid();
							editor.commit();
							// Updating the in-memory login data before the callback lets a
							// following initWeb sign with the new token.
							myApp.setLandParam(useInfoVo);

							refresh.refreshListener();

						}else if(resCode==4){
							dia.getOverdueDialog(context).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}, param, value, true,false);

	}
	public interface RefreshListener {
		public void refreshListener();
	}
	
	
	/**
	 * 读取assets 文件内容
	 * @param fileName
	 * @return
	 */
	public String getFromAssets(String fileName){ 
	    String result=""; 
	    try { 
	    	 	// Reads the whole asset in a single read, sized by available(), and decodes it as
	    	 	// UTF-8. If opening the asset throws, the empty string is returned.
	    	 	InputStream in=getResources().getAssets().open(fileName); 
	    	 	//获取文件的字节数 
	    	 	int lenght=in.available(); 
	    	 	//创建byte数组  
	    	   byte[] buffer=new byte[lenght];  
	    	   //将文件中的数据读到byte数组中  
	    	   in.read(buffer);  
	    	   result=EncodingUtils.getString(buffer, "UTF-8"); 
	    	   in.close();
	    	}catch(Exception e){ e.printStackTrace(); } 
	    return result; 
	} 
	/**
	 * 关闭程序
	 */
	public static void closeApp() {
		// Finishes every registered screen without removing entries; each one leaves the list in
		// its own onDestroy.
		for (int i = 0; i < activityList.size(); i++) {
			if (activityList.get(i) != null)
				activityList.get(i).finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
		exitAppUtils.delActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
		// Coming back to any screen resets the background count, so istop is cleared only after
		// the app has stayed away for the full count in MyApplication.
		myApp.stopTime();//停止后台时间计算
		SharedPreferences settings = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
		
		String key=settings.getString("lock_key_"+BaseParam.UID, null);//获得手势密码
		boolean isTop=settings.getBoolean("istop", false);
		boolean hasKey=settings.getBoolean("has_key", false);
		// The lock screen opens only when this uid has a stored pattern, has_key is true and istop
		// is false. LockAct sets istop after a correct pattern, and MyApplication clears it after
		// five background ticks.
		if(key!=null && !isTop && hasKey){
			Intent intent=new Intent();
			intent.setClass(this, LockAct.class);
			startActivity(intent);	
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		// Asking for one task returns at most the task currently on top.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager
				.getRunningTasks(1);
		if (runningTaskInfos.size() > 0) {
			SharedPreferences settings = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
			// 启动手势密码
			String key=settings.getString("lock_key_"+BaseParam.UID, null);
			
			String topPackage = runningTaskInfos.get(0).topActivity.getPackageName();
			
			// If another package is on top, the timer starts whenever a pattern exists. If this
			// package is still on top, for example while moving between its own screens, the timer
			// starts only when the screen is also off.
			if(!("com.rd.ayd".equals(topPackage))){
				if(key!=null)
				myApp.runTime();
			}else{
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
				  boolean isScreenOn = pm.isScreenOn();  
				  if(!isScreenOn && key!=null){
					  myApp.runTime();
				  }
			}
		}
	}
}
