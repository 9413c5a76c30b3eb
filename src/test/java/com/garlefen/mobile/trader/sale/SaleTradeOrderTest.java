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
		SaleDiagramActivity detail = next(SaleDiagramActivity.class);
		click(detail, R.id.textview_sale_trade_sell);
		assertTrue(detail.isFinishing());
		assertEquals("卖出", text(main, R.id.btnSubmit));
		assertEquals("600001", goods.getText().toString());
		System.out.println("sell form " + text(main, R.id.textview_amount_hint) + " " + main.findViewById(R.id.editview_sale_trade_goods_price));
		price(main, text(main, R.id.textview_sale_buy_price1), "300");
		click(main, R.id.btnSubmit);
		System.out.println(confirm());
		assertEquals("提交成功", toast());
		System.out.println("after sell " + text(main, R.id.textview_amount_hint) + " engine=" + com.brilaria.core.TraderManager.sharedEngine().getSaleCalcSellAmount("600001") + " price=[" + ((com.brilaria.ui.widget.UIEditView) main.findViewById(R.id.editview_sale_trade_goods_price)).getText() + "]");
	}
}
