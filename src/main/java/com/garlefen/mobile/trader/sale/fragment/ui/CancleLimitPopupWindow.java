/*
 * Bottom popup that shows one limit order, found by its ticket, and lets the user cancel it. show
 * reads the goods name, limit price and amount from the shared TraderManager and inflates a fresh
 * view on each call. The submit button turns the ticket into an order serial number and sends a
 * cancel request while a progress dialog shows on the hosting activity.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.sale.ui.SaleTraderAbstractActivity;
import com.brilaria.core.TraderManager;

/**
 * @ClassName: CancleLimitPopupWindow
 * @Description: 取消限价委托
 *
 */
@SuppressLint("InflateParams")
public class CancleLimitPopupWindow extends PopupWindow implements
		OnClickListener {
	View mMenuView;
	Context context;
	/**
	 * Set by show and read by onClick, so submit works only after show.
	 */
	String ticket;

	public CancleLimitPopupWindow(Context context) {
		super(context);
		// Outside touches stay off until show turns them on.
		setOutsideTouchable(false);
		this.context = context;
	}

	public void show(View parent, String ticket) {
		this.ticket = ticket;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_sale_cancle_limit, null);
		String text = null;
		String jCode = TraderManager.sharedEngine()
				.getSaleLimitOrderGoodsCode(ticket);
		text = TraderManager.sharedEngine().getSaleGoodsName(jCode);
		((TextView) mMenuView
				.findViewById(R.id.textview_sale_purchase_submit_goods_name))
				.setText(text);
		text = TraderManager.sharedEngine().getSaleLimitOrderPrice(ticket);
		((TextView) mMenuView
				.findViewById(R.id.textview_sale_purchase_limit_price))
				.setText(text);
		text = TraderManager.sharedEngine().getSaleLimitOrderAmount(ticket);
		((TextView) mMenuView
				.findViewById(R.id.textview_sale_purchase_limit_amount))
				.setText(text);
		mMenuView.findViewById(R.id.imagebutton_close).setOnClickListener(this);
		mMenuView.findViewById(R.id.btnSumbit).setOnClickListener(this);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black backdrop behind the content.
		ColorDrawable dw = new ColorDrawable(0x50000000);
		this.setBackgroundDrawable(dw);
		super.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
		case R.id.imagebutton_close:
			dismiss();
			break;
		case R.id.btnSumbit:
			// The context passed to the constructor has to be a TraderActivity, or this cast
			// throws ClassCastException.
			TraderActivity activity = (TraderActivity) context;

			activity.showProgressDialog(SaleTraderAbstractActivity.MSG_SALE_NEW_ORDER);
			long ordersn = TraderManager.sharedEngine()
					.getSaleLimitOrdersn(ticket);
			int ret = TraderManager.sharedEngine().requestSaleCancleOrder(
					ordersn);
			// A negative return is treated as an error: the dialog closes and makeErr gets the
			// code. On any other return this method leaves the dialog up.
			if (ret < 0) {
				activity.closeProgressDialog();
				activity.makeErr(ret);
			}
			break;
		default:
			break;
		}

	}
}
