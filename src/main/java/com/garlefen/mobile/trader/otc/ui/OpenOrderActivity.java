/*
 * Enters orders through three pager pages (market open, limit open, close goods), kept in step
 * with a RadioGroup, and all three share one selected goods code. The goods list comes from the
 * trader manager's comma-separated codes. switchGoods changes the selection, passes the code to
 * every fragment and refreshes the quote header, and the arrow buttons and a picker both call it.
 * Quotes for the selected code and order responses are posted to android_ui_handler. On a
 * successful order the activity returns RESULT_OK with iscloseleftmenu and finishes.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garlefen.mobile.trader.FragmentPagerAdapter;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.CloseGoodsFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.OpenLimitOrderFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.OpenMarketOrderFragment;
import com.brilaria.core.ui.widget.UIViewPager;
import com.brilaria.widget.SelectPickerView;

import org.apache.commons.lang.StringUtils;

/**
 * 下单操作，包括市价建仓、限价建仓、平货
 * 
 * 
 */
public class OpenOrderActivity extends TraderActivity implements SelectPickerView.OnSelectPickerViewListener {

	UIViewPager mPager;
	RadioGroup rgs;

	/**
	 * Parallel arrays sharing one index, with goodsname holding the display label for each code.
	 * They stay empty when the trader manager reports no codes.
	 */
	String[] goods = new String[] {};
	String[] goodsname = new String[] {};

	/**
	 * selected indexes into goods. selectedGoods stays null until the first switchGoods with an
	 * index in range, and that null gates onRealQuote.
	 */
	int selected = 0;
	String selectedGoods = null;

	/**
	 * Slot order is page order: 0 market open, 1 limit open, 2 close goods.
	 */
	BaseFragment[] fragments = new BaseFragment[3];

