/*
 * Gesture lock screen. It loads the stored pattern for the current uid and the remaining attempts,
 * which default to 5, and compares each drawn pattern of four or more cells against it. On a match
 * it sets istop, resets the attempts and acts on the type extra: "open" starts the main tab,
 * "update" starts the pattern setup, and "colsed" turns has_key off. It then finishes. Each miss
 * saves one fewer attempt; at zero, it clears the stored login data and pattern, resets
 * MyApplication's login state and BaseParam.UID, and opens LoginAct, as the switch-user link and
 * the forgot dialog also do.
 */
package com.rd.ayd.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.custom.MyApplication;
import com.rd.ayd.popup.GetDialog;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.ExitAppUtils;
import com.rd.ayd.vo.BaseParam;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *验证手势密码页面 
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class LockAct extends Activity {

	private Context context=this;
	private LockPatternView lockPatternView;
	private int times;
	private TextView tv_msg,tv_name,tv_forgot;
	private Dialog pwdDialog=null;
	private Dialog progressDialog=null;
	private Toast toast;
	private List<LockPatternView.Cell> lockPattern;
	private String patternString,usename,type;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private GetDialog dia;
	private MyApplication myApp;
	private TextView tv_user;
	private ExitAppUtils exitAppUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lock);
		exitAppUtils = ExitAppUtils.getInstance();
		exitAppUtils.addActivity(this);
		type=getIntent().getStringExtra("type");//启动的类型，比如是用户重新登录的，修改手势密码的
		dia=new GetDialog();
		myApp = (MyApplication) getApplication();
		settings = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
		editor = settings.edit();
		// The key includes BaseParam.UID, so it must be set before this screen starts. With no
		// stored pattern, lockPattern stays null and no drawing can match.
		patternString=settings.getString("lock_key_"+BaseParam.UID, null);
		// Remaining attempts persist across launches and return to 5 only after a correct pattern.
		times=settings.getInt(BaseParam.PREFERENCES_TIMES, 5);
		if(patternString!=null){
			lockPattern=LockPatternUtils.stringToPattern(patternString);
		}
		
		usename=getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE).getString(BaseParam.PREFERENCES_NAME, "");
		
		initToast();
		initView();
		lockPatternView=(LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}
			
			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// A pattern shorter than four cells is rejected without using up an attempt.
				if (pattern.size() < 4) {
					tv_msg.setText(getResources().getString(
							R.string.lockpattern_recording_incorrect_too_short));
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					lockPatternView.clearPattern();
				} else {
					// List.equals compares the drawn cells with the stored ones position by
					// position, so the same cells in a different order do not match.
					boolean matches=pattern.equals(lockPattern);
					lockPatternView.clearPattern();
					if (matches) {
						// Setting istop true stops MyActivity.onResume from reopening this screen
						// until MyApplication's timer clears it.
						editor.putBoolean("istop", true);
						editor.putInt(BaseParam.PREFERENCES_TIMES, 5);
						editor.commit();
						// For any other type, including a missing extra, a correct pattern only
						// closes this screen.
						if("open".equals(type)){
							Intent intent=new Intent(LockAct.this,MainTabAct.class);
							startActivity(intent);
						}else if("update".equals(type)){
							Intent intent=new Intent(LockAct.this,LockSetupAct.class);
							startActivity(intent);
						}else if("colsed".equals(type)){//关闭手势密码
							editor.putBoolean("has_key", false);
							editor.commit();
						}
						finish();
					} else {
						// For example, with 5 stored, a wrong pattern saves 4 and shows the error
						// text followed by 4 and 次. Five misses in a row reach 0 and take the
						// logout branch.
						times--;
						editor.putInt(BaseParam.PREFERENCES_TIMES, times);
						editor.commit();
						if(times>0){
							lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							lockPatternView.clearPattern();
							tv_msg.setText(getResources().getString(R.string.lockpattern_error)+times+"次");
						}else{
							SharedPreferences settings = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN,"");
							editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN,"");
							editor.putString(BaseParam.PREFERENCES_EXPIRES_IN,"");
							editor.putString(BaseParam.PREFERENCES_UID,"");
							editor.putString(BaseParam.PREFERENCES_NAME,"");
							editor.putString(BaseParam.PREFERENCES_PWD,"");
							// Putting null removes the pattern entry, and the key still uses the
							// old BaseParam.UID, which is why UID is cleared only afterwards.
							editor.putString("lock_key_"+BaseParam.UID, null);
							editor.putBoolean("has_key", false);
							editor.putBoolean("istop",true);
							editor.commit();
							myApp.setLandParam(null);
							myApp.isLand = false;
							BaseParam.UID="";
							
							Intent intent = new Intent(context, LoginAct.class);
							intent.putExtra("from", "noMain");
							startActivity(intent);
							finish();
						}
					}
					
				}
			}
			
			@Override
			public void onPatternCleared() {
				
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}
		});
	}
	
	
	private void initView() {
		tv_name=(TextView) findViewById(R.id.lock_tv_name);
		tv_name.setText(AppTools.hideMiddleChar(usename)+",欢迎您");
		tv_forgot=(TextView) findViewById(R.id.lock_forgot);
		tv_forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initDialog();
			}
		});
		tv_user=(TextView) findViewById(R.id.other_tv_user);
		tv_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logs out the same way as the failed-attempt branch, except that istop is written
				// false.
				editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN,"");
				editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN,"");
				editor.putString(BaseParam.PREFERENCES_EXPIRES_IN,"");
				editor.putString(BaseParam.PREFERENCES_UID,"");
				editor.putString(BaseParam.PREFERENCES_NAME,"");
				editor.putString(BaseParam.PREFERENCES_PWD,"");
				editor.putString("lock_key_"+BaseParam.UID, null);
				editor.putBoolean("istop", false);
				editor.putBoolean("has_key", false);
				editor.commit();
				myApp.setLandParam(null);
				myApp.isLand = false;
				BaseParam.UID="";
				
				Intent intent = new Intent(context, LoginAct.class);
				intent.putExtra("from", "noMain");
				startActivity(intent);
				finish();
				
			}
		});
		tv_msg=(TextView) findViewById(R.id.lock_tv_msg);
		
		// In "colsed" mode the prompt changes and both logout links are hidden, leaving only the
		// pattern to draw.
		if("colsed".equals(type)){
			tv_msg.setText(getString(R.string.account_set_tv_show_pwd_again));
			tv_forgot.setVisibility(View.INVISIBLE);
			tv_user.setVisibility(View.INVISIBLE);
		}
		
	}
	
	private void initDialog(){
		String msg="是否退出登录";
			// Confirming the hint dialog repeats the switch-user logout; dismissing it first keeps
			// the dialog from outliving the finished screen.
			pwdDialog=dia.getHintDialog(context,new View.OnClickListener (){
			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
				myApp.setLandParam(null);
				SharedPreferences settings = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN,"");
				editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN,"");
				editor.putString(BaseParam.PREFERENCES_EXPIRES_IN,"");
				editor.putString(BaseParam.PREFERENCES_UID,"");
				editor.putString(BaseParam.PREFERENCES_NAME,"");
				editor.putString(BaseParam.PREFERENCES_PWD,"");
				editor.putString("lock_key_"+BaseParam.UID, null);
				editor.putBoolean("istop", false);
				editor.putBoolean("has_key", false);
				editor.commit();
				myApp.setLandParam(null);
				myApp.isLand = false;
				BaseParam.UID="";
				
				Intent intent = new Intent(context, LoginAct.class);
				intent.putExtra("from", "noMain");
				startActivity(intent);
				
				finish();
				
			}}, msg, true);
		pwdDialog.show();
	}
	
	
	// 密码错误提示
	private void initToast(){
		View layout = getLayoutInflater().inflate(R.layout.toast_gesture_finish, null);  
		TextView tv=(TextView) layout.findViewById(R.id.toast_tv);
		tv.setText(R.string.pwd_error);
	    toast = new Toast(getApplicationContext());  
	    toast.setGravity(Gravity.CENTER, 0, 0);  
	    toast.setView(layout);  
	    toast.setDuration(3000);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 重写keyEvent事件，捕获
		// In "update" and "colsed" modes, every key event calls onBackPressed and then dispatches
		// normally. In other modes, only a back-key press down is consumed, by the double-press
		// exit.
		if ("update".equals(type) || "colsed".equals(type)) {
			onBackPressed();
		}else {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				exitBy2Click(); // 调用双击退出函数
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	// Being static, the flag is shared by all LockAct instances; the timer below resets it two
	// seconds after the first press.
	private static Boolean isExit = false;
	private void exitBy2Click() {
		// The first back press shows a hint and arms isExit, and a second press while it is armed
		// closes the app. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5
		// s only show the hint twice.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, getString(R.string.home_exit), Toast.LENGTH_SHORT)
					.show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			closeApp();
		}
	}
	
	/** 关闭程序 **/
	private void closeApp() {
		// Finishes every screen in MyActivity's list and this one, then ends the process.
		MyActivity.closeApp();
		myApp.onTerminate();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		exitAppUtils.delActivity(this);
	}

	// Any message dismisses progressDialog if it is showing.
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
  				progressDialog.dismiss();
  			}
		}
	}
	
}
