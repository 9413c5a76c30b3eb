/*
 * Shows a market quote screen for one goods code: header prices, a three-page chart pager and a
 * two-page side pager of fragments. The current code is held in jCode. load() passes it to every
 * fragment, refreshes the header and enables or disables the trade buttons; it runs after the code
 * changes through the arrows or a search result, and when a realtime quote arrives. Engine quote
 * callbacks are checked against jCode or sent on to fragments by type: STK replies go to
 * QuoteSTKFragment, and history replies go to the K-line and trace-unit fragments. The saved
 * option-goods list is read from app settings and written back to them. It drives previous/next
 * navigation and the add/delete title button.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.FragmentPagerAdapter;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.sale.fragment.ui.QuoteKLineFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.QuotePKFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.QuoteSTKFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.QuoteThirtyFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.QuoteTraceUnitFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleBaseFragment;
import com.brilaria.core.KUnit;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.TraderManager;
import com.brilaria.core.TranchePrice;
import com.brilaria.core.ui.widget.UIViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 交易框架行情分时图.
 * 
 */
@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
public class SaleDiagramActivity extends SaleTraderActivity implements RadioGroup.OnCheckedChangeListener {

	TextView textview_diagram_goods_code,
			textview_diagram_goods_name, textview_sale_diagram_date, textview_sale_diagram_settle_funds,
			textview_sale_diagram_open, textview_sale_diagram_high, textview_sale_diagram_close,
			textview_sale_diagram_low, textview_sale_last_price,textview_sale_up_down_price,textview_sale_up_down_risk;

	// Saved option-goods codes in stored order, with blank entries skipped. Their order sets what
	// the previous and next arrows visit, and toggling the title button rewrites the stored
	// setting from this list.
	List<String> optionGoodsCodes = new ArrayList<String>();

	List<SaleBaseFragment> fragmentContainter = new ArrayList<SaleBaseFragment>();
	// Side pager pages in page order: PK 0, thirty 1.
	List<SaleBaseFragment> fragmentPKContainter = new ArrayList<SaleBaseFragment>();

	// Goods code on screen. It is taken from the "goodsCode" intent extra and stays null if no
	// extra is given, in which case load() returns at once and onSaleRealQuote matches nothing.
	String jCode = null;
	// 档位、买卖盘
	TranchePrice _tranchePrice = new TranchePrice();

	FragmentPagerAdapter mPagerAdapter, mPKPagerAdapter;
	UIViewPager mUIViewPager, mPKUIViewPager;

