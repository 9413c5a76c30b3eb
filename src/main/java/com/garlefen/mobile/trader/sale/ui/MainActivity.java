/*
 * Hosts the sale market's main screen: a bottom radio-group tab bar drives a non-swipeable pager
 * of price, trade and more fragments, with a home fragment placed first when the launching intent
 * sets showHome. In that case the field nPos shifts every tab's page index by one, and
 * onCheckedChanged and onSegmentViewClick both use it to find the right page. Checking a tab makes
 * the matching fragment the trade and message listener, loads it, moves the pager and swaps the
 * title-bar contents through showSegmentView. A receiver registered at the end of onCreate and
 * removed in onDestroy lets a trade broadcast preselect a goods code and direction and then jump
 * to the trade tab.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garlefen.mobile.trader.FragmentPagerAdapter;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleMoreFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SalePriceFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleTradeFragment;
import com.garlefen.mobile.trader.ui.MainFragment;
import com.nineoldandroids.view.ViewHelper;
import com.brilaria.core.MarketType;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.ui.widget.UIViewPager;
import com.brilaria.ui.widget.UISegmentView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 主界面
 *
 */
@SuppressLint("RtlHardcoded")
public class MainActivity extends SaleTraderActivity implements RadioGroup.OnCheckedChangeListener,UISegmentView.OnSegmentViewClickListener {
	/**
	 * Title-bar contents swapped by showSegmentView: priceLinearLayout holds the custom/group
	 * segment bar and tradeLinearLayout the buy/sell bar; both are inflated once in onCreate and
	 * reused.
	 */
	LinearLayout priceLinearLayout,tradeLinearLayout;
	ReceiveBroadCast  receiveBroadCast=null;
	enum MainViewType{
		Default,
		TradeView,
		PriceView
	}
	public enum GoodsViewType{
		CustomView,
		GorupView
	}
	UIViewPager mPager ;
	/**
	 * Pager pages in order; with showHome the home fragment is index 0 and the rest shift by one.
	 * It must be filled before initViewPager, since the adapter and the offscreen limit read it.
	 */
	List<BaseFragment> fragments = new ArrayList<>();
	FragmentPagerAdapter fragmentPagerAdapter = null;
	MainViewType mainViewType;
	/**
	 * Remembered so that returning to the price tab restores the edit button's visibility for the
	 * last chosen segment.
	 */
	GoodsViewType goodsViewType = GoodsViewType.CustomView;
	/**
	 * Page offset: 0 normally, 1 when a home fragment is prepended. Example: showHome gives pages
	 * [home, price, trade, more], so price is nPos+0 = 1 and trade is nPos+1 = 2.
	 */
	int nPos=0;
	@Override
	public void onSegmentViewClick(View v, CharSequence text, int position) {
		// Both segment bars share this listener, so the current page decides which bar was tapped:
		// position 0/1 means custom/group on the price page and buy/sell on the trade page.
		if(mPager.getCurrentItem()==nPos+0){
			for (BaseFragment fragment :fragments) {
				if(fragment instanceof SalePriceFragment){
					SalePriceFragment mSalePriceFragment = (SalePriceFragment)fragment;
					// The edit button applies only to the custom list, so it is made INVISIBLE
					// (keeping its space) in group view.
					goodsViewType = position==0 ? GoodsViewType.CustomView : GoodsViewType.GorupView;
					if(position==0){
						mSalePriceFragment.priceFragmentView(GoodsViewType.CustomView);
						findViewById(R.id.titlebar_edit).setVisibility(View.VISIBLE);
					}else{
						mSalePriceFragment.priceFragmentView(GoodsViewType.GorupView);
						findViewById(R.id.titlebar_edit).setVisibility(View.INVISIBLE);
					}
				}
			}
		}else if(mPager.getCurrentItem()==nPos+1){
			for (BaseFragment fragment :fragments) {
				if(fragment instanceof SaleTradeFragment){
					SaleTradeFragment mSaleTradeFragment = (SaleTradeFragment)fragment;
					if(position==0){
						mSaleTradeFragment.tradeFragmentView(OrderDirection.Buy);
					}else{
						mSaleTradeFragment.tradeFragmentView(OrderDirection.Sell);
					}
				}
			}
		}
	}
	@Override
	public void onSaleOpenOrderRsp(int nSeq, int nRet,String detail) {
		super.onSaleOpenOrderRsp(nSeq, nRet,detail);
	}
	@Override
	public void onSaleRealQuote(String jCode) {
		super.onSaleRealQuote(jCode);
	}

