package com.garlefen.mobile.trader.otc;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OtcOrderTest extends AppTestBase {

	static View row(Activity a, int list, int i) {
		ListView view = (ListView) a.findViewById(list);
		return view.getAdapter().getView(i, null, view);
	}

	static void dump(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId())).append('=').append(((TextView) v).getText()).append(" | ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
		}
	}
	static String dump(View v) { StringBuilder sb = new StringBuilder(); dump(v, sb); return sb.toString(); }

	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
		for (Fragment f : a.getFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
		throw new AssertionError("no " + cls);
	}

	static MainActivity market(String user) {
		MainActivity main = loginTo("otc", user, MainActivity.class);
		com.brilaria.core.ShadowTraderManager.setQuote("AG", 3650, 3658);
		idle();
		return main;
	}

	static String tip() { return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip); }

	static void quick(MainActivity main, int row, String lots, int side) {
		View r = row(main, R.id.zlListView, row);
		r.findViewById(R.id.btnQty).performClick(); idle();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_number)).setText(lots);
		dialogClick(R.id.bt_confirm);
		r.findViewById(side).performClick(); idle();
		dialogClick(R.id.bt_confirm);
	}

	@Test
	public void explore3() {
		MainActivity main = market("demo01");
		quick(main, 0, "2", R.id.btnBuy);
		quick(main, 0, "1", R.id.btnSell);
		System.out.println("toast=" + toast());
		View r = row(main, R.id.zlListView, 0);
		r.findViewById(R.id.textview_footer_otc_market_close_goods).performClick();
		idle();
		com.garlefen.mobile.trader.otc.ui.OpenOrderActivity oo = next(com.garlefen.mobile.trader.otc.ui.OpenOrderActivity.class);
		View fv = fragment(oo, com.garlefen.mobile.trader.otc.fragment.ui.CloseGoodsFragment.class).getView();
		System.out.println("cform: " + dump(fv) + fv.findViewById(R.id.btnSubmit).isEnabled());
		fv.findViewById(R.id.btnSubmit).performClick(); idle();
		System.out.println("confirm: " + tip());
		dialogClick(R.id.bt_confirm);
		System.out.println("toast=" + toast() + " fin=" + oo.isFinishing());
		click(main, R.id.tab_order);
		System.out.println("hold count " + ((ListView) main.findViewById(R.id.jcListView)).getAdapter().getCount());
		click(main, R.id.tab_price);
		quick(main, 1, "1", R.id.btnSell);
		System.out.println("toast=" + toast());
		((ListView) main.findViewById(R.id.zlListView)).getOnItemLongClickListener().onItemLongClick(null, null, 1, 1);
		idle();
		com.brilaria.core.ui.widget.ActionSheet as = fragment(main, com.brilaria.core.ui.widget.ActionSheet.class);
		System.out.println("sheet: " + dump(as.getView()));
		as.getView().findViewById(104).performClick(); idle();
		System.out.println("confirm: " + tip());
		dialogClick(R.id.bt_confirm);
		System.out.println("toast=" + toast());
		click(main, R.id.tab_order);
		System.out.println("hold count " + ((ListView) main.findViewById(R.id.jcListView)).getAdapter().getCount());
		click(main, R.id.tab_more);
		click(main, R.id.leftmenu_close_order);
		com.garlefen.mobile.trader.otc.ui.CloseOrderListActivity cl = next(com.garlefen.mobile.trader.otc.ui.CloseOrderListActivity.class);
		int n = ((ListView) cl.findViewById(R.id.zlListView)).getAdapter().getCount();
		for (int k = 0; k < n; k++) System.out.println("closed " + k + ": " + dump(row(cl, R.id.zlListView, k)));
		((ListView) cl.findViewById(R.id.zlListView)).performItemClick(null, 0, 0);
		com.garlefen.mobile.trader.otc.ui.DetailsCloseOrderActivity dc = next(com.garlefen.mobile.trader.otc.ui.DetailsCloseOrderActivity.class);
		System.out.println("details: " + dump(dc.getWindow().getDecorView()));
		click(main, R.id.leftmenu_history_order);
		com.garlefen.mobile.trader.otc.ui.HistoryOrderListActivity hl = next(com.garlefen.mobile.trader.otc.ui.HistoryOrderListActivity.class);
		System.out.println("hist: " + dump(hl.getWindow().getDecorView()));
		hl.findViewById(R.id.textview_start_date).performClick(); idle();
		android.widget.PopupWindow pw = org.robolectric.Shadows.shadowOf((android.app.Application) app()).getLatestPopupWindow();
		((android.widget.NumberPicker) pw.getContentView().findViewById(R.id.day)).setValue(10);
		pw.getContentView().findViewById(R.id.submit).performClick(); idle();
		click(hl, R.id.textview_search);
		n = ((ListView) hl.findViewById(R.id.zlListView)).getAdapter().getCount();
		for (int k = 0; k < n; k++) System.out.println("hist " + k + ": " + dump(row(hl, R.id.zlListView, k)));
		((ListView) hl.findViewById(R.id.zlListView)).performItemClick(null, 0, 0);
		dc = next(com.garlefen.mobile.trader.otc.ui.DetailsCloseOrderActivity.class);
		System.out.println("details: " + dump(dc.getWindow().getDecorView()));
	}

	@Test
	public void explore2() {
		MainActivity main = market("demo01");
		View r = row(main, R.id.zlListView, 0);
		r.findViewById(R.id.textview_footer_otc_market_open_order).performClick();
		idle();
		com.garlefen.mobile.trader.otc.ui.OpenOrderActivity oo = next(com.garlefen.mobile.trader.otc.ui.OpenOrderActivity.class);
		System.out.println("head: " + dump(oo.findViewById(R.id.textview_goods_name).getRootView()));
		click(oo, R.id.imageview_right_down);
		System.out.println("head2: " + dump(oo.findViewById(R.id.textview_goods_name).getRootView()));
		com.garlefen.mobile.trader.otc.fragment.ui.OpenMarketOrderFragment f = fragment(oo, com.garlefen.mobile.trader.otc.fragment.ui.OpenMarketOrderFragment.class);
		View fv = f.getView();
		fv.findViewById(R.id.button_add).performClick();
		fv.findViewById(R.id.textview_diff).performClick(); idle();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_number) ).setText("5");
		dialogClick(R.id.bt_confirm);
		System.out.println("form: " + dump(fv));
		fv.findViewById(R.id.textview_sl_price).dispatchTouchEvent(android.view.MotionEvent.obtain(0,0,0,0,0,0));
		((android.widget.CheckBox) fv.findViewById(R.id.checkbox_sl)).setChecked(true);
		fv.findViewById(R.id.btnSubmit).performClick(); idle();
		System.out.println("confirm: " + tip());
		dialogClick(R.id.bt_confirm);
		System.out.println("toast=" + toast() + " fin=" + oo.isFinishing() + " res=" + org.robolectric.Shadows.shadowOf(oo).getResultCode());
		click(main, R.id.tab_order);
		System.out.println("hold: " + dump(row(main, R.id.jcListView, 0)));
		// limit
		r = row(main, R.id.zlListView, 0);
		r.findViewById(R.id.textview_footer_otc_limit_open_order).performClick();
		idle();
		oo = next(com.garlefen.mobile.trader.otc.ui.OpenOrderActivity.class);
		System.out.println("title=" + oo.getTitle());
		fv = fragment(oo, com.garlefen.mobile.trader.otc.fragment.ui.OpenLimitOrderFragment.class).getView();
		((android.widget.RadioButton) fv.findViewById(R.id.tab_sell_limit)).setChecked(true);
		((TextView) fv.findViewById(R.id.edittext_price)).setText("3700");
		System.out.println("lform: " + dump(fv));
		fv.findViewById(R.id.textview_vail_date).performClick(); idle();
		android.widget.PopupWindow pw = org.robolectric.Shadows.shadowOf((android.app.Application) app()).getLatestPopupWindow();
		System.out.println("popup " + pw);
		((android.widget.NumberPicker) pw.getContentView().findViewById(R.id.day)).setValue(25);
		pw.getContentView().findViewById(R.id.submit).performClick(); idle();
		System.out.println("lform2: " + dump(fv));
		fv.findViewById(R.id.btnSubmit).performClick(); idle();
		System.out.println("confirm: " + tip());
		dialogClick(R.id.bt_confirm);
		System.out.println("toast=" + toast() + " fin=" + oo.isFinishing());
		click(main, R.id.tab_more);
		click(main, R.id.leftmenu_limit_order);
		com.garlefen.mobile.trader.otc.ui.LimitOrderListActivity ll = next(com.garlefen.mobile.trader.otc.ui.LimitOrderListActivity.class);
		System.out.println("limit rows " + ((ListView) ll.findViewById(R.id.zlListView)).getAdapter().getCount() + ": " + dump(row(ll, R.id.zlListView, 0)));
		// close goods
		r = row(main, R.id.zlListView, 0);
		r.findViewById(R.id.textview_footer_otc_market_close_goods).performClick();
		idle();
		oo = next(com.garlefen.mobile.trader.otc.ui.OpenOrderActivity.class);
		System.out.println("title=" + oo.getTitle());
		fv = fragment(oo, com.garlefen.mobile.trader.otc.fragment.ui.CloseGoodsFragment.class).getView();
		System.out.println("cform: " + dump(fv) + fv.findViewById(R.id.btnSubmit).isEnabled());
	}
	@Test
	public void explore() {
		MainActivity main = loginTo("otc", "demo01", MainActivity.class);
		View r = row(main, R.id.zlListView, 0);
		System.out.println("row0: " + dump(r));
		r.findViewById(R.id.btnQty).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("numdlg: " + dump(d.getWindow().getDecorView()));
		((TextView) d.findViewById(R.id.edittext_number)).setText("3");
		dialogClick(R.id.bt_confirm);
		System.out.println("row0 after: " + dump(r));
		r.findViewById(R.id.btnBuy).performClick();
		idle();
		System.out.println("confirm: " + dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		dialogClick(R.id.bt_confirm);
		idle();
		System.out.println("toast=" + toast());
		click(main, R.id.tab_order);
		System.out.println("hold: " + dump(row(main, R.id.jcListView, 0)));
	}
}
