/*
 * Robolectric tests follow the app from its start to the home screen. They cover the Launcher's
 * timed hand-off to login, searching for and picking a site, login checks and saved credentials,
 * and the home grid's entries. They also cover exiting, forced logout and network status. Small
 * helpers read the "login.cfg" preferences, the application shadow's queue of started intents, and
 * the latest dialog's tip text and buttons. Engine-side events come from ShadowTraderManager:
 * kick, kill, and the net status it records. Site choice, reaching the login screen and logging in
 * come from AppTestBase helpers.
 */
package com.garlefen.mobile.trader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.brilaria.core.ShadowTraderManager;
import com.brilaria.core.ui.widget.UISwitch;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.ui.FindSiteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app's start: Launcher, choosing a site, logging in, the home grid (issue 3, jobs 1-4). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

	/**
	 * The tests read login_site, login_site_id, login_name and login_pass from this file to check
	 * what the login flow saved.
	 */
	static SharedPreferences loginCfg() {
		return app().getSharedPreferences("login.cfg", Context.MODE_PRIVATE);
	}

	/**
	 * peekNextStartedActivity leaves the intent queued, while getNextStartedActivity removes it.
	 * The tests use each where they need one or the other.
	 */
	static ShadowApplication shadowApp() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Only the most recent dialog is read, so after several dialogs this gives the last one's tip.
	 */
	static String dialogText() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip);
	}

	/**
	 * The dialogs here carry bt_confirm and bt_cancel buttons, found by id on the latest dialog.
	 */
	static void dialogClick(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Job 1: the first start takes the manifest's site; a later one shows the saved site and line. */
	@Test
	public void start() {
		Robolectric.buildActivity(Launcher.class).setup();
		// Waits until the Launcher has posted its delayed task, so the next line has a scheduled
		// time to measure.
		until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		long wait = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
		// The remaining delay must fall in (1400, 1500] ms. A little of the full delay may already
		// have passed during setup.
		assertTrue(wait > 1400 && wait <= 1500);
		// Advancing to 1 ms before the task and seeing no started activity proves the hand-off
		// does not come early.
		idleFor(wait - 1);
		assertFalse(started());
		LoginActivity login = waitForLogin();
		assertEquals("demo", loginCfg().getString("login_site", null));
		// On a first start the saved site is "demo" with line id -1. The host field stays empty
		// until a line is chosen.
		assertEquals(-1, loginCfg().getInt("login_site_id", 0));
		assertEquals("", text(login, R.id.textview_add_host));
		assertEquals("版本: 1.0.0", text(login, R.id.textview_version));

		chooseSite("demo", 2);
		login = startToLogin();
		assertEquals("备用线路", text(login, R.id.textview_add_host));
		assertNotNull(((ImageView) login.findViewById(R.id.imgageview_logo)).getDrawable());
	}

	/** Job 2: the host field opens the site search; a picked line comes back to the login screen. */
	@Test
	public void chooseSite() {
		LoginActivity login = startToLogin();
		click(login, R.id.textview_add_host);
		// The request is peeked, not taken, so the same intent can be handed back with the result
		// at the end.
		Intent request = shadowApp().peekNextStartedActivity();
		FindSiteActivity find = next(FindSiteActivity.class);
		ListView list = (ListView) find.findViewById(R.id.zlListView);
		assertEquals(2, list.getAdapter().getCount());

		// A one-element array lets the anonymous observer set a flag the lambda below can read.
		boolean[] shown = { false };
		// The search answers asynchronously. Waiting for the adapter's change notice keeps the
		// count from being checked before the list refreshes.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown[0] = true;
			}
		});
		((SearchView) find.findViewById(R.id.searchview_edittext)).setQuery("otc", true);
		until(() -> shown[0]);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("场内交易中心", text(row, R.id.textview_name));
		assertEquals("主线路", text(row, R.id.textview_site_name));
		assertNotNull(((ImageView) row.findViewById(R.id.imageview_logo)).getDrawable());
		list.performItemClick(row, 0, 0);
		assertTrue(find.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
		// Robolectric does not deliver the picked result by itself, so the test feeds
		// FindSiteActivity's result code and intent to the login screen.
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(find).getResultIntent());
		assertEquals("主线路", text(login, R.id.textview_add_host));
	}

	/** Job 2, failure: an unknown site id lists nothing and says so. */
	@Test
	public void unknownSite() {
		click(startToLogin(), R.id.textview_add_host);
		FindSiteActivity find = next(FindSiteActivity.class);
		((SearchView) find.findViewById(R.id.searchview_edittext)).setQuery("nosuch", true);
		// An unknown id ends with the timeout message rather than a not-found one. The test waits
		// for that toast.
		until(() -> "搜索站点超时，请重新再试！".equals(toast()));
		assertEquals(0, ((ListView) find.findViewById(R.id.zlListView)).getAdapter().getCount());
	}

	/** Job 3: good input on the two-market site reaches the home grid; the password is kept only with the switch on. */
	@Test
	public void logIn() {
		chooseSite("demo", 1);
		LoginActivity login = startToLogin();
		logIn(login, "demo01", "abc123");
		assertTrue(login.isFinishing());
		next(MainActivity.class);
		assertEquals("demo01", loginCfg().getString("login_name", null));
		// With the switch off, login_pass is written as an empty string. The null default shows
		// the key exists but holds nothing.
		assertEquals("", loginCfg().getString("login_pass", null));

		login = startToLogin();
		assertEquals("demo01", text(login, R.id.edittext_loginuserid));
		((UISwitch) login.findViewById(R.id.switch_save_password)).setChecked(true);
		logIn(login, "demo01", "abc123");
		// Takes the MainActivity intent this login queued, before the login screen is opened
		// again.
		shadowApp().getNextStartedActivity();
		assertEquals("abc123", loginCfg().getString("login_pass", null));
		login = startToLogin();
		assertEquals("abc123", text(login, R.id.edittext_loginpassword));
		// The saved password and the switch's on state both come back on the next login screen.
		assertTrue(((UISwitch) login.findViewById(R.id.switch_save_password)).isChecked());
	}

	/** Job 3: a site with one market opens that market's main screen as the root. */
	@Test
	public void logInToOneMarket() {
		chooseSite("otc", 1);
		logIn(startToLogin(), "demo01", "abc123");
		// A one-market site skips the home grid: the root is that market's own main screen, marked
		// with showHome true. Each site uses its own demo user.
		Intent intent = shadowApp().getNextStartedActivity();
		assertEquals(com.garlefen.mobile.trader.otc.ui.MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("showHome", false));

		chooseSite("sale", 1);
		logIn(startToLogin(), "demo02", "abc123");
		intent = shadowApp().getNextStartedActivity();
		assertEquals(com.garlefen.mobile.trader.sale.ui.MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("showHome", false));
	}

	/** Job 3, failures: each missing or wrong input gives its message and the app stays on the login screen. */
	@Test
	public void logInRefused() {
		LoginActivity login = startToLogin();
		click(login, R.id.btnLogin);
		// With no site chosen, the site message comes before any field check.
		assertEquals("请添加站点后再登录", toast());

		chooseSite("demo", 1);
		login = startToLogin();
		type(login, R.id.edittext_loginpassword, "abc123");
		click(login, R.id.btnLogin);
		// The field checks run in order: user name, then password, then captcha. Appending "x"
		// always makes the captcha wrong.
		assertEquals("用户名不能为空", toast());
		type(login, R.id.edittext_loginuserid, "demo01");
		type(login, R.id.edittext_loginpassword, "");
		click(login, R.id.btnLogin);
		assertEquals("密码不能为空", toast());
		type(login, R.id.edittext_loginpassword, "abc123");
		type(login, R.id.edittext_logincode, captcha() + "x");
		click(login, R.id.btnLogin);
		assertEquals("验证码不正确", toast());

		type(login, R.id.edittext_loginpassword, "wrong");
		type(login, R.id.edittext_logincode, captcha());
		click(login, R.id.btnLogin);
		// Only with every field valid does the login reach the engine. Its refusal arrives after
		// the looper runs.
		idle();
		assertEquals("用户名或密码错误", toast());
		// After a refusal the captcha field is cleared and the button is enabled again, so the
		// user can retry.
		assertEquals("", text(login, R.id.edittext_logincode));
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		assertFalse(started());
	}

	/** Job 4: the home grid offers what the site's markets allow, each entry opening its screen, and the hot goods. */
	@Test
	public void homeGrid() {
		MainActivity main = loginTo("demo", "demo01", MainActivity.class);
		assertEquals("普洱茶饼", text(main, R.id.textview_market_otc_goods));
		assertEquals("和田玉籽料", text(main, R.id.textview_market_sale_goods));
		GridView grid = (GridView) main.findViewById(R.id.gridview_menu);
		ListAdapter adapter = grid.getAdapter();
		String[] titles = { "OTC交易", "特卖交易", "出入金", "修改密码", "系统公告", "关于", "退出" };
		// There are six screens for seven titles. The last entry, 退出, is only checked by title,
		// since tapping it opens the exit dialog instead of a screen.
		Class<?>[] screens = { com.garlefen.mobile.trader.otc.ui.MainActivity.class, com.garlefen.mobile.trader.sale.ui.MainActivity.class,
				InOutMoneryActivity.class, ModifyPasswordActivity.class, NoticeListActivity.class, AboutActivity.class };
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			View item = adapter.getView(i, null, grid);
			assertEquals(titles[i], text(item, R.id.textview_title));
			if (i < screens.length) {
				grid.performItemClick(item, i, i);
				// The intent is peeked so its extras can be checked before next() opens the
				// screen.
				Intent intent = shadowApp().peekNextStartedActivity();
				// Screens opened from the grid never get showHome, unlike the root screen of a
				// one-market login.
				assertFalse(intent.getBooleanExtra("showHome", false));
				// Only the notice entry, index 4, passes Noticetype "Ordinary". That is why the
				// grid's notice list shows system notices only.
				assertEquals(i == 4 ? "Ordinary" : null, intent.getStringExtra("Noticetype"));
				assertFalse(next(screens[i].asSubclass(Activity.class)).isFinishing());
			}
		}
	}

	/** Job 4: Back (and the grid's exit entry) asks first; No stays, Yes ends the app. */
	@Test
	public void exitFromHome() {
		chooseSite("demo", 1);
		logIn(startToLogin(), "demo01", "abc123");
		// The controller lets the test drive pause, stop and destroy itself after the exit is
		// confirmed.
		ActivityController<MainActivity> controller = nextController(MainActivity.class);
		MainActivity main = controller.get();
		GridView grid = (GridView) main.findViewById(R.id.gridview_menu);
		// Index 6 is the grid's exit entry. It opens the same confirm dialog as Back.
		grid.performItemClick(null, 6, 6);
		assertEquals(main.getString(R.string.string_tip_exit_system), dialogText());
		dialogClick(R.id.bt_cancel);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		dialogClick(R.id.bt_confirm);
		assertTrue(main.isFinishing());
		// Tearing the activity down is expected to end the app, and exits reports whether it did.
		// The engine must also be logged out.
		assertTrue(exits(() -> controller.pause().stop().destroy()));
		assertFalse(MainActivity.appRuntime.getTraderManager().getTradeLogined());
	}

	/** Job 4: the engine ending the session (kick, then kill) shows its dialog, and its button ends the app. */
	@Test
	public void forcedLogout() {
		MainActivity main = loginTo("demo", "demo01", MainActivity.class);
		// The kick comes from the engine side, and its dialog appears once the looper runs.
		ShadowTraderManager.kick();
		idle();
		assertEquals(main.getString(R.string.string_tip_kick_login), dialogText());
		assertTrue(exits(() -> dialogClick(R.id.bt_confirm)));

		// After the kicked session ends, logging in again gives a fresh home screen to receive the
		// kill.
		logIn(startToLogin(), "demo01", "abc123");
		main = next(MainActivity.class);
		ShadowTraderManager.kill();
		idle();
		assertEquals(main.getString(R.string.string_tip_kill_login), dialogText());
		assertTrue(exits(() -> dialogClick(R.id.bt_confirm)));
	}

	/** Job 4: a connectivity change reaches the engine's net status. */
	@Test
	public void netStatus() {
		loginTo("demo", "demo01", MainActivity.class);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting the active network does not by itself tell the app, so the connectivity
		// broadcast is sent by hand after each change. A null network should give status 0 and a
		// connected Wi-Fi network 1.
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(0, ShadowTraderManager.netStatus());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(1, ShadowTraderManager.netStatus());
	}
}
