/*
 * Startup screen that either offers a pending upgrade package or prepares the saved login site and
 * then opens the login screen. A background thread reads the saved login preferences, refreshes
 * the site configuration and downloads a missing site logo. On a first run with no saved site, it
 * fills the preferences with the application's default site and empty credentials. It then posts
 * message 3 with a 1.5 second delay, and handleMessage opens LoginActivity and finishes. On the
 * upgrade path, a dialog opens the system package installer for the upgrade file instead.
 */
package com.garlefen.mobile.trader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.TraderApplication;
import com.brilaria.core.ConfigurationManager;
import com.brilaria.core.LoginInfo;
import com.brilaria.core.ui.widget.UIDialog;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class Launcher extends TraderAbstractActivity {

	/**
	 * The back press is swallowed, so the user cannot leave while startup work is still running.
	 */
	@Override
	public void onBackPressed() {

	}

	MyInstalledReceiver installedReceiver;

	// 监听系统中添加卸载程序
	class MyInstalledReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {// 添加程序
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {// 删除程序
			}
		}
	};

	@Override
	public void onDestroy() {
		// The field stays null unless a receiver is assigned, and the check avoids unregistering
		// one that does not exist.
		if (installedReceiver != null) {
			unregisterReceiver(installedReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		// 检查升级文件
		String fileName = ((TraderApplication) getApplicationContext()).upgrade();
		// A non-empty file name from upgrade() means a package is waiting. All login preparation
		// is skipped, and the upgrade dialog is the only way forward.
		if (!StringUtils.isEmpty(fileName)) {
			android_ui_handler.sendMessage(android_ui_handler.obtainMessage(MSG_UPGRADE, fileName));
		} else {
			// Keeps the configuration refresh and logo download off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					LoginInfo loginInfo = new LoginInfo();
					SharedPreferences mSharedPreferences = getSharedPreferences("login.cfg", Context.MODE_PRIVATE);
					loginInfo.loginname = mSharedPreferences.getString("login_name", "");
					loginInfo.loginpwd = mSharedPreferences.getString("login_pass", "");
					// With no saved site, site is null and siteid is -1; the preference keys match
					// the ones LoginActivity reads and writes.
					loginInfo.site = mSharedPreferences.getString("login_site", null);
					loginInfo.siteid = mSharedPreferences.getInt("login_site_id", -1);
					boolean hasSite = false;
					if (StringUtils.isNotBlank(loginInfo.site)) {
						hasSite = true;
					}
					ConfigurationManager.sharedConfig().refreshConfiguration();
					// For a saved site, the configuration is refreshed again when the site name is
					// not found, and the logo is downloaded only when no local logo path is known.
					if (hasSite) {
						String name = ConfigurationManager.sharedConfig().getConfigurationName(loginInfo.site);
						if (StringUtils.isEmpty(name)) {
							ConfigurationManager.sharedConfig().refreshConfiguration();
						}
						/* -下载站点logo- */
						String siteLogo = ConfigurationManager.sharedConfig().getConfigurationLogo(loginInfo.site);
						if (StringUtils.isEmpty(siteLogo)) {
							ConfigurationManager.sharedConfig().downloadLogo(loginInfo.site);
						}
					} else if (StringUtils.isBlank(loginInfo.site)
							&& StringUtils.isNotBlank(((TraderApplication) getApplicationContext()).defaultSiteId())
							&& ConfigurationManager.sharedConfig().refreshConfiguration()) {
						// This branch runs only when there is no saved site, the application
						// supplies a default site id, and the refresh returns true. The stored
						// login_site_id keeps the value read earlier, which is -1 when none was
						// saved.
						loginInfo.site = ((TraderApplication) getApplicationContext()).defaultSiteId();
						String siteName = ConfigurationManager.getInstance().findConfiguration(loginInfo.site);
						if (!StringUtils.isEmpty(siteName)) {
							ConfigurationManager.getInstance().downloadLogo(loginInfo.site);
						}
						loginInfo.loginname = "";
						loginInfo.loginpwd = "";
						ConfigurationManager.getInstance().findConfiguration(loginInfo.site);
						SharedPreferences.Editor edit = mSharedPreferences.edit();
						edit.putInt("login_site_id", loginInfo.siteid);
						edit.putString("login_site", loginInfo.site);
						edit.putString("login_name", loginInfo.loginname);
						edit.putString("login_pass", loginInfo.loginpwd);
						edit.commit();
					}
					// Posted on every path through this thread, including when the refresh fails,
					// so the login screen always opens after 1500 ms.
					android_ui_handler.sendMessageDelayed(android_ui_handler.obtainMessage(3), 1500);
				}
			}).start();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 3: {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
			break;
		case MSG_UPGRADE:
			UIDialog dialog = new UIDialog(this, UIDialog.DialogType.Default);
			// The dialog tag carries the upgrade file path for the listener to read back.
			dialog.setTag(msg.obj);
			dialog.setOnDialogListener(new UIDialog.OnDialogListener() {
				@Override
				public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
					File file = new File(dialog.getTag().toString());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The APK MIME type routes the file to the system installer. The listener
					// ignores which button was pressed, so any button starts the install and
					// closes the launcher.
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(intent);
					finish();
					return true;
				}
			});
			dialog.show(getString(R.string.string_tip_upgrade));
			break;
		default:
			break;
		}
	}
}
