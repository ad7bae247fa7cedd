/*
 * Supplies images for HTML text shown in a TextView, loading each one in the background.
 * getDrawable derives a cache file path from the image URL and returns a URLDrawable that first
 * shows pic_default. It also starts an ImageAsync task with the path and the URL. The task reads
 * the cached file or downloads the image through AppTools, swaps the result into the same
 * URLDrawable, and re-sets the TextView's text so the new size is laid out.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.BaseParam;

import java.io.IOException;

public class MyImageGetter implements Html.ImageGetter {
	private Context context;
	private TextView tv;
	private int screenWidth;

	public MyImageGetter(Context context, TextView tv, int screenWidth) {
		this.context = context;
		this.tv = tv;
		this.screenWidth = screenWidth;
	}

	@Override
	public Drawable getDrawable(String source) {
		String imgpath = "";
		int slashIndex = source.lastIndexOf("/");
		int dotIndex = source.lastIndexOf(".");
		// The cache name comes from the file name without its extension, so ".../a/b.png" becomes
		// "bcache". A URL with no dot after the last slash uses its last directory segment and its
		// last segment instead, so ".../a/b" becomes "a/bcache".
		if (slashIndex < dotIndex) {
			imgpath = AppTools.getSDPath() + BaseParam.APP_CATALOGUE
					+ source.substring(source.lastIndexOf("/") + 1, source.lastIndexOf(".")) + "cache";
		} else {
			// 使用最后一级目录名和文件名作为缓存文件名
			slashIndex = source.substring(0, source.lastIndexOf("/")).lastIndexOf("/");
			imgpath = AppTools.getSDPath() + BaseParam.APP_CATALOGUE
					+ source.substring(slashIndex + 1)
					+ "cache";
		}
		Resources res = context.getResources();
		MyImageGetter.URLDrawable drawable = new MyImageGetter.URLDrawable(res.getDrawable(R.drawable.pic_default));
		MyImageGetter.ImageAsync task = new MyImageGetter.ImageAsync(drawable);
		// The cache path must come first and the URL second, matching how doInBackground reads
		// params.
		task.execute(imgpath, source);
		return drawable;
	}

	public class URLDrawable extends BitmapDrawable {
		private Drawable drawable;

		public URLDrawable(Drawable drawable) {
			this.setDrawable(drawable);

		}

		private void setDrawable(Drawable drawable) {
			this.drawable = drawable;
			// Example with screenWidth 1080: a 200 × 100 image is scaled to 1080 × 540, keeping
			// its aspect ratio, and one 80 pixels wide is shown at 50 × 50. A drawable with no
			// positive width keeps its bounds. Both the wrapped drawable and this wrapper get the
			// bounds, since the wrapper's size is what the text lays out and draw delegates to the
			// wrapped one.
			if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicWidth() > 100) {
				drawable.setBounds(0, 0, MyImageGetter.this.screenWidth, (drawable.getIntrinsicHeight() * MyImageGetter.this.screenWidth) / drawable.getIntrinsicWidth());
				setBounds(0, 0, MyImageGetter.this.screenWidth, (drawable.getIntrinsicHeight() * MyImageGetter.this.screenWidth) / drawable.getIntrinsicWidth());
			} else if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicWidth() < MyImageGetter.this.screenWidth) {
				drawable.setBounds(0, 0, 50, 50);
				setBounds(0, 0, 50, 50);
			}

		}

		@Override
		public void draw(Canvas canvas) {
			this.drawable.draw(canvas);

		}
	}

	private class ImageAsync extends AsyncTask<String, Integer, Drawable> {

		private MyImageGetter.URLDrawable drawable;

		public ImageAsync(MyImageGetter.URLDrawable drawable) {
			this.drawable = drawable;

		}

		@Override
		protected Drawable doInBackground(String... params) {
			Drawable nDrawable = null;
			String savePath = params[0];
			String url = params[1];
			try {
				// Without external storage, the image is downloaded with the save flag false. With
				// storage, an existing cache file is decoded directly; otherwise the image is
				// downloaded with the flag true. An IOException falls back to pic_default.
				if (!AppTools.ExistSDCard()) {
					nDrawable = AppTools.getHttpDrawableAndSave(url, savePath, false);
				} else if (AppTools.checkFileExists(savePath)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bm = BitmapFactory.decodeFile(savePath, options);
					nDrawable = new BitmapDrawable(bm);
				} else {
					nDrawable = AppTools.getHttpDrawableAndSave(url, savePath, true);
				}
			} catch (IOException e) {
				nDrawable = context.getResources().getDrawable(R.drawable.pic_default);// 默认显示图片
			}
			return nDrawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {

			super.onPostExecute(result);
			if (result != null) {
				this.drawable.setDrawable(result);
				// Setting the same text again makes the TextView measure the image span anew with
				// its updated bounds.
				MyImageGetter.this.tv.setText(tv.getText());

			}
		}

	}
}
