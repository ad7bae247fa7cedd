/*
 * Holds process-wide login state and a background timer. onCreate stores the screen size and
 * version name in BaseParam. It then restores login data from preferences only when
 * AppTools.checkStringNoNull accepts the stored oauth token and has_key is true, and sets isLand.
 * runTime and stopTime, called from MyActivity's onStop and onResume, drive a one-second Timer
 * whose ticks are handled by a Handler. After five uninterrupted ticks the Handler writes istop
 * false, so the next onResume shows the gesture lock.
 */
package com.rd.ayd.custom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.activity.project.ProjectAreaAct;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.LandParam;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Application 類
 */
public class MyApplication extends Application {
    // 检测是否登陆
	public Boolean isLand = false;
	
	public Boolean checkPhone = false;
	
	public Boolean isFrist=false;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	// 登陆信息
	private LandParam landParam = null;

	private MainTabAct mianTab = null;
	
	private ProjectAreaAct proActivity;

	public ProjectAreaAct getProActivity() {
		return proActivity;
	}

	public void setProActivity(ProjectAreaAct proActivity) {
		this.proActivity = proActivity;
	}

	public LandParam getLandParam() {
		return landParam;
	}

	public void setLandParam(LandParam landParam) {
		this.landParam = landParam;
	}

	public MainTabAct getMianTab() {
		return mianTab;
	}

	public void setMianTab(MainTabAct mianTab) {
		this.mianTab = mianTab;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		getWinheight();// 屏高
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			BaseParam.versionName=  info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		preferences = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		// 获取登录信息
		String oauthToken = preferences.getString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
		boolean hasKey=preferences.getBoolean("has_key", false);
		// Without has_key, a stored token is ignored at startup, leaving landParam null and isLand
		// false even though preferences still hold the token.
		if (AppTools.checkStringNoNull(oauthToken) && hasKey) {
			
			LandParam useInfoVo = new LandParam();
			useInfoVo.setOauth_token(oauthToken);
			useInfoVo.setRefresh_token(preferences.getString(BaseParam.PREFERENCES_REFRESH_OKEN, ""));
			useInfoVo.setExpires_in(preferences.getString(BaseParam.PREFERENCES_EXPIRES_IN, ""));
			useInfoVo.setUid(preferences.getString(BaseParam.PREFERENCES_UID, ""));
			setLandParam(useInfoVo);
			BaseParam.UID=preferences.getString(BaseParam.PREFERENCES_UID, "");
			isLand = true;
		
		} 
	}
	
	/**
	 * 获取当前屏高屏宽
	 */
	private void getWinheight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		BaseParam.mWinheight =
				wm.getDefaultDisplay().getHeight();
		BaseParam.mWinwidth =
				wm.getDefaultDisplay().getWidth();
		System.out.println("mWinheight>>" + wm.getDefaultDisplay().getHeight());
	}
	
	Timer timer=new Timer();
	private int time=0;
	private boolean isStart=false;
	private boolean isRun=false;
	// 后台计时满5秒后清除 istop 标记
	private Handler iniTime=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks count only while isStart is true, and istop is cleared exactly at the fifth
			// tick. For example, five seconds in the background commits istop false, while a
			// stopTime after three ticks resets time to 0 and writes nothing.
			if(isStart){
				time++;
				if(time==5){
					editor.putBoolean("istop", false);
					editor.commit();
					isStart=false;
					System.gc();
				}else if(time>5){
					isStart=false;
				}
			}
		}
	};	
	
	/**
	 * 开始计时
	 */
	public void runTime(){
		isStart=true;
		// isRun ensures the TimerTask is scheduled once per process, first after one second. Later
		// calls only re-enable counting while the timer keeps posting a message every second.
		if(!isRun){
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					iniTime.sendEmptyMessage(0);
				}
				
			}, 1000,1000);
		}
		isRun=true;
	}
	
	/**
	 * 停止计时后台
	 */
	public void stopTime(){
		// The Timer keeps running; only counting stops, and time restarts from zero on the next
		// runTime.
		isStart=false;
		time=0;
	}
}
