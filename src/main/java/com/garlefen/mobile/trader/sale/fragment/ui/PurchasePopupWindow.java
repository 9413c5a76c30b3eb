/*
 * Top-anchored popup for a purchase request on one goods code. show fills in the name, the issue
 * price and the minimum and maximum purchase amounts from the shared TraderManager, and wires up
 * the amount field and buttons. Submitting parses the typed amount and hands it to the hosting
 * SaleIssueGoodsDetailedActivity. Closing goes through dismiss, which lets the registered listener
 * allow or block it.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.ui.SaleIssueGoodsDetailedActivity;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIEditText;

/**
 * @ClassName: PurchasePopupWindow
 * @Description: 申购
 * 
 * 
 */
@SuppressLint("InflateParams")
public class PurchasePopupWindow extends PopupWindow implements OnClickListener {
	View mMenuView;
	Context context;
	UIEditText editText;
	/**
	 * Receives touch and dismiss events; the touch handler and dismiss call it, so it needs to be
	 * set before the amount field is touched or the popup is closed.
	 */
	private OnPurchasePopupWindowListener onPurchasePopupWindowListener;

	public OnPurchasePopupWindowListener getOnPurchasePopupWindowListener() {
		return onPurchasePopupWindowListener;
	}

	public void setOnPurchasePopupWindowListener(
			OnPurchasePopupWindowListener onPurchasePopupWindowListener) {
		this.onPurchasePopupWindowListener = onPurchasePopupWindowListener;
	}

	public PurchasePopupWindow(Context context) {
		super(context);
		setOutsideTouchable(false);
		this.context = context;
	}

	public void show(View parent, String goodsCode) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_sale_purchase, null);
		mMenuView.findViewById(R.id.navigation_bar).setBackgroundColor(
				Color.TRANSPARENT);
		String text = null;
		text = TraderManager.sharedEngine().getSaleGoodsName(goodsCode);
		((TextView) mMenuView
				.findViewById(R.id.textview_sale_purchase_submit_goods_name))
				.setText(text);
		text = TraderManager.sharedEngine().getSaleGoodsIssuePrice(goodsCode);
		((TextView) mMenuView
				.findViewById(R.id.textview_sale_purchase_submit_purchase_price))
				.setText(text);
		text = TraderManager.sharedEngine().getSaleGoodsMinpurChase(goodsCode);
		((TextView) mMenuView
				.findViewById(R.id.textview_sale_purchase_submit_min_purchase_amount))
				.setText(text);
		text = TraderManager.sharedEngine().getSaleGoodsMaxpurChase(goodsCode);
		((TextView) mMenuView
				.findViewById(R.id.textview_sale_purchase_submit_max_purchase_amount))
				.setText(text);
		editText = (UIEditText) mMenuView
				.findViewById(R.id.textview_sale_purchase_submit_amount);
		// Tells the listener on each touch and returns false, so the edit text still handles the
		// touch itself and can take focus.
		editText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onPurchasePopupWindowListener
						.OnTouchListener(PurchasePopupWindow.this);
				return false;
			}
		});
		mMenuView.findViewById(R.id.btnSumbit).setOnClickListener(this);
		mMenuView.findViewById(R.id.navigation_back).setOnClickListener(this);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimTop);
		ColorDrawable dw = new ColorDrawable(0x7F000000);
		this.setBackgroundDrawable(dw);
		super.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void dismiss() {
		// The window closes only when a listener exists and OnWillDismissListener returns true;
		// OnDismissListener is called either way, even when the window stays open.
		if (onPurchasePopupWindowListener != null)
			if (onPurchasePopupWindowListener.OnWillDismissListener(this))
				super.dismiss();
		onPurchasePopupWindowListener.OnDismissListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSumbit: {
			double amount = 0;
			try {
				// Blank or non-numeric input leaves amount at 0, which leads to the error hint:
				// "abc" or "-5" show the hint, while "10" sends 10.0.
				amount = Double.parseDouble(editText.getText().toString());
			} catch (Exception e) {
			}
			// The context has to be a SaleIssueGoodsDetailedActivity, or this cast throws
			// ClassCastException.
			SaleIssueGoodsDetailedActivity activity = (SaleIssueGoodsDetailedActivity) context;
			if (amount <= 0.0) {
				activity.makeText(R.string.string_sale_purchase_amount_error_hint);
			} else {
				activity.hideKeyboard(v);
				activity.requestSalePurchase(amount);
			}
			break;
		}
		case R.id.navigation_back:
			// Goes through the overridden dismiss, so the listener can keep the popup open.
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * @ClassName: OnPurchasePopupWindowListener
	 * @Description: 申购
	 * 
	 * 
	 */

	public interface OnPurchasePopupWindowListener {
		/**
		 * OnWillDismissListener returns whether a dismiss may go ahead, OnDismissListener follows
		 * every dismiss attempt, and OnTouchListener fires on each touch of the amount field.
		 */
		void OnDismissListener(PurchasePopupWindow menu);

		boolean OnWillDismissListener(PurchasePopupWindow menu);

		void OnTouchListener(PurchasePopupWindow menu);
	}
}
