/*
 * Fragment with a layout and an empty refresh hook, loadDataView, that runs on load, on a goods
 * change and on each MSG_REAL_QUOTE message. The quote callback only posts that message to the UI
 * handler, so the refresh runs on the handler's thread rather than on the callback's thread.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;

public class FristPageFragment extends SaleBaseFragment {

	double amount = 0.0;
	double back_amount = 0.0;
	int diff = -1;

	public FristPageFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflateView(R.layout.fragment_close_goods);
		return rootView;
	}

	@Override
	public void load() {
		loadDataView();
	}

	void loadDataView() {

	}

	@Override
	public void setGoodsCode(String goodsCode) {
		super.setGoodsCode(goodsCode);
		loadDataView();

	}

	@Override
	public void handleMessage(Object sender, Message msg) {
		super.handleMessage(sender, msg);
		switch (msg.what) {

			case TraderAbstractActivity.MSG_REAL_QUOTE:
				loadDataView();
				break;
			default:
				break;

		}
	}

	@Override
	public void onRealQuote(String codes) {
		super.onRealQuote(codes);
		// Substring match: a quote batch naming code 1234 also triggers a refresh for code 123.
		if (codes != null && codes.contains(goodsCode)) {
			android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
		}
	}

	void sumbitOrder() {

	}

	@Override
	public void onClick(View v) {

	}
}
