/*
 * Hosts three tab pages, an investment list and the two log screens, inside a TabActivity, and
 * lets the user switch among them from a drop-down menu under the title. onCreate builds the title
 * bar first, then the popup, then the tab intents and tabs. The click listeners set up early only
 * touch popupMenu and tabHost when tapped, and by then both exist. A menu row's position is used
 * both as the index into BaseParam.pup_assignmentlist for the title text and as the tab index, so
 * that array and the tab order must line up.
 */
package com.rd.ayd.activity.assests;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.project.InvestListAct;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

public class LogAssignmentTab extends TabActivity {
	
    private Intent tenderIntent;
    private Intent collectingIntent;
    private Intent collectedIntent;
    
    private TabHost tabHost;
    
    private ImageView include_iv_left;
    private TextView  include_tv_title;
    
    private PopupWindow popupMenu;
    private ListView popupMenuList;
    
    private Context context = this;
    /** 点在了第几个item */
    private int selected=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_act_log);
        
        initBarView();
        initPopupwindow();
        
        prepareIntent();
        setupIntent();
    }
    
    /**
     * Each intent becomes the content of one tab, so all three must be built before setupIntent
     * reads them.
     */
    private void prepareIntent() {
        tenderIntent = new Intent(this, InvestListAct.class);       
        collectingIntent = new Intent(this, LogCollectedAct.class);
        collectedIntent = new Intent(this, LogRepaymentAct.class);
    }
    
    private void setupIntent() {
        tabHost = getTabHost();
        // setup() is called on the host from getTabHost() before any tab is added.
        tabHost.setup();
        
		// activity中储存的页面
        TabHost.TabSpec tender_tab = tabHost.newTabSpec(getString(R.string.fargment_log_tender))
        		   .setIndicator(getString(R.string.fargment_log_tender))
                   .setContent(tenderIntent);
        TabHost.TabSpec collecting_tab = tabHost.newTabSpec(getString(R.string.fragment_log_collecting))
        		   .setIndicator(getString(R.string.fragment_log_collecting))
                   .setContent(collectingIntent);
        TabHost.TabSpec collected_tab = tabHost.newTabSpec(getString(R.string.fragment_log_collected))
        		   .setIndicator(getString(R.string.fragment_log_collected))
                   .setContent(collectedIntent);

        // Tabs are added in this order, which gives tender index 0, collecting 1 and collected 2,
        // the indices the popup rows map onto.
        tabHost.addTab(tender_tab);
        tabHost.addTab(collecting_tab);
        tabHost.addTab(collected_tab);
        // Tab 0 matches the initial title text pup_assignmentlist[0] and the starting value 0 of
        // selected.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String tabId) {
                switch (tabHost.getCurrentTab()) {
                case 0:
                    break;
                case 1:
                    break;
                default:
                    break;
                }
            }
        });
    }

    private void initBarView(){
    	include_iv_left = (ImageView) this.findViewById(R.id.include_iv_left);
    	include_iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
    	include_iv_left.setImageResource(R.drawable.back);
    	
    	include_tv_title = (TextView) this.findViewById(R.id.include_tv_title);
    	// Puts a down arrow to the right of the title, 10 px from the text, and measures the view
    	// with unspecified specs so it is sized to its content.
    	include_tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.log_bar_arrow_down), null);
    	include_tv_title.setCompoundDrawablePadding(10);
    	include_tv_title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    	include_tv_title.setText(getString(BaseParam.pup_assignmentlist[0]));
    	include_tv_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A tap while the popup shows closes it; otherwise it drops down anchored under
				// the title.
				if(!popupMenu.isShowing()){
					popupMenu.showAsDropDown(include_tv_title);
				}else{
					popupMenu.dismiss();
				}
			}
		});
    }
    
    public void onClick(View v){
    	finish();
    }
    
    private void initPopupwindow(){
    	
    	View view = LayoutInflater.from(this).inflate(R.layout.popupmenu_log,null);
    	
    	// The adapter gets its row texts from getData, in the same order as pup_assignmentlist.
    	PopupMenuAdapter adapter = new PopupMenuAdapter(this, getData());
    	popupMenuList = (ListView) view.findViewById(R.id.popupmenuList);
    	
    	popupMenuList.setAdapter(adapter);
    	popupMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Example: tapping row 2 shows the text of pup_assignmentlist[2], switches to the
				// collected tab and stores 2, so the adapter marks that row the next time it
				// draws.
				include_tv_title.setText(getString(BaseParam.pup_assignmentlist[arg2]));
				tabHost.setCurrentTab(arg2);
				selected=arg2;
				popupMenu.dismiss();
			}
		});
    	
    	// The popup spans the screen width, takes only the height its content needs, and is
    	// created focusable.
    	popupMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT, true);
    	popupMenu.setAnimationStyle(android.R.style.Animation_Dialog);
    	
    	// A background drawable is set; together with setOutsideTouchable below, a touch outside
    	// the popup closes it.
    	popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));    
        
    	popupMenu.update();
    	
    	popupMenu.setTouchable(true);
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
    }
    
    /**
     * Turns each string resource id in pup_assignmentlist into its text, keeping array order.
     */
    private List<String> getData() {
    	List<String> list = new ArrayList<String>();
    	for (Integer id : BaseParam.pup_assignmentlist) {
    		list.add(getString(id));
		}
		return list;
	}
    
     /**
      * Adapter for the popup menu rows; it reads the outer activity's selected field, so it has to
      * stay a non-static inner class.
      */
     class PopupMenuAdapter extends BaseAdapter{
    	
    	private LayoutInflater listContainer;
    	private List<String> oList;
    	
    	public PopupMenuAdapter(Context context,List<String> oList){
    		
    		listContainer = LayoutInflater.from(context);
    		this.oList = oList;
    	}

		@Override
		public int getCount() {
			return oList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return oList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; recycled rows carry their
			// ViewHolder in the tag, which saves the findViewById lookups.
			if(convertView==null){
				holder = new ViewHolder();
				
				convertView = listContainer.inflate(R.layout.popupmenu_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.popup_menu_tv_name);
				holder.iv_right = (ImageView) convertView.findViewById(R.id.popup_menu_iv_right);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set in both branches because a recycled row may still show the check
			// mark of the row it drew before.
			if(position==selected)
				holder.iv_right.setVisibility(View.VISIBLE);
			else
				holder.iv_right.setVisibility(View.GONE);
			
			holder.tv_name.setText(oList.get(position));
			
			return convertView;
		}
		
		 class ViewHolder{
			public TextView tv_name;
			public ImageView iv_right;
		}
    }
}
