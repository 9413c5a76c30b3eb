/*
 * Keeps one process-wide list of live activities, reached through a lazily created singleton, so
 * every screen except one class can be finished in a single call.
 */
package com.garlefen.trader.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：TraderAbstractActivity创建时入栈、销毁时出栈
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 出栈（界面销毁时调用，不再结束它）
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束除cls类以外的所有界面
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// The loop runs over a copy because it removes from the list. The class test is exact, so
		// subclasses of cls are finished as well.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass() != cls) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}
}
