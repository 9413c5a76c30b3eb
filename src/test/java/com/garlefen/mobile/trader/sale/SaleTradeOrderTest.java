package com.garlefen.mobile.trader.sale;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleHoldOrderFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleLimitOrderFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SalePriceFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleSettleOrderFragment;
import com.garlefen.mobile.trader.sale.ui.MainActivity;
import com.garlefen.mobile.trader.sale.ui.SaleCancleOrderActivity;
import com.garlefen.mobile.trader.sale.ui.SaleDiagramActivity;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.ShadowTraderManager;
import com.brilaria.ui.widget.UISegmentView;

import org.junit.Test;

/** The 交易 tab: order entry, holdings, today's limit orders and their cancel, today's fills. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h1600dp")
public class SaleTradeOrderTest extends SaleTradeTestBase {

	@Test
	public void buyBySearchAndSellFromDetail() {
		MainActivity main = saleMain();
		click(main, R.id.tab_sale_trade);
		AutoCompleteTextView goods = (AutoCompleteTextView) main.findViewById(R.id.autocompletetextview_sale_goods_name);
		goods.requestFocus();
		goods.setText("pecb");
		until(goods::isPopupShowing);
		ListView drop = (ListView) popup();
		drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, 0);
		idle();
		assertEquals("600001", goods.getText().toString());
		assertEquals("12.31", text(main, R.id.textview_sale_sell_price1));
		price(main, "12.35", "200");
		click(main, R.id.btnSubmit);
		System.out.println(confirm());
		assertEquals("提交成功", toast());
		System.out.println("after buy " + text(main, R.id.textview_sale_sell_price1));

		// the detail screen's 卖出 opens the tab on that goods, selling at the last price
		click(main, R.id.tab_sale_price);
		((UISegmentView) main.findViewById(R.id.segmentView_bar)).findViewById(1).performClick();
		idle();
		ListView prices = list(fragment(main, SalePriceFragment.class).getView(), R.id.jc_sale_listview);
		prices.performItemClick(row(prices, 0), 0, 0);
		idle();
		SaleDiagramActivity detail = open(SaleDiagramActivity.class);
		click(detail, R.id.textview_sale_trade_sell);
		back();
		assertEquals("卖出", text(main, R.id.btnSubmit));
		assertEquals("600001", goods.getText().toString());
		System.out.println("sell form " + text(main, R.id.textview_amount_hint) + " " + main.findViewById(R.id.editview_sale_trade_goods_price));
		price(main, text(main, R.id.textview_sale_buy_price1), "300");
		click(main, R.id.btnSubmit);
		System.out.println(confirm());
		assertEquals("提交成功", toast());
		System.out.println("after sell " + text(main, R.id.textview_amount_hint) + " engine=" + com.brilaria.core.TraderManager.sharedEngine().getSaleCalcSellAmount("600001") + " price=[" + ((com.brilaria.ui.widget.UIEditView) main.findViewById(R.id.editview_sale_trade_goods_price)).getText() + "]");
	}

	ListView orders(MainActivity main, Class<? extends android.app.Fragment> page) {
		return list(fragment(main, page).getView(), R.id.jc_sale_listview);
	}

	@Test
	public void holdingsAfterFillAndRowPicksGoods() {
		MainActivity main = saleMain();
		click(main, R.id.tab_sale_trade);
		ListView holds = orders(main, SaleHoldOrderFragment.class);
		assertEquals(2, holds.getCount());
		View r = row(holds, 0);
		System.out.println(text(r, R.id.textview_sale_hold_order_goods) + " " + text(r, R.id.textview_sale_hold_order_amounts) + " " + text(r, R.id.textview_sale_hold_order_available_amount) + " " + text(r, R.id.textview_sale_hold_order_avg_price) + " " + text(r, R.id.textview_sale_hold_order_last_price) + " " + text(r, R.id.textview_sale_hold_order_market_value) + " " + text(r, R.id.textview_sale_hold_order_fpl) + " " + text(r, R.id.textview_sale_hold_order_fpl_proportion) + " " + text(r, R.id.textview_sale_hold_order_payment));
		touch(holds, 0, false);
		assertEquals("600001", text(main, R.id.autocompletetextview_sale_goods_name));
		System.out.println("price " + ((com.brilaria.ui.widget.UIEditView) main.findViewById(R.id.editview_sale_trade_goods_price)).getText());
		click(main, R.id.linearlayout_sale_sell1);
		price(main, ((com.brilaria.ui.widget.UIEditView) main.findViewById(R.id.editview_sale_trade_goods_price)).getText().toString(), "200");
		click(main, R.id.btnSubmit);
		confirm();
		holds = orders(main, SaleHoldOrderFragment.class);
		r = row(holds, 0);
		System.out.println(text(r, R.id.textview_sale_hold_order_goods) + " " + text(r, R.id.textview_sale_hold_order_amounts) + " " + text(r, R.id.textview_sale_hold_order_available_amount) + " " + text(r, R.id.textview_sale_hold_order_avg_price) + " " + text(r, R.id.textview_sale_hold_order_last_price) + " " + text(r, R.id.textview_sale_hold_order_market_value) + " " + text(r, R.id.textview_sale_hold_order_fpl) + " " + text(r, R.id.textview_sale_hold_order_fpl_proportion) + " " + text(r, R.id.textview_sale_hold_order_payment));
	}

	@Test
	public void limitOrderCancelledByLongPressAndOnCancelScreen() {
		MainActivity main = saleMain();
		click(main, R.id.tab_sale_trade);
		ListView holds = orders(main, SaleHoldOrderFragment.class);
		holds.performItemClick(row(holds, 0), 0, 0);
		price(main, "12.00", "100");
		click(main, R.id.btnSubmit);
		confirm();
		click(main, R.id.radiobutton_sale_limit);
		ListView limits = orders(main, SaleLimitOrderFragment.class);
		View r = row(limits, 0);
		System.out.println(limits.getCount() + " " + text(r, R.id.textview_sale_today_limit_order_goods) + " " + text(r, R.id.textview_sale_today_limit_order_buy_or_sell) + " " + text(r, R.id.textview_sale_today_limit_order_price) + " " + text(r, R.id.textview_sale_today_limit_order_amout) + " " + text(r, R.id.textview_sale_today_limit_order_settle_amount) + " " + text(r, R.id.textview_sale_today_limit_order_status) + " " + text(r, R.id.textview_sale_today_limit_order_time));
		touch(limits, 0, true);
		View p = popup();
		System.out.println(popupShowing() + " " + text(p, R.id.textview_sale_purchase_submit_goods_name) + " " + text(p, R.id.textview_sale_purchase_limit_price) + " " + text(p, R.id.textview_sale_purchase_limit_amount));
		p.findViewById(R.id.btnSumbit).performClick();
		idle();
		System.out.println(toast() + " " + popupShowing() + " " + text(row(orders(main, SaleLimitOrderFragment.class), 0), R.id.textview_sale_today_limit_order_status));

		((UISegmentView) main.findViewById(R.id.segmentView_buy_or_sell_bar)).findViewById(1).performClick();
		idle();
		price(main, "12.50", "100");
		click(main, R.id.btnSubmit);
		confirm();
		SaleCancleOrderActivity cancel = more(main, R.id.salemore_sale_more_cancle_limit_order, SaleCancleOrderActivity.class);
		ListView open = list(fragment(cancel, SaleLimitOrderFragment.class).getView(), R.id.jc_sale_listview);
		System.out.println("open " + open.getCount() + " " + text(row(open, 0), R.id.textview_sale_today_limit_order_buy_or_sell));
		touch(open, 0, false);
		popup().findViewById(R.id.btnSumbit).performClick();
		idle();
		System.out.println(toast() + " " + popupShowing() + " " + open.getAdapter().getCount());
	}

	@Test
	public void fillsOfTodayAfterAnotherSellsIntoTheOrder() {
		MainActivity main = saleMain();
		click(main, R.id.tab_sale_trade);
		ListView holds = orders(main, SaleHoldOrderFragment.class);
		holds.performItemClick(row(holds, 0), 0, 0);
		price(main, "12.30", "100");
		click(main, R.id.btnSubmit);
		confirm();
		com.brilaria.core.TraderManager tm = com.brilaria.core.TraderManager.sharedEngine();
		System.out.println("limits " + tm.getSaleLimitOrders() + " st=" + tm.getSaleLimitOrderStatus(tm.getSaleLimitOrders().split(",")[0]) + " toast=" + toast() + " bid=" + tm.getSaleRealBuyPrice("600001"));
		ShadowTraderManager.saleMarketTrade("600001", OrderDirection.Sell, 12.30, 1100);
		idle();
		System.out.println("fills " + tm.getSaleSettleOrderCount() + " st=" + tm.getSaleLimitOrderStatus(tm.getSaleLimitOrders().split(",")[0]));
		click(main, R.id.titlebar_fresh);
		click(main, R.id.radiobutton_sale_settle);
		ListView fills = orders(main, SaleSettleOrderFragment.class);
		View r = row(fills, 0);
		System.out.println(fills.getCount() + " " + text(r, R.id.textview_sale_today_settle_goods) + " " + text(r, R.id.textview_sale_today_settle_goods_name) + " " + text(r, R.id.textview_sale_today_settle_buy_or_sell) + " " + text(r, R.id.textview_sale_today_settle_price) + " " + text(r, R.id.textview_sale_today_settle_amount) + " " + text(r, R.id.textview_sale_today_settle_fpl) + " " + text(r, R.id.textview_sale_today_settle_charge) + " " + text(r, R.id.textview_sale_today_settle_hold_price) + " " + text(r, R.id.textview_sale_today_settle_order_time) + " " + text(r, R.id.textview_sale_today_settle_orderid));
		touch(fills, 0, false);
		System.out.println("form " + text(main, R.id.autocompletetextview_sale_goods_name) + " [" + ((com.brilaria.ui.widget.UIEditView) main.findViewById(R.id.editview_sale_trade_goods_price)).getText() + "]");
	}

	@Test
	public void refusals() {
		MainActivity main = saleMain();
		click(main, R.id.tab_sale_trade);
		click(main, R.id.btnSubmit);
		System.out.println(toast());
		ListView holds = orders(main, SaleHoldOrderFragment.class);
		holds.performItemClick(row(holds, 0), 0, 0);
		price(main, "12.30", "0");
		click(main, R.id.btnSubmit);
		System.out.println(toast());
		((UISegmentView) main.findViewById(R.id.segmentView_buy_or_sell_bar)).findViewById(1).performClick();
		idle();
		price(main, "12.30", "1000.5");
		click(main, R.id.btnSubmit);
		confirm();
		System.out.println(toast());
	}
}
