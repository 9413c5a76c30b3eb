/*
 * Drives the trade tab end to end through Robolectric: each test opens the sale main screen on
 * that tab, picks a goods by search or from a list, submits orders and checks the confirm text,
 * toasts and the rows of the holdings, limit-order and fills lists. Other participants' market
 * activity comes from ShadowTraderManager.saleMarketTrade, so fills and partial fills happen at
 * chosen prices and amounts. The assertions expect order to return the confirm text, or null when
 * the form refuses the order. HOLD and LIMIT fix the column order in which cells joins a row's
 * texts with "|", and SaleTradeQueryTest reuses LIMIT.
 */
package com.garlefen.mobile.trader.sale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleHoldOrderFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleLimitOrderFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SalePriceFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleSettleOrderFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleTradeFragment;
import com.garlefen.mobile.trader.sale.ui.MainActivity;
import com.garlefen.mobile.trader.sale.ui.SaleCancleOrderActivity;
import com.garlefen.mobile.trader.sale.ui.SaleDiagramActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.ShadowTraderManager;
import com.brilaria.core.TraderManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/** The 交易 tab of the sale site: order entry, holdings, today's limit orders and their cancel, today's fills. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleTradeOrderTest extends SaleTradeTestBase {

	/**
	 * Holdings row columns in the order the expected strings give them: code, name, amount,
	 * available, average price, last price, market value, floating profit, that profit as a share
	 * of the payment, and payment.
	 */
	static final int[] HOLD = { R.id.textview_sale_hold_order_goods, R.id.textview_sale_hold_order_goods_name,
			R.id.textview_sale_hold_order_amounts, R.id.textview_sale_hold_order_available_amount,
			R.id.textview_sale_hold_order_avg_price, R.id.textview_sale_hold_order_last_price,
			R.id.textview_sale_hold_order_market_value, R.id.textview_sale_hold_order_fpl,
			R.id.textview_sale_hold_order_fpl_proportion, R.id.textview_sale_hold_order_payment };
	/**
	 * Limit-order row columns: code, direction, price, amount, filled amount and status.
	 */
	static final int[] LIMIT = { R.id.textview_sale_today_limit_order_goods, R.id.textview_sale_today_limit_order_buy_or_sell,
			R.id.textview_sale_today_limit_order_price, R.id.textview_sale_today_limit_order_amout,
			R.id.textview_sale_today_limit_order_settle_amount, R.id.textview_sale_today_limit_order_status };

	/**
	 * Every test here starts from this: the sale main screen with the trade tab clicked, so the
	 * order form and the order lists are showing.
	 */
	MainActivity tradeTab() {
		MainActivity main = saleMain();
		click(main, R.id.tab_sale_trade);
		return main;
	}

	/** Picks the first holding (普洱茶饼 600001) into the order form. */
	static void pickHolding(MainActivity main) {
		ListView holds = list(fragment(main, SaleHoldOrderFragment.class));
		// Row 0's view is built through the adapter and then clicked, so the pick goes through the
		// list's item click even if no rows are laid out yet; idle lets the form update.
		holds.performItemClick(holds.getAdapter().getView(0, null, holds), 0, 0);
		idle();
	}

	@Test
	public void buyBySearchAndSellFromDetail() {
		// the main screen registers its receiver as Android 14 wants: for this app's broadcasts alone
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		MainActivity main;
		// The property is cleared in finally, so later tests run without the export check even if
		// creating the screen throws.
		try {
			main = tradeTab();
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
		// Each receiver registered on the application is checked: one listening for
		// com.action.TRADER must carry RECEIVER_NOT_EXPORTED, and any other must carry no flags.
		for (ShadowApplication.Wrapper w : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			assertEquals(w.intentFilter.hasAction("com.action.TRADER") ? Context.RECEIVER_NOT_EXPORTED : 0, w.flags);
		}
		AutoCompleteTextView goods = (AutoCompleteTextView) main.findViewById(R.id.autocompletetextview_sale_goods_name);
		goods.requestFocus();
		// Typing pecb brings up the suggestion popup; until waits for it, and clicking the first
		// suggestion fills the field with the code 600001.
		goods.setText("pecb");
		until(goods::isPopupShowing);
		ListView drop = (ListView) popup().getContentView();
		drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, 0);
		idle();
		assertEquals("600001", goods.getText().toString());
		assertEquals("12.31", text(main, R.id.textview_sale_sell_price1));
		// The confirm text shows the price as typed and the amount as a double (200.0). The buy at
		// 12.35 is at or above the best sell of 12.31, and the 1200.00 sell hint later shows that
		// its 200 were filled.
		assertEquals("普洱茶饼 买入\n价格：12.35\n数量：200.0\n确认提交？", order(main, "12.35", "200"));
		assertEquals("提交成功", toast());
		assertEquals("", price(main));

		// the detail screen's 卖出 opens the tab on that goods, selling at the last price
		click(main, R.id.tab_sale_price);
		segment(main, R.id.segmentView_bar, 1);
		ListView prices = list(fragment(main, SalePriceFragment.class));
		prices.performItemClick(prices.getChildAt(0), 0, 0);
		idle();
		click(open(SaleDiagramActivity.class), R.id.textview_sale_trade_sell);
		back();
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.tab_sale_trade)).isChecked());
		assertEquals("卖出", text(main, R.id.btnSubmit));
		assertEquals("600001", goods.getText().toString());
		// Coming back from the detail screen's sell, the form holds 600001 at 12.31 and offers
		// 1200.00 to sell: the 1000 held plus the 200 just bought.
		assertEquals("12.31", price(main));
		assertEquals("1200.00", text(main, R.id.textview_amount_hint));
		// Selling 300 at the best buy of 12.3 leaves the sell hint at 1200 − 300 = 900.00.
		assertEquals("普洱茶饼 卖出\n价格：12.3\n数量：300.0\n确认提交？", order(main, text(main, R.id.textview_sale_buy_price1), "300"));
		assertEquals("提交成功", toast());
		assertEquals("900.00", text(main, R.id.textview_amount_hint));
	}

	@Test
	public void holdingsAfterFillAndRowPicksGoods() {
		MainActivity main = tradeTab();
		ListView holds = list(fragment(main, SaleHoldOrderFragment.class));
		assertEquals(2, holds.getCount());
		// Row 0 traced: 1000 at 11.50 cost 11500.00 and is worth 12300.00 at 12.30, so the profit
		// of 800.00 is 800 / 11500 = 6.96%. Row 1 likewise gives 100 / 1600 = 6.25%.
		assertEquals("600001|普洱茶饼|1000.00|1000.00|11.50|12.30|12300.00|800.00|6.96%|11500.00", cells(holds, 0, HOLD));
		assertEquals("600003|红木茶台|200.00|200.00|8.00|8.50|1700.00|100.00|6.25%|1600.00", cells(holds, 1, HOLD));
		// Tapping a holding fills the form with its code and its last price.
		touch(holds, 0, false);
		assertEquals("600001", text(main, R.id.autocompletetextview_sale_goods_name));
		assertEquals("12.30", price(main));
		// Clicking the first sell level sets the price to 12.31, so the 200 are bought there.
		click(main, R.id.linearlayout_sale_sell1);
		order(main, price(main), "200");
		// After the fill: payment 11500 + 200 × 12.31 = 13962, average 13962 / 1200 = 11.635 shown
		// as 11.64, value 1200 × 12.31 = 14772, profit 810, and 810 / 13962 = 5.80%.
		assertEquals("600001|普洱茶饼|1200.00|1200.00|11.64|12.31|14772.00|810.00|5.80%|13962.00", cells(holds, 0, HOLD));

		// the tab's view made again keeps its three order lists
		SaleTradeFragment trade = fragment(main, SaleTradeFragment.class);
		// Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
		// once, without leaving the tab.
		main.getFragmentManager().beginTransaction().detach(trade).commitNow();
		main.getFragmentManager().beginTransaction().attach(trade).commitNow();
		assertEquals(3, ((ViewPager) trade.getView().findViewById(R.id.viewpager_orders)).getAdapter().getCount());
	}

	@Test
	public void limitOrderCancelledByLongPressAndOnCancelScreen() {
		MainActivity main = tradeTab();
		pickHolding(main);
		// A buy at 12.00 is below the best sell of 12.31, so it rests unfilled, as the 未成交 row
		// shows.
		order(main, "12.00", "100");
		click(main, R.id.radiobutton_sale_limit);
		ListView limits = list(fragment(main, SaleLimitOrderFragment.class));
		assertEquals(1, limits.getCount());
		assertEquals("600001|买入|12.00|100.00|0.00|未成交", cells(limits, 0, LIMIT));
		// A long press opens the cancel popup with the order's name, price and amount; its submit
		// cancels the order and closes the popup.
		touch(limits, 0, true);
		PopupWindow p = popup();
		assertTrue(p.isShowing());
		assertEquals("普洱茶饼|12.00|100.00", cells(p.getContentView(), R.id.textview_sale_purchase_submit_goods_name,
				R.id.textview_sale_purchase_limit_price, R.id.textview_sale_purchase_limit_amount));
		p.getContentView().findViewById(R.id.btnSumbit).performClick();
		idle();
		assertEquals("提交成功", toast());
		assertFalse(p.isShowing());
		assertEquals("600001|买入|12.00|100.00|0.00|已撤单", cells(limits, 0, LIMIT));

		// the 撤单 screen lists the open and partly filled orders only, and cancels them
		segment(main, R.id.segmentView_buy_or_sell_bar, 1);
		// Segment 1 switches the form to sell; the sell at 12.31 queues behind the 1000 already
		// resting at that price.
		order(main, "12.31", "100");
		// another participant buys 1050 at 12.31: 1000 resting before the order, then 50 of it
		ShadowTraderManager.saleMarketTrade("600001", OrderDirection.Buy, 12.31, 1050);
		idle();
		SaleCancleOrderActivity cancel = more(main, R.id.salemore_sale_more_cancle_limit_order, SaleCancleOrderActivity.class);
		ListView open = list(fragment(cancel, SaleLimitOrderFragment.class));
		assertEquals(1, open.getCount());
		// Only the partly filled sell appears, with 50 of its 100 filled; the already cancelled
		// buy is left out.
		assertEquals("600001|卖出|12.31|100.00|50.00|部分成交", cells(open, 0, LIMIT));
		touch(open, 0, false);
		p = popup();
		p.getContentView().findViewById(R.id.btnSumbit).performClick();
		idle();
		assertEquals("提交成功", toast());
		assertFalse(p.isShowing());
		assertEquals(0, open.getAdapter().getCount());
		cancel.finish();
		back();
		// Back on the tab, row 0 holds the sell, now 部分撤单 (50 filled, the rest cancelled), and row
		// 1 holds the earlier buy, still 已撤单.
		assertEquals("部分撤单|已撤单", cells(limits, 0, R.id.textview_sale_today_limit_order_status) + "|"
				+ cells(limits, 1, R.id.textview_sale_today_limit_order_status));
	}

	@Test
	public void fillsOfTodayAfterAnotherSellsIntoTheOrder() {
		MainActivity main = tradeTab();
		pickHolding(main);
		order(main, "12.30", "100");
		click(main, R.id.radiobutton_sale_settle);
		ListView fills = list(fragment(main, SaleSettleOrderFragment.class));
		assertEquals(0, fills.getCount());
		// The fills header is scrolled sideways by 40 while the list is still empty, so a row
		// added later must pick up the header's offset.
		scrollHead(fragment(main, SaleSettleOrderFragment.class).getView(), 40);
		// 刷新 asks for the lists; before the answers come, another participant sells 1100 at 12.30:
		// 1000 resting before the order, then 100 to it. The answers bring the fill.
		main.findViewById(R.id.titlebar_fresh).performClick();
		ShadowTraderManager.saleMarketTrade("600001", OrderDirection.Sell, 12.30, 1100);
		idle();
		// The 100 filled reach the list with the answers to the refresh; list is called again
		// before the new row's scroll is read.
		assertEquals(1, fills.getAdapter().getCount());
		list(fragment(main, SaleSettleOrderFragment.class));
		// the new row's columns stand under the header's titles
		assertEquals(40, rowScroll(fills, 0));
		// Charge 1.23 is 0.1% of 100 × 12.30 = 1230.00; the order time cell is checked only for
		// its length of eight characters.
		assertEquals("600001|普洱茶饼|买入|12.30|100.00|0.00|1.23|12.30", cells(fills, 0, R.id.textview_sale_today_settle_goods,
				R.id.textview_sale_today_settle_goods_name, R.id.textview_sale_today_settle_buy_or_sell,
				R.id.textview_sale_today_settle_price, R.id.textview_sale_today_settle_amount, R.id.textview_sale_today_settle_fpl,
				R.id.textview_sale_today_settle_charge, R.id.textview_sale_today_settle_hold_price));
		assertEquals(8, cells(fills, 0, R.id.textview_sale_today_settle_order_time).length());
		// The order's limit row now reads 已成交, since all 100 were filled.
		assertEquals("已成交", cells(list(fragment(main, SaleLimitOrderFragment.class)), 0, R.id.textview_sale_today_limit_order_status));
		touch(fills, 0, false);
		assertEquals("600001", text(main, R.id.autocompletetextview_sale_goods_name));
		// Tapping a fill sets the goods code but, unlike tapping a holding, leaves the price
		// empty.
		assertEquals("", price(main));
	}

	@Test
	public void refusals() {
		MainActivity main = tradeTab();
		// Each refusal returns null and leaves a toast: no goods picked, then a zero amount, then
		// a negative price.
		assertNull(order(main, "12.30", "100"));
		assertEquals("请选择商品", toast());
		pickHolding(main);
		assertNull(order(main, "12.30", "0"));
		assertEquals("请输入正确的数量", toast());
		assertNull(order(main, "-1", "100"));
		assertEquals("请输入正确的价格", toast());
		segment(main, R.id.segmentView_buy_or_sell_bar, 1);
		// Selling 1000.5 exceeds the 1000.00 sellable of 600001; the engine's sellable amount is
		// unchanged afterwards.
		order(main, "12.30", "1000.5");
		assertEquals("可卖数量不足", toast());
		assertEquals("1000.00", TraderManager.sharedEngine().getSaleCalcSellAmount("600001"));
	}
}