	// Position of jCode in optionGoodsCodes, or -1 when the code is not saved. The arrows step it
	// within 0..size-1.
	int index = -1;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Posted by onSaleRealQuote. PK fragments receive a null ids here.
		case MSG_REAL_QUOTE:
			load();
			for (SaleBaseFragment fragment : fragmentPKContainter) {
				// The PK pages get a second, null-id notice here, on the handler side, after the
				// direct call in onSaleRealQuote.
				fragment.onSaleRealQuote(null);
			}
			// load() above has already reloaded any fragment whose code equals jCode, so
			// QuoteSTKFragment is loaded again here on top of that.
			for (SaleBaseFragment fragment : fragmentContainter) {
				if (fragment instanceof QuoteSTKFragment) {
					fragment.load();
				}
			}
			break;
		case MSG_SALE_STK:
			// 更新charts
			for (SaleBaseFragment fragment : fragmentContainter) {
				if (fragment instanceof QuoteSTKFragment) {
					fragment.load();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaleRealQuote(String ids) {
		// StringUtils.contains is false when either argument is null, and it matches substrings.
		// For example, ids "A01,B02" with jCode "B02" passes, and any ids passes when jCode is "".
		if (StringUtils.contains(ids, jCode)) {
			// Queues MSG_REAL_QUOTE for handleMessage while the fragments below are told directly
			// in the calling thread.
			android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
			for (SaleBaseFragment fragment : fragmentContainter) {
				fragment.onSaleRealQuote(ids);
			}
			for (SaleBaseFragment fragment : fragmentPKContainter) {
				fragment.onSaleRealQuote(ids);
			}
		}
	}

	@Override
	public void onSaleSTKQuoteRsp(int nRet, String szGoodCode, int nCount) {
		// Only the STK page takes STK replies. The other pages never see them.
		for (SaleBaseFragment fragment : fragmentContainter) {
			if (fragment instanceof QuoteSTKFragment) {
				fragment.onSaleSTKQuoteRsp(nRet, szGoodCode, nCount);
			}
		}
	}

	@Override
	public void onSaleHistoryQuoteRsp(int nRet, String szGoodsCode, short nType, int nCount) {
		// History replies go to both chart types that use history data. Each fragment checks
		// szGoodsCode and nType itself, if at all.
		for (SaleBaseFragment fragment : fragmentContainter) {
			if (fragment instanceof QuoteKLineFragment) {
				fragment.onSaleHistoryQuoteRsp(nRet, szGoodsCode, nType, nCount);
			}else if (fragment instanceof QuoteTraceUnitFragment) {
				fragment.onSaleHistoryQuoteRsp(nRet, szGoodsCode, nType, nCount);
			}
		}
	}

	@Override
	protected void load() {
		// Returns for null, empty or whitespace-only codes, so nothing below has to deal with a
		// missing code.
		if(!StringUtils.isNotBlank(jCode)){
			return;
		}
		// A new code resets the pages and sends their requests; the same code only reloads them.
		for (SaleBaseFragment fragment : fragmentContainter) {
			if (StringUtils.equals(fragment.getGoodsCode(), jCode)) fragment.load(); else fragment.setGoodsCode(jCode);
		}

		for (SaleBaseFragment fragment : fragmentPKContainter) {
			if (StringUtils.equals(fragment.getGoodsCode(), jCode)) fragment.load(); else fragment.setGoodsCode(jCode);
		}
		loadCurrQuote(jCode);
		
		textview_diagram_goods_code.setText(jCode);
		textview_diagram_goods_name.setText(appRuntime.getTraderManager().getSaleGoodsName(jCode));

		// The title button shows delete when the code is already saved and add otherwise, matching
		// the toggle in onClick.
		if (optionGoodsCodes.contains(jCode)) {
			((ImageButton) findViewById(R.id.titlebar_option_goods))
					.setBackgroundResource(R.drawable.titlebar_delete_selector);
		} else {
			((ImageButton) findViewById(R.id.titlebar_option_goods))
					.setBackgroundResource(R.drawable.titlebar_add_selector);
		}
		
		textview_sale_last_price.setText(appRuntime.getTraderManager().getSaleRealLastPrice(jCode));
		textview_sale_up_down_price.setText(appRuntime.getTraderManager().getSaleRealRiseFall(jCode));
		textview_sale_up_down_risk.setText(appRuntime.getTraderManager().getSaleRealRiseFallRisk(jCode));
		
		String amount = TraderManager.sharedEngine().getSaleCalcSellAmount(jCode);
		// Only an exact "0.00" or a blank result disables the button. "0" or "0.000" would leave
		// it enabled.
		if(StringUtils.isBlank(amount) || StringUtils.equals(amount, "0.00")){
			findViewById(R.id.textview_sale_trade_sell).setEnabled(false);
		}else{
			findViewById(R.id.textview_sale_trade_sell).setEnabled(true);
		}
		
		// Same rule for the cancel button, based on the engine's cancel amount for this code.
		amount = TraderManager.sharedEngine().getSaleCalcCancleAmount(jCode);
		if(StringUtils.isBlank(amount) || StringUtils.equals(amount, "0.00")){
			findViewById(R.id.textview_sale_trade_cancle).setEnabled(false);
		}else{
			findViewById(R.id.textview_sale_trade_cancle).setEnabled(true);
		}
		
	}
	
	public void setSelected(KUnit selectUnit) {
	}
	
	/**
	 * 当前行情
	 */
	public void loadCurrQuote(String goodsCode) {
		// The time string is cut to its first four characters as hh:mm when it has at least six.
		// For example, "143052" becomes "14:30". Shorter strings are shown unchanged.
		String tradTime = TraderManager.sharedEngine().getSaleRealTime(goodsCode);
		if (tradTime.length() >= 6) {
			tradTime = tradTime.substring(0, 2) + ":" + tradTime.substring(2, 4);
		}
		textview_sale_diagram_open.setText(TraderManager.sharedEngine().getSaleRealOpenPrice(goodsCode));
		textview_sale_diagram_high.setText(TraderManager.sharedEngine().getSaleRealHighPrice(goodsCode));
		textview_sale_diagram_close.setText(TraderManager.sharedEngine().getSaleRealYesterdayClose(goodsCode));
		textview_sale_diagram_low.setText(TraderManager.sharedEngine().getSaleRealLowPrice(goodsCode));
		textview_sale_diagram_date.setText(tradTime);
		textview_sale_diagram_settle_funds.setText(TraderManager.sharedEngine().getSaleRealSettleFunds(goodsCode));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slae_diagram);

		// The navigation bar view holds the code and name labels and both arrows, so those are
		// looked up on _view. The other labels are found on the activity layout.
		View _view = inflateView(R.layout.layout_diagram_bar);

		setNavigationContent(_view);

		textview_diagram_goods_name = (TextView) _view.findViewById(R.id.textview_diagram_goods_name);
		textview_diagram_goods_code = (TextView) _view.findViewById(R.id.textview_diagram_goods_code);

		setOnClickListener(_view, R.id.imageview_arrow_previous);
		setOnClickListener(_view, R.id.imageview_arrow_next);

		textview_sale_diagram_date = (TextView) findViewById(R.id.textview_sale_diagram_date);
		textview_sale_diagram_settle_funds = (TextView) findViewById(R.id.textview_sale_diagram_settle_funds);
		textview_sale_diagram_open = (TextView) findViewById(R.id.textview_sale_diagram_open);
		textview_sale_diagram_high = (TextView) findViewById(R.id.textview_sale_diagram_high);
		textview_sale_diagram_close = (TextView) findViewById(R.id.textview_sale_diagram_close);
		textview_sale_diagram_low = (TextView) findViewById(R.id.textview_sale_diagram_low);

		textview_sale_last_price = (TextView) findViewById(R.id.textview_sale_last_price);
		textview_sale_up_down_price = (TextView) findViewById(R.id.textview_sale_up_down_price);
		textview_sale_up_down_risk = (TextView) findViewById(R.id.textview_sale_up_down_risk);
		
		setNavigationRight(R.layout.layout_sale_diagram_right_bar);

		setOnClickListener(R.id.titlebar_option_goods);
		setOnClickListener(R.id.titlebar_seach_goods);

		setOnClickListener(R.id.textview_sale_trade_buy);
		setOnClickListener(R.id.textview_sale_trade_sell);
		setOnClickListener(R.id.textview_sale_trade_cancle);

		if (getIntent() != null) {
			jCode = getIntent().getStringExtra("goodsCode");
		}

		RadioGroup rgs = (RadioGroup) findViewById(R.id.sale_trade_main_diagram);
		// The initial check is made before the listener is attached, so it does not call
		// onCheckedChanged.
		rgs.check(R.id.radiobutton_sale_trace_unit);
		rgs.setOnCheckedChangeListener(this);

		QuoteTraceUnitFragment mQuoteTraceUnitFragment = new QuoteTraceUnitFragment();

		// Insertion order fixes the page indices. Changing it means changing onCheckedChanged and
		// onPageSelected as well.
		fragmentContainter.add(mQuoteTraceUnitFragment);
		
		QuoteKLineFragment mQuoteKLineFragment = new QuoteKLineFragment();

		fragmentContainter.add(mQuoteKLineFragment);

		QuoteSTKFragment mQuoteSTKFragment = new QuoteSTKFragment();

		fragmentContainter.add(mQuoteSTKFragment);

		// The lists must be filled before the pagers are set up, because each adapter reads its
		// list size as its page count.
		mUIViewPager = (UIViewPager) findViewById(R.id.viewpager_orders);

		initViewPager();

		QuotePKFragment mQuotePKFragment = new QuotePKFragment();

		fragmentPKContainter.add(mQuotePKFragment);

		QuoteThirtyFragment mQuoteThirtyFragment = new QuoteThirtyFragment();

		fragmentPKContainter.add(mQuoteThirtyFragment);

		mPKUIViewPager = (UIViewPager) findViewById(R.id.viewpager_pk);

		initPKViewPager();

		// If a saved code equals jCode more than once, index ends at its last match.
		String[] savedCodes = TraderActivity.appRuntime.getSaleSetting();
		if (savedCodes != null) {
			for (String str : savedCodes) {
				if (!StringUtils.isNotBlank(str)) {
					continue;
				}
				if (StringUtils.equals(str, jCode)) {
					index = optionGoodsCodes.size();
				}
				optionGoodsCodes.add(str);
			}
		}
		// Unsaved codes hide both arrows, because index stays -1 and there is no position to step
		// from.
		if (!optionGoodsCodes.contains(jCode)) {
			setVisibility(_view, R.id.imageview_arrow_previous, View.GONE);
			setVisibility(_view, R.id.imageview_arrow_next, View.GONE);
		}

		// Only the header quote is filled here. The fragments receive jCode later, through load().
		loadCurrQuote(jCode);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			// Only the trace-unit tab refreshes the header quote. The other tabs just switch
			// pages.
			case R.id.radiobutton_sale_trace_unit:
				mUIViewPager.setCurrentItem(0);
				loadCurrQuote(jCode);
				break;
			case R.id.radiobutton_sale_kline:
				mUIViewPager.setCurrentItem(1);
				break;
			case R.id.radiobutton_sale_stkdata:
				mUIViewPager.setCurrentItem(2);
				break;
			default:
				break;
		}
	}

