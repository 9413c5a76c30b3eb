/*
 * Image view that keeps a URL. Each time setUrl is called it stores the URL and starts a new
 * background task with it, and that task holds a reference back to this view.
 */
package com.brilaria.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsynImageView extends ImageView {
	private String url;

	public String getUrl() {
		return url;
	}

	public AsynImageView(Context context) {
		super(context);
	}

	public AsynImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsynImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The URL is stored before the task starts, and every call creates and executes a separate
	 * task.
	 */
	public void setUrl(String url) {
		this.url = url;
		ImageViewAsyncTask task = new ImageViewAsyncTask(this);
		task.execute(url);
	}

	public class ImageViewAsyncTask extends AsyncTask<String, Integer, String> {
		AsynImageView imageView;
		String url;

		public ImageViewAsyncTask(AsynImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}
	}

}
