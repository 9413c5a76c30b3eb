/*
 * Base activity that other screens extend to get shared helpers. They can find and cast views, set
 * text, hints and visibility, show toasts, manage one progress dialog, and start other activities.
 * The activity that last launched a screen through changeWindow or changeWindowForResult is kept
 * in the static lastView, and onDestroy clears it only if it still points to this instance. Views
 * registered through the one-argument setOnClickListener overloads send their clicks to onClick,
 * which subclasses can override.
 */
package com.garlefen.mobile.trader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brilaria.core.ui.widget.UIDialog;

public class BaseActivity extends Activity implements OnClickListener {

	/**
	 * applyDimension multiplies dp by the screen density, and the int cast truncates: at density
	 * 1.5, 10dp gives 15px and 3dp gives 4.5, which becomes 4.
	 */
	public int dp2px(int dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * Non-null only while a dialog opened by showProgressDialog is on screen; cancleProgressDialog
	 * sets it back to null.
	 */
	ProgressDialog					mProgressDialog	= null;
	/**
	 * Static and shared by all subclasses: holds the activity that last launched another screen
	 * through changeWindow or changeWindowForResult, until that activity is destroyed.
	 */
	protected static BaseActivity	lastView		= null;

	/**
	 * findViewById returns null for an id not under root, which makes setText throw
	 * NullPointerException; a view that is not a TextView throws ClassCastException.
	 */
	public void setText(View root, int id, CharSequence c) {
		TextView v = (TextView) root.findViewById(id);
		v.setText(c);
	}

	public void setText(View root, int id, int resid) {
		TextView v = (TextView) root.findViewById(id);
		v.setText(resid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still refers to this activity, so destroying an older activity
		// never erases the record of a newer launcher.
		if (lastView == this)
			lastView = null;
		super.onDestroy();
	}

	public  void showDialog(String msg) {
		UIDialog dialog = new UIDialog(this, UIDialog.DialogType.Default);
		dialog.show(msg);
	}

	protected void setHint(View view, int id, CharSequence value) {
		TextView v = (TextView) view.findViewById(id);
		v.setHint(value);
	}

	protected void setHint(View view, int id, int strid) {
		TextView v = (TextView) view.findViewById(id);
		v.setHint(strid);
	}

	protected void setVisibility(View view, int id, int visibility) {
		View v = view.findViewById(id);
		v.setVisibility(visibility);
	}

	protected void setVisibility(int id, int visibility) {
		View v = findViewById(id);
		v.setVisibility(visibility);
	}

	protected void setText(int id, CharSequence text) {
		TextView txt = (TextView) findViewById(id);
		txt.setText(text);

	}

	protected void setText(int id, int strid) {
		TextView txt = (TextView) findViewById(id);
		txt.setText(strid);
	}

	/**
	 * With a null parent, the layout's root element gets no layout params from a container; the
	 * caller must attach the returned view.
	 */
	protected View inflateView(int layoutid) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutid, null);
	}

	protected void showProgressDialog(int resid) {
		String msg = getString(resid);
		showProgressDialog(msg);
	}

	protected void showProgressDialog(String str) {
		// A second call while a dialog is showing keeps the first dialog and its message and
		// ignores the new text. The dialog is indeterminate and not cancelable, so only
		// cancleProgressDialog removes it.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, "", str, true, false);
		}
	}

	protected void cancleProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		// Reset even when nothing was shown, so the next showProgressDialog always creates a fresh
		// dialog.
		mProgressDialog = null;
	}

	public void makeText(int resid) {
		makeText(getString(resid), Toast.LENGTH_SHORT);
	}

	public void makeText(int resid, int duration) {
		makeText(getString(resid), duration);
	}

	public void makeText(CharSequence text) {
		makeText(text, Toast.LENGTH_SHORT);
	}

	public void makeText(CharSequence text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	/**
	 * Builds the Toast directly so the caller's view replaces the standard text layout.
	 */
	public void makeText(View view, int duration) {
		Toast toast = new Toast(this);
		try {
			toast.setView(view);
			toast.setDuration(duration);
			toast.show();
		}
		finally {

		}
	}

	public View findViewById(View root, int resid) {
		return root.findViewById(resid);
	}

	public EditText findEditTextById(int resId) {
		return (EditText) findViewById(resId);
	}

	public EditText findEditTextById(View root, int resId) {
		return (EditText) root.findViewById(resId);
	}

	public CheckBox findCheckBoxById(int resId) {
		return (CheckBox) findViewById(resId);
	}

	public CheckBox findCheckBoxById(View root, int resId) {
		return (CheckBox) root.findViewById(resId);
	}

	public TextView findTextViewById(int resId) {
		return (TextView) findViewById(resId);
	}

	public TextView findTextViewById(View root, int resId) {
		return (TextView) root.findViewById(resId);
	}

	public RadioButton findRadioButtonById(int resId) {
		return (RadioButton) findViewById(resId);
	}

	public RadioButton findRadioButtonById(View root, int resId) {
		return (RadioButton) root.findViewById(resId);
	}

	/**
	 * Passes this as the launching activity, so lastView is also set to this.
	 */
	public void changeTo(Class<?> cls) {
		changeWindow(this, cls, null);
	}

	public void changeTo(Class<?> cls, Bundle b) {
		changeWindow(this, cls, b);
	}

	public void changeToForResult(Class<?> cls, int requestCode) {
		changeToForResult(cls, null, requestCode);
	}

	public void changeToForResult(Class<?> cls, Bundle b, int requestCode) {
		changeWindowForResult(this, cls, b, requestCode);
	}

	/**
	 * aty starts the activity, so the result goes to aty's onActivityResult, while lastView
	 * records this even when aty is a different activity. The extras in b are added only when b is
	 * non-null.
	 */
	public void changeWindowForResult(Activity aty, Class<?> cls, Bundle b, int requestCode) {
		Intent intent = new Intent();
		if (b != null)
			intent.putExtras(b);

		lastView = null;
		lastView = this;

		intent.setClass(aty, cls);
		aty.startActivityForResult(intent, requestCode);
	}

	/**
	 * Unlike the Class-based overloads, this one and the two changeWindow overloads below leave
	 * lastView unchanged.
	 */
	public void changeWindowForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void changeWindow(Activity aty, Class<?> cls, Bundle b) {
		Intent intent = new Intent();
		if (b != null)
			intent.putExtras(b);

		lastView = null;
		lastView = this;

		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	public void changeWindow(Intent intent) {
		startActivity(intent);
	}

	public void changeWindow(ComponentName cn) {
		Intent intent = new Intent();
		intent.setComponent(cn);
		startActivity(intent);
	}

	public void setOnClickListener(int resId, OnClickListener listener) {
		findViewById(resId).setOnClickListener(listener);
	}

	/**
	 * Registers this activity as the listener, so the click reaches onClick below.
	 */
	public void setOnClickListener(View root, int resId) {
		root.findViewById(resId).setOnClickListener(this);
	}

	public void setOnClickListener(int resId) {
		findViewById(resId).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the action bar's home/up item; it closes this screen, and any other
		// item goes to the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Only the home id is handled here; clicks on any other id do nothing unless a subclass
		// overrides onClick.
		switch (id) {
			case android.R.id.home: {
				finish();
			}
				break;

		}
	}

}
