/*
 * Shows three lists from ProjectListAct as tabs in one screen; each tab gets a different list-type
 * extra, and three labels act as the tab buttons. onCreate registers this activity with the
 * application, then calls initView, initViewBar and setupIntent in that order, because setupIntent
 * draws on the labels that initView looks up. A green underline marks the selected label and moves
 * whenever the tab changes. Picking the second or third tab needs myApp.isLand; without it the
 * login screen opens instead. BaseParam.PROJECTTYPE, a shared static, can pick the third tab once
 * at startup.
 */
package com.rd.ayd.activity.project;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.custom.MyApplication;
import com.rd.ayd.vo.BaseParam;

@SuppressLint("ShowToast")
public class ProjectAreaAct extends TabActivity {
	/**
	 * 声明对象
	 */
	public Context context=this;
	/**
	 * 声明布局
	 */
	private TabHost tabHost;
	private ImageView backBtn;
	private TextView tv_title;
	private	TextView project_tv_list;
	private	TextView trans_tv_list;
	private TextView treasure_tv_list;
	/**
	 * 声明变量
	 */
	private String intype;
	/**
	 * Index of the tab last chosen through the labels or changeTab; it is not updated when
	 * setupIntent picks the third tab at startup.
	 */
	private int tabHostId=0;
	private MyApplication myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_project_area);
		myApp=(MyApplication)getApplication();
		// Stores this activity in the application object, so other code can reach it there, for
		// example to call changeTab.
		myApp.setProActivity(this);
		intype=getIntent().getStringExtra("intype");
		initView();
		initViewBar();
		setupIntent();
	}
	
	/**
	 * Goes back to the first tab; the null check covers calls made before setupIntent has assigned
	 * tabHost.
	 */
	public void changeTab(){
		if(tabHost!=null){
			tabHostId=0;
			tabHost.setCurrentTab(tabHostId);
		}
	}
	
	/**
	 * Tab切换方法
	 */
	private void setupIntent() {
		
			tabHost = (TabHost) findViewById(android.R.id.tabhost); 
			tabHost = this.getTabHost(); 
	        tabHost.setup();  
	        // All three tabs host the same list activity; only the BaseParam.PROJECT_AREA_TYPE
	        // extra tells them apart.
	        Intent projectAreaInt = new Intent(context, ProjectListAct.class);
    		projectAreaInt.putExtra(BaseParam.PROJECT_AREA_TYPE, BaseParam.PROJECT_LIST_PROJECT);
            TabHost.TabSpec tab01 = tabHost.newTabSpec(getString(R.string.project_list_project_area))
                    .setIndicator(getString(R.string.project_list_project_area))  
                    .setContent(projectAreaInt); 
            Intent transAreaInt = new Intent(context, ProjectListAct.class);
    		transAreaInt.putExtra(BaseParam.PROJECT_AREA_TYPE, BaseParam.PROJECT_LIST_TRANS);
            TabHost.TabSpec tab02 = tabHost.newTabSpec(getString(R.string.project_list_trans_area))
                    .setIndicator(getString(R.string.project_list_trans_area)) 
                    .setContent(transAreaInt);   
            
            Intent treasureInt = new Intent(context, ProjectListAct.class);
    		treasureInt.putExtra(BaseParam.PROJECT_AREA_TYPE, BaseParam.PROJECT_LIST_TREASURE);
            TabHost.TabSpec tab03 = tabHost.newTabSpec(getString(R.string.project_list_zhe_treasure))
                    .setIndicator(getString(R.string.project_list_zhe_treasure)) 
                    .setContent(treasureInt);   
            
            // Tabs are added in the order 0, 1, 2, which the index switch in the listener and
            // MyListener relies on.
            tabHost.addTab(tab01);
            tabHost.addTab(tab02); 
            tabHost.addTab(tab03); 
            
            // A "treasure" request opens the third tab once, then is cleared, so later openings
            // start on the first tab.
            if("treasure".equals(BaseParam.PROJECTTYPE)){
            	tabHost.setCurrentTab(2);
            	treasure_tv_list.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						this.getResources().getDrawable(R.drawable.greenline));
            	BaseParam.PROJECTTYPE="";
            }else{
                tabHost.setCurrentTab(0);
                project_tv_list.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						this.getResources().getDrawable(R.drawable.greenline));
            }
            // Set after the first tab is chosen, so that first choice does not reach this
            // listener, which is why the underline above is drawn by hand.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					// Clears all three underlines first, so only the current tab's label keeps
					// one.
					project_tv_list.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					trans_tv_list.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					treasure_tv_list.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					switch (tabHost.getCurrentTab()) {
					case 0:
						project_tv_list.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
								ProjectAreaAct.this.getResources().getDrawable(R.drawable.greenline));
						break;
					case 1:
						trans_tv_list.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
								ProjectAreaAct.this.getResources().getDrawable(R.drawable.greenline));
						break;
					case 2:
						treasure_tv_list.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
								ProjectAreaAct.this.getResources().getDrawable(R.drawable.greenline));
						break;
					default:
						break;
					}
				}
			});
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		project_tv_list=(TextView)findViewById(R.id.project_tv_list);
		trans_tv_list=(TextView)findViewById(R.id.trans_tv_list);
		treasure_tv_list=(TextView)findViewById(R.id.treasure_tv_list);
		
		project_tv_list.setOnClickListener(new MyListener());
		trans_tv_list.setOnClickListener(new MyListener());
		treasure_tv_list.setOnClickListener(new MyListener());
	}
	
	/**
	 * 初始化TitleBar
	 */
	private void initViewBar() {
		tv_title = (TextView) this.findViewById(R.id.include_tv_title);
		tv_title.setText(R.string.project_list_title);
		tv_title.setTextColor(getResources().getColor(R.color.app_text_title));
		
		backBtn = (ImageView) this.findViewById(R.id.include_iv_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	private class MyListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// When the user is not logged in, tabHostId keeps its old value. For example, after
			// the first tab was chosen, tapping the second label opens LoginAct and
			// setCurrentTab(0) keeps the first tab showing.
			switch (v.getId()) {
			case R.id.project_tv_list:
				tabHostId=0;
				break;
			case R.id.trans_tv_list:
				if(myApp.isLand){
					tabHostId=1;
				}else{
					Intent intent = new Intent(context,LoginAct.class);
					startActivity(intent);
				}
				break;
			case R.id.treasure_tv_list:
				if(myApp.isLand){
					tabHostId=2;
				}else{
					Intent intent = new Intent(context,LoginAct.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
			tabHost.setCurrentTab(tabHostId);
		}
	}
	
}
