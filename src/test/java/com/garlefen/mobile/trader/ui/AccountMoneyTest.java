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
import android.widget.TextView;

import com.brilaria.core.Channel;
import com.brilaria.core.InOut_Funds_Type;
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

/** Jobs 1-4 of the account screens: money in and out, bank channels, in/out records, fund flows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountMoneyTest extends AppTestBase {

	static final LocalDate TODAY = LocalDate.now(ZoneId.of("Asia/Shanghai"));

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

	/** From the home grid to the OTC screen, then an item of its drawer. */
	static <T extends Activity> T fromDrawer(Activity home, int item, Class<T> screen) {
		tapGrid(home, R.string.string_sale_main_otc);
		click(next(com.garlefen.mobile.trader.otc.ui.MainActivity.class), item);
		return next(screen);
	}

	static int rows(Activity activity, int list) {
		return ((ListView) activity.findViewById(list)).getAdapter().getCount();
	}

	/** Row i of a screen's list as its adapter shows it. */
	static View row(Activity activity, int list, int i) {
		ListView view = (ListView) activity.findViewById(list);
		return view.getAdapter().getView(i, null, view);
	}

	/** The row's texts, in the order of the given view ids. */
	static String texts(View row, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : "|").append(text(row, id));
		}
		return sb.toString();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString();
	}

	static String otcBalance() {
		return TraderManager.sharedEngine().getFundBalance(1);
	}

	/** Fills the money form and submits it. */
	static void apply(Activity form, String amount, String password) {
		type(form, R.id.edittext_inout_amount, amount);
		type(form, R.id.edittext_funds_password, password);
		click(form, R.id.btnSubmit);
	}

	/** The last view in the tree showing the text (an action sheet lies over the screen). */
	static View shown(View view, String text) {
		View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View v = shown(((ViewGroup) view).getChildAt(i), text);
			found = v != null ? v : found;
		}
		return found;
	}

	/** Picks a market from the form's action sheet. */
	static void market(Activity form, String title) {
		click(form, R.id.linearlayout_market);
		shown(form.getWindow().getDecorView(), title).performClick();
		idle();
	}

	/** Taps item i of the segment in the navigation bar. */
	static void segment(Activity activity, int i) {
		((ViewGroup) activity.findViewById(R.id.segmentView_fund_flow)).getChildAt(i).performClick();
		idle();
	}

	/** Searches the history from a week ago to the date bar's end date (yesterday). */
	static void searchLastWeek(Activity activity) {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchbar).getVisibility());
		type(activity, R.id.textview_start_date, TODAY.minusDays(7).toString());
		click(activity, R.id.textview_search);
	}

	/** Job 1: a deposit, then a withdrawal with the allowed amount shown; each gives its message and moves the funds. */
	@Test
	public void depositAndWithdraw() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		tapGrid(home, R.string.string_sale_main_inout_monery);
		InOutMoneryActivity form = next(InOutMoneryActivity.class);
		assertEquals("OTC市场", text(form, R.id.textview_market));
		assertEquals("人工出入金", text(form, R.id.textview_inout_bank));
		apply(form, "500", "123456");
		assertEquals("入金申请已提交", toast());
		assertTrue(form.isFinishing());
		assertEquals("100500.00", otcBalance());

		tapGrid(home, R.string.string_sale_main_inout_monery);
		form = next(InOutMoneryActivity.class);
		click(form, R.id.radiobutton_out);
		assertEquals(View.VISIBLE, form.findViewById(R.id.view_allow_out_funds).getVisibility());
		assertEquals("100500.00", text(form, R.id.textview_out_amount));
		apply(form, "300", "123456");
		assertEquals("出金申请已提交", toast());
		assertTrue(form.isFinishing());
		assertEquals("100200.00", otcBalance());
	}

	/** Job 2: a market's first channel, then its channels with bank, account and status; the chosen one comes back and is used. */
	@Test
	public void chooseBankChannel() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		tapGrid(home, R.string.string_sale_main_inout_monery);
		ActivityController<InOutMoneryActivity> controller = nextController(InOutMoneryActivity.class);
		InOutMoneryActivity form = controller.get();
		market(form, "特卖市场");
		assertEquals("银联", text(form, R.id.textview_inout_bank));
		market(form, "OTC市场");
		assertEquals("人工出入金", text(form, R.id.textview_inout_bank));
		click(form, R.id.linearlayout_inout_bank);
		Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
		assertEquals("OTC", request.getStringExtra("MarketType"));
		controller.pause();
		ChannelActivity channels = next(ChannelActivity.class);
		int[] ids = { R.id.textview_bank_name, R.id.textview_bank_account, R.id.textview_bank_type, R.id.textview_sign_status };
		assertEquals(2, rows(channels, R.id.zlListView));
		assertEquals("人工出入金|||", texts(row(channels, R.id.zlListView, 0), ids));
		assertEquals("华夏银行|6226********1234|对私|已签约", texts(row(channels, R.id.zlListView, 1), ids));
		((ListView) channels.findViewById(R.id.zlListView)).performItemClick(null, 1, 1);
		assertTrue(channels.isFinishing());
		shadowOf(form).receiveResult(request, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
		controller.resume();
		assertEquals("华夏银行", text(form, R.id.textview_inout_bank));
		apply(form, "500", "123456");
		long record = TraderManager.sharedEngine().getInOutFundAllId(1)[0];
		assertEquals(Channel.Huaxia.value(), TraderManager.sharedEngine().getInOutFundChannelId(1, record));
	}

	/** Job 1 with mistakes: the form's own checks, then the engine's refusals; nothing moves. */
	@Test
	public void moneyMistakes() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		tapGrid(home, R.string.string_sale_main_inout_monery);
		InOutMoneryActivity form = next(InOutMoneryActivity.class);
		click(form, R.id.radiobutton_out);
		assertEquals("100000.00", text(form, R.id.textview_out_amount));
		apply(form, "0", "123456");
		assertEquals("金额必须大于0", toast());
		apply(form, "abc", "123456");
		assertEquals("请输入正确的金额", toast());
		apply(form, "100", "");
		assertEquals("请输入资金密码", toast());
		apply(form, "100", "654321");
		assertEquals("资金密码错误", dialogText());
		apply(form, "100000.01", "123456");
		assertEquals("出金金额超过可出金额", dialogText());
		assertFalse(form.isFinishing());
		assertEquals("100000.00", otcBalance());
	}

	/** Job 3: today's records, a date range's history, and a status change that must not replace the history. */
	@Test
	public void inOutRecords() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		ShadowTraderManager.setAutoApprove(false);
		TraderManager.sharedEngine().applyInOutFundsReq(1, InOut_Funds_Type.Out.value(), 200, null, "123456", null, null, Channel.Huaxia.value());
		idle();
		InOutMoneryListActivity records = fromDrawer(home, R.id.leftmenu_query_inoutmonery, InOutMoneryListActivity.class);
		int[] ids = { R.id.textview_bank_name, R.id.textview_inout_type, R.id.textview_amount, R.id.textview_status };
		assertEquals(1, rows(records, R.id.zlListView));
		assertEquals("华夏银行|出金|200.00|审核中", texts(row(records, R.id.zlListView, 0), ids));

		segment(records, 1);
		searchLastWeek(records);
		assertEquals(1, rows(records, R.id.zlListView));
		assertEquals("华夏银行|入金|99786.64|成功", texts(row(records, R.id.zlListView, 0), ids));
		ShadowTraderManager.approveWithdrawal(1, TraderManager.sharedEngine().getInOutFundAllId(1)[0], true);
		idle();
		assertEquals("华夏银行|入金|99786.64|成功", texts(row(records, R.id.zlListView, 0), ids));

		segment(records, 0);
		assertEquals("华夏银行|出金|200.00|成功", texts(row(records, R.id.zlListView, 0), ids));
	}

	/** Job 4: today's fund flows and the history's, each row with serial, change, type, balance and time. */
	@Test
	public void fundFlows() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		TraderManager.sharedEngine().applyInOutFundsReq(1, InOut_Funds_Type.In.value(), 500, null, "123456", null, null, Channel.Huaxia.value());
		idle();
		FundsFlowListActivity flows = fromDrawer(home, R.id.leftmenu_query_funds_flow, FundsFlowListActivity.class);
		int[] ids = { R.id.textview_funds_flow_tciket, R.id.textview_funds_flow_amount, R.id.textview_funds_flow_type,
				R.id.textview_funds_flow_ban, R.id.textview_start_time };
		assertEquals(1, rows(flows, R.id.zlListView));
		String deposit = texts(row(flows, R.id.zlListView, 0), ids);
		assertTrue(deposit, deposit.startsWith("9002|500.00|入金|100500.00|" + TODAY + " "));

		segment(flows, 1);
		searchLastWeek(flows);
		assertEquals(4, rows(flows, R.id.zlListView));
		assertEquals("9001|99786.64|入金|99786.64|" + TODAY.minusDays(5) + " 10:00:00", texts(row(flows, R.id.zlListView, 0), ids));
		assertEquals("100002|300.00|平仓盈亏|100043.44|" + TODAY.minusDays(3) + " 14:00:00", texts(row(flows, R.id.zlListView, 2), ids));
	}
}
