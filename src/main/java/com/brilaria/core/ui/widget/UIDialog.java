package com.brilaria.core.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;

/**
 * Alert dialog whose layout and buttons depend on the dialog type
 */
public class UIDialog extends Dialog {

	/**
	 * Warn and Confirm share the two-button layout; Success and Default use the one-button layout;
	 * Edit adds an input box to the two buttons.
	 */
	public enum DialogType {
		Default, Warn, Success, Confirm, Edit;
	}

	int inputType = InputType.TYPE_CLASS_TEXT;
	DialogType mDialogType = DialogType.Warn;

	public int getInputType() {
		return inputType;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
		if (editText != null) {
			editText.setInputType(inputType);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen in onCreate, so the type given to the constructor decides it before
		// the first show.
		switch (this.mDialogType) {
		case Edit:
			this.setContentView(R.layout.alert_dialog_edittext);
			editText = (EditText) findViewById(R.id.edittext_number);
			editText.setInputType(inputType);
			if (presetText != null) {
				editText.setText(presetText);
				editText.setSelection(presetText.length());
			}
			// Cancel closes without the listener, so no typed value is applied; confirm closes
			// only when the listener accepts the value.
			findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UIDialog.this.dismiss();
				}
			});
			findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (onDialogListener == null || onDialogListener.onDialogClick(UIDialog.this, Buttons.Yes)) {
						UIDialog.this.dismiss();
					}
				}
			});
			break;
		case Warn:
		case Confirm:
			this.setContentView(R.layout.jcbiz_alert_dialog_warn);
			this.setCancelable(true);
			((Button) findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The listener's boolean result is ignored for these types; every button closes
					// the dialog.
					if (onDialogListener != null) {
						onDialogListener.onDialogClick(UIDialog.this, Buttons.No);
					}
					UIDialog.this.dismiss();
				}
			});

			((Button) findViewById(R.id.bt_confirm)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (onDialogListener != null) {
						onDialogListener.onDialogClick(UIDialog.this, Buttons.Yes);
					}

					UIDialog.this.dismiss();
				}
			});
			break;
		// Adds the success icon and leaves the cancelable setting unchanged.
		case Success:
			this.setContentView(R.layout.jcbiz_alert_dialog);
			((ImageView) findViewById(R.id.img_tip)).setImageResource(R.drawable.jcbiz_success);
			((Button) findViewById(R.id.bt_confirm)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (onDialogListener != null) {
						onDialogListener.onDialogClick(UIDialog.this, Buttons.Yes);
					}
					UIDialog.this.dismiss();
				}
			});
			break;

		default:
			// Dialog closes on an outside touch only while cancelable, so after
			// setCancelable(false) only the confirm button closes it.
			this.setCanceledOnTouchOutside(true);
			this.setCancelable(false);
			this.setContentView(R.layout.jcbiz_alert_dialog);
			((Button) findViewById(R.id.bt_confirm)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (onDialogListener != null) {
						onDialogListener.onDialogClick(UIDialog.this, Buttons.Yes);
					}
					UIDialog.this.dismiss();
				}
			});
			break;
		}

	}

	/** The dialog buttons */
	public enum Buttons {
		No, Yes;
	};

	/** Listener to handle dialog click */
	public static interface OnDialogListener {
		public boolean onDialogClick(UIDialog dialog, Buttons button);
	}

	EditText editText;

	String presetText;
	private Object tag;

	// dialog callback
	private OnDialogListener onDialogListener;

	public UIDialog(Context mContext, DialogType mDialogType) {
		super(mContext, R.style.jc_dialog);
		this.mDialogType = mDialogType;
	}

	/**
	 * Gets the value of the input box
	 * 
	 * @return EditText value
	 */
	public String getText() {
		return editText != null ? editText.getText().toString() : null;

	}

	/**
	 * Sets the text of the input box, or presets it when the box is not created yet
	 * @param text
	 */
	public void setText(String text) {
		this.presetText = text;
		if (editText != null) {
			editText.setText(text);
		}
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public OnDialogListener getOnDialogListener() {
		return onDialogListener;
	}

	public void setOnDialogListener(OnDialogListener onDialogListener) {
		this.onDialogListener = onDialogListener;
	}

	public UIDialog(Context mContext, DialogType mDialogType, OnDialogListener listener) {
		this(mContext, mDialogType);
		this.onDialogListener = listener;
	}

	public void show(String text) {
		show();
		// show() runs onCreate first, so tv_tip exists here; a null text keeps the layout's text.
		TextView tipView = (TextView) findViewById(R.id.tv_tip);
		if (tipView != null) {
			if (text != null) {
				tipView.setText(text);
			}

		}

	}

	public void show(CharSequence text) {
		// text must not be null, since toString is called on it.
		this.show(text.toString());

	}

	/**
	 * Left empty so the back key is ignored, whatever the cancelable setting.
	 */
	@Override
	public void onBackPressed() {

	}

}