	@Override
	public void onBackPressed() {
		// RESULT_CANCELED makes MainActivity leave its drawer open.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_REAL_QUOTE:
			// Re-registers listeners only when the current listener's type does not match the page
			// shown, and then refreshes the header.
			int i = mPager.getCurrentItem();
			if (i == 0) {
				if (!(onTradeBizListener instanceof OpenMarketOrderFragment)) {
					setOnTradeBizListener(fragments[0]);
					setOnMessageListener(fragments[0]);
				}
			} else if (i == 1) {
				if (!(onTradeBizListener instanceof OpenLimitOrderFragment)) {
					setOnTradeBizListener(fragments[1]);
					setOnMessageListener(fragments[1]);
				}
			} else if (i == 2) {
				if (!(onTradeBizListener instanceof CloseGoodsFragment)) {
					setOnTradeBizListener(fragments[2]);
					setOnMessageListener(fragments[2]);
				}
			}
			loadRealView();
			break;
		case MSG_ORDER_RSP:
			closeProgressDialog();
			// arg2 carries nRet from onOrderRep: 0 means success, and any other value goes to
			// makeErr.
			if (msg.arg2 == 0) {
				makeText("提交成功");
				Intent intent = new Intent();
				intent.putExtra("iscloseleftmenu", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				makeErr(msg.arg2);
			}
			break;

		case MSG_TIME_OUT:
			// arg1 names the request that timed out; timeouts of other messages are ignored.
			if (msg.arg1 == MSG_ORDER_RSP) {
				closeProgressDialog();
				makeText("提交单据超时");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onOrderRep(int nSeq, int nRet) {
		super.onOrderRep(nSeq, nRet);
		android_ui_handler.obtainMessage(MSG_ORDER_RSP, nSeq, nRet).sendToTarget();
	}

	@Override
	public void onRealQuote(String strGoods) {
		super.onRealQuote(strGoods);
		// Only quote text that contains the selected code triggers a refresh. The null checks
		// cover the time before any goods is selected and a null quote string.
		if (selectedGoods != null && strGoods != null && strGoods.contains(selectedGoods)) {
			android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trader);

		setOnClickListener(R.id.imageview_left_up);
		setOnClickListener(R.id.imageview_right_down);
		setOnClickListener(R.id.textview_goods_name);

		int _select = 0;
		String goodsCode = null;
		if (getIntent() != null) {
			// The optional GoodsCode extra preselects a goods. If it is absent or not in the list,
			// _select stays 0.
			goodsCode = getIntent().getStringExtra("GoodsCode");
		}

		if (appRuntime.getTraderManager().getGoodsCodeCount() > 0) {
			// For example, codes "A,B" give goods {"A","B"} and goodsname {"<name of A> (A)",
			// "<name of B> (B)"}.
			goods = appRuntime.getTraderManager().getGoodsCodes().split(",");
			goodsname = new String[goods.length];
			for (int i = 0; i < goods.length; i++) {
				goodsname[i] = String.format("%s (%s)", appRuntime.getTraderManager().getGoodsName(goods[i]),
						goods[i]);
				if (StringUtils.equals(goodsCode, goods[i])) {
					_select = i;
				}
			}
		}

		rgs = (RadioGroup) findViewById(R.id.rg_tab);
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than limit or close goods, including the market tab, selects page
				// 0. The guard skips setCurrentItem when the page is already shown.
				switch (checkedId) {
				case R.id.tab_limit_open_order:
					if (mPager.getCurrentItem() != 1) {
						mPager.setCurrentItem(1);
					}
					break;

				case R.id.tab_close_goods:
					if (mPager.getCurrentItem() != 2) {
						mPager.setCurrentItem(2);
					}
					break;
				default:
					if (mPager.getCurrentItem() != 0) {
						mPager.setCurrentItem(0);
					}
					break;
				}
				setTitle(((RadioButton) findViewById(checkedId)).getText());
			}
		});

		// All three slots must be filled before the adapter is set and before switchGoods loops
		// over them.
		fragments[1] = new OpenLimitOrderFragment();
		fragments[2] = new CloseGoodsFragment();
		fragments[0] = new OpenMarketOrderFragment();

		mPager = (UIViewPager) findViewById(R.id.viewpager);
		// A limit of 3 keeps all three order pages alive.
		mPager.setOffscreenPageLimit(fragments.length);
		mPager.setAdapter(new FragmentViewPagerAdapter(getFragmentManager()));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				switch (index) {
				case 0:
					rgs.check(R.id.tab_market_open_order);
					break;

				case 1:
					rgs.check(R.id.tab_limit_open_order);
					break;

				case 2:
					rgs.check(R.id.tab_close_goods);
					break;
				}
				// The page index is 0 to 2 because getCount is 3. The new page gets the callbacks
				// and, once a goods is selected, the current code.
				BaseFragment fragment = fragments[index];
				setOnMessageListener(fragment);
				setOnTradeBizListener(fragment);
				if (selectedGoods != null) {
					fragment.setGoodsCode(selectedGoods);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		switchGoods(_select);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the tab from the launching intent is selected again each time
		// this screen returns to the front.
		int resId = R.id.tab_market_open_order;
		if (getIntent() != null) {
			resId = getIntent().getIntExtra("tab", R.id.tab_market_open_order);
		}
		rgs.check(resId);
		((RadioButton) findViewById(resId)).setChecked(true);
	}

	void loadRealView() {
		setText(R.id.textview_goods_name, appRuntime.getTraderManager().getGoodsName(selectedGoods));
		setText(R.id.textview_high, appRuntime.getTraderManager().getRealHigh(selectedGoods));
		setText(R.id.textview_low, appRuntime.getTraderManager().getRealLow(selectedGoods));
		setText(R.id.textview_last, appRuntime.getTraderManager().getRealPrice(selectedGoods));
		setText(R.id.textview_time, appRuntime.getTraderManager().getRealTime(selectedGoods));
		String buy = appRuntime.getTraderManager().getRealBuy(selectedGoods);
		String sell = appRuntime.getTraderManager().getRealSell(selectedGoods);

		// Splits each price so that its last two characters are the decimal part: "3456" shows as
		// "34" and "56". A string shorter than 3 characters is shown whole, with an empty decimal
		// part.
		int length;
		String strBuy, strBuyDemical = "";
		length = buy.length();
		strBuy = buy;
		if (length >= 3) {
			strBuy = buy.substring(0, length - 2);
			strBuyDemical = buy.substring(length - 2);
		}
		setText(R.id.textview_buy, strBuy);
		setText(R.id.textview_buy_decimal, strBuyDemical);

		String strSell = sell, strSellDemical = "";
		length = sell.length();
		if (length >= 3) {
			strSell = sell.substring(0, length - 2);
			strSellDemical = sell.substring(length - 2);
		}

		setText(R.id.textview_sell, strSell);
		setText(R.id.textview_sell_decimal, strSellDemical);

	}

	/**
	 * 切换商品
	 */
	void switchGoods(int idx) {
		// An index out of range is ignored: -1 from the left arrow, goods.length from the right
		// arrow, or any index when the list is empty. The left arrow hides at the first goods and
		// the right arrow at the last, so with one goods both hide.
		if (0 <= idx && idx < goods.length) {
			if (idx == 0) {
				findViewById(R.id.imageview_left_up).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.imageview_left_up).setVisibility(View.VISIBLE);
			}
			if (idx + 1 == goods.length) {
				findViewById(R.id.imageview_right_down).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.imageview_right_down).setVisibility(View.VISIBLE);
			}
			selected = idx;
			selectedGoods = goods[idx];
			for (BaseFragment fragment : fragments) {
				fragment.setGoodsCode(selectedGoods);
			}
			loadRealView();
		}
	}

	/**
	 * Serves the fragments array by index, so the page count follows the array length.
	 */
	class FragmentViewPagerAdapter extends FragmentPagerAdapter {

		public FragmentViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public Fragment getItem(int pIndex) {
			return fragments[pIndex];
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	public class ViewHolder {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textview_goods_name:
			// The picker lists goodsname with the current goods highlighted, and onSelected passes
			// the chosen index to switchGoods.
			SelectPickerView mPickerView = new SelectPickerView(this);
			mPickerView.setTextSize(18);
			mPickerView.setOnSelectPickerViewListener(this);
			mPickerView.setBind(goodsname);
			mPickerView.setCurrentItem(selected);
			mPickerView.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
			break;

		case R.id.imageview_left_up:
			switchGoods(selected - 1);
			break;
		case R.id.imageview_right_down:
			switchGoods(selected + 1);
			break;
		}
	}

	@Override
	public void onSelected(SelectPickerView sender, int newValue) {
		switchGoods(newValue);

	}

	@Override
	public void onChangedListener(SelectPickerView wheel, int oldValue, int newValue) {
	}

}
