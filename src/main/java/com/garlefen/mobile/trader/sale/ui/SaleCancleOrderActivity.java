/*
 * Hosts a SaleLimitOrderFragment in forward mode and relays sale open-order responses to it. Each
 * response is posted to the UI handler, which closes the progress dialog, shows success text or
 * the error, passes the result to the fragment and asks it to reload. The fragment is created on a
 * fresh start and found again by container id after recreation.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleLimitOrderFragment;

@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
public class SaleCancleOrderActivity extends SaleTraderActivity {

	// Null until onCreate sets it, which is why handleMessage checks it before each use.
	SaleLimitOrderFragment mMainFragment = null;

	@Override
	public void onSaleOpenOrderRsp(int nSeq, int nRet, String ids) {
		// nSeq travels as arg1 and nRet as arg2, so they reach the fragment in the same order.
		android_ui_handler.obtainMessage(MSG_SALE_NEW_ORDER, nSeq, nRet).sendToTarget();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_SALE_NEW_ORDER:
			closeProgressDialog();
			if (msg.arg2 == 0) {
				makeText(R.string.string_sale_open_order_success);
			} else {
				makeErr(msg.arg2);
			}
			if (mMainFragment != null)
				mMainFragment.onSaleOpenOrderRsp(msg.arg1, msg.arg2, null);
			if (mMainFragment != null)
				mMainFragment.load();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_cancle_order);
		// The fragment is created only on a fresh start. After recreation the fragment manager
		// restores it, and it is looked up again in its forward mode.
		if (savedInstanceState == null) {
			mMainFragment = new SaleLimitOrderFragment();
			mMainFragment.setForward(true);
			Bundle bundle = new Bundle();
			// An empty arguments bundle is attached before the fragment is added.
			mMainFragment.setArguments(bundle);
			getFragmentManager().beginTransaction().add(R.id.container, mMainFragment).commit();
		} else {
			mMainFragment = (SaleLimitOrderFragment) getFragmentManager().findFragmentById(R.id.container);
			mMainFragment.setForward(true);
		}
	}
}
