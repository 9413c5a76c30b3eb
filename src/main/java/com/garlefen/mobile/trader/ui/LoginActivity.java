/*
 * Collects the site, user name, password and captcha, starts the trading engine, and opens a
 * market's main screen when login completes. Engine callbacks for the login result, login progress
 * and network status arrive off the UI thread and are forwarded as handler messages. handleMessage
 * then reacts to failure, completion and timeout. Site and domain ids come from saved preferences
 * in onCreate or from the site search screen's result, and both must be valid before a login can
 * start. The credentials are saved as soon as the engine starts; the password is kept only when
 * the save-password switch is on.
 */
package com.garlefen.mobile.trader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.otc.ui.FindSiteActivity;
import com.brilaria.common.VailCode;
import com.brilaria.core.ConfigurationManager;
import com.brilaria.core.LoginInfo;
import com.brilaria.core.MarketType;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UISwitch;

import java.io.File;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class LoginActivity extends TraderAbstractActivity implements TextView.OnEditorActionListener {

	boolean login_time_out = true;
	String siteId = null;
	int domainId;

	/**
	 * Set on the first completed progress message so that any later completion messages cannot
	 * navigate again.
	 */
	boolean forwardedToMain = false;
	LoginInfo loginInfo = new LoginInfo();

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_LOGIN:
			// Only a non-zero result from the trade front counts as failure. It re-enables the
			// button, clears the captcha field, stops the timeout and shows the error. A
			// successful login continues through the progress messages instead.
			if (msg.arg1 == TraderManager.TRADE_FRONT && msg.arg2 != 0) {
				findViewById(R.id.btnLogin).setEnabled(true);
				setText(R.id.edittext_logincode, "");
				android_ui_handler.removeMessages(MSG_TIME_OUT);
				cancleProgressDialog();
				makeErr(msg.arg2);
			}
			break;
		case MSG_PROGRESS:
			// arg1 is the maximum and arg2 the current progress, so equal values mean the login
			// has finished loading.
			if ((msg.arg1 == msg.arg2) && !forwardedToMain) {
				appRuntime.setSiteid(siteId);
				forwardedToMain = true;
				cancleProgressDialog();
				android_ui_handler.removeMessages(MSG_TIME_OUT);
				appRuntime.checkVersion("platform=mobile&packageName=" + getApplicationContext().getPackageName() + "&version=" + appRuntime.getVersion(), siteId);
				findViewById(R.id.btnLogin).setEnabled(false);
                // Counts only the OTC and Sale markets; GuaPai support does not affect whether the
                // combined home is chosen.
                int marketCount = 0;
                if(appRuntime.getTraderManager().isSupportOTC()) marketCount++;
                if(appRuntime.getTraderManager().isSupportSale()) marketCount++;

				// Example: if OTC and Sale are both supported and the home screen is enabled, the
				// combined MainActivity opens. If home is disabled and the first view is SALE, the
				// OTC branch is skipped and Sale's screen opens. If only OTC is supported, OTC's
				// screen opens.
				if(marketCount>=2&& appRuntime.isShowHome()){
					changeTo(MainActivity.class);
				}else if(appRuntime.getTraderManager().isSupportOTC() && (marketCount<2 || appRuntime.getFristView()!=MarketType.SALE)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showHome",true);
                    changeTo(com.garlefen.mobile.trader.otc.ui.MainActivity.class,bundle);
                }else if(appRuntime.getTraderManager().isSupportSale()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showHome",true);
                    changeTo(com.garlefen.mobile.trader.sale.ui.MainActivity.class,bundle);

                }else if(appRuntime.getTraderManager().isSupportGuaPai()){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showHome",true);
                    changeTo(com.garlefen.mobile.trader.guapai.ui.MainActivity.class,bundle);
                }else{
                    // With no supported market, this returns before finish, so the login screen
                    // stays open with its button disabled.
                    makeText(R.string.string_not_market);
                    return;
                }
				finish();
			}
			break;
		case MSG_TIME_OUT:
			// The timeout matters only for the dialog opened with the login code; it restores the
			// button and hides the dialog.
			if (msg.arg1 == MSG_LOGIN) {
				findViewById(R.id.btnLogin).setEnabled(true);
				cancleProgressDialog();
				makeText("登录超时");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetStatusRsp(int type, int status) {
		// This class's switch does not handle the status message, so it reaches only
		// super.handleMessage.
		android_ui_handler.obtainMessage(MSG_NET_STATUS, type, status).sendToTarget();
	}

	@Override
	public void onLoginRsp(final int type, final int nSeq, final int nRet) {
		android_ui_handler.obtainMessage(MSG_LOGIN, type, nRet).sendToTarget();
	}

	/**
	 * Writes the same keys that onCreate and Launcher read. login_pass is stored as an empty
	 * string when the switch is off, so the next launch does not prefill it.
	 */
	void saveLogin(String loginname, String loginpwd) {
		loginInfo.site = siteId;
		loginInfo.loginname = loginname;
		loginInfo.loginpwd = loginpwd;
		loginInfo.siteid = domainId;
		SharedPreferences mSharedPreferences = getSharedPreferences("login.cfg", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt("login_site_id", loginInfo.siteid);
		edit.putString("login_site", loginInfo.site);
		edit.putString("login_name", loginInfo.loginname);
		UISwitch mSwitch = (UISwitch) findViewById(R.id.switch_save_password);
		if (mSwitch.isChecked()) {
			edit.putString("login_pass", loginInfo.loginpwd);
		} else {
			edit.putString("login_pass", "");
		}
		edit.commit();
	}

	@Override
	public void onLoginProgress(final int max, final int progress) {
		android_ui_handler.obtainMessage(MSG_PROGRESS, max, progress).sendToTarget();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Both fields are replaced before the validity check, so a result without a valid site and
		// id blocks login until another site is chosen.
		if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
			siteId = intent.getStringExtra("siteid");// 选择站点
			domainId = intent.getIntExtra("id", -1);
			if (!StringUtils.isEmpty(siteId) && domainId > 0) {
				setText(R.id.textview_add_host, ConfigurationManager.getInstance().getConfigurationSiteName(siteId, domainId));
				// The logo is shown only if its file already exists locally; otherwise the current
				// image stays.
				File file = new File(ConfigurationManager.getInstance().getConfigurationLogo(siteId));
				if (file.exists()) {
					ImageView mImageView = (ImageView) findViewById(R.id.imgageview_logo);
					mImageView.setImageURI(Uri.fromFile(file));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setOnClickListener(R.id.btnLogin);
		setOnClickListener(R.id.imageview_vail_code);
		setOnClickListener(R.id.textview_add_host);
		findEditTextById(R.id.edittext_loginuserid).setOnEditorActionListener(this);
		findEditTextById(R.id.edittext_loginpassword).setOnEditorActionListener(this);
		findEditTextById(R.id.edittext_logincode).setOnEditorActionListener(this);
		SharedPreferences mSharedPreferences = getSharedPreferences("login.cfg", Context.MODE_PRIVATE);
		String userName = mSharedPreferences.getString("login_name", "");
		if (!StringUtils.isEmpty(userName)) {
			setText(R.id.edittext_loginuserid, userName);
		}
		String userPass = mSharedPreferences.getString("login_pass", "");
		// A non-blank saved password also turns the save switch on, so the next saveLogin keeps
		// the password stored.
		if (StringUtils.isNotBlank(userPass)) {
			setText(R.id.edittext_loginpassword, userPass);
			((UISwitch) findViewById(R.id.switch_save_password)).setChecked(true);
		}
		setText(R.id.textview_version, "版本: " + appRuntime.getVersion());
		siteId = mSharedPreferences.getString("login_site", null);
		domainId = mSharedPreferences.getInt("login_site_id", -1);
		// The saved site is shown only when both a site id and a positive domain id were stored.
		if (!StringUtils.isEmpty(siteId) && domainId > 0) {
			setText(R.id.textview_add_host, ConfigurationManager.getInstance().getConfigurationSiteName(siteId, domainId));
			String logo = ConfigurationManager.getInstance().getConfigurationLogo(siteId);
			if (StringUtils.isNotBlank(logo)) {
				File file = new File(logo);
				if (file.exists()) {
					if (file.exists()) {
						ImageView mImageView = (ImageView) findViewById(R.id.imgageview_logo);
						mImageView.setImageURI(Uri.fromFile(file));
					}
				}
			}
		}
		// Draws a captcha on every create, since login checks the input against the most recently
		// generated code.
		loadCode();
	}

	void loadCode() {
		ImageView imageView = (ImageView) findViewById(R.id.imageview_vail_code);
		imageView.setImageBitmap(VailCode.getInstance().createBitmap());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_vail_code:
			loadCode();
			break;
		case R.id.textview_add_host:
			Bundle bundle = new Bundle();
			bundle.putString("siteid", siteId);
			// Passes the current site id to the search screen; the choice comes back through
			// onActivityResult with REQ_CODE.
			changeToForResult(FindSiteActivity.class, bundle, REQ_CODE);// 跳转搜索站点
			break;
		case R.id.btnLogin:
			String userName = findEditTextById(R.id.edittext_loginuserid).getText().toString();// 登录账户
			String userPass = this.findEditTextById(R.id.edittext_loginpassword).getText().toString();// 交易密码
			String userCode = findEditTextById(R.id.edittext_logincode).getText().toString();// 验证码
			// The checks run in order (site, user name, password, captcha), and only the first
			// failure is reported.
			if (StringUtils.isEmpty(siteId) || domainId <= 0) {// 检查
				makeText("请添加站点后再登录");
			} else if (StringUtils.isEmpty(userName)) {
				makeText("用户名不能为空");
			} else if (StringUtils.isEmpty(userPass)) {
				makeText("密码不能为空");
			} else if (!VailCode.getInstance().vailCode(userCode)) {
				makeText("验证码不正确");
			} else {
				// Disabling the button blocks a double submit. The captcha is regenerated right
				// away, so each code can be used for only one attempt.
				findViewById(R.id.btnLogin).setEnabled(false);
				this.loadCode();
				showProgressDialog(MSG_LOGIN);
				TraderManager.sharedEngine().setLogin(userName, userPass);
				// If start returns false, nothing is saved and the button is re-enabled. If it
				// returns true, the credentials are saved before the server confirms the login.
				if (TraderManager.sharedEngine().start(siteId, domainId)) {
					saveLogin(userName, userPass);
				} else {
					findViewById(R.id.btnLogin).setEnabled(true);
					closeProgressDialog();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Done, Go, Send or Unspecified actions, or a hardware Enter key-down, on any of the three
		// fields hide the keyboard and submit through the same path as the login button.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
				|| ((event != null && event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			onClick(findViewById(R.id.btnLogin));
			handled = true;
		}
		return handled;
	}
}
