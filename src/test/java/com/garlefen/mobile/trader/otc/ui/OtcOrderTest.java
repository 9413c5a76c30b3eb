package com.garlefen.mobile.trader.otc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilaria.core.OrderDirection;
import com.brilaria.core.ShadowTraderManager;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.PullToRefreshLayout;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.otc.fragment.ui.CloseGoodsFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.OpenLimitOrderFragment;
import com.garlefen.mobile.trader.otc.fragment.ui.OpenMarketOrderFragment;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** OTC trading (issue 5): quick, market and limit orders, closing, positions, pending, closed and history orders. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtcOrderTest extends AppTestBase {

	/** The screens the app has open, the one in front first. */
	final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	/** Logs in to site otc; the quote screen in front. */
	MainActivity market(String user) {
		chooseSite("otc", 1);
		logIn(startToLogin(), user, "abc123");
		ActivityController<MainActivity> main = nextController(MainActivity.class);
		screens.push(main);
		tick();
		return main.get();
	}

	/** A quote arrives, as in a live market (the main screen binds its shown page to the replies on quotes). */
	static void tick() {
		ShadowTraderManager.moveQuote("CU", 0);
		idle();
	}

	/** The screen the app started, in front of the current one. */
	<T extends Activity> T open(Class<T> cls) {
		screens.peek().pause();
		ActivityController<T> c = nextController(cls);
		screens.push(c);
		return c.get();
	}

	/** The screens that finished close; the one below comes back to the front. */
	void back() {
		while (screens.peek().get().isFinishing()) {
			screens.pop();
		}
		screens.peek().resume();
		tick();
	}

	static View row(Activity a, int list, int i) {
		ListView view = (ListView) a.findViewById(list);
		return view.getAdapter().getView(i, null, view);
	}

	static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	static void tap(Activity a, int list, int i) {
		((ListView) a.findViewById(list)).performItemClick(null, i, i);
		idle();
	}

	static void tap(View v) {
		v.performClick();
		idle();
	}

	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** Confirms the question shown and returns its text. */
	static String confirm() {
		String tip = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip);
		dialogClick(R.id.bt_confirm);
		return tip;
	}

	/** Types into the number field of the dialog shown and confirms it. */
	static void enter(String number) {
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.edittext_number, number);
		dialogClick(R.id.bt_confirm);
	}

	static View page(Activity a, Class<? extends Fragment> cls) {
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** Quick order from quote row i: lots through the number dialog, then the buy or sell button, confirmed. */
	static String quick(MainActivity main, int i, String lots, int button) {
		View r = row(main, R.id.zlListView, i);
		tap(r.findViewById(R.id.btnQty));
		enter(lots);
		tap(r.findViewById(button));
		return confirm();
	}

	/** Long press on quote row i, then the action sheet's fourth item (close all of the goods), confirmed. */
	static String closeBySheet(MainActivity main, int i) {
		((ListView) main.findViewById(R.id.zlListView)).getOnItemLongClickListener().onItemLongClick(null, null, i, i);
		idle();
		tap(main.getWindow().getDecorView().findViewById(104));
		return confirm();
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Picks a date in the date popup shown last; returns what it gives. */
	static String pickDate(Calendar date) {
		View popup = shadowOf((Application) app()).getLatestPopupWindow().getContentView();
		int[] ids = { R.id.year, R.id.month, R.id.day };
		int[] values = { date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH) };
		for (int i = 0; i < 3; i++) {
			((NumberPicker) popup.findViewById(ids[i])).setValue(values[i]);
		}
		tap(popup.findViewById(R.id.submit));
		return String.format("%04d-%02d-%02d", values[0], values[1], ((NumberPicker) popup.findViewById(R.id.day)).getValue());
	}

	/** From the row's footer: a sell-limit order of AG at 3700, valid to the month's end; returns the form's screen. */
	OpenOrderActivity sellLimit(MainActivity main, StringBuilder date) {
		tap(row(main, R.id.zlListView, 0).findViewById(R.id.textview_footer_otc_limit_open_order));
		OpenOrderActivity order = open(OpenOrderActivity.class);
		View form = page(order, OpenLimitOrderFragment.class);
		((RadioButton) form.findViewById(R.id.tab_sell_limit)).setChecked(true);
		type(form, R.id.edittext_price, "3700");
		tap(form.findViewById(R.id.textview_vail_date));
		Calendar end = Calendar.getInstance();
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		date.append(pickDate(end));
		tap(form.findViewById(R.id.btnSubmit));
		return order;
	}

	/** Job 1: lots from the number dialog, confirmed; the position shows the fill price (ask), the header the margin. */
	@Test
	public void quickOrder() {
		MainActivity main = market("demo01");
		assertEquals("确定以市价买 现货白银 3.00手吗？", quick(main, 0, "3", R.id.btnBuy));
		assertEquals("提交单据成功！", toast());
		assertEquals("13168.80", text(main, R.id.textview_account_used));
		click(main, R.id.tab_order);
		View pos = row(main, R.id.jcListView, 0);
		assertEquals("买", text(pos, R.id.textview_buy_sell));
		assertEquals("3.00手", text(pos, R.id.textview_amount));
		assertEquals("3658", text(pos, R.id.textview_open_price));
		assertEquals("-360.00", text(pos, R.id.textview_fpl));
	}

	/** Job 2: market form: goods switch, SL hint into the field, lots, the chase interval picked is the one sent. */
	@Test
	public void marketOrderForm() {
		MainActivity main = market("demo01");
		tap(row(main, R.id.zlListView, 0).findViewById(R.id.textview_footer_otc_market_open_order));
		OpenOrderActivity order = open(OpenOrderActivity.class);
		assertEquals("现货白银", text(order, R.id.textview_goods_name));
		click(order, R.id.imageview_right_down);
		assertEquals("现货黄金", text(order, R.id.textview_goods_name));
		View form = page(order, OpenMarketOrderFragment.class);
		assertEquals("≤265.00", text(form, R.id.textview_sl_price_dir) + text(form, R.id.textview_sl_price));
		assertEquals("≥266.00", text(form, R.id.textview_tp_price_dir) + text(form, R.id.textview_tp_price));
		tap(form.findViewById(R.id.button_add));
		assertEquals("2.00", text(form, R.id.edittext_open_qty));
		form.findViewById(R.id.textview_sl_price).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		((CheckBox) form.findViewById(R.id.checkbox_sl)).setChecked(true);
		tap(form.findViewById(R.id.textview_diff));
		enter("5");
		assertEquals("5", text(form, R.id.textview_diff));
		tap(form.findViewById(R.id.btnSubmit));
		assertEquals("确定下单吗？\n商品：现货黄金\n方向：买\n止盈：0.00\n止损：265.00\n手数：2.00\n追价间隔：5", confirm());
		assertEquals(5, ShadowTraderManager.lastDeviation());
		assertEquals("提交成功", toast());
		assertTrue(order.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		assertTrue(shadowOf(order).getResultIntent().getBooleanExtra("iscloseleftmenu", false));
		back();
		click(main, R.id.tab_order);
		View pos = row(main, R.id.jcListView, 0);
		assertEquals("现货黄金", text(pos, R.id.textview_goods_code));
		assertEquals("2.00手", text(pos, R.id.textview_amount));
		assertEquals("266.10", text(pos, R.id.textview_open_price));
		assertEquals("265.00", text(pos, R.id.textview_sl));
	}

	/** Job 3: limit form: sell limit, reference price and hints, validity date; the pending order appears. */
	@Test
	public void limitOrderForm() {
		MainActivity main = market("demo01");
		StringBuilder date = new StringBuilder();
		OpenOrderActivity order = sellLimit(main, date);
		View form = page(order, OpenLimitOrderFragment.class);
		assertEquals(">3650", text(form, R.id.textview_price_dir) + text(form, R.id.textview_price));
		assertEquals("≥3710", text(form, R.id.textview_sl_price_dir) + text(form, R.id.textview_sl_price));
		assertEquals("≤3690", text(form, R.id.textview_tp_price_dir) + text(form, R.id.textview_tp_price));
		assertEquals("确定下单吗？\n商品：现货白银\n类型：限价卖出\n价格：3700\n止盈：0\n止损：0\n手数：1.0\n有效期：" + date, confirm());
		assertEquals("提交成功", toast());
		back();
		click(main, R.id.tab_more);
		click(main, R.id.leftmenu_limit_order);
		LimitOrderListActivity list = open(LimitOrderListActivity.class);
		assertEquals(1, rows(list, R.id.zlListView));
		View pending = row(list, R.id.zlListView, 0);
		assertEquals("限价卖出", text(pending, R.id.textview_buy_sell));
		assertEquals("1.00手", text(pending, R.id.textview_buy_sell_qty));
		assertEquals("3700", text(pending, R.id.textview_limit_order_price));
		long ticket = Long.parseLong(text(pending, R.id.textview_order_ticket));
		assertEquals(date.toString(), TraderManager.sharedEngine().getOrderEndDate(ticket));
	}

	/** Job 4: close all of a goods from the form's third page (with the price difference set) and from the quote row's action sheet. */
	@Test
	public void closeGoods() {
		MainActivity main = market("demo01");
		assertEquals(View.GONE, row(main, R.id.zlListView, 0).findViewById(R.id.textview_footer_otc_market_close_goods).getVisibility());
		quick(main, 0, "2", R.id.btnBuy);
		quick(main, 0, "1", R.id.btnSell);
		View close = row(main, R.id.zlListView, 0).findViewById(R.id.textview_footer_otc_market_close_goods);
		assertEquals(View.VISIBLE, close.getVisibility());
		tap(close);
		OpenOrderActivity order = open(OpenOrderActivity.class);
		View form = page(order, CloseGoodsFragment.class);
		assertEquals("2.00", text(form, R.id.edittext_buy_amount));
		assertEquals("1.00", text(form, R.id.edittext_sell_amount));
		tap(form.findViewById(R.id.textview_diff));
		enter("5");
		tap(form.findViewById(R.id.btnSubmit));
		assertEquals("确定平掉 现货白银 的全部持仓吗？\n买持仓：2.00\n卖持仓：1.00", confirm());
		assertEquals(5, ShadowTraderManager.lastDeviation());
		assertEquals("提交成功", toast());
		back();

		quick(main, 1, "1", R.id.btnSell);
		assertEquals("确定平掉 现货黄金 的全部持仓吗？\n买持仓：0.00\n卖持仓：1.00", closeBySheet(main, 1));
		assertEquals("提交单据成功！", toast());
		click(main, R.id.tab_order);
		assertEquals(0, rows(main, R.id.jcListView));
	}

	/** Job 5: positions follow the quote (per ticket and totals); details change the SL (which a later quote hits) and close part through CloseOrderActivity. */
	@Test
	public void positions() {
		MainActivity main = market("demo01");
		quick(main, 0, "2", R.id.btnBuy);
		click(main, R.id.tab_order);
		ShadowTraderManager.moveQuote("AG", 20);
		idle();
		View pos = row(main, R.id.jcListView, 0);
		assertEquals("360.00", text(pos, R.id.textview_fpl));
		assertEquals("浮盈", text(pos, R.id.textview_fpl_title));
		((ViewGroup) main.findViewById(R.id.segmentView_bar)).getChildAt(1).performClick();
		idle();
		View total = row(main, R.id.jcListView, 0);
		assertEquals("2.00", text(total, R.id.textview_amount));
		assertEquals("3658", text(total, R.id.textview_hold_avg_price));
		assertEquals("360.00", text(total, R.id.textview_fpl));
		((ViewGroup) main.findViewById(R.id.segmentView_bar)).getChildAt(0).performClick();
		idle();

		tap(main, R.id.jcListView, 0);
		DetailsHoldOrderActivity details = open(DetailsHoldOrderActivity.class);
		assertEquals("360.00", text(details, R.id.textview_order_fpl));
		assertEquals("3670", text(details, R.id.textview_with_close_price));
		type(details, R.id.edittext_sl_price, "3650");
		click(details, R.id.btnUpdateSLPrice);
		assertEquals("确定修改止损止盈吗？\n止损：3650\n止盈：0", confirm());
		assertEquals("提交成功", toast());
		back();
		assertEquals("3650", text(row(main, R.id.jcListView, 0), R.id.textview_sl));

		tap(main, R.id.jcListView, 0);
		details = open(DetailsHoldOrderActivity.class);
		click(details, R.id.btnMakrtClose);
		CloseOrderActivity closing = open(CloseOrderActivity.class);
		assertEquals("3670", text(closing, R.id.textview_price));
		assertEquals("2.00", text(closing, R.id.edittext_open_qty));
		type(closing, R.id.edittext_open_qty, "1");
		click(closing, R.id.btnSubmit);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		closing.onBackPressed();
		back();
		assertEquals("1.00手", text(row(main, R.id.jcListView, 0), R.id.textview_amount));
		ShadowTraderManager.moveQuote("AG", -25);// 买价 3645 触及止损 3650
		idle();
		click(main, R.id.tab_price);
		click(main, R.id.tab_order);
		assertEquals(0, rows(main, R.id.jcListView));
	}

	/** Job 5 with mistakes: a blank lot count is refused; a close that can't be sent shows its error and closes the progress. */
	@Test
	public void closeMistakes() {
		MainActivity main = market("demo01");
		quick(main, 0, "2", R.id.btnBuy);
		click(main, R.id.tab_order);
		tap(main, R.id.jcListView, 0);
		click(open(DetailsHoldOrderActivity.class), R.id.btnMakrtClose);
		CloseOrderActivity closing = open(CloseOrderActivity.class);
		type(closing, R.id.edittext_open_qty, "");
		click(closing, R.id.btnSubmit);
		assertEquals("手数不正确", toast());
		type(closing, R.id.edittext_open_qty, "1");
		OtcViewTest.networkDown();
		click(closing, R.id.btnSubmit);
		assertEquals("网络不可用，请检查网络", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}

	/** Job 6: a pending order's details modify its price, then cancel it. */
	@Test
	public void pendingOrders() {
		MainActivity main = market("demo01");
		sellLimit(main, new StringBuilder());
		confirm();
		back();
		click(main, R.id.tab_more);
		click(main, R.id.leftmenu_limit_order);
		LimitOrderListActivity list = open(LimitOrderListActivity.class);
		tap(list, R.id.zlListView, 0);
		DetailsLimitOrderActivity details = open(DetailsLimitOrderActivity.class);
		assertEquals("限价卖出", text(details, R.id.textview_limit_type));
		assertEquals("3700", text(details, R.id.edittext_price));
		type(details, R.id.edittext_price, "3720");
		click(details, R.id.btnUpdatePrice);
		assertEquals("确定修改挂单吗？\n价格：3720\n止损：0\n止盈：0", confirm());
		assertEquals("提交成功", toast());
		back();
		assertEquals("3720", text(row(list, R.id.zlListView, 0), R.id.textview_limit_order_price));

		tap(list, R.id.zlListView, 0);
		details = open(DetailsLimitOrderActivity.class);
		click(details, R.id.view_cancle);
		assertTrue(confirm().startsWith("确定撤销挂单"));
		assertEquals("提交成功", toast());
		back();
		assertEquals(0, rows(list, R.id.zlListView));
	}

	/** Job 7: today's closed orders and a closed order's details, which show an order reply's error. */
	@Test
	public void closedOrders() {
		MainActivity main = market("demo01");
		quick(main, 0, "2", R.id.btnBuy);
		ShadowTraderManager.moveQuote("AG", 20);
		idle();
		closeBySheet(main, 0);
		click(main, R.id.tab_more);
		click(main, R.id.leftmenu_close_order);
		CloseOrderListActivity list = open(CloseOrderListActivity.class);
		assertEquals(1, rows(list, R.id.zlListView));
		View closed = row(list, R.id.zlListView, 0);
		assertEquals("买", text(closed, R.id.textview_buy_sell));
		assertEquals("3670", text(closed, R.id.textview_close_order_price));
		assertEquals("360.00", text(closed, R.id.textview_fpl));
		assertEquals("88.08", text(closed, R.id.textview_close_charge));
		tap(list, R.id.zlListView, 0);
		DetailsCloseOrderActivity details = open(DetailsCloseOrderActivity.class);
		assertEquals(text(closed, R.id.textview_order_ticket), text(details, R.id.textview_close_ticket));
		assertEquals("2.00", text(details, R.id.textview_clsoe_qty));
		assertEquals("3658", text(details, R.id.textview_open_price));
		assertEquals("360.00", text(details, R.id.textview_close_pl));
		TraderManager.sharedEngine().openNewMakertOrder("AG", OrderDirection.Buy.value(), 0, 0, 51, -1);// 回报到达时详情在前
		idle();
		assertEquals("数量超出允许范围", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip));
	}

	/** Job 8: history orders from a start date picked in SelectDate; a row opens its details. */
	@Test
	public void historyOrders() {
		MainActivity main = market("demo01");
		click(main, R.id.tab_more);
		click(main, R.id.leftmenu_history_order);
		HistoryOrderListActivity list = open(HistoryOrderListActivity.class);
		click(list, R.id.textview_start_date);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, -6);
		pickDate(start);
		click(list, R.id.textview_search);
		assertEquals(3, rows(list, R.id.zlListView));
		View closed = row(list, R.id.zlListView, 1);
		assertEquals("现货白银(AG)", text(closed, R.id.textview_goods_code));
		assertEquals("3620", text(closed, R.id.textview_close_order_price));
		assertEquals("300.00", text(closed, R.id.textview_close_order_pl));
		assertEquals("已撤单", text(row(list, R.id.zlListView, 2), R.id.textview_order_status));
		tap(list, R.id.zlListView, 1);
		DetailsCloseOrderActivity details = open(DetailsCloseOrderActivity.class);
		assertEquals(text(closed, R.id.textview_close_order_ticket), text(details, R.id.textview_close_ticket));
		assertEquals("300.00", text(details, R.id.textview_close_pl));
	}

	/** Orders the engine refuses: lots above the goods' maximum, margin above the money (demo02 has 1000). */
	@Test
	public void rejected() {
		MainActivity main = market("demo02");
		quick(main, 0, "51", R.id.btnBuy);
		assertEquals("数量超出允许范围", toast());
		quick(main, 0, "1", R.id.btnBuy);
		assertEquals("可用资金不足", toast());
		click(main, R.id.tab_order);
		assertEquals(0, rows(main, R.id.jcListView));
	}

	/** Job 7: the closed orders' pull to refresh; one that ended well leaves no timeout to fail the next pull. */
	@Test
	public void refreshClosedOrders() {
		MainActivity main = market("demo01");
		click(main, R.id.tab_more);
		click(main, R.id.leftmenu_close_order);
		CloseOrderListActivity list = open(CloseOrderListActivity.class);
		PullToRefreshLayout layout = (PullToRefreshLayout) list.findViewById(R.id.refresh_view);
		OtcViewTest.pull(layout);
		idleFor(TraderAbstractActivity.TIME_OUT - 500);
		OtcViewTest.pull(layout);
		idleFor(600);
		assertEquals(list.getString(R.string.refresh_succeed), text(layout, R.id.state_tv));
	}
}
