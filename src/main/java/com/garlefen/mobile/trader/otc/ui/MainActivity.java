/*
 * Runs the main OTC trading screen, where a RadioGroup of tabs and a UIViewPager of four fragments
 * (price, held orders, funds, more) stay in step in both directions. The checked tab decides which
 * fragment is passed to setOnTradeBizListener and setOnMessageListener, and whether the title bar
 * shows a plain title or the order segment view. A drawer that opens from the right holds menu
 * items that launch other screens. Order-entry screens are started for a result, so a successful
 * order closes the drawer on return. Notice ids are posted to android_ui_handler, and
 * handleMessage then shows a clickable banner that carries the id in its tag.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.FragmentPagerAdapter;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.FundsFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.HoldOrderFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.MoreFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.PriceFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.RightFragment;
import com.garlefen.mobile.trader.ui.FundsFlowListActivity;
import com.garlefen.mobile.trader.ui.InOutMoneryActivity;
import com.garlefen.mobile.trader.ui.InOutMoneryListActivity;
import com.garlefen.mobile.trader.ui.ModifyPasswordActivity;
import com.garlefen.mobile.trader.ui.NoticeActivity;
import com.garlefen.mobile.trader.ui.NoticeListActivity;
import com.brilaria.core.PwdType;
import com.brilaria.core.ui.widget.UIListView;
import com.brilaria.core.ui.widget.UIViewPager;
import com.brilaria.ui.widget.UISegmentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 主程序窗口实现
 * 
 */
