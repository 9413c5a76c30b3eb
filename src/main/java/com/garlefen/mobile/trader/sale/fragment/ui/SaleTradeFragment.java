/*
 * Drives an order-entry screen for sale goods. The user picks a goods code by typing (matched by
 * code or by the first-letter spelling of its name), through the search screen, or by tapping a
 * row in one of three order lists, then enters a price and an amount and submits a buy or sell
 * order after a confirm dialog. The engine-side overrides at the bottom only post messages to
 * android_ui_handler; their message ids match the cases in handleMessage, which redraws the price
 * depth and amount hint through realQuote or reloads everything through load. load runs realQuote
 * and then load on each fragment in fragmentContainter, whose list order is also the pager page
 * order the radio group maps to. goodsCode, orderDirection and the price text are the state that
 * realQuote and onClick both read.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.FragmentPagerAdapter;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.garlefen.mobile.trader.sale.ui.SaleSearchOptionGoodsActivity;
import com.garlefen.mobile.trader.sale.ui.SaleTraderAbstractActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.OrderMode;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.TraderManager;
import com.brilaria.core.TranchePrice;
import com.brilaria.core.ui.widget.UIDialog;
import com.brilaria.core.ui.widget.UIViewPager;
import com.brilaria.ui.widget.UIEditView;
import com.brilaria.utils.Cn2Spell;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Besides the two listeners declared here, this class also receives clicks: onCreateView passes
 * this to setOnClickListener, and onClick at the end handles every id registered there.
 */
