package com.garlefen.mobile.trader.sale;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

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
import com.brilaria.ui.widget.UIEditText;
import com.brilaria.ui.widget.UISegmentView;

import org.junit.Test;

/** The sale queries reached from 更多: history, issues and purchases, allotments; the account funds. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SaleTradeQueryTest extends SaleTradeTestBase {

	static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	static void segment(Activity a, int id, int position) {
		((UISegmentView) a.findViewById(id)).findViewById(position).performClick();
		idle();
	}

	static void dump(View r, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(text(r, id)).append('|');
		}
		System.out.println(sb);
	}

	@Test
	public void historyLimitOrdersAndFillsByDate() {
		MainActivity main = saleMain();
		SaleHistoryLimitActivity h = more(main, R.id.salemore_sale_query_history_limit, SaleHistoryLimitActivity.class);
		System.out.println(text(h, R.id.textview_start_date) + " " + text(h, R.id.textview_end_date));
		pickDate(h, R.id.textview_end_date, today());
		System.out.println(toast() + " " + text(h, R.id.textview_end_date));
		pickDate(h, R.id.textview_start_date, today().minusDays(5));
		click(h, R.id.textview_search);
		ListView l = list(fragment(h, SaleLimitOrderFragment.class).getView(), R.id.jc_sale_listview);
		System.out.println(l.getCount());
		dump(row(l, 0), R.id.textview_sale_today_limit_order_goods, R.id.textview_sale_today_limit_order_buy_or_sell, R.id.textview_sale_today_limit_order_price, R.id.textview_sale_today_limit_order_amout, R.id.textview_sale_today_limit_order_settle_amount, R.id.textview_sale_today_limit_order_status, R.id.textview_sale_today_limit_order_time);
		h.finish();
		back();
		SaleHistorySettleActivity s = more(main, R.id.salemore_sale_query_history_settle, SaleHistorySettleActivity.class);
		pickDate(s, R.id.textview_start_date, today().minusDays(5));
		click(s, R.id.textview_search);
		l = list(fragment(s, SaleSettleOrderFragment.class).getView(), R.id.jc_sale_listview);
		System.out.println(l.getCount());
		dump(row(l, 0), R.id.textview_sale_today_settle_goods, R.id.textview_sale_today_settle_buy_or_sell, R.id.textview_sale_today_settle_price, R.id.textview_sale_today_settle_amount, R.id.textview_sale_today_settle_charge, R.id.textview_sale_today_settle_order_time);
	}

	@Test
	public void issueGoodsAndPurchase() {
		MainActivity main = saleMain();
		SaleIssueGoodsQueryActivity q = more(main, R.id.salemore_sale_query_issue_goods, SaleIssueGoodsQueryActivity.class);
		ListView l = list(q, R.id.jc_sale_listview);
		System.out.println(l.getCount());
		dump(row(l, 0), R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_goods_price, R.id.textview_sale_purchase_goods_amount, R.id.textview_sale_purchase_goods_end_date);
		touch(l, 0, false);
		SaleIssueGoodsDetailedActivity d = open(SaleIssueGoodsDetailedActivity.class);
		dump(d.getWindow().getDecorView(), R.id.textview_title, R.id.textview_sale_purchase_goods_name, R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_prixe, R.id.textview_sale_purchase_min_amount, R.id.textview_sale_purchase_max_amount, R.id.textview_sale_purchase_amount, R.id.textview_sale_purchase_start_date, R.id.textview_sale_purchase_end_date);
		click(d, R.id.btnSalePurchaseSubmit);
		View p = popup();
		dump(p, R.id.textview_sale_purchase_submit_goods_name, R.id.textview_sale_purchase_submit_purchase_price, R.id.textview_sale_purchase_submit_min_purchase_amount, R.id.textview_sale_purchase_submit_max_purchase_amount);
		UIEditText amount = (UIEditText) p.findViewById(R.id.textview_sale_purchase_submit_amount);
		amount.setText("0");
		p.findViewById(R.id.btnSumbit).performClick();
		System.out.println(toast());
		amount.setText("20000");
		p.findViewById(R.id.btnSumbit).performClick();
		System.out.println(confirm() + " " + toast() + " " + popupShowing());
		amount.setText("1000");
		p.findViewById(R.id.btnSumbit).performClick();
		System.out.println(confirm() + " " + toast() + " " + popupShowing());
		System.out.println(TraderManager.sharedEngine().getFundIssueFreeze(3));
	}

	@Test
	public void purchaseOrdersTodayAndByDateAndCancel() {
		MainActivity main = saleMain();
		TraderManager.sharedEngine().requestSalePurchase("700001", 1000);
		idle();
		SaleApplePurchaseQueryActivity q = more(main, R.id.salemore_sale_query_purchase_order, SaleApplePurchaseQueryActivity.class);
		ListView l = list(q, R.id.jc_sale_listview);
		System.out.println(l.getCount() + " " + q.findViewById(R.id.searchbar).getVisibility());
		dump(row(l, 0), R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_goods_price, R.id.textview_sale_purchase_goods_amount, R.id.textview_sale_purchase_goods_end_date);
		touch(l, 0, false);
		SaleApplePurchaseDetailedActivity d = open(SaleApplePurchaseDetailedActivity.class);
		dump(d.getWindow().getDecorView(), R.id.textview_sale_purchase_goods_name, R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_limit_orderid, R.id.textview_sale_purchase_limit_amount, R.id.textview_sale_purchase_status, R.id.textview_sale_purchase_limit_time, R.id.textview_sale_purchase_settle_date, R.id.textview_sale_purchase_limit_price, R.id.textview_sale_purchase_settle_funds, R.id.textview_sale_purchase_freeze_funds);
		click(d, R.id.btnSalePurchaseCancle);
		System.out.println(confirm() + " " + toast() + " " + d.isFinishing());
		back();
		System.out.println(TraderManager.sharedEngine().getFundIssueFreeze(3) + " " + TraderManager.sharedEngine().getFundRollbackIssueFreeze(3));
		segment(q, R.id.segmentView_fund_flow, 1);
		System.out.println(l.getAdapter().getCount() + " " + q.findViewById(R.id.searchbar).getVisibility());
		pickDate(q, R.id.textview_start_date, today().minusDays(6));
		click(q, R.id.textview_search);
		l = list(q, R.id.jc_sale_listview);
		System.out.println(l.getCount());
		dump(row(l, 0), R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_goods_price, R.id.textview_sale_purchase_goods_amount, R.id.textview_sale_purchase_goods_end_date);
	}

	@Test
	public void purchaseSettleOrdersAndPlacements() {
		MainActivity main = saleMain();
		SaleApplePurchaseSettleOrderActivity s = more(main, R.id.salemore_sale_query_purchase_settle_order, SaleApplePurchaseSettleOrderActivity.class);
		pickDate(s, R.id.textview_start_date, today().minusDays(6));
		click(s, R.id.textview_search);
		ListView l = list(s, R.id.jc_sale_listview);
		System.out.println(l.getCount());
		dump(row(l, 0), R.id.textview_sale_purchase_goods, R.id.textview_sale_purchase_order_amount, R.id.textview_sale_purchase_order_ballot_amount, R.id.textview_sale_purchase_settle_time);
		touch(l, 0, false);
		SaleApplePurchaseSettleOrderDetailedActivity d = open(SaleApplePurchaseSettleOrderDetailedActivity.class);
		dump(d.getWindow().getDecorView(), R.id.textview_sale_purchase_settle_goods_name, R.id.textview_sale_purchase_settle_goods, R.id.textview_sale_purchase_settle_limit_orderid, R.id.textview_sale_purchase_settle_price, R.id.textview_sale_purchase_settle_order_ballot_amount, R.id.textview_sale_purchase_settle_settle_amount, R.id.textview_sale_purchase_settle_charge, R.id.textview_sale_purchase_settle_settle_time, R.id.textview_sale_purchase_settle_apply_amount);
		d.finish();
		back();
		s.finish();
		back();

		TraderManager.sharedEngine().requestSalePurchase("700001", 1000);
		idle();
		ShadowTraderManager.saleAllocateIssue("700001");
		SaleQuerySoldActivity sold = more(main, R.id.salemore_sale_query_sold, SaleQuerySoldActivity.class);
		l = list(sold, R.id.jcyhListView);
		System.out.println(l.getCount());
		dump(row(l, 0), R.id.textview_sale_placement_goods_name, R.id.textview_sale_placement_goods_code, R.id.textview_sale_placement_price, R.id.textview_sale_placement_pre_amount, R.id.textview_sale_placement_amount, R.id.textview_sale_placement_pre_payment, R.id.textview_sale_placement_payment, R.id.textview_sale_placement_charge, R.id.textview_sale_placement_pre_charge, R.id.textview_sale_placement_date, R.id.textview_sale_placement_status);
		segment(sold, R.id.segmentView_placement, 1);
		pickDate(sold, R.id.textview_start_date, today().minusDays(6));
		click(sold, R.id.textview_search);
		l = list(sold, R.id.jcyhListView);
		System.out.println(l.getCount());
		dump(row(l, 1), R.id.textview_sale_placement_goods_name, R.id.textview_sale_placement_goods_code, R.id.textview_sale_placement_price, R.id.textview_sale_placement_pre_amount, R.id.textview_sale_placement_amount, R.id.textview_sale_placement_date, R.id.textview_sale_placement_status);
	}

	@Test
	public void accountFundsFromDrawer() {
		MainActivity main = saleMain();
		TraderManager.sharedEngine().requestSaleOpenNewOrder("600001", OrderMode.Buy.value(), 12.00, 100);
		TraderManager.sharedEngine().requestSalePurchase("700001", 1000);
		idle();
		click(main, R.id.titlebar_user);
		click(main, R.id.textview_sale_left_fund);
		UserAccountActivity a = open(UserAccountActivity.class);
		dump(a.getWindow().getDecorView(), R.id.textview_sale_openbalance, R.id.textview_sale_out_monery, R.id.textview_sale_in_monery, R.id.textview_sale_buypayment, R.id.textview_sale_sellpayment, R.id.textview_sale_today_purchase_notfreeze, R.id.textview_sale_today_purchase_freeze, R.id.textview_sale_freeze, R.id.textview_sale_other_freeze, R.id.textview_sale_purchase_service_charg, R.id.textview_sale_trade_charg, R.id.textview_sale_delivery_charg, R.id.textview_sale_other_charg, R.id.textview_sale_use, R.id.textview_sale_market_value, R.id.textview_sale_all_freeze, R.id.textview_sale_purchase_all_freeze, R.id.textview_sale_networth);
	}
}