public class MainActivity extends TraderActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Title-bar button with id titlebar_user, which opens the right drawer in onClick.
	 */
	ImageButton _leftBar;
	/**
	 * Title-bar button with id titlebar_add, which opens SearchGoodsActivity; it is visible only
	 * on the price tab.
	 */
	ImageButton _rightBar;
	/**
	 * Segment header placed in the title area; it is visible only while the order tab is checked.
	 */
	View _layout_otc_main_segment;
	DrawerLayout drawerLayout;
	UIListView zlListView;

	/**
	 * Builds drawer menu rows from lmData, and each row map must hold a "title" key. getItem
	 * returns null and getItemId returns 0 for every row, so rows are looked up by position in
	 * lmData, as onItemClick does.
	 */
	public class LeftMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lmData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when the list offers no recycled view to reuse.
			if (convertView == null) {
				convertView = inflateView(R.layout.leftmenu_row);
			}
			HashMap<String, Object> hash = lmData.get(position);
			((TextView) convertView.findViewById(R.id.row_title)).setText(hash.get("title").toString());

			return convertView;
		}

	}

	@Override
	public void onNoticeNotify(long notice) {
		// The notice id goes in as arg1 and arg2, narrowed to int, and also as its decimal string
		// in obj. handleMessage stores obj in the banner tag, and onClick parses it back with
		// Long.parseLong, so the full long value is kept.
		android_ui_handler.obtainMessage(MSG_NOTICE_NOTIFY, (int) notice, (int) notice,
				String.valueOf(notice)).sendToTarget();
	}

	public void closeDrawerLayout() {
		drawerLayout.closeDrawer(Gravity.RIGHT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 下单成功后关闭右侧菜单
		if (requestCode == REQ_CODE && resultCode == RESULT_OK && data != null
				&& data.getBooleanExtra("iscloseleftmenu", false)) {
			closeDrawerLayout();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isShowHome is already read in onCreate by the time this runs. The RIGHT fragment is
		// looked up by tag and may not be attached yet, hence the null check.
		if (!isShowHome) {
			RightFragment mRightFragment = (RightFragment) getFragmentManager().findFragmentByTag("RIGHT");
			if (mRightFragment != null) {
				mRightFragment.showHome(isShowHome);
			}
		}
	}

	RadioGroup rg_tab;
	FrameLayout mContainer = null;

	boolean isShowHome = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_otc_drawer);

		if (getIntent() != null) {
			// When showHome is true, the activity is marked with setExit(true) and the home tab is
			// hidden; checking tab_home_page finishes the activity.
			isShowHome = getIntent().getBooleanExtra("showHome", false);
			if (isShowHome) {
				setExit(true);
				findViewById(R.id.tab_home_page).setVisibility(View.GONE);
			}
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout_otc);
		hideBack();

		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		{
			View v = inflateView(R.layout.layout_otc_price_left_bar);
			_leftBar = (ImageButton) v.findViewById(R.id.titlebar_user);
			_leftBar.setOnClickListener(this);
			setNavigationLeft(v);
		}

		{
			// 标题
			_layout_otc_main_segment = inflateView(R.layout.layout_otc_main_segment);
			UISegmentView mSegmentView = (UISegmentView) _layout_otc_main_segment
					.findViewById(R.id.segmentView_bar);
			// mHoldOrderFragment is a field initializer, so it already exists when onCreate runs.
			mSegmentView.setOnSegmentViewClickListener(mHoldOrderFragment);
			setNavigationContent(_layout_otc_main_segment);
		}

		{
			View v = inflateView(R.layout.layout_otc_price_right_bar);
			_rightBar = (ImageButton) v.findViewById(R.id.titlebar_add);
			_rightBar.setOnClickListener(this);
			setNavigationRight(v);
		}

		mContainer = (FrameLayout) findViewById(R.id.content);

		// The pager and the title-bar views must exist before rg_tab.check fires onCheckedChanged,
		// which uses mPager, _rightBar and the segment view. Otherwise the listener throws, and
		// its catch block only prints the exception.
		initViewPager();
		setOnClickListener(R.id.textview_notice);
		rg_tab.check(R.id.tab_price);
		setTitle(getString(R.string.tab_price));
	}

	/**
	 * Each fragment is created once per activity, and getItem returns these same instances, so the
	 * objects given to the listener setters are the pager's own fragments.
	 */
	PriceFragment mPriceFragment = new PriceFragment();
	HoldOrderFragment mHoldOrderFragment = new HoldOrderFragment();
	FundsFragment mFundsFragment = new FundsFragment();
	MoreFragment mMoreFragment = new MoreFragment();

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {

			switch (checkedId) {
			case R.id.tab_home_page:
				finish();
				break;
			case R.id.tab_price:
				mPager.setCurrentItem(0);
				setOnTradeBizListener(mPriceFragment);
				setOnMessageListener(mPriceFragment);
				_layout_otc_main_segment.setVisibility(View.INVISIBLE);
				_rightBar.setVisibility(View.VISIBLE);
				showTitleView();
				break;

			case R.id.tab_order:
				mPager.setCurrentItem(1);
				setOnTradeBizListener(mHoldOrderFragment);
				setOnMessageListener(mHoldOrderFragment);
				mHoldOrderFragment.load();
				hideTitleView();
				_layout_otc_main_segment.setVisibility(View.VISIBLE);
				_rightBar.setVisibility(View.INVISIBLE);
				break;
			case R.id.tab_account:
				mPager.setCurrentItem(2);
				setOnTradeBizListener(mFundsFragment);
				setOnMessageListener(mFundsFragment);
				mFundsFragment.load();
				showTitleView();
				_layout_otc_main_segment.setVisibility(View.INVISIBLE);
				_rightBar.setVisibility(View.INVISIBLE);

				break;
			case R.id.tab_more:
				mPager.setCurrentItem(3);
				showTitleView();
				_layout_otc_main_segment.setVisibility(View.INVISIBLE);
				_rightBar.setVisibility(View.INVISIBLE);

				break;
			default:
				break;
			}
			// Runs for every id, including tab_home_page after finish(). Any exception is printed
			// and swallowed.
			setTitle(findRadioButtonById(checkedId).getText());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	UIViewPager mPager;

	private void initViewPager() {
		mPager = (UIViewPager) findViewById(R.id.viewpager_tab);
		// A limit of 4 with 4 pages keeps every page's fragment alive off screen, so swiping never
		// tears one down.
		mPager.setOffscreenPageLimit(4);
		mPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {

			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Fragment getItem(int pIndex) {

				BaseFragment fragment;

				// Page order must match the tab cases in onCheckedChanged and onPageSelected; an
				// index out of range falls back to the price page.
				switch (pIndex) {

				case 0:
					fragment = mPriceFragment;
					break;

				case 1:
					fragment = mHoldOrderFragment;
					break;

				case 2:
					fragment = mFundsFragment;
					break;

				case 3:
					fragment = mMoreFragment;
					break;

				default:
					fragment = mPriceFragment;
					break;

				}

				return fragment;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
		});
		mPager.setCurrentItem(0);
		// A swipe checks the matching radio button, which runs onCheckedChanged. That in turn
		// calls setCurrentItem with the page already shown and re-routes the callbacks.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rg_tab.check(R.id.tab_price);
					break;
				case 1:
					rg_tab.check(R.id.tab_order);
					break;
				case 2:
					rg_tab.check(R.id.tab_account);
					break;
				case 3:
					rg_tab.check(R.id.tab_more);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	@Override
	public void onRealQuote(String strGoods) {
		super.onRealQuote(strGoods);
		// On each real-time quote, callbacks are pointed back at the current page's fragment. Page
		// 3 keeps whatever listener was set last.
		switch (mPager.getCurrentItem()) {
		case 0:
			setOnTradeBizListener(mPriceFragment);
			setOnMessageListener(mPriceFragment);
			break;

		case 1:
			setOnTradeBizListener(mHoldOrderFragment);
			setOnMessageListener(mHoldOrderFragment);
			break;

		case 2:
			setOnTradeBizListener(mFundsFragment);
			setOnMessageListener(mFundsFragment);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_NOTICE_NOTIFY:
			// Shows the notice banner and stores the notice id string in its tag for onClick to
			// read.
			setVisibility(R.id.textview_notice, View.VISIBLE);
			findViewById(R.id.textview_notice).setTag(msg.obj);
			setText(R.id.textview_notice, R.string.string_tip_notice);
			makeText(R.string.string_tip_notice);
			break;
		}
	}

	/**
	 * Drawer menu rows, each keyed by "title" for display and "clazz" for the activity class to
	 * open.
	 */
	List<HashMap<String, Object>> lmData = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		HashMap<String, Object> hash = lmData.get(position);
		Intent intent = new Intent();
		// "clazz" must hold a fully qualified class name inside this app's package, because the
		// intent is built with setClassName.
		intent.setClassName(getPackageName(), hash.get("clazz").toString());
		changeWindow(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textview_notice: {
			Intent intent = new Intent();
			// Reads the id back from the tag set in handleMessage, then hides the banner once the
			// notice opens.
			intent.putExtra("notice", Long.parseLong(findTextViewById(R.id.textview_notice).getTag().toString()));
			intent.setClass(this, NoticeActivity.class);
			changeWindow(intent);
			setVisibility(R.id.textview_notice, View.GONE);
		}
			break;
		case R.id.leftmenu_market_open_order:
		case R.id.leftmenu_limit_open_order:
		case R.id.leftmenu_market_close_goods: {
			// 市价建仓
			// 限价建仓
			// 平货
			int tag = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent();
			if (tag == 1) {
				intent.putExtra("tab", R.id.tab_market_open_order);
			} else if (tag == 2) {
				intent.putExtra("tab", R.id.tab_limit_open_order);
			} else if (tag == 3) {
				intent.putExtra("tab", R.id.tab_close_goods);
			}
			intent.setClass(this, OpenOrderActivity.class);
			changeWindowForResult(intent, REQ_CODE);
		}
			break;
		case R.id.leftmenu_chart:
			changeTo(DiagramActivity.class);
			break;
		case R.id.leftmenu_limit_order:
			changeTo(LimitOrderListActivity.class);
			break;

		case R.id.leftmenu_close_order:
			changeTo(CloseOrderListActivity.class);
			break;
		case R.id.leftmenu_history_order:
			changeTo(HistoryOrderListActivity.class);
			break;

		case R.id.titlebar_user:
			// Opens from the same right edge that closeDrawerLayout closes.
			drawerLayout.openDrawer(Gravity.RIGHT);
			break;
		case R.id.titlebar_add:
			changeTo(SearchGoodsActivity.class);
			break;
		case R.id.leftmenu_inont_monery:
			changeTo(InOutMoneryActivity.class);
			break;

		case R.id.leftmenu_query_inoutmonery:
			changeTo(InOutMoneryListActivity.class);
			break;
		case R.id.leftmenu_query_funds_flow:
			changeTo(FundsFlowListActivity.class);
			break;
		case R.id.leftmenu_notice:
			changeTo(NoticeListActivity.class);
			break;
		case R.id.leftmenu_update_login_password: {
			Intent intent = new Intent();
			// Both password items open ModifyPasswordActivity; only the pwdtype extra, the PwdType
			// name, tells login from funds.
			intent.putExtra("pwdtype", PwdType.LoginPwd.toString());
			intent.setClass(this, ModifyPasswordActivity.class);
			changeWindow(intent);
		}
			break;
		case R.id.leftmenu_update_funds_password: {
			Intent intent = new Intent();
			intent.putExtra("pwdtype", PwdType.FundsPwd.toString());
			intent.setClass(this, ModifyPasswordActivity.class);
			changeWindow(intent);
		}
			break;
		case R.id.btnExit:
			// The exit button goes through the normal back handling.
			onBackPressed();
			break;

		}

	}

}