	private void initPKViewPager() {
		// Each adapter serves the same fragment instances held in its list rather than creating
		// new ones.
		mPKPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {

			@Override
			public int getCount() {
				return fragmentPKContainter.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentPKContainter.get(position);
			}
		};
		mPKUIViewPager.setAdapter(mPKPagerAdapter);
		mPKUIViewPager.setCurrentItem(0);
		// Page changes on the side pager trigger no action.
		mPKUIViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				default:
					break;
				}
			}
		});
	}

	private void initViewPager() {
		mPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {

			@Override
			public int getCount() {
				return fragmentContainter.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentContainter.get(position);
			}
		};
		// Touch swiping is turned off on the main pager, so pages change through the radio group.
		// onPageSelected below keeps the radio group matching any page change.
		mUIViewPager.setTouchEnabled(false);
		mUIViewPager.setAdapter(mPagerAdapter);
		mUIViewPager.setCurrentItem(0);
		mUIViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					((RadioGroup) findViewById(R.id.sale_trade_main_diagram))
							.check(R.id.radiobutton_sale_trace_unit);
					break;
				case 1:
					((RadioGroup) findViewById(R.id.sale_trade_main_diagram))
							.check(R.id.radiobutton_sale_kline);
					break;
				case 2:
					((RadioGroup) findViewById(R.id.sale_trade_main_diagram))
							.check(R.id.radiobutton_sale_stkdata);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any RESULT_OK return with a "goodsCode" extra
		// changes the shown code. The request code is not checked.
		switch (resultCode) {
		case RESULT_OK:
			// index is not updated here, so the arrows keep stepping from the previous saved
			// position.
			jCode = data.getExtras().getString("goodsCode");
			load();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Buy and sell send the code and order direction as a TRADE_ACTION broadcast, then close
		// this screen. Opening an order form is left to the receiver.
		case R.id.textview_sale_trade_buy:
			Intent intent = new Intent();
			intent.putExtra("goodsCode", jCode);
			intent.putExtra("orderDirection", OrderDirection.Buy.toString());
			intent.setAction(TRADE_ACTION);
			sendBroadcast(intent);
			this.finish();
			break;
		case R.id.textview_sale_trade_sell:
			intent = new Intent();
			intent.putExtra("goodsCode", jCode);
			intent.putExtra("orderDirection", OrderDirection.Sell.toString());
			intent.setAction(TRADE_ACTION);
			sendBroadcast(intent);
			this.finish();
			break;
		case R.id.textview_sale_trade_cancle:
			this.changeTo(SaleCancleOrderActivity.class);
			
			break;

		case R.id.imageview_arrow_previous:
			// Stops at the ends of the list. There is no wrap-around from the first code to the
			// last.
			if (index - 1 >= 0) {
				index = index - 1;
				jCode = optionGoodsCodes.get(index);
				load();
			}
			break;
		case R.id.imageview_arrow_next:
			if (index + 1 < optionGoodsCodes.size()) {
				index = index + 1;
				jCode = optionGoodsCodes.get(index);
				load();
			}
			break;
		case R.id.titlebar_option_goods:
			if (optionGoodsCodes.contains(jCode)) {
				// remove(Object) drops only the first equal entry, so a duplicate saved code would
				// stay in the list.
				optionGoodsCodes.remove(jCode);
				((ImageButton) findViewById(R.id.titlebar_option_goods))
						.setBackgroundResource(R.drawable.titlebar_add_selector);
				makeText(R.string.string_sale_delete_option_goods_success);
			} else {
				optionGoodsCodes.add(jCode);
				((ImageButton) findViewById(R.id.titlebar_option_goods))
						.setBackgroundResource(R.drawable.titlebar_delete_selector);
				makeText(R.string.string_sale_add_option_goods_success);
			}

			// The whole list is saved on every toggle, replacing the stored setting.
			String[] codes = new String[optionGoodsCodes.size()];
			TraderActivity.appRuntime.saveSaleSetting(optionGoodsCodes.toArray(codes));

			break;
		case R.id.titlebar_seach_goods:
			intent = new Intent();
			intent.setClass(this, SaleSearchOptionGoodsActivity.class);
			intent.putExtra("click", true);
			Bundle bundle = new Bundle();
			bundle.putBoolean("click", true);
			// Request code 1. The selected code comes back through onActivityResult.
			startActivityForResult(intent, 1);
			break;
		}
	}
}
