/*
 * Shows a grid of image paths passed in the launching intent's "bundle" extra, and opens
 * ViewPagerAct with the same array when a cell is tapped. Each cell's image is requested through
 * the ImageLoader singleton at BaseParam.URL plus the path, and the loader's callback sets the
 * bitmap. The loader cache is cleared both when the screen stops and when the back icon is tapped.
 */
package com.rd.ayd.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.ViewPagerAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.ImageLoader;
import com.rd.ayd.vo.BaseParam;

@SuppressLint("NewApi")
public class AboutFileAct extends MyActivity{
	private ImageAdapter adapter;
	private String TAG="AboutFileAct";
	private Context context = this;
	private ImageView include_iv_left;
	private GridView gridview;
	private TextView include_tv_title;
	private String[] imgarray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_file);
		// initView runs first because it assigns gridview, which setAdapter uses below.
		initView();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Relative image paths; null when the bundle has no "imgarray" entry, a case the adapter
		// handles.
		imgarray = bundle.getStringArray("imgarray");
		
		adapter = new ImageAdapter(context, imgarray);
		gridview.setAdapter(adapter);
	}
	
	private void initView(){
		include_tv_title=(TextView)findViewById(R.id.include_tv_title);
		include_tv_title.setTextColor(getResources().getColor(R.color.app_text_title));
		include_tv_title.setText(R.string.project_tv_about_file);
		include_iv_left=(ImageView)findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the loader cache before leaving; onStop clears it too, so leaving by this
				// path clears it twice.
				ImageLoader.getInstances(context).clearCache();
				onBackPressed();
				
			}
		});
		gridview = (GridView) findViewById(R.id.gridview);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Any cell opens the viewer with the whole array; the tapped position is not put
				// in the bundle.
				Intent intent=new Intent(context,ViewPagerAct.class);
				Bundle bundle=new Bundle();
				bundle.putStringArray("imgarray", imgarray);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
		ImageLoader.getInstances(context).clearCache();
	}
	class ImageAdapter extends BaseAdapter {
		private String[] listItems;
		private Context context;
		private LayoutInflater listContainer;

		public ImageAdapter(Context context, String[] listItems) {
			this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.context = context;
			this.listItems = listItems;
		}

		public int getCount() {
			// With a null array the grid still reports three cells, which stay empty because
			// getView loads images only when the array is non-null and non-empty.
			return listItems==null?3:listItems.length;
		}

		public Object getItem(int position) {
			return listItems[position];
		}

		public long getItemId(int position) {
			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder listItemView=null;
			// A new row is inflated and its views are cached in the tag only when no recycled view
			// is supplied; otherwise the cached holder is read back from the tag.
			if (convertView == null) {
				// 获取list_file布局文件的视图
				listItemView=new ViewHolder();
				
				convertView = listContainer.inflate(R.layout.list_file, null);
				// 获取控件对象
				listItemView.file_iv = (ImageView) convertView.findViewById(R.id.file_iv);
				listItemView.file_tv=(TextView)convertView.findViewById(R.id.file_tv);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView=(ViewHolder)convertView.getTag();
			}

			if(listItems!=null&&listItems.length>0){
				// The full address is BaseParam.URL followed by the path at this position; for
				// example, position 2 loads URL plus listItems[2].
				ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listItems[position], listItemView.file_iv,new Finish(listItemView.file_iv));
			}
			
			return convertView;
		}
		
		class Finish implements ImageLoader.OnImageLoaderListener{
			
			ImageView iv;
			
			Finish(ImageView iv){
				this.iv=iv;
			}
			@Override
			public void onFinishedImageLoader(ImageView imageView,Bitmap bitmap) {
				// Sets the bitmap on the view the loader passes back, not on the stored iv field.
				imageView.setImageBitmap(bitmap);
			}
		}
		private class ViewHolder{
			ImageView file_iv;
			TextView file_tv;
		}
}
}
