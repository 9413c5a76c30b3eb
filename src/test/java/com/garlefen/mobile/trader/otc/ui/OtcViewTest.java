/*
 * Robolectric tests that drive the OTC main screen through login, tab clicks, forced list layouts
 * and synthetic touches, then check shown text, text colours, dialogs and started activities.
 * otcMain sets up the site and session that most tests start from. row and relaid force a layout
 * pass so rows are read as bound. quote, texts and color turn widgets into strings or ints that
 * are compared with expected values. Engine-side changes from ShadowTraderManager (quote moves,
 * notices) reach the screen only after idle(), so each such change is followed by idle before its
 * assertions.
 */
package com.garlefen.mobile.trader.otc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.brilaria.core.ConfigurationManager;
import com.brilaria.core.Noticetype;
import com.brilaria.core.ShadowTraderManager;
import com.brilaria.core.ui.widget.PullToRefreshLayout;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.ui.NoticeActivity;
import com.garlefen.mobile.trader.ui.NoticeListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The OTC main screen, its quotes, goods choice, funds tab and notice banner (issue 4). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtcViewTest extends AppTestBase {

	/**
	 * Opaque ARGB ints, compared directly with TextView.getCurrentTextColor.
	 */
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF;

	/** Logs in to the OTC-only site: its main screen is the root. */
	static ActivityController<MainActivity> otcMain() {
		// The site must be chosen before login, and the activity started after login is returned
		// as a controller so tests can pause, resume or destroy it.
		chooseSite("otc", 1);
		logIn(startToLogin(), "demo01", "abc123");
		return nextController(MainActivity.class);
	}

	/**
	 * Quote and site lists share the zlListView id, so this works on any activity holding that id.
	 */
	static ListView quotes(Activity activity) {
		return (ListView) activity.findViewById(R.id.zlListView);
	}

	/** Quote row i as shown on screen (after the list's layout). */
	static View row(MainActivity main, int i) {
		// getChildAt counts laid-out children, so i is the on-screen position; it matches the
		// adapter position only while the list is scrolled to the top.
		return relaid(quotes(main)).getChildAt(i);
	}

	/** The list after a layout pass, its rows bound afresh. */
	static ListView relaid(ListView list) {
		// Measuring with EXACTLY specs of the list's current size and laying it out at the same
		// bounds forces ListView to bind its children from the adapter again without resizing it.
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list;
	}

	static String quote(View row) {
		// The '|' separates the integer TextView from the decimal TextView of one price, so
		// "36|50" means textview_sell showed "36" and textview_sell_decimal showed "50".
		return text(row, R.id.textview_goodscode) + " " + text(row, R.id.textview_goodsname) + " " + text(row, R.id.textview_sell)
				+ "|" + text(row, R.id.textview_sell_decimal) + " " + text(row, R.id.textview_buy) + "|"
				+ text(row, R.id.textview_buy_decimal) + " " + text(row, R.id.textview_high) + " " + text(row, R.id.textview_low);
	}

	static int color(View view, int id) {
		return ((TextView) view.findViewById(id)).getCurrentTextColor();
	}

	static String dialogText() {
		// Only the most recently shown dialog is read, so a test must check its text before
		// another dialog appears.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip);
	}

	static void dialogClick(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// idle lets the work posted by the button run before the caller asserts.
		idle();
	}

	static String startedClass() {
		// getNextStartedActivity removes the intent it returns, so repeated calls check started
		// activities in order; noticeBanner uses peek instead to leave the intent for next().
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/** Quick buy of one lot from a quote row (to hold a position). */
	static void buyOne(MainActivity main, int i) {
		// The buy button opens a confirmation dialog, and confirming it places the order.
		row(main, i).findViewById(R.id.btnBuy).performClick();
		dialogClick(R.id.bt_confirm);
	}

	static void pull(PullToRefreshLayout layout) {
		// The drag goes from y=10 down to y=400, a 390 px pull over 100 ms of event time, long
		// enough for the layout to switch to refreshing.
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 400, 0));
	}

	static void networkDown() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network only changes what ConnectivityManager reports; the broadcast
		// and the idle make registered receivers act on it.
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** Job 1: the four tabs, the drawer and the more tab; Back on the root asks first, and Yes ends the app. */
	@Test
	public void mainScreen() {
		ActivityController<MainActivity> controller = otcMain();
		MainActivity main = controller.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_tab);
		// With OTC as the root site the home tab is hidden; mainScreenUnderHome checks the
		// opposite.
		assertEquals(View.GONE, main.findViewById(R.id.tab_home_page).getVisibility());
		assertEquals("行情", text(main, R.id.textview_title));
		click(main, R.id.tab_order);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.segmentView_bar).isShown());
		click(main, R.id.tab_account);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("账户", text(main, R.id.textview_title));
		click(main, R.id.tab_more);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("更多", text(main, R.id.textview_title));
		click(main, R.id.leftmenu_chart);
		// The more tab's chart entry starts DiagramActivity at once.
		assertEquals(DiagramActivity.class.getName(), startedClass());

		click(main, R.id.titlebar_user);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerlayout_otc);
		// The drawer animation is stepped by hand, up to 100 frames of 16 ms, until the right
		// drawer reports open.
		for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.RIGHT); i++) {
			drawer.computeScroll();
			idleFor(16);
		}
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		assertTrue(main.findViewById(R.id.btnExit).isShown());
		click(main, R.id.leftmenu_notice);
		assertEquals(NoticeListActivity.class.getName(), startedClass());

		// Back on the root asks to exit; cancelling must leave the activity running.
		main.onBackPressed();
		assertEquals(main.getString(R.string.string_tip_exit_system), dialogText());
		dialogClick(R.id.bt_cancel);
		assertFalse(main.isFinishing());
		click(main, R.id.btnExit);
		dialogClick(R.id.bt_confirm);
		assertTrue(main.isFinishing());
		// Here the teardown after confirming exit is expected to end the app, unlike under the
		// home grid.
		assertTrue(exits(() -> controller.pause().stop().destroy()));
	}

	/** Job 1 under the home grid: no exit entries in the drawer; the home tab goes back, and that doesn't end the app. */
	@Test
	public void mainScreenUnderHome() {
		((GridView) loginTo("demo", "demo01", com.garlefen.mobile.trader.ui.MainActivity.class).findViewById(R.id.gridview_menu))
				.performItemClick(null, 0, 0);
		// Grid item 0 of the demo home screen opens the OTC main screen, so it is not the root.
		ActivityController<MainActivity> controller = nextController(MainActivity.class);
		MainActivity main = controller.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_home_page).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnExit).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.leftmenu_inont_monery).getVisibility());
		click(main, R.id.tab_home_page);
		assertTrue(main.isFinishing());
		// Finishing back to the home screen must not end the app.
		assertFalse(exits(() -> controller.pause().stop().destroy()));
	}

	/** Job 2: each chosen goods with its quote, split for display and coloured by direction; a moving quote redraws its row. */
	@Test
	public void quotes() {
		MainActivity main = otcMain().get();
		assertEquals(3, quotes(main).getChildCount());
		// Row 0 is AG with sell 3650 and buy 3658, shown split as 36|50 and 36|58, high 3672 and
		// low 3631.
		assertEquals("AG 现货白银 36|50 36|58 3672 3631", quote(row(main, 0)));
		assertEquals("AU 现货黄金 265.|50 266.|10 266.30 264.20", quote(row(main, 1)));
		assertTrue(text(row(main, 2), R.id.textview_lasttime).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(WHITE, color(row(main, 0), R.id.textview_sell));
		assertEquals("100000.00 0.00 0.00", text(main, R.id.textview_account_balance) + " " + text(main, R.id.textview_account_fpl)
				+ " " + text(main, R.id.textview_account_used));

		// Moving AG by +30 gives sell 3680 and buy 3688 and lifts the high from 3672 to 3680; the
		// rise colours the price red.
		ShadowTraderManager.moveQuote("AG", 30);
		idle();
		assertEquals("AG 现货白银 36|80 36|88 3680 3631", quote(row(main, 0)));
		assertEquals(RED, color(row(main, 0), R.id.textview_buy_decimal));
		// Moving it by -60 gives sell 3620 and buy 3628; the high stays 3680 and the low drops
		// from 3631 to 3620, coloured green.
		ShadowTraderManager.moveQuote("AG", -60);
		idle();
		assertEquals("AG 现货白银 36|20 36|28 3680 3620", quote(row(main, 0)));
		assertEquals(GREEN, color(row(main, 0), R.id.textview_sell));
	}

	/** Job 2: the account summary over a position: margin used, and floating P/L coloured by its sign as quotes move. */
	@Test
	public void accountSummary() {
		MainActivity main = otcMain().get();
		buyOne(main, 0);
		// After one AG lot is bought at 3658 against a 3650 sell, the P/L is -120.00, 8 points at
		// 15 each; the balance is 100000 - 4389.60 used - 120.00 - 43.90 charge = 95446.50.
		assertEquals("95446.50 -120.00 4389.60", text(main, R.id.textview_account_balance) + " "
				+ text(main, R.id.textview_account_fpl) + " " + text(main, R.id.textview_account_used));
		assertEquals(GREEN, color(main.getWindow().getDecorView(), R.id.textview_account_fpl));
		ShadowTraderManager.moveQuote("AG", 20);
		idle();
		// +20 moves the sell to 3670, 12 points above the buy, so the P/L is 180.00 and the
		// balance rises by the same 300.00.
		assertEquals("95746.50 180.00", text(main, R.id.textview_account_balance) + " " + text(main, R.id.textview_account_fpl));
		assertEquals(RED, color(main.getWindow().getDecorView(), R.id.textview_account_fpl));
	}

	/** Job 2: pull to refresh ends when the engine's refresh completes (a second pull too, past the first's timeout), and fails at once when it can't be sent. */
	@Test
	public void pullToRefresh() {
		MainActivity main = otcMain().get();
		PullToRefreshLayout layout = (PullToRefreshLayout) main.findViewById(R.id.refresh_view);
		pull(layout);
		// The state is REFRESHING right after the pull, before any posted reply has run.
		assertEquals(PullToRefreshLayout.REFRESHING, layout.getState());
		idle();
		assertEquals(main.getString(R.string.refresh_succeed), text(layout, R.id.state_tv));
		// The success text is held for a while, and after 2000 ms the layout is back to INIT.
		idleFor(2000);
		assertEquals(PullToRefreshLayout.INIT, layout.getState());

		TextView state = (TextView) layout.findViewById(R.id.state_tv);
		// Every text the state view takes is recorded, so a refresh_fail shown only briefly, for
		// example by the first pull's timeout, still fails the check.
		List<String> shown = new ArrayList<>();
		state.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		ShadowSystemClock.advanceBy(Duration.ofSeconds(29));// 再拉一次，答复晚于首次拉的 30 秒
		pull(layout);
		idle();
		assertFalse(shown.contains(main.getString(R.string.refresh_fail)));
		assertEquals(main.getString(R.string.refresh_succeed), state.getText().toString());
		idleFor(2000);

		networkDown();
		pull(layout);
		// With no network the refresh fails at once, with no idle needed.
		assertEquals(main.getString(R.string.refresh_fail), text(layout, R.id.state_tv));
	}

	/** Site search (FindSiteActivity): the found lines replace the shown ones with the reply, so the list lays out meanwhile. */
	@Test
	public void siteSearch() throws InterruptedException {
		click(startToLogin(), R.id.textview_add_host);
		FindSiteActivity find = next(FindSiteActivity.class);
		ListView list = (ListView) find.findViewById(R.id.zlListView);
		// The search activity's list is laid out at a fixed 480x800 so that it has child views to
		// count.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getChildCount());
		((SearchView) find.findViewById(R.id.searchview_edittext)).setQuery("otc", true);
		// Joining every FindConfigThread makes sure the search reply has been produced before the
		// list is checked.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof FindSiteActivity.FindConfigThread) {
				t.join();
			}
		}
		// A layout before idle still shows the old two lines, because the reply only replaces the
		// data when its posted work runs on the main thread.
		list.layout(0, 0, 480, 700);
		assertEquals(2, list.getChildCount());
		idle();
		list.layout(0, 0, 480, 800);
		assertEquals(1, list.getChildCount());
	}

	/** Money channels (ChannelActivity): the manual row, drawn in a bank row's view, shows no bank details. */
	@Test
	public void channelRows() {
		otcMain();
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra("MarketType", "OTC")).setup().get();
		ListView list = (ListView) channels.findViewById(R.id.zlListView);
		// Row 1's view is passed in as the view to reuse for row 0, so the manual row must clear
		// the bank fields instead of keeping the recycled text.
		View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertEquals("人工出入金|||", text(row, R.id.textview_bank_name) + "|" + text(row, R.id.textview_bank_account) + "|"
				+ text(row, R.id.textview_bank_type) + "|" + text(row, R.id.textview_sign_status));
	}

	/** Job 3: checking and unchecking goods saves the choice, and the quote list shows exactly those goods in that order. */
	@Test
	public void chooseGoods() {
		ActivityController<MainActivity> controller = otcMain();
		MainActivity main = controller.get();
		click(main, R.id.titlebar_add);
		// Pausing the main screen means resume later reloads the quotes from the saved choice.
		controller.pause();
		SearchGoodsActivity search = next(SearchGoodsActivity.class);
		ListView list = relaid((ListView) search.findViewById(R.id.jcyhListView));
		assertEquals("现货白银(AG)", text(list.getChildAt(0), R.id.textView));
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.selected)).isChecked());
		// Row 1 (AU) starts checked; clicking it unchecks it and the saved list becomes AG, CU.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertArrayEquals(new String[] { "AG", "CU" }, ConfigurationManager.sharedConfig().getSetting());
		controller.resume();
		assertEquals(2, quotes(main).getAdapter().getCount());
		assertEquals("CU", text(row(main, 1), R.id.textview_goodscode));

		controller.pause();
		// Re-checking AU appends it (AG, CU, AU), then unchecking AG leaves CU, AU, so newly
		// checked goods go to the end.
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertArrayEquals(new String[] { "CU", "AU" }, ConfigurationManager.sharedConfig().getSetting());
		controller.resume();
		assertEquals("CU AU", text(row(main, 0), R.id.textview_goodscode) + " " + text(row(main, 1), R.id.textview_goodscode));
	}

	/** Job 3, rule: a saved code the engine no longer knows is left out of the quote list. */
	@Test
	public void unknownSavedGoods() {
		// XX is unknown to the engine and is dropped, while CU and AG keep their saved order.
		ConfigurationManager.sharedConfig().saveSetting(new String[] { "CU", "XX", "AG" });
		MainActivity main = otcMain().get();
		assertEquals(2, quotes(main).getAdapter().getCount());
		assertEquals("CU AG", text(row(main, 0), R.id.textview_goodscode) + " " + text(row(main, 1), R.id.textview_goodscode));
	}

	/** Job 5: the funds tab shows the user and every figure, and quotes move them. */
	@Test
	public void fundsTab() {
		MainActivity main = otcMain().get();
		int[] ids = { R.id.textview_custom_name, R.id.textview_logon_name, R.id.textview_openbalance, R.id.textview_balance,
				R.id.textview_networth, R.id.textview_fpl, R.id.textview_availablmargin, R.id.textview_used, R.id.textview_freeze,
				R.id.textview_risk, R.id.textview_today_close_pl, R.id.textview_today_charge };
		click(main, R.id.tab_account);
		assertEquals("演示用户 demo01 100000.00 100000.00 100000.00 0.00 100000.00 0.00 0.00 0.00% 0.00 0.00", texts(main, ids));
		click(main, R.id.tab_price);
		buyOne(main, 0);
		click(main, R.id.tab_account);
		// 99956.10 is 100000 less the 43.90 charge, net worth 99836.10 subtracts the 120.00 loss,
		// available margin is 99836.10 - 4389.60 = 95446.50, and risk is 99836.10 / 4389.60 =
		// 2274.38%.
		assertEquals("演示用户 demo01 100000.00 99956.10 99836.10 -120.00 95446.50 4389.60 0.00 2274.38% 0.00 43.90",
				texts(main, ids));
		// The expected colours come from the app's level colours rather than the RED and GREEN
		// constants.
		int fall = main.getResources().getColor(R.color.level_fall), rise = main.getResources().getColor(R.color.level_rise);
		assertEquals(fall, color(main.getWindow().getDecorView(), R.id.textview_fpl));
		assertEquals(rise, color(main.getWindow().getDecorView(), R.id.textview_today_charge));
		ShadowTraderManager.moveQuote("AG", 20);
		idle();
		// +20 turns the P/L into 180.00, so net worth becomes 100136.10 and risk becomes 100136.10
		// / 4389.60 = 2281.21%.
		assertEquals("演示用户 demo01 100000.00 99956.10 100136.10 180.00 95746.50 4389.60 0.00 2281.21% 0.00 43.90",
				texts(main, ids));
		assertEquals(rise, color(main.getWindow().getDecorView(), R.id.textview_fpl));
	}

	static String texts(Activity activity, int[] ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// A space is added only before entries after the first; an empty id array gives "".
			sb.append(sb.length() == 0 ? "" : " ").append(text(activity, id));
		}
		return sb.toString();
	}

	/** Job 6: a pushed notice shows the banner and its toast; tapping it opens that notice and hides the banner. */
	@Test
	public void noticeBanner() {
		MainActivity main = otcMain().get();
		long id = ShadowTraderManager.publishNotice(Noticetype.Ordinary, "休市通知", "<p>明日休市。</p>");
		// The banner stays hidden until idle delivers the pushed notice.
		assertEquals(View.GONE, main.findViewById(R.id.textview_notice).getVisibility());
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.textview_notice).getVisibility());
		assertEquals(main.getString(R.string.string_tip_notice), text(main, R.id.textview_notice));
		assertEquals(main.getString(R.string.string_tip_notice), toast());
		click(main, R.id.textview_notice);
		assertEquals(View.GONE, main.findViewById(R.id.textview_notice).getVisibility());
		// peek leaves the intent queued, so next(NoticeActivity) can still start the opened
		// notice.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// The notice id is passed as the "notice" extra, and -1 would mean it is missing.
		assertEquals(id, intent.getLongExtra("notice", -1));
		assertEquals("休市通知", text(next(NoticeActivity.class), R.id.textview_notice_title));
	}
}
