/*
 * Lets the user change either the login or the funds password. The type comes from a "pwdtype"
 * extra, or from an action sheet when no extra is given. load updates the labels to match the
 * type. The submit click validates the three fields and calls modifyPwd on the trader engine. The
 * result comes back through onModfiyPasswrodRsp as a handler message, which closes the progress
 * dialog and either finishes the screen or shows the error.
 */
package com.garlefen.mobile.trader.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.PwdType;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.ActionSheet;

import org.apache.commons.lang.StringUtils;

public class ModifyPasswordActivity extends TraderActivity implements
		ActionSheet.ActionSheetListener {
	/**
	 * Defaults to the login password. It changes through the pwdtype extra or the action sheet
	 * choice.
	 */
	PwdType mPwdType = PwdType.LoginPwd;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// arg2 holds nRet from onModfiyPasswrodRsp. Zero means success and closes the screen; any
		// other value goes to makeErr.
		case MSG_MOD_PASSWORD:// 修改密码
			closeProgressDialog();
			if (msg.arg2 == 0) {
				makeText("修改密码成功!");
				finish();
			} else {
				makeErr(msg.arg2);
			}
			break;
		case MSG_TIME_OUT:// 超时
			// Only timeouts whose arg2 is the password message are handled here.
			if (msg.arg2 == MSG_MOD_PASSWORD) {
				closeProgressDialog();
				makeText("修改密码超时");
			}
			break;
		}
	}

	@Override
	public void onModfiyPasswrodRsp(int nSeq, int nRet) {
		// The reply is posted to the UI handler with arg1 set to the sequence number and arg2 set
		// to the result, so handleMessage does the dialog and toast work.
		android_ui_handler.obtainMessage(MSG_MOD_PASSWORD, nSeq, nRet).sendToTarget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		if(getIntent()!=null){
			String type = getIntent().getStringExtra("pwdtype");
			// A non-blank type fixes the password kind and hides the selector row. The value must
			// name a PwdType constant, or valueOf throws.
			if(StringUtils.isNotBlank(type)){
				mPwdType = PwdType.valueOf(getIntent().getStringExtra("pwdtype"));
				setVisibility(R.id.linearlayout_password_type, View.GONE);
			}
		} 
		setTitle(R.string.string_activity_title_modify_password);
		setOnClickListener(R.id.btnSubmit);
		setOnClickListener(R.id.linearlayout_password_type);
	}

	@Override
	protected void load() {
		// Called again after each action sheet choice, so the hints and title follow mPwdType.
		if (mPwdType == PwdType.LoginPwd) {
			setText(R.id.textview_password_hint,
					R.string.string_tip_password);
			setText(R.id.textview_hint_old_password,
					R.string.string_hint_login_password);
			setText(R.id.textview_password_type, R.string.string_login_password);
			setTitle(R.string.string_update_login_password);
		} else if (mPwdType == PwdType.FundsPwd) {
			setText(R.id.textview_password_hint,
					R.string.string_tip_funds_password);
			setText(R.id.textview_hint_old_password,
					R.string.string_hint_old_funds_password);
			setText(R.id.textview_password_type, R.string.string_funds_password);
			setTitle(R.string.string_update_funds_password);
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public boolean onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the order given to setOtherButtonTitles: 0 is login and 1 is funds.
		// Any other index keeps the current type.
		if (index == 0) {
			mPwdType = PwdType.LoginPwd;
		} else if (index == 1) {
			mPwdType = PwdType.FundsPwd;
		}
		load();
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linearlayout_password_type:
			this.setTheme(R.style.ActionSheetStyleiOS7);
			ActionSheet
					.createBuilder(this, getFragmentManager())
					.setCancelButtonTitle(getString(R.string.string_close))
					.setOtherButtonTitles(
							getString(R.string.string_login_password),
							getString(R.string.string_funds_password))
					.setCancelableOnTouchOutside(true).setListener(this)
					.show();
			break;
		case R.id.btnSubmit:
			String oldPassword = this
					.findEditTextById(R.id.edittext_old_password).getText()
					.toString();
			String newPassword = this
					.findEditTextById(R.id.edittext_new_password).getText()
					.toString();
			String confirmPassword = this
					.findEditTextById(R.id.edittext_confirm_password)
					.getText().toString();

			// Checks run in this order and stop at the first failure: old password present, new
			// password present, length from 6 to 10, the type rule, then the confirmation match.
			if (StringUtils.isEmpty(oldPassword)) {
				if (mPwdType == PwdType.FundsPwd) {
					makeText("旧资金密码不能为空！");
				} else {
					makeText("旧登录密码不能为空！");
				}
				return;
			}
			if (StringUtils.isEmpty(newPassword)) {
				makeText("新密码不能为空！");
				return;
			}
			if (newPassword.length() < 6) {
				makeText("新密码长度不能少于6！");
				return;
			}
			if (newPassword.length() > 10) {
				makeText("新密码长度不能大于10位！");
				return;
			}

			if (mPwdType == PwdType.FundsPwd) {
				try {
					// A funds password must parse as an int and be exactly 6 digits, e.g.
					// "123456".
					Integer.parseInt(newPassword);
				} catch (Exception e) {
					makeText("资金密码必须为6位数字");
					return;
				}
				// parseInt alone accepts a sign, so "-12345" (six characters) passes it but fails
				// isNumeric here.
				if (newPassword.length() != 6 || !StringUtils.isNumeric(newPassword)) {
					makeText("资金密码必须为6位数字");
					return;
				}
			} else {
				try {
					// A login password that parses as a number is rejected, so it must contain a
					// non-digit.
					Long.parseLong(newPassword);
					makeText(R.string.string_tip_password_fail);
					return;
				} catch (Exception e) {
				}
			}

			if (!StringUtils.equals(newPassword, confirmPassword)) {
				makeText("新密码与确认密码不一致！");
				return;
			}
			
			showProgressDialog(MSG_MOD_PASSWORD);
			// A negative return is reported at once. Otherwise the dialog stays open until the
			// reply or the timeout message closes it.
			int nRet = TraderManager.sharedEngine().modifyPwd(
					mPwdType.value(), oldPassword, newPassword);
			if (nRet < 0) {
				closeProgressDialog();
				makeErr(nRet);
			}
			break;
		}
	}
}
