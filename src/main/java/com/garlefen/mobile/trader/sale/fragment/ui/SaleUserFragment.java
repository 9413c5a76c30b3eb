/*
 * Builds the sale market's side-menu panel. onCreateView shows the account name with a
 * login-status suffix and makes this fragment the click handler for three entries. onClick maps
 * each entry to an activity, passes the market (and, for notices, the notice type) as strings in a
 * Bundle, opens it through the host MainActivity and then closes the drawer.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.ui.MainActivity;
import com.garlefen.mobile.trader.ui.InOutMoneryListActivity;
import com.garlefen.mobile.trader.ui.NoticeListActivity;
import com.garlefen.mobile.trader.ui.UserAccountActivity;
import com.brilaria.core.MarketType;
import com.brilaria.core.Noticetype;
import com.brilaria.core.TraderManager;

public class SaleUserFragment extends SaleBaseFragment {

	/**
	 * No listeners are set up here; click handlers are attached in onCreateView instead.
	 */
	@Override
	protected void onInitListener() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflateView(R.layout.fragment_user);
		// A null name becomes empty, so with no account the text is only the status suffix rather
		// than starting with "null".
		String username = TraderManager.sharedEngine().getFundUserAccount(MarketType.SALE_VALUE);
		if (username == null)
			username = "";
		((TextView) rootView.findViewById(R.id.textview_login_status))
				.setText(username
						+ getTraderActivity().getString(
								R.string.string_sale_left_login_status));
		// All three entries share this fragment as listener and are told apart by view id in
		// onClick.
		rootView.findViewById(R.id.textview_sale_left_fund)
				.setOnClickListener(this);
		rootView.findViewById(R.id.textview_sale_left_inout_query)
				.setOnClickListener(this);
		rootView.findViewById(R.id.textview_sale_left_notice)
				.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Declared once outside the switch because all cases share one scope.
		Bundle bundle;
		MainActivity mainActivity;
		// Views with other ids match no case and do nothing.
		switch (v.getId()) {
		case R.id.textview_sale_left_fund:
			// The cast needs the host to be MainActivity; any other host throws ClassCastException
			// here.
			mainActivity = (MainActivity) getTraderActivity();
			bundle = new Bundle();
			// The market goes as MarketType.SALE's string form under the "MarketType" key.
			bundle.putString("MarketType", MarketType.SALE.toString());
			mainActivity.changeTo(UserAccountActivity.class, bundle);
			// The drawer is closed after the switch to the new screen is requested.
			mainActivity.closeDrawerLayout();
			break;
		case R.id.textview_sale_left_inout_query:
			mainActivity = (MainActivity) getTraderActivity();
			bundle = new Bundle();
			bundle.putString("MarketType", MarketType.SALE.toString());
			mainActivity.changeTo(InOutMoneryListActivity.class, bundle);
			mainActivity.closeDrawerLayout();
			break;
		case R.id.textview_sale_left_notice:
			mainActivity = (MainActivity) getTraderActivity();
			bundle = new Bundle();
			// Notices are limited to the Directional type, passed alongside the market as two
			// string extras.
			bundle.putString("Noticetype", Noticetype.Directional.toString());
			bundle.putString("MarketType", MarketType.SALE.toString());
			mainActivity.changeTo(NoticeListActivity.class, bundle);
			mainActivity.closeDrawerLayout();
			break;
		}

	}

}
