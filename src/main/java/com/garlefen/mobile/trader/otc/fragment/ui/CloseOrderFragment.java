/*
 * Shows the close-order layout and nothing more; through BaseFragment, onResume still fills the
 * statics, registers listeners and calls the empty base load.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.mobile.trader.R;

public class CloseOrderFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		return inflateView(R.layout.fragment_close_order);
	}

}
