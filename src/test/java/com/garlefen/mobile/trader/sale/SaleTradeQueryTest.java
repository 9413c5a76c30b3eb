/*
 * Checks the sale query screens opened from 更多 and the account funds screen against the figures
 * ShadowTraderManager serves. Each test opens a screen with more, often re-creates it or picks a
 * date range and searches, then compares list rows joined by cells with fixed strings. The
 * purchase helper applies for an issue directly through the engine, and saleAllocateIssue allots
 * it, which changes placements and freezes. Many expected figures follow from earlier amounts and
 * prices, with trade charges of 0.1% and issue charges of 0.2% of the payment.
 */
package com.garlefen.mobile.trader.sale;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleLimitOrderFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleSettleOrderFragment;
import com.garlefen.mobile.trader.sale.ui.MainActivity;
import com.garlefen.mobile.trader.sale.ui.SaleApplePurchaseDetailedActivity;
import com.garlefen.mobile.trader.sale.ui.SaleApplePurchaseQueryActivity;
import com.garlefen.mobile.trader.sale.ui.SaleApplePurchaseSettleOrderActivity;
import com.garlefen.mobile.trader.sale.ui.SaleApplePurchaseSettleOrderDetailedActivity;
import com.garlefen.mobile.trader.sale.ui.SaleHistoryLimitActivity;
import com.garlefen.mobile.trader.sale.ui.SaleHistorySettleActivity;
import com.garlefen.mobile.trader.sale.ui.SaleIssueGoodsDetailedActivity;
import com.garlefen.mobile.trader.sale.ui.SaleIssueGoodsQueryActivity;
import com.garlefen.mobile.trader.sale.ui.SaleQuerySoldActivity;
import com.garlefen.mobile.trader.ui.UserAccountActivity;
import com.brilaria.core.OrderMode;
import com.brilaria.core.ShadowTraderManager;
import com.brilaria.core.TraderManager;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The sale queries reached from 更多 (history, issues and purchases, allotments) and the account funds. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleTradeQueryTest extends SaleTradeTestBase {

	/**
	 * Purchase row columns: code or name, price and amount; the issue list shows the code in the
	 * first column and the purchase order list shows the name.
	 */
	static final int[] PURCHASE = { R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_goods_price,
			R.id.textview_sale_purchase_goods_amount };
	/**
	 * Placement row columns: name, code, price, applied amount, allotted amount, applied payment,
	 * allotted payment, allotted charge, applied charge and status.
	 */
	static final int[] PLACEMENT = { R.id.textview_sale_placement_goods_name, R.id.textview_sale_placement_goods_code,
			R.id.textview_sale_placement_price, R.id.textview_sale_placement_pre_amount, R.id.textview_sale_placement_amount,
			R.id.textview_sale_placement_pre_payment, R.id.textview_sale_placement_payment, R.id.textview_sale_placement_charge,
			R.id.textview_sale_placement_pre_charge, R.id.textview_sale_placement_status };

	/**
	 * Applies for an issue without going through the screens, then idles so the answer is handled
	 * before anything is read.
	 */
	static void purchase(String code, double amount) {
		TraderManager.sharedEngine().requestSalePurchase(code, amount);
		idle();
	}

	@Test
	public void historyLimitOrdersAndFillsByDate() {
		MainActivity main = saleMain();
		more(main, R.id.salemore_sale_query_history_limit, SaleHistoryLimitActivity.class);
		// made again as after a rotation, it still shows what a search finds
		SaleHistoryLimitActivity h = recreate();
		// Both dates default to yesterday; picking today as the end date is refused with a toast,
		// and the end date stays yesterday.
		String yesterday = today().minusDays(1).toString();
		assertEquals(yesterday + "|" + yesterday, cells(h.getWindow().getDecorView(), R.id.textview_start_date, R.id.textview_end_date));
		pickDate(h, R.id.textview_end_date, today());
		assertEquals("只能选择今天以前的日期", toast());
		assertEquals(yesterday, text(h, R.id.textview_end_date));
		// Widening the start to five days back takes in the one past order: a buy of 1000 at
		// 11.50, filled at 10:15:00 on an earlier date.
		pickDate(h, R.id.textview_start_date, today().minusDays(5));
		click(h, R.id.textview_search);
		ListView l = list(fragment(h, SaleLimitOrderFragment.class));
		assertEquals(1, l.getCount());
		assertEquals("600001|买入|11.50|1000.00|1000.00|已成交", cells(l, 0, SaleTradeOrderTest.LIMIT));
		assertTrue(cells(l, 0, R.id.textview_sale_today_limit_order_time).matches("\\d{4}-\\d\\d-\\d\\d 10:15:00"));
		h.finish();
		back();

		more(main, R.id.salemore_sale_query_history_settle, SaleHistorySettleActivity.class);
		SaleHistorySettleActivity s = recreate();
		pickDate(s, R.id.textview_start_date, today().minusDays(5));
		click(s, R.id.textview_search);
		l = list(fragment(s, SaleSettleOrderFragment.class));
		assertEquals(1, l.getCount());
		// The fill's charge of 11.50 is 0.1% of 1000 × 11.50 = 11500.
		assertEquals("600001|买入|11.50|1000.00|11.50", cells(l, 0, R.id.textview_sale_today_settle_goods,
				R.id.textview_sale_today_settle_buy_or_sell, R.id.textview_sale_today_settle_price,
				R.id.textview_sale_today_settle_amount, R.id.textview_sale_today_settle_charge));
		assertTrue(cells(l, 0, R.id.textview_sale_today_settle_order_time).endsWith(" 10:15:00"));
	}

	@Test
	public void issueGoodsAndPurchase() {
		MainActivity main = saleMain();
		SaleIssueGoodsQueryActivity q = more(main, R.id.salemore_sale_query_issue_goods, SaleIssueGoodsQueryActivity.class);
		ListView l = list(q, R.id.jc_sale_listview);
		assertEquals(1, l.getCount());
		// One issue is on offer: 700001 at 20.00, with 100000.00 in all.
		assertEquals("700001|20.00|100000.00", cells(l, 0, PURCHASE));
		touch(l, 0, false);
		SaleIssueGoodsDetailedActivity d = open(SaleIssueGoodsDetailedActivity.class);
		// The detail shows the minimum application of 100.00 and the maximum of 10000.00, which
		// the popup then enforces.
		assertEquals("沉香手串(700001)|沉香手串|700001|20.00|100.00|10000.00|100000.00", cells(d.getWindow().getDecorView(),
				R.id.textview_title, R.id.textview_sale_purchase_goods_name, R.id.textview_sale_purchase_goods,
				R.id.textview_sale_purchase_prixe, R.id.textview_sale_purchase_min_amount, R.id.textview_sale_purchase_max_amount,
				R.id.textview_sale_purchase_amount));
		click(d, R.id.btnSalePurchaseSubmit);
		PopupWindow p = popup();
		View v = p.getContentView();
		assertEquals("沉香手串|20.00|100.00|10000.00", cells(v, R.id.textview_sale_purchase_submit_goods_name,
				R.id.textview_sale_purchase_submit_purchase_price, R.id.textview_sale_purchase_submit_min_purchase_amount,
				R.id.textview_sale_purchase_submit_max_purchase_amount));
		// An amount of 0 is refused at once; 20000 reaches the confirm dialog but is refused after
		// it as above the maximum, and the popup stays open until 1000 succeeds.
		type(v, "0");
		assertEquals("请输入正确的申购数量", toast());
		type(v, "20000");
		assertEquals("确认申购沉香手串，数量：20000.0？", confirm());
		assertEquals("申购数量超出允许范围", toast());
		assertTrue(p.isShowing());
		type(v, "1000");
		confirm();
		assertEquals("提交成功", toast());
		assertFalse(p.isShowing());
		// The freeze is 1000 × 20.00 = 20000.00 plus a 0.2% charge of 40.00, giving 20040.00.
		assertEquals("20040.00", TraderManager.sharedEngine().getFundIssueFreeze(3));

		// once allotted there is no issue: the screen asks once and shows none
		d.finish();
		back();
		q.finish();
		back();
		// Allotting 700001 ends the issue, so the reopened list has no rows.
		ShadowTraderManager.saleAllocateIssue("700001");
		q = more(main, R.id.salemore_sale_query_issue_goods, SaleIssueGoodsQueryActivity.class);
		assertEquals(0, list(q, R.id.jc_sale_listview).getCount());
	}

	/**
	 * Sets the popup's amount and presses its submit, idling so that toasts and dialogs appear
	 * before the caller checks them.
	 */
	static void type(View purchasePopup, String amount) {
		((android.widget.TextView) purchasePopup.findViewById(R.id.textview_sale_purchase_submit_amount)).setText(amount);
		purchasePopup.findViewById(R.id.btnSumbit).performClick();
		idle();
	}

	@Test
	public void purchaseOrdersTodayAndByDateAndCancel() {
		MainActivity main = saleMain();
		purchase("700001", 1000);
		SaleApplePurchaseQueryActivity q = more(main, R.id.salemore_sale_query_purchase_order, SaleApplePurchaseQueryActivity.class);
		// Today's view hides the date bar; segment 1 shows it for past dates.
		assertEquals(View.GONE, q.findViewById(R.id.searchbar).getVisibility());
		ListView l = list(q, R.id.jc_sale_listview);
		assertEquals(1, l.getCount());
		assertEquals("沉香手串|20.00|1000.00", cells(l, 0, PURCHASE));
		touch(l, 0, false);
		SaleApplePurchaseDetailedActivity d = open(SaleApplePurchaseDetailedActivity.class);
		String ticket = text(d, R.id.textview_sale_purchase_limit_orderid);
		assertEquals("沉香手串|700001|1000.00|未成交|20.00|0.00|20040.00", cells(d.getWindow().getDecorView(),
				R.id.textview_sale_purchase_goods_name, R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_limit_amount,
				R.id.textview_sale_purchase_status, R.id.textview_sale_purchase_limit_price, R.id.textview_sale_purchase_settle_funds,
				R.id.textview_sale_purchase_freeze_funds));
		click(d, R.id.btnSalePurchaseCancle);
		// The cancel confirm shows the payment 1000 × 20.00 = 20000.00 without the charge, plus
		// the order number read from the detail screen.
		assertEquals("确认撤销沉香手串的申购？\n申购金额：20000.00\n申购单号：" + ticket, confirm());
		assertEquals("提交成功", toast());
		back();
		// Cancelling moves the whole 20040.00 out of the issue freeze and into the rollback
		// freeze.
		assertEquals("0.00|20040.00", TraderManager.sharedEngine().getFundIssueFreeze(3) + "|"
				+ TraderManager.sharedEngine().getFundRollbackIssueFreeze(3));

		segment(q, R.id.segmentView_fund_flow, 1);
		assertEquals(View.VISIBLE, q.findViewById(R.id.searchbar).getVisibility());
		// Switching to past dates empties the list until a search is made.
		assertEquals(0, l.getAdapter().getCount());
		pickDate(q, R.id.textview_start_date, today().minusDays(6));
		click(q, R.id.textview_search);
		l = list(q, R.id.jc_sale_listview);
		assertEquals(1, l.getCount());
		// Searching from six days back finds one past application: 500 of 600003 at 8.00.
		assertEquals("红木茶台|8.00|500.00", cells(l, 0, PURCHASE));
	}

	@Test
	public void purchaseSettleOrdersAndPlacements() {
		MainActivity main = saleMain();
		SaleApplePurchaseSettleOrderActivity s = more(main, R.id.salemore_sale_query_purchase_settle_order, SaleApplePurchaseSettleOrderActivity.class);
		pickDate(s, R.id.textview_start_date, today().minusDays(6));
		click(s, R.id.textview_search);
		ListView l = list(s, R.id.jc_sale_listview);
		assertEquals(1, l.getCount());
		// The settled application: 500 applied, 200 allotted, settled at 15:30:00.
		assertEquals("红木茶台|500.00|200.00|15:30:00", cells(l, 0, R.id.textview_sale_purchase_goods,
				R.id.textview_sale_purchase_order_amount, R.id.textview_sale_purchase_order_ballot_amount,
				R.id.textview_sale_purchase_settle_time));
		touch(l, 0, false);
		SaleApplePurchaseSettleOrderDetailedActivity d = open(SaleApplePurchaseSettleOrderDetailedActivity.class);
		// Detail: 200 × 8.00 = 1600.00 paid, a charge of 0.2% of that, 3.20, and the 500.00
		// applied.
		assertEquals("红木茶台|600003|8.00|200.00|1600.00|3.20|500.00", cells(d.getWindow().getDecorView(),
				R.id.textview_sale_purchase_settle_goods_name, R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_settle_price,
				R.id.textview_sale_purchase_order_ballot_amount, R.id.textview_sale_purchase_settle_amount,
				R.id.textview_sale_purchase_charge, R.id.textview_sale_purchase_apply_amount));
		d.finish();
		back();
		s.finish();
		back();

		// today's placement: 1000 applied of 700001, allotted 100000 / (300000 + 1000) of it
		purchase("700001", 1000);
		ShadowTraderManager.saleAllocateIssue("700001");
		SaleQuerySoldActivity sold = more(main, R.id.salemore_sale_query_sold, SaleQuerySoldActivity.class);
		l = list(sold, R.id.jcyhListView);
		assertEquals(1, l.getCount());
		// 1000 × 100000 / 301000 ≈ 332.2 is shown as 332.00; the payment is 332 × 20.00 = 6640.00
		// with a charge of 13.28, against 20000.00 and 40.00 for the full application.
		assertEquals("沉香手串|700001|20.00|1000.00|332.00|20000.00|6640.00|13.28|40.00|已成交", cells(l, 0, PLACEMENT));
		// The header is scrolled by 40 before the past search adds a row, which must then take the
		// same offset.
		scrollHead(sold.getWindow().getDecorView(), 40);
		segment(sold, R.id.segmentView_placement, 1);
		pickDate(sold, R.id.textview_start_date, today().minusDays(6));
		click(sold, R.id.textview_search);
		l = list(sold, R.id.jcyhListView);
		// The past search adds the 600003 placement as row 1, next to today's placement.
		assertEquals(2, l.getCount());
		// the row added stands under the header's titles
		assertEquals(40, rowScroll(l, 1));
		// Applied 500 × 8.00 = 4000.00 with an 8.00 charge; allotted 200 × 8.00 = 1600.00 with
		// 3.20.
		assertEquals("红木茶台|600003|8.00|500.00|200.00|4000.00|1600.00|3.20|8.00|已成交", cells(l, 1, PLACEMENT));
	}

	@Test
	public void accountFundsFromDrawer() throws Exception {
		MainActivity main = saleMain();
		// An unfilled buy of 100 at 12.00 and an application for 1000 of 700001 both freeze funds
		// before the account screen opens.
		TraderManager.sharedEngine().requestSaleOpenNewOrder("600001", OrderMode.Buy.value(), 12.00, 100);
		purchase("700001", 1000);
		click(main, R.id.titlebar_user);
		click(main, R.id.textview_sale_left_fund);
		UserAccountActivity a = open(UserAccountActivity.class);
		// 冻结总额 = trade freeze 1201.20 (100 at 12.00 and its charge) + purchase freeze 20040.00
		assertEquals("200000.00|0.00|0.00|0.00|0.00|0.00|20040.00|1201.20|0.00|0.00|0.00|0.00|0.00|178758.80|14000.00|21241.20|20040.00|214000.00",
				cells(a.getWindow().getDecorView(), R.id.textview_sale_openbalance, R.id.textview_sale_out_monery,
						R.id.textview_sale_in_monery, R.id.textview_sale_buypayment, R.id.textview_sale_sellpayment,
						R.id.textview_sale_today_purchase_notfreeze, R.id.textview_sale_today_purchase_freeze,
						R.id.textview_sale_freeze, R.id.textview_sale_other_freeze, R.id.textview_sale_purchase_service_charg,
						R.id.textview_sale_trade_charg, R.id.textview_sale_delivery_charg, R.id.textview_sale_other_charg,
						R.id.textview_sale_use, R.id.textview_sale_market_value, R.id.textview_sale_all_freeze,
						R.id.textview_sale_purchase_all_freeze, R.id.textview_sale_networth));
		// Reads PieChart's private data field by reflection to check the slice labels and values.
		Field f = PieChart.class.getDeclaredField("data");
		f.setAccessible(true);
		PieData pie = (PieData) f.get(a.findViewById(R.id.chart1));
		assertEquals("[可用资金：178758.80, 冻结资金：21241.20, 持仓市值：14000.00]", pie.getXVals().toString());
		// Slice 1 is the frozen funds, compared as a float within 0.01.
		assertEquals(21241.20f, pie.getDataSet().getYVals().get(1).getVal(), 0.01f);
	}
}