@SuppressLint("DefaultLocale")
public class SaleTradeFragment extends SaleBaseFragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	UIViewPager mUIViewPager;

	FragmentPagerAdapter mPagerAdapter;
	
	/**
	 * Holds the hold, limit and settle order fragments in that order; the index is the pager page
	 * used by onCheckedChanged and onPageSelected, and load forwards to each entry.
	 */
	List<BaseFragment> fragmentContainter = new ArrayList<BaseFragment>(); 
	
	OrderDirection orderDirection = OrderDirection.Buy;// Buy买入,Sell卖出

	/**
	 * One reused buffer that getSaleTranchePrice fills for the current goods; realQuote shows its
	 * fields only when that call returns 0.
	 */
	TranchePrice _tranchePrice = new TranchePrice();
	
	AutoCompleteTextView autoCompleteTextView;
	
	/**
	 * Shows the engine's usable amount: for a buy, computed from the typed price; for a sell, from
	 * the goods code alone. Tapping its row copies the text into the amount field.
	 */
	TextView textview_amount_hint;
	
	TextView textview_amount_title_hint;
	
	UIEditView editview_goods_price;
	
	UIEditView editview_goods_amount;
	
	Button btnSubmit;
	
	/**
	 * Three price levels on each side of the depth view, filled from _tranchePrice; tapping a
	 * level's row copies its price into the price field.
	 */
	TextView textview_sale_buy1;
	TextView textview_sale_buy2;
	TextView textview_sale_buy3;
	
	TextView textview_sale_sell1;
	TextView textview_sale_sell2;
	TextView textview_sale_sell3;
	
	TextView textview_sale_buy_qty1;
	TextView textview_sale_buy_qty2;
	TextView textview_sale_buy_qty3;
	
	TextView textview_sale_sell_qty1;
	TextView textview_sale_sell_qty2;
	TextView textview_sale_sell_qty3;
	
	/**
	 * Lets each order fragment hand a goods code and price back to this screen; one
	 * SelectTradeOrder instance is shared by all three fragments.
	 */
	public interface OnSelectTradeListener {

		public void onSelectGoods(String goods, String price);
	}
	
	/**
	 * 在天委托成交合约Listener
	 */
	final class SelectTradeOrder implements OnSelectTradeListener {

		SaleTradeFragment fragment;

		public SelectTradeOrder(SaleTradeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSelectGoods(String goods, String price) {
			// A blank goods code is ignored, so the form keeps whatever it already holds.
			if(StringUtils.isNotBlank(goods)){
				selectGoods(goods,price);
			}
		}

	}
	
	/**
	 * Asks the engine for hold, settle and limit queries, then reloads this screen and every order
	 * list, and again as each reply arrives.
	 */
	public void refresh(){

		TraderManager.sharedEngine().requestHoldQuery(null, null);
		TraderManager.sharedEngine().requestSettleQuery(null, null);
		TraderManager.sharedEngine().requestLimitQuery(null, null);
		load();
	}
	
	 @Override
	 public void onActivityResult(int requestCode, int resultcode, Intent intent) {
		 super.onActivityResult(requestCode, resultcode, intent);
		 switch (resultcode) {
			case Activity.RESULT_OK:
				goodsCode = intent.getExtras().getString("goodsCode");
				if(StringUtils.isNotBlank(goodsCode)){
					autoCompleteTextView.setText(goodsCode);
				}
				load();
			}
	 }
	 
	/**
	 * Switches the form between buy and sell: the button label and amount title change, and load
	 * recomputes the hint for the new direction. Only the title label is null-checked, so
	 * btnSubmit must already be set by onCreateView.
	 */
	public void tradeFragmentView(OrderDirection orderDirection){
		this.orderDirection = orderDirection;
		if(this.orderDirection == OrderDirection.Buy){
			btnSubmit.setText(R.string.string_sale_trade_buy);
			if(textview_amount_title_hint != null){
				textview_amount_title_hint.setText(this.getActivity().getString(R.string.string_sale_trade_usable_buy_amount));
			}
		}
		else if(this.orderDirection == OrderDirection.Sell){
			btnSubmit.setText(R.string.string_sale_trade_sell);
			if(textview_amount_title_hint != null){
				textview_amount_title_hint.setText(this.getActivity().getString(R.string.string_sale_trade_usable_sell_amount));
			}
		}
		load();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to a pager page: hold to 0, limit to 1, settle to 2, matching the
		// order of fragmentContainter.
		switch(checkedId){
		case R.id.radiobutton_sale_hold:
			mUIViewPager.setCurrentItem(0);
			break;
		case R.id.radiobutton_sale_limit:
			mUIViewPager.setCurrentItem(1);
			break;
		case R.id.radiobutton_sale_settle:
			mUIViewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		realQuote();
		
		// Rebuilds the code list that the suggestion filter searches. For example, "A,,B" splits
		// into "A", "" and "B", and the blank entry is dropped, giving [A, B]. When the count is
		// 0, the previous list is kept as is.
		if(TraderManager.sharedEngine().getSaleGoodsCodeCount() > 0){
			String[] strs = TraderManager.sharedEngine().getSaleGoodsCodes().split(",");
			goodsCodes.clear();
			for(String str:strs){
				if(StringUtils.isNotBlank(str))
					goodsCodes.add(str);
			}
		}
	}
	
	/**
	 * Redraws the amount hint and the three-level depth for goodsCode. In buy mode, a price of
	 * "12.5" is parsed and passed with the code to getSaleCalcBuyAmount, and a blank price clears
	 * the hint. A price that fails to parse, such as "1.2.3", is caught, and the hint keeps its
	 * old text. In sell mode, a blank code also leaves the hint untouched.
	 */
	void realQuote(){
		if(orderDirection == OrderDirection.Buy){
			try{
				String strBuyPrice = editview_goods_price.getText().toString(); 
				if(StringUtils.isNotBlank(strBuyPrice)){
					double buyPrice = Double.parseDouble(strBuyPrice);

					String strBuyAmount = TraderManager.sharedEngine().getSaleCalcBuyAmount(goodsCode,buyPrice);
					textview_amount_hint.setText(strBuyAmount);
				}else{
					textview_amount_hint.setText("");
				}
			}catch (Exception e) {
			}
		}
		else{
			try{
				if(StringUtils.isNotBlank(goodsCode)){
					String strsellAmount = TraderManager.sharedEngine().getSaleCalcSellAmount(goodsCode);
					textview_amount_hint.setText(strsellAmount);
				}
			}catch (Exception e) {
			}
		}
		// Starts at -1, so a blank code skips the engine call and falls through to clearing every
		// depth label; only a return of 0 fills them.
		int nRet = -1;
		if(StringUtils.isNotBlank(goodsCode))
			nRet = TraderManager.sharedEngine().getSaleTranchePrice(goodsCode,_tranchePrice);
		
		if(nRet == 0){
			textview_sale_buy1.setText(_tranchePrice.buyPrice1);
			textview_sale_buy2.setText(_tranchePrice.buyPrice2);
			textview_sale_buy3.setText(_tranchePrice.buyPrice3);
			
			textview_sale_sell1.setText(_tranchePrice.sellPrice1);
			textview_sale_sell2.setText(_tranchePrice.sellPrice2);
			textview_sale_sell3.setText(_tranchePrice.sellPrice3);
			
			textview_sale_buy_qty1.setText(_tranchePrice.buyQty1);
			textview_sale_buy_qty2.setText(_tranchePrice.buyQty2);
			textview_sale_buy_qty3.setText(_tranchePrice.buyQty3);
			
			textview_sale_sell_qty1.setText(_tranchePrice.sellQty1);
			textview_sale_sell_qty2.setText(_tranchePrice.sellQty2);
			textview_sale_sell_qty3.setText(_tranchePrice.sellQty3);
		}
		else
		{
			textview_sale_buy1.setText("");
			textview_sale_buy2.setText("");
			textview_sale_buy3.setText("");
			
			textview_sale_sell1.setText("");
			textview_sale_sell2.setText("");
			textview_sale_sell3.setText("");
			
			textview_sale_buy_qty1.setText("");
			textview_sale_buy_qty2.setText("");
			textview_sale_buy_qty3.setText("");
			
			textview_sale_sell_qty1.setText("");
			textview_sale_sell_qty2.setText("");
			textview_sale_sell_qty3.setText("");
		}
	}

	@Override
	public void load() {
		super.load();
		realQuote();
		for(BaseFragment fragment:fragmentContainter){
			fragment.load();
		}
	}
	
	/**
	 * Feeds the suggestion dropdown from search_goodscode, the match list that ArrayFilter
	 * publishes; rows show the code and the name the trader manager gives for it.
	 */
	public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
		LayoutInflater mInflater;
		ArrayFilter filter;
		int id_row_layout;
		
		public AutoCompleteAdapter(Context context,int id_row_layout) {
			mInflater = LayoutInflater.from(context);
			this.id_row_layout = id_row_layout;
		}

		@Override
		public int getCount() {
			return search_goodscode.size();
		}

		@Override
		public Object getItem(int position) {
			return search_goodscode.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick looks the code up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 			
			SaleAutoCompleteGoodsViewHolder holder;
			
			// A new row is inflated only when there is nothing to recycle; the holder's
			// constructor stores itself as the view's tag, which is how recycled rows get it back.
			if (convertView == null) {
				convertView = mInflater.inflate(id_row_layout, null);
				holder = new SaleAutoCompleteGoodsViewHolder(convertView);
			}
			else {
				holder = (SaleAutoCompleteGoodsViewHolder)convertView.getTag();
			}
			String jCode = search_goodscode.get(position);

			if(StringUtils.isNotBlank(jCode)){
				holder.textview_sale_trade_goods_id.setText(jCode);
				holder.textview_sale_trade_goods_name.setText(appRuntime.getTraderManager().getSaleGoodsName(jCode));
			}
			return convertView;
		}
		
		@Override
		public Filter getFilter() {
			// Created on first request and then reused for every later filtering pass.
			if (filter == null) {
				filter = new ArrayFilter();
			}

			return filter;
		}
		
		private class ArrayFilter extends Filter {
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = null;

				// A false flag marks a pass started by selectGoods setting the text. That pass
				// only resets the flag and returns null results, so publishResults leaves the list
				// alone and no search runs for text the code set itself.
				if (!showCompleteTextView){
					showCompleteTextView = true;
				}else{
					List<String> found = new ArrayList<String>();
					searchGoods(constraint.toString(), found);
					results = new FilterResults();
					results.values = found;
					results.count = found.size();
				}
				
				return results;
			}

			/**
			 * Adds each code from goodsCodes whose lowercased form contains the lowercased search,
			 * or whose name, turned into a first-spell string by Cn2Spell, contains it as
			 * returned. For the search "Ab", a code "xab1" matches by code; any other code matches
			 * only through its name.
			 */
			void searchGoods(String search, List<String> found){
				// This runs on the filter's worker thread, so the matches go to a new list that
				// publishResults hands to the adapter and onItemClick on the UI thread.
				if(StringUtils.isNotBlank(search)){
					String s = search.toLowerCase();
					for(String jCode : goodsCodes){
						if(StringUtils.contains(jCode.toLowerCase(),s)){
							found.add(jCode);
						}
						else{
							String name = appRuntime.getTraderManager().getSaleGoodsName(jCode);
							String pin = Cn2Spell.converterToFirstSpell(name);
							if(StringUtils.contains(pin,s)){
								found.add(jCode);
							}
						}
					}					
				}
			}
			
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,FilterResults results) {
				// A failed pass gives results without values; the list then stays as it is.
				if (results != null && results.values != null){
					// Replaces the whole list instead of editing the old one, so getCount, getView
					// and onItemClick all read the same published matches.
					search_goodscode = (List<String>) results.values;
					notifyDataSetChanged();
				}
			}
		}

		class SaleAutoCompleteGoodsViewHolder {
			public TextView textview_sale_trade_goods_name,
					textview_sale_trade_goods_id;

			public SaleAutoCompleteGoodsViewHolder(View convertView) {
				textview_sale_trade_goods_name = (TextView) convertView.findViewById(R.id.textview_sale_trade_goods_name);
				textview_sale_trade_goods_id = (TextView) convertView.findViewById(R.id.textview_sale_trade_goods_id);
				convertView.setTag(this);
			}
		}
	}
	
	/**
	 * Every goods code from the engine, refilled in onResume; the filter searches this list.
	 */
	List<String> goodsCodes = new ArrayList<String>();
	/**
	 * Cleared by selectGoods and set again by the next filtering pass.
	 */
	boolean showCompleteTextView = true;
	/**
	 * The current suggestions, replaced by ArrayFilter.publishResults.
	 */
	List<String> search_goodscode = new ArrayList<String>();
	
	/**
	 * Fills the form from an order row: it stores the code and sets the price text, or clears it
	 * if blank, then redraws the quote. The flag is cleared before setText so that the filtering
	 * pass this text change starts skips its search.
	 */
	public void selectGoods(String goodsCode,String price){
		 this.setGoodsCode(goodsCode);
		 showCompleteTextView = false;
		 autoCompleteTextView.setText(goodsCode);
		 if(StringUtils.isNotBlank(price)){
			 editview_goods_price.setText(price);
		 }else{
			 editview_goods_price.setText("");
		 }
		 realQuote();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflateView(R.layout.fragment_sale_open_limit_order);

		// One listener shared by all three order fragments; it forwards their picks to
		// selectGoods.
		SelectTradeOrder listener = new SelectTradeOrder(this);
		
		// The order fragments are made once; a view made again shows the same ones.
		if (fragmentContainter.isEmpty()) {
			SaleHoldOrderFragment mSaleHoldOrderFragment = new SaleHoldOrderFragment();
			mSaleHoldOrderFragment.setOnSelectTradeListener(listener);
			fragmentContainter.add(mSaleHoldOrderFragment);
			
			SaleLimitOrderFragment mSaleToDayLimitOrderFragment = new SaleLimitOrderFragment();
			mSaleToDayLimitOrderFragment.setOnSelectTradeListener(listener);
			fragmentContainter.add(mSaleToDayLimitOrderFragment);
			
			SaleSettleOrderFragment mSaleToDaySettleOrderFragment = new SaleSettleOrderFragment();
			mSaleToDaySettleOrderFragment.setOnSelectTradeListener(listener);
			fragmentContainter.add(mSaleToDaySettleOrderFragment);
		}
		
		// The fragment list must be filled before initViewPager, which sizes the adapter and the
		// offscreen limit from it.
		mUIViewPager = (UIViewPager) v.findViewById(R.id.viewpager_orders);		
		this.initViewPager();

		AutoCompleteAdapter av = new AutoCompleteAdapter(this.getTraderActivity(),R.layout.view_item_sale_trade_search_goods);
		autoCompleteTextView = (AutoCompleteTextView) v.findViewById(R.id.autocompletetextview_sale_goods_name);
		autoCompleteTextView.setOnItemClickListener(this);
		autoCompleteTextView.setAdapter(av);
		
		
		editview_goods_price = (UIEditView)v.findViewById(R.id.editview_sale_trade_goods_price);
		editview_goods_amount = (UIEditView)v.findViewById(R.id.editview_sale_trade_goods_amount);
		
		textview_amount_title_hint = (TextView)v.findViewById(R.id.textview_amount_title_hint);
		textview_amount_hint = (TextView)v.findViewById(R.id.textview_amount_hint); 
				
		
		// Opens the goods search screen through onClick; the pick comes back in onActivityResult.
		v.findViewById(R.id.textview_sale_trade_search_goods).setOnClickListener(this);
		 
		textview_sale_buy1 = (TextView)v.findViewById(R.id.textview_sale_buy_price1);
		textview_sale_buy2 = (TextView)v.findViewById(R.id.textview_sale_buy_price2);
		textview_sale_buy3 = (TextView)v.findViewById(R.id.textview_sale_buy_price3);
		
		textview_sale_sell1 = (TextView)v.findViewById(R.id.textview_sale_sell_price1);
		textview_sale_sell2 = (TextView)v.findViewById(R.id.textview_sale_sell_price2);
		textview_sale_sell3 = (TextView)v.findViewById(R.id.textview_sale_sell_price3);
				
		textview_sale_buy_qty1 = (TextView)v.findViewById(R.id.textview_sale_buy_qty1);
		textview_sale_buy_qty2 = (TextView)v.findViewById(R.id.textview_sale_buy_qty2);
		textview_sale_buy_qty3 = (TextView)v.findViewById(R.id.textview_sale_buy_qty3);
		
		textview_sale_sell_qty1 = (TextView)v.findViewById(R.id.textview_sale_sell_qty1);
		textview_sale_sell_qty2 = (TextView)v.findViewById(R.id.textview_sale_sell_qty2);
		textview_sale_sell_qty3 = (TextView)v.findViewById(R.id.textview_sale_sell_qty3);
		
		v.findViewById(R.id.linearlayout_sale_sell3).setOnClickListener(this);
		v.findViewById(R.id.linearlayout_sale_sell2).setOnClickListener(this);
		v.findViewById(R.id.linearlayout_sale_sell1).setOnClickListener(this);
		v.findViewById(R.id.linearlayout_sale_buy1).setOnClickListener(this);
		v.findViewById(R.id.linearlayout_sale_buy2).setOnClickListener(this);
		v.findViewById(R.id.linearlayout_sale_buy3).setOnClickListener(this);
		v.findViewById(R.id.linearlayout_amount_hint).setOnClickListener(this);
		
		btnSubmit = (Button)v.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		// Each change to the price text, whether typed, copied from a depth row, or cleared after
		// an order, runs load, so the buy amount hint follows the price.
		editview_goods_price.getEditText().addTextChangedListener(new TextWatcher(){
	        public void afterTextChanged(Editable s) {	        	
	        }  
	        public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
	      
	        }  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        	load();
	        }        
		});
		
		// Checking the hold button before attaching the listener keeps this first check from
		// calling onCheckedChanged; the pager is already on page 0.
		RadioGroup rgs= (RadioGroup)v.findViewById(R.id.sale_trade_main_trade_rg);
		rgs.check(R.id.radiobutton_sale_hold);
		rgs.setOnCheckedChangeListener(this);
		return v;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		String code = search_goodscode.get(position);
		autoCompleteTextView.setText(code);
		setGoodsCode(code);
		load();
	}

	/**
	 * Builds the pager over fragmentContainter. Page swipes are turned off, so pages change only
	 * through the radio group, and onPageSelected keeps the checked button in step with the page.
	 */
	private void initViewPager() {
		mPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) 
		{
			@Override
			public int getCount() {
				return fragmentContainter.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentContainter.get(position);
			}
		};
		
		mUIViewPager.setTouchEnabled(false);
		// An offscreen limit equal to the page count keeps all three order fragments alive, so
		// load reaches each one even when it is not shown.
		mUIViewPager.setOffscreenPageLimit(fragmentContainter.size());
		mUIViewPager.setAdapter(mPagerAdapter);
		mUIViewPager.setCurrentItem(0);
		mUIViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					((RadioGroup)getView().findViewById(R.id.sale_trade_main_trade_rg)).check(R.id.radiobutton_sale_hold);
					break;
				case 1:
					((RadioGroup)getView().findViewById(R.id.sale_trade_main_trade_rg)).check(R.id.radiobutton_sale_limit);
					break;
				case 2:
					((RadioGroup)getView().findViewById(R.id.sale_trade_main_trade_rg)).check(R.id.radiobutton_sale_settle);
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void handleMessage(Object sender, Message msg) {
		super.handleMessage(sender, msg);
		switch (msg.what) {
		case TraderAbstractActivity.MSG_REAL_QUOTE:// 实时行情
			realQuote(); 
			break;
		case SaleTraderAbstractActivity.MSG_SALE_QUERY_ORDER:// 持仓、委托、成交查询应答
			load();
			break;
		case SaleTraderAbstractActivity.MSG_SALE_NEW_ORDER:// 下单应答
			this.getTraderActivity().closeProgressDialog();	
			// arg2 carries nRet from onSaleOpenOrderRsp, where 0 means the order was accepted.
			// Clearing the price here also fires the price watcher and so load. Any other value
			// goes to makeErr.
			if(msg.arg2 == 0){
				editview_goods_amount.setText("");
				editview_goods_price.setText("");
				this.getTraderActivity().makeText(R.string.string_sale_open_order_success); 
			}else{
				this.getTraderActivity().makeErr(msg.arg2);
			}				
			// After any order reply, each order list is refreshed; the limit list also gets the
			// sequence and result numbers, with null in place of the reply text.
			for(Fragment fragment:fragmentContainter){
				if(fragment instanceof SaleHoldOrderFragment){
					((SaleHoldOrderFragment)fragment).refresh();
				}
				else if(fragment instanceof SaleLimitOrderFragment){
					((SaleLimitOrderFragment)fragment).refresh();
					((SaleLimitOrderFragment)fragment).onSaleOpenOrderRsp(msg.arg1, msg.arg2, null);
				}
				else if(fragment instanceof SaleSettleOrderFragment){
					((SaleSettleOrderFragment)fragment).refresh();
				}
			}
			break;
		}
	}
	
	@Override
	public void onSaleRealQuote(String goodsCode) {
		this.android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
	}

	@Override
	public void onSaleOpenOrderRsp(int nSeq, int nRet, String rspInfo){
		 // Packs nSeq into arg1 and nRet into arg2; rspInfo is not passed on, and handleMessage
		 // reads both numbers back.
		 this.android_ui_handler.obtainMessage(SaleTraderAbstractActivity.MSG_SALE_NEW_ORDER,nSeq,nRet).sendToTarget();
	}

	@Override
	public void onSaleQueryHoldOrdersRsp(int nSeq, int nRet, String ids){
		 this.android_ui_handler.sendEmptyMessage(SaleTraderAbstractActivity.MSG_SALE_QUERY_ORDER);
	}

	@Override
	public void onSaleQueryLimitRsp(int nSeq, int nRet, String ids){
		 this.android_ui_handler.sendEmptyMessage(SaleTraderAbstractActivity.MSG_SALE_QUERY_ORDER);
	}

	@Override
	public void onSaleQuerySettleOrderRsp(int nSeq, int nRet, String ids){
		 this.android_ui_handler.sendEmptyMessage(SaleTraderAbstractActivity.MSG_SALE_QUERY_ORDER);
	}

	/**
	 * Asks for confirmation with a message built from the goods name, the mode label from
	 * TradeUtils, the price and the amount. On Yes, it shows a progress dialog and sends the
	 * order. A negative return means the request failed at once, so the dialog is closed here and
	 * the error shown; otherwise handleMessage closes it when the reply arrives.
	 */
	void submitNewOrder(final String code, final OrderMode mode, final double orderPrice,final double orderAmount){
		String msg = String.format(getString(R.string.string_tip_sale_submit_order),
				appRuntime.getTraderManager().getSaleGoodsName(goodsCode),
				this.getTraderActivity().getResources().getString(TradeUtils.getOrder_Mode(mode.value())),
				orderPrice,
				orderAmount);
		
		this.getTraderActivity().confirm(msg, new UIDialog.OnDialogListener(){
			@Override
			public boolean onDialogClick(UIDialog dialog,UIDialog.Buttons mButtons) {
				if(mButtons == UIDialog.Buttons.Yes){
					getTraderActivity().showProgressDialog(SaleTraderAbstractActivity.MSG_SALE_NEW_ORDER);
					int ret = TraderManager.sharedEngine().requestSaleOpenNewOrder(code, mode.value(), orderPrice, orderAmount);
					if(ret<0){
						getTraderActivity().closeProgressDialog();
						getTraderActivity().makeErr(ret);
					}							
				}
				return false;
			}
		});								
	}
	
	@Override
	public void onClick(View v){
		int id = v.getId();
		switch (id) {
		case R.id.btnSubmit: {
			// Checks run in order, and the first failure shows its message and leaves the switch:
			// first the code, then whether price and amount parse, then whether each is above
			// zero. For example, a price of "0" parses to 0.0 and stops at the price check, and an
			// empty amount stops at the parse step.
			if(StringUtils.isBlank(goodsCode)){
				this.getTraderActivity().makeText(R.string.string_sale_open_order_goods_isnotnull);
				break;
			}
			
			double price,amount;
			
			try{
					price = Double.parseDouble(editview_goods_price.getText().toString());
			}catch (Exception e) {
				this.getTraderActivity().makeText(R.string.string_sale_hint_trade_price);
				break;
			}

			try{
				amount = Double.parseDouble(editview_goods_amount.getText().toString());
			}catch (Exception e) {
				this.getTraderActivity().makeText(R.string.string_sale_hint_trade_amount);
				break;
			}
			
			if(price <= 0){
				this.getTraderActivity().makeText(R.string.string_sale_hint_trade_price);
				break;
			}
			
			if(amount <= 0){
				this.getTraderActivity().makeText(R.string.string_sale_hint_trade_amount);
				break;
			}

			// orderDirection picks the mode: Buy sends OrderMode.Buy, and any other direction
			// sends OrderMode.Sell.
			submitNewOrder(goodsCode,orderDirection == OrderDirection.Buy ? OrderMode.Buy : OrderMode.Sell,price,amount);
		}
			break;
		
		case R.id.textview_sale_trade_search_goods: {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SaleSearchOptionGoodsActivity.class);
			intent.putExtra("click", true);
			Bundle bundle = new Bundle();
			bundle.putBoolean("click", true);
			// Request code 1; onActivityResult does not check it and handles any RESULT_OK.
			startActivityForResult(intent, 1);
			break;
		}
		
		case R.id.linearlayout_amount_hint:
			// Copies the shown amount as text, so an empty hint empties the amount field.
			editview_goods_amount.setText(textview_amount_hint.getText());
			break;
			
		case R.id.linearlayout_sale_sell3:
			// A blank level, as left by realQuote when there is no depth, leaves the typed price
			// as it is; a copied price fires the price watcher.
			if(StringUtils.isNotBlank(textview_sale_sell3.getText().toString())){
				editview_goods_price.setText(textview_sale_sell3.getText());
			}
			break;
		case R.id.linearlayout_sale_sell2:
			if(StringUtils.isNotBlank(textview_sale_sell2.getText().toString())){
				editview_goods_price.setText(textview_sale_sell2.getText());
			}
			break;
		case R.id.linearlayout_sale_sell1:
			if(StringUtils.isNotBlank(textview_sale_sell1.getText().toString())){
				editview_goods_price.setText(textview_sale_sell1.getText());
			}
			break;
		case R.id.linearlayout_sale_buy1:
			if(StringUtils.isNotBlank(textview_sale_buy1.getText().toString())){
				editview_goods_price.setText(textview_sale_buy1.getText());
			}
			break;
		case R.id.linearlayout_sale_buy2:
			if(StringUtils.isNotBlank(textview_sale_buy2.getText().toString())){
				editview_goods_price.setText(textview_sale_buy2.getText());
			}
			break;
		case R.id.linearlayout_sale_buy3:
			if(StringUtils.isNotBlank(textview_sale_buy3.getText().toString())){
				editview_goods_price.setText(textview_sale_buy3.getText());
			}
			break;
		}			
	}

}
