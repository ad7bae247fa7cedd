/*
 * Builds the "more" screen, with rows for messages, update check, inviting friends and the service
 * line, an invite-reward panel that can be hidden, and a logout button; every click goes to a
 * MyClick instance that switches on the view id. At creation it starts a silent Umeng update check
 * whose listener records in isUpdate whether a new version exists and labels the update row. A
 * later tap on that row uses the flag either to show the update prompt or to show a toast. Logout
 * clears login state in memory and in preferences, then returns to MainTabAct.
 */
package com.rd.ayd.activity.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.vo.BaseParam;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MoreAct extends MyActivity{
	
	private Context context=this;
	
	private RelativeLayout rl_message;
	private RelativeLayout rl_check_update;
	private RelativeLayout rl_invite_friend;
	private RelativeLayout rl_service_num;
	private TextView tv_update_status;
	private RelativeLayout rl_one;
	private RelativeLayout rl_tow;
	private RelativeLayout rl_three;
	private RelativeLayout rl_four;
	
	/**
	 * Written by the Umeng callback and read by the update-row click. It stays false until the
	 * callback arrives, so a tap before the check returns shows the "no update" toast.
	 */
	private boolean isUpdate=false;
	private TextView include_tv_title;
	private RelativeLayout more_rl_log;
	private Button more_btn_step;
	private View more_v_one;
	private Dialog hintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more);
		initView();
		
	}
	private void initView() {
		include_tv_title=(TextView)findViewById(R.id.include_tv_title);
		include_tv_title.setText(R.string.other);
		
		rl_message=(RelativeLayout)findViewById(R.id.more_rl_message);
		rl_check_update=(RelativeLayout)findViewById(R.id.more_rl_check_update);
		tv_update_status=(TextView)findViewById(R.id.more_tv_update_status);
		rl_invite_friend=(RelativeLayout)findViewById(R.id.more_rl_invite_friend);
		rl_service_num=(RelativeLayout)findViewById(R.id.more_rl_service_num);
		more_rl_log=(RelativeLayout)findViewById(R.id.more_rl_log);
		rl_one=(RelativeLayout)findViewById(R.id.more_invite_rl_one);
		rl_tow=(RelativeLayout)findViewById(R.id.more_invite_rl_tow);
		rl_three=(RelativeLayout)findViewById(R.id.more_invite_rl_three);
		rl_four=(RelativeLayout)findViewById(R.id.more_invite_rl_four);
		more_v_one=(View)findViewById(R.id.more_v_one);
		
		more_btn_step=(Button)findViewById(R.id.more_btn_step);
		
		tv_update_status=(TextView)findViewById(R.id.more_tv_update_status);
		
		
		//友盟检测更新设置
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				
				// Status 0 sets the flag and 1 clears it; any other status keeps the previous
				// value, and the label below is then written from that unchanged flag.
				switch (updateStatus) {
				case 0:
					isUpdate=true;
					break;
				case 1:
					isUpdate=false;
					break;
				default:
					break;
				}
				
				if(isUpdate){
					tv_update_status.setText(getString(R.string.more_update));
				}else{
					tv_update_status.setText(getString(R.string.more_update_no));
				}
			}
		});
		// Starts the check whose result arrives in the listener registered just above, so the
		// listener is set before this call.
		UmengUpdateAgent.update(this);
		
		// Each view gets its own MyClick, but MyClick holds no state, so all of them behave the
		// same, keyed by view id.
		rl_message.setOnClickListener(new MyClick());
		rl_check_update.setOnClickListener(new MyClick());
		rl_invite_friend.setOnClickListener(new MyClick());
		rl_service_num.setOnClickListener(new MyClick());
		rl_one.setOnClickListener(new MyClick());
		rl_tow.setOnClickListener(new MyClick());
		rl_three.setOnClickListener(new MyClick());
		rl_four.setOnClickListener(new MyClick());
		more_rl_log.setOnClickListener(new MyClick());
		more_v_one.setOnClickListener(new MyClick());
		
		more_btn_step.setOnClickListener(new MyClick());
		
		
	}
	
	class MyClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.more_rl_message://消息中心
				Intent intent=new Intent(context,AnnouncementAct.class);
			    startActivity(intent);
				break;

			case R.id.more_rl_check_update://检测更新
				// Only when the startup check reported an update: popup is re-enabled and update
				// is called again so the library shows its prompt.
				if(isUpdate){
					UmengUpdateAgent.setUpdateAutoPopup(true);
					UmengUpdateAgent.setUpdateCheckConfig(false);
					UmengUpdateAgent.update(context);
				}else{
					Toast.makeText(context,getString(R.string.more_update_no) , 3000).show();
				}
				break;
			case R.id.more_rl_invite_friend://邀请好友
				
				dia.getShareDialog(context, "http://new.example").show();
				
				break;
			case R.id.more_rl_service_num://客服电话
				String tel="400-000-0000";
				Intent dialIntent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ tel));
				startActivity(dialIntent);
			break;
			case R.id.more_btn_step://退出
				// The logout runs only from the confirmation dialog's click listener; hintDialog
				// is kept in a field so that listener can dismiss it.
				hintDialog=dia.getHintDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						myApp.setLandParam(null);//置空
						myApp.isLand=false;//置空
						//清空缓存登录信息
						SharedPreferences settings=getSharedPreferences(BaseParam.APP,Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=settings.edit();
						editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
						editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, "");
						editor.putString(BaseParam.PREFERENCES_EXPIRES_IN,"");
						editor.putString(BaseParam.PREFERENCES_UID, "");
						editor.putString(BaseParam.PREFERENCES_NAME, "");
						editor.putString(BaseParam.PREFERENCES_PWD, "");
						// The key name is built from BaseParam.UID, so this must run before UID is
						// set to null below; otherwise the key would read lock_key_null.
						editor.putString("lock_key_"+BaseParam.UID, null);
						editor.putBoolean("has_key", false);
						editor.commit();
						BaseParam.UID=null;//置空
						// Returns to the main tab screen and finishes this one so it does not stay
						// on the back stack.
						Intent intent =new Intent(context,MainTabAct.class);
						startActivity(intent);
						finish();
					}
				}, getString(R.string.other_dialog_exit), true);
				hintDialog.show();
				break;
				
			// The four invite rows and more_v_one all do the same thing here: they hide the
			// more_rl_log panel and open nothing.
			case R.id.more_invite_rl_one://隐藏邀请好友奖励
				more_rl_log.setVisibility(View.GONE);
				break;
			case R.id.more_invite_rl_tow://隐藏邀请好友奖励
				more_rl_log.setVisibility(View.GONE);
				break;
			case R.id.more_invite_rl_three://隐藏邀请好友奖励
				more_rl_log.setVisibility(View.GONE);
				break;
			case R.id.more_invite_rl_four://隐藏邀请好友奖励
				more_rl_log.setVisibility(View.GONE);
				break;
				
			case R.id.more_v_one://隐藏邀请好友奖励
				more_rl_log.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
		
	}
	

}
