/*
 * Shows the account screen from activity_useraccount and, on first creation, adds a
 * SaleUserAccountFragment with an empty argument bundle to the container view.
 */
package com.garlefen.mobile.trader.ui;

import android.os.Bundle;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleUserAccountFragment;
import com.garlefen.mobile.trader.sale.ui.SaleTraderActivity;

public class UserAccountActivity extends SaleTraderActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useraccount);

		// On recreation the fragment manager restores the existing fragment, so adding again would
		// stack a duplicate.
		if (savedInstanceState == null) {
			SaleUserAccountFragment accountFragment = new SaleUserAccountFragment();
			Bundle bundle = new Bundle();
			accountFragment.setArguments(bundle);
			getFragmentManager().beginTransaction().add(R.id.container, accountFragment).commit();
		}
	}
}
