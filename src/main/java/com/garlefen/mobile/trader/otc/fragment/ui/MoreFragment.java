/*
 * Inflates the "more" menu and hooks each listed item to the click handling inherited from
 * RightFragment through setOnClickListener.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.mobile.trader.R;

/**
 * 更多：交易菜单，各项点击由 RightFragment.onClick 处理（建仓/平货项的 tag 为 1、2、3）
 */
public class MoreFragment extends RightFragment {

	/**
	 * An id left out of this array gets no click listener, so its item does nothing when tapped.
	 */
	private static final int[] MENU_IDS = { R.id.leftmenu_market_open_order,
			R.id.leftmenu_limit_open_order, R.id.leftmenu_market_close_goods,
			R.id.leftmenu_chart, R.id.leftmenu_limit_order,
			R.id.leftmenu_close_order, R.id.leftmenu_history_order };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		for (int id : MENU_IDS) {
			setOnClickListener(view, id);
		}
		return view;
	}
}
