/*
 * Adds a tint strip behind a translucent status bar. On API 19 and up the constructor checks the
 * window's translucent-status flag, and only when it is set adds a hidden, top-aligned view of
 * status-bar height to the decor view. The two setters then show or hide that view or set its
 * background, and do nothing when the flag was off.
 */
package com.brilaria.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：状态栏透明（API 19起）时，在窗口顶部放一个状态栏高度的着色视图
 */
public class SystemStatusManager {
	private boolean mStatusBarAvailable;
	private View mStatusBarTintView;

	public SystemStatusManager(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			int flags = activity.getWindow().getAttributes().flags;
			mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		}
		if (mStatusBarAvailable) {
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			int height = 0;
			// If the platform dimension is not found, resId is 0 and the strip keeps a height of
			// 0.
			int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				height = activity.getResources().getDimensionPixelSize(resId);
			}
			mStatusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			mStatusBarTintView.setVisibility(View.GONE);
			decorView.addView(mStatusBarTintView);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 0为无背景（透明）
	 */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}
}
