package com.garlefen.mobile.trader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.brilaria.core.ShadowTraderManager;
import com.brilaria.core.TraderManager;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.ui.ChannelActivity;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Money in and out, bank channels, in/out records and fund flows, from the home grid and the OTC drawer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountMoneyTest extends AppTestBase {

	/** Taps the home grid item with the given title. */
	static void tapGrid(Activity home, int title) {
		GridView grid = (GridView) home.findViewById(R.id.gridview_menu);
		for (int i = 0; i < grid.getCount(); i++) {
			if (text(grid.getAdapter().getView(i, null, grid), R.id.textview_title).equals(home.getString(title))) {
				grid.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail("no grid item " + home.getString(title));
	}

	/** Row i of a screen's list, as its adapter shows it. */
	static View row(Activity activity, int list, int i) {
		ListView view = (ListView) activity.findViewById(list);
		return view.getAdapter().getView(i, null, view);
	}

	static int rows(Activity activity, int list) {
		return ((ListView) activity.findViewById(list)).getAdapter().getCount();
	}

	static String balance() {
		return TraderManager.sharedEngine().getFundBalance(1);
	}

	static String dialogText() {
		return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString();
	}

	/** Fills the money form and submits it. */
	static void apply(Activity io, String amount, String password) {
		type(io, R.id.edittext_inout_amount, amount);
		type(io, R.id.edittext_funds_password, password);
		click(io, R.id.btnSubmit);
	}

	/** Taps item i of the segment in the navigation bar. */
	static void segment(Activity activity, int i) {
		((ViewGroup) activity.findViewById(R.id.segmentView_fund_flow)).getChildAt(i).performClick();
		idle();
	}

	/** Searches the history from days ago to yesterday. */
	static void search(Activity activity, int days) {
		type(activity, R.id.textview_start_date, LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(days).toString());
		click(activity, R.id.textview_search);
	}

	static void dump(Activity a, int list) {
		for (int i = 0; i < rows(a, list); i++) {
			View r = row(a, list, i);
			StringBuilder sb = new StringBuilder();
			dumpv(r, sb);
			System.out.println("row " + i + ": " + sb);
		}
	}

	static void dumpv(View v, StringBuilder sb) {
		if (v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText()).append(" | ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dumpv(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void depositAndWithdraw() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		tapGrid(home, R.string.string_sale_main_inout_monery);
		InOutMoneryActivity io = next(InOutMoneryActivity.class);
		System.out.println("market=" + text(io, R.id.textview_market) + " bank=" + text(io, R.id.textview_inout_bank));
		apply(io, "500", "123456");
		System.out.println("toast=" + toast() + " finishing=" + io.isFinishing() + " " + balance());
		tapGrid(home, R.string.string_sale_main_inout_monery);
		io = next(InOutMoneryActivity.class);
		click(io, R.id.radiobutton_out);
		System.out.println("allowed=" + text(io, R.id.textview_out_amount));
		apply(io, "300", "123456");
		System.out.println("toast=" + toast() + " finishing=" + io.isFinishing() + " " + balance());
	}

	@Test
	public void chooseBankChannel() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		tapGrid(home, R.string.string_sale_main_inout_monery);
		ActivityController<InOutMoneryActivity> form = nextController(InOutMoneryActivity.class);
		InOutMoneryActivity io = form.get();
		click(io, R.id.linearlayout_inout_bank);
		Intent request = shadowOf(io).peekNextStartedActivityForResult().intent;
		form.pause();
		ChannelActivity channels = next(ChannelActivity.class);
		dump(channels, R.id.zlListView);
		((ListView) channels.findViewById(R.id.zlListView)).performItemClick(null, 1, 1);
		assertTrue(channels.isFinishing());
		shadowOf(io).receiveResult(request, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
		form.resume();
		System.out.println("bank=" + text(io, R.id.textview_inout_bank));
		apply(io, "500", "123456");
		System.out.println("toast=" + toast() + " finishing=" + io.isFinishing() + " " + balance());
	}

	@Test
	public void records() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		ShadowTraderManager.setAutoApprove(false);
		tapGrid(home, R.string.string_sale_main_inout_monery);
		InOutMoneryActivity io = next(InOutMoneryActivity.class);
		click(io, R.id.radiobutton_out);
		apply(io, "200", "123456");
		tapGrid(home, R.string.string_sale_main_otc);
		com.garlefen.mobile.trader.otc.ui.MainActivity otc = next(com.garlefen.mobile.trader.otc.ui.MainActivity.class);
		click(otc, R.id.leftmenu_query_inoutmonery);
		InOutMoneryListActivity list = next(InOutMoneryListActivity.class);
		dump(list, R.id.zlListView);
		segment(list, 1);
		search(list, 7);
		dump(list, R.id.zlListView);
		ShadowTraderManager.approveWithdrawal(1, TraderManager.sharedEngine().getInOutFundAllId(1)[0], true);
		idle();
		dump(list, R.id.zlListView);
		segment(list, 0);
		dump(list, R.id.zlListView);
		click(otc, R.id.leftmenu_query_funds_flow);
		FundsFlowListActivity flows = next(FundsFlowListActivity.class);
		dump(flows, R.id.zlListView);
		segment(flows, 1);
		search(flows, 7);
		dump(flows, R.id.zlListView);
	}
}
