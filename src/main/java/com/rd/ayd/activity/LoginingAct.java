/*
 * Splash screen: after a pause on a worker thread it sets "istop" in preferences, then opens the
 * gesture lock screen in "open" mode when a pattern for the current BaseParam.UID is saved and
 * has_key is true, otherwise the main tab screen, and closes itself.
 */
package com.rd.ayd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.rd.ayd.R;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.lock.LockAct;
import com.rd.ayd.vo.BaseParam;

public class LoginingAct extends Activity{
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String patternString;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);

		setContentView(R.layout.logining);

		// The wait runs off the main thread so the splash layout is drawn during the 1.5 second
		// pause.
		new Thread(new MyThread()).start();
		
		

	}

	public class MyThread implements Runnable {// thread
		public void run() {
			try {
				
				
				Thread.sleep(1500);
				preferences = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putBoolean("istop", true);
				editor.commit();
				// This is the same key name LoginAct clears when a different user logs in, looked
				// up for BaseParam.UID as it is now.
				patternString = preferences.getString("lock_key_"+BaseParam.UID, null);
			System.out.println("BaseParam.HAS_KEY"+preferences.getBoolean("has_key", false));
			Boolean isfirst=preferences.getBoolean("isFirstIn",true);
			isfirst=false;// 始终跳过引导页
			if(!isfirst){
				// Both a saved pattern and has_key are needed; either one alone goes to the main
				// tab screen.
				if(patternString!=null&&preferences.getBoolean(
						"has_key", false)){//如果设置过手势密则跳转到手势界面
				     Intent intent = new Intent(LoginingAct.this, LockAct.class);
				     intent.putExtra("type", "open");
				     startActivity(intent);
				}else{//否则跳转至主界面
					Intent intent = new Intent(LoginingAct.this, MainTabAct.class);
				    startActivity(intent);
					
				}
			}else{//第一次安装时，用户未登陆但是进入app时，跳转界面
				Intent intent = new Intent(LoginingAct.this, IndexAct.class);
				startActivity(intent);				
				//overridePendingTransition 第一个参数-进入的动画，第二个参数-退出动画
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);//淡入淡出动画
				finish();
			}
				
				// Finishing keeps the splash out of the back stack whichever screen was opened.
				finish();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
