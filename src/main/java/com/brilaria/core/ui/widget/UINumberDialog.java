/*
 * A dialog for entering a number. onCreate inflates the layout, binds nine preset buttons whose
 * labels come from setNumbers, and wires the add and subtract buttons to OnIncreasingListener with
 * the value parsed from the input box. Confirm, cancel and the preset buttons all go through
 * onClick: confirm closes only when there is no OnDialogListener or it returns true, cancel always
 * closes, and a preset button copies its label into the box. setNumbers has to be called before
 * the first show, because the labels are applied only in onCreate.
 */
package com.brilaria.core.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlefen.mobile.trader.R;

/**
 * Dialog for entering a number, with preset number buttons and add / subtract buttons.
 */

public class UINumberDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Direction passed to OnIncreasingListener: Add from the add button, Lost from the subtract
	 * button.
	 */
	public static enum Increasing {
		Add, Lost;
	}

	/**
	 * Receives the dialog, its input box and the parsed current value; the returned String is
	 * ignored by this dialog, so any change to the box has to be made through the editText
	 * argument.
	 */
	public static interface OnIncreasingListener {
		public String onIncreasing(UINumberDialog dialog, EditText editText, double value, Increasing increasing);
	}

	/**
	 * The dialog buttons
	 */
	public enum Buttons {
		No, Yes;
	}

	/** Listener to handle dialog click */
	public static interface OnDialogListener {
		public boolean onDialogClick(UINumberDialog dialog, Buttons button);
	}

	EditText editText;

	// the nine preset number buttons
	UIButton buttons[] = new UIButton[9];
	String presetText;
	private Object tag;
	/**
	 * Labels for the nine preset buttons, applied in onCreate; when not null it needs at least
	 * nine entries, because onCreate reads nums[0] to nums[8].
	 */
	double[] nums;

	// dialog callback
	private OnDialogListener onDialogListener;
	private OnIncreasingListener onIncreasingListener;

	public UINumberDialog(Context mContext) {
		super(mContext, R.style.style_dialog);
	}

	/**
	 * Shared handler for confirm, cancel and the nine preset buttons; the add and subtract buttons
	 * have their own listeners.
	 */
	public void onClick(View mView) {
		int widgetId = mView.getId();
		switch (widgetId) {
		case R.id.bt_confirm:
			if (onDialogListener != null) {
				if (onDialogListener.onDialogClick(this, Buttons.Yes)) {
					this.dismiss();
				}
			} else {
				this.dismiss();
			}
			break;
		case R.id.bt_cancel:
			if (onDialogListener != null) {
				onDialogListener.onDialogClick(this, Buttons.No);
			}
			this.dismiss();
			break;
		// Any other UIButton reaching here is a preset button; its label replaces the whole text
		// of the input box.
		default:
			if (mView instanceof UIButton) {
				editText.setText(((UIButton) mView).getText());
			}
			break;
		}

	}

	public OnIncreasingListener getOnIncreasingListener() {
		return onIncreasingListener;
	}

	public void setOnIncreasingListener(OnIncreasingListener onIncreasingListener) {
		this.onIncreasingListener = onIncreasingListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_number_dialog);
		buttons[0] = (UIButton) findViewById(R.id.button_1);
		buttons[1] = (UIButton) findViewById(R.id.button_2);
		buttons[2] = (UIButton) findViewById(R.id.button_3);
		buttons[3] = (UIButton) findViewById(R.id.button_4);
		buttons[4] = (UIButton) findViewById(R.id.button_5);
		buttons[5] = (UIButton) findViewById(R.id.button_6);
		buttons[6] = (UIButton) findViewById(R.id.button_7);
		buttons[7] = (UIButton) findViewById(R.id.button_8);
		buttons[8] = (UIButton) findViewById(R.id.button_9);

		((UIButton) findViewById(R.id.button_add)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty or non-numeric text makes parseDouble throw; the exception is swallowed,
				// so the listener is simply not called.
				try {
					if (onIncreasingListener != null) {
						onIncreasingListener.onIncreasing(UINumberDialog.this, editText, Double.parseDouble(editText
								.getText().toString()), Increasing.Add);
					}
				} catch (Exception e) {

				}
			}
		});

		((UIButton) findViewById(R.id.button_lost)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (onIncreasingListener != null) {
						onIncreasingListener.onIncreasing(UINumberDialog.this, editText, Double.parseDouble(editText
								.getText().toString()), Increasing.Lost);
					}
				} catch (Exception e) {

				}
			}
		});

		// Found after the add and subtract listeners are set; that order works because those
		// listeners only read editText when clicked.
		editText = (EditText) findViewById(R.id.edittext_number);
		((Button) findViewById(R.id.bt_confirm)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_cancel)).setOnClickListener(this);

		for (int i = 0; i < 9; i++) {
			buttons[i].setOnClickListener(this);
			if (nums != null) {

				// Decimals follow magnitude: 5 prints as "5", 0.5 as "0.5" and 0.05 as "0.05";
				// anything below 0.01, including zero and negatives, gets no decimals, so 0.004
				// prints as "0".
				int decimals = 0;
				double num = nums[i];
				if (num >= 1) {
					decimals = 0;
				} else if (num >= 0.1) {
					decimals = 1;
				} else if (num >= 0.01) {
					decimals = 2;
				}
				buttons[i].setText(String.format("%." + decimals + "f", num));
			}
		}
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
	 * Stores a preset text for the dialog
	 * 
	 * @param value
	 */
	public void setText(String value) {
		this.presetText = value;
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

	public UINumberDialog(Context mContext, OnDialogListener listener) {
		this(mContext);
		this.onDialogListener = listener;
	}

	public void setNumbers(double[] nums) {
		this.nums = nums;
	}

	/**
	 * show() runs first because the first show triggers onCreate, which creates editText; before
	 * that the text has nowhere to go.
	 */
	public void show(String text) {
		show();
		if (editText != null) {
			if (text != null) {
				editText.setText(text);
			}

		}

	}

	public void show(CharSequence text) {
		this.show(text.toString());

	}

	/**
	 * Left empty so the back key does not close the dialog.
	 */
	@Override
	public void onBackPressed() {

	}

}