	/**
	 * Called last in onCreate; onDestroy unregisters the receiver created here.
	 */
	void  receiveBroad()
	{
		receiveBroadCast=new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TRADE_ACTION);				
		// Only this app's own broadcasts (SaleDiagramActivity's buy and sell) reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiveBroadCast, filter, RECEIVER_NOT_EXPORTED);
		} else {
			// Without the not-exported flag, the receiver instead accepts only senders holding the
			// app's own permission.
			registerReceiver(receiveBroadCast, filter, "com.garlefen.mobile.trader.permission.TRADER", null);
		}
	}
		
	/**
	 * Handles a trade broadcast carrying goodsCode and orderDirection extras: selects the matching
	 * buy/sell segment, hands the goods and its latest price to the trade fragment, then checks
	 * the trade tab.
	 */
	public class ReceiveBroadCast extends  BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent data) {
		if(StringUtils.equals(TRADE_ACTION, data.getAction()))
		{
			String jCode=data.getStringExtra("goodsCode");
			String orderDirection=data.getStringExtra("orderDirection");
			// valueOf accepts only an exact constant name such as Buy or Sell; any other string
			// throws instead of being ignored.
			OrderDirection direction=OrderDirection.valueOf(orderDirection);
			
			if(direction==OrderDirection.Buy)
			{
				((UISegmentView)tradeLinearLayout.findViewById(R.id.segmentView_buy_or_sell_bar)).selectIndex(0);	
			}
			else if(direction==OrderDirection.Sell)
			{
				((UISegmentView)tradeLinearLayout.findViewById(R.id.segmentView_buy_or_sell_bar)).selectIndex(1);				
			}
			for (BaseFragment fragment :fragments) {
				if(fragment instanceof SaleTradeFragment){
					SaleTradeFragment tradeFragment = (SaleTradeFragment)fragment;
					tradeFragment.selectGoods(jCode, appRuntime.getTraderManager().getSaleRealLastPrice(jCode));
					tradeFragment.tradeFragmentView(direction);
				}
			}
			((RadioGroup)findViewById(R.id.rg_tab_sale)).check(R.id.tab_sale_trade);
		}
		}	
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);	
	}
    boolean isShowHome=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main_sale_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout_sale);
		hideBack();
		//设置左navigation显示内容
		View view = inflateView(R.layout.layout_sale_main_price_left_bar);
		view.findViewById(R.id.titlebar_user).setOnClickListener(this);
		view.findViewById(R.id.titlebar_edit).setOnClickListener(this);
		setNavigationLeft(view);
		//设置右navigation显示内容
		View viewRight = inflateView(R.layout.layout_sale_main_price_right_bar);
		viewRight.findViewById(R.id.titlebar_fresh).setOnClickListener(this);
		viewRight.findViewById(R.id.titlebar_seach).setOnClickListener(this);
 		setNavigationRight(viewRight);
		
		if(getIntent()!=null)
		{
			 isShowHome=getIntent().getBooleanExtra("showHome", false);
			if(isShowHome)
			{
				setExit(true);
				nPos=1;//fragment显示本地Home
				// The extras bundle holds the showHome extra just read; it becomes the home
				// fragment's arguments with the market type added.
				Bundle bundle = this.getIntent().getExtras();
				MainFragment mMainFragment=new MainFragment();
				bundle.putString("MarketType", MarketType.SALE.toString());
				mMainFragment.setArguments(bundle);
				fragments.add(mMainFragment);	
			}
		}

		// Order matters: price, trade and more must sit at nPos+0, nPos+1 and nPos+2, because the
		// tab and segment handlers index the pager that way.
		fragments.add(new SalePriceFragment());
		fragments.add(new SaleTradeFragment());
		fragments.add(new SaleMoreFragment());
 		initViewPager();
		// Inflated before any tab is checked, since checking a tab calls showSegmentView, which
		// installs these layouts.
		priceLinearLayout =(LinearLayout) inflateView(R.layout.layout_sale_main_segment);
		tradeLinearLayout=(LinearLayout) inflateView(R.layout.layout_sale_main_trade);

		UISegmentView segmentView_buy_or_sell_Bar = (UISegmentView)tradeLinearLayout.findViewById(R.id.segmentView_buy_or_sell_bar);
		segmentView_buy_or_sell_Bar.setOnSegmentViewClickListener(this);
		UISegmentView segmentView = (UISegmentView)priceLinearLayout.findViewById(R.id.segmentView_bar);
		segmentView.setOnSegmentViewClickListener(this);
		setNavigationContent(priceLinearLayout);
		RadioGroup  rgs = (RadioGroup) findViewById(R.id.rg_tab_sale);	
		// The listener is set before the check below, so that initial check runs onCheckedChanged
		// and sets up the first page.
		rgs.setOnCheckedChangeListener(this);

		if(isShowHome)
		{	rgs.check(R.id.tab_home_page);
		}
		else
		{
			rgs.check(R.id.tab_sale_price);
		}

		receiveBroad();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.titlebar_user:{
				mDrawerLayout.openDrawer(Gravity.LEFT);
				break;
			}
			case R.id.titlebar_edit:{
				changeTo(SaleManagerOptionGoodsActivity.class);
				break;
			}
			case R.id.titlebar_seach:{
				changeTo(SaleSearchOptionGoodsActivity.class);
				break;
			}
			case R.id.titlebar_fresh:{
				// Refreshes both the price and the trade fragment, whichever page is showing.
				for (BaseFragment fragment :fragments) {
					if(fragment instanceof SalePriceFragment){
						SalePriceFragment mSalePriceFragment = (SalePriceFragment)fragment;
						mSalePriceFragment.refresh();
					}else if(fragment instanceof SaleTradeFragment){
						SaleTradeFragment mSaleTradeFragment = (SaleTradeFragment)fragment;
						mSaleTradeFragment.refresh();
					}
				}
			}
		}
	}

	// 侧滑
	DrawerLayout mDrawerLayout = null;

	public void closeDrawerLayout(){
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}
	/**
	 * Scales the drawer menu and the content as the drawer slides. Example: slideOffset 0.5 gives
	 * scale 0.5, content scale 0.9, menu scale 0.85, menu alpha 0.8, and the content shifted right
	 * by half the menu width.
	 */
	void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				// Only a drawer view whose tag is "LEFT" gets the effect.
				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale;

					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					ViewHelper.setTranslationX(mContent,
							mMenu.getMeasuredWidth() * (1 - scale));
					// Pivot at the content's left middle, so it shrinks toward the menu edge
					// rather than toward its centre.
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
			}
			@Override
			public void onDrawerOpened(View drawerView) {
			}
			@Override
			public void onDrawerClosed(View drawerView) {
				// After any drawer closes, the right drawer is locked closed so it cannot be
				// swiped open.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
						Gravity.RIGHT);
			}
		});
	}
	/**
	 * Configures the title bar for a page type: the trade and price pages get their segment bar
	 * and refresh button, and the price page also gets search and edit; other pages get a plain
	 * title and no buttons.
	 */
	void showSegmentView(MainViewType mainViewType){
		this.mainViewType = mainViewType;
		switch (this.mainViewType) {
			case TradeView:
				setNavigationContent(tradeLinearLayout);
				hideTitleView();
				setVisibility(R.id.titlebar_edit, View.GONE);
				setVisibility(R.id.titlebar_seach, View.GONE);
				setVisibility(R.id.titlebar_fresh, View.VISIBLE);
				break;
			case PriceView:
				setNavigationContent(priceLinearLayout);
				setVisibility(R.id.titlebar_edit, goodsViewType == GoodsViewType.CustomView ? View.VISIBLE : View.INVISIBLE);
				setVisibility(R.id.titlebar_seach, View.VISIBLE);
				setVisibility(R.id.titlebar_fresh, View.VISIBLE);
				hideTitleView();
				break;
			default:
				setNavigationContent(null);
				setVisibility(R.id.titlebar_edit, View.GONE);
				setVisibility(R.id.titlebar_seach, View.GONE);
				setVisibility(R.id.titlebar_fresh, View.GONE);
				showTitleView();
				break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup rgs, int checkedId) {		
		switch (checkedId) {
			case R.id.tab_sale_price:{
				for (BaseFragment fragment :fragments) {
					if(fragment instanceof SalePriceFragment){
						SalePriceFragment mSalePriceFragment = (SalePriceFragment)fragment;
						// The active fragment becomes the target of trade and message callbacks;
						// switching tabs hands these to the other fragment.
						setOnTradeBizListener(mSalePriceFragment);
						setOnMessageListener(mSalePriceFragment);
						mSalePriceFragment.load();
					}
				}
				mPager.setCurrentItem(nPos+0);
				setVisibility(R.id.textview_title, View.GONE);
				showSegmentView(MainViewType.PriceView);
				break;
			}
			case R.id.tab_sale_trade:{
				for (BaseFragment fragment :fragments) {
					if(fragment instanceof SaleTradeFragment){
						SaleTradeFragment mSaleTradeFragment = (SaleTradeFragment)fragment;
						setOnTradeBizListener(mSaleTradeFragment);
						setOnSaleTradeBizListener(mSaleTradeFragment);
						setOnMessageListener(mSaleTradeFragment);
						mSaleTradeFragment.load();
					}
				}
				mPager.setCurrentItem(nPos+1);
				showSegmentView(MainViewType.TradeView);
				break;
			}
			// First moves to nPos+2 and resets the bar; then, with a home fragment, jumps to page
			// 0, otherwise leaves the activity because there is no local home page.
			case R.id.tab_home_page: {
				mPager.setCurrentItem(nPos+2);
				showSegmentView(MainViewType.Default);
				if(isShowHome)
				{
					mPager.setCurrentItem(0);
				}
				else
				{
					finish();
				}
				break;
			}
			case R.id.tab_sale_more: {
				mPager.setCurrentItem(nPos+2);
				showSegmentView(MainViewType.Default);
				break;
			}
			default:
				break;
		}
		// The title comes from the checked radio button's label, so it is set for every tab,
		// including home.
		RadioButton radioButton = (RadioButton) findViewById(checkedId);
		setTitle(radioButton.getText());
	}
	private void initViewPager() {
		fragmentPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}
			@Override
			public Fragment getItem(int pIndex) {
				return fragments.get(pIndex);
			}
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);

			}
		};

		mPager = (UIViewPager) findViewById(R.id.viewpager_tab);
		// Swiping is off, so pages change only through tab checks.
		mPager.setTouchEnabled(false);
		// The limit equals the page count, so every fragment stays created while off screen and
		// can receive refresh and broadcast calls.
		mPager.setOffscreenPageLimit(fragments.size());
		mPager.setAdapter(fragmentPagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pIndex) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int pState) {
			}
		});
	}
}
