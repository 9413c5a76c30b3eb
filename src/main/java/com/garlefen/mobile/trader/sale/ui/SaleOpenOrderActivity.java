/*
 * Sale screen that only inflates activity_main_sale when created; all other behaviour is inherited
 * from SaleTraderActivity.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.os.Bundle;

import com.garlefen.mobile.trader.R;

public class SaleOpenOrderActivity extends SaleTraderActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sale);
		
	}
}
