package com.garlefen.mobile.trader.sale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.brilaria.core.MarketType;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.ui.NoticeListActivity;
import com.garlefen.mobile.trader.ui.UserAccountActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The sale main screen: as the root of a sale-only site, from the home grid, and by the site's first market. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleViewMainTest extends AppTestBase {

	/** J1, J2, J27, J29: a sale-only site opens the sale main screen as the root, with its home page and drawer. */
	@Test
	public void saleOnlySiteOpensSaleMainAsRoot() {
		chooseSite("sale", 1);
		logIn(startToLogin(), "demo01", "abc123");
		ActivityController<MainActivity> controller = nextController(MainActivity.class);
		MainActivity main = controller.get();
		assertEquals(4, ((RadioGroup) main.findViewById(R.id.rg_tab_sale)).getChildCount());
		assertEquals("首页", text(main, R.id.textview_title));
		// the home page: the grid without market entries, the two 热门交易品 rows
		assertEquals(5, ((GridView) main.findViewById(R.id.gridview_menu)).getAdapter().getCount());
		assertEquals("普洱茶饼", text(main, R.id.textview_market_otc_goods));
		assertEquals("12.30", text(main, R.id.textview_market_otc_last_price));
		assertEquals("+0.30    2.50%", text(main, R.id.textview_market_otc_last_price_risk));
		assertEquals("和田玉籽料", text(main, R.id.textview_market_sale_goods));
		assertEquals("-0.50    -0.86%", text(main, R.id.textview_market_sale_last_price_risk));

		// the drawer with the account name; 资金 opens the account screen
		assertEquals("demo01，已登录", text(main, R.id.textview_login_status));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout_sale);
		click(main, R.id.titlebar_user);
		for (int i = 0; i < 50; i++) {
			idleFor(20);
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		click(main, R.id.textview_sale_left_notice);
		Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NoticeListActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("Directional", notice.getStringExtra("Noticetype"));
		click(main, R.id.textview_sale_left_fund);
		assertEquals("200000.00", text(next(UserAccountActivity.class), R.id.textview_sale_openbalance));

		// Back on the root asks first; Yes ends the app
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		assertTrue(main.isFinishing());
		assertTrue(exits(() -> controller.pause().stop().destroy()));
	}

	/** J1, J2: with a home grid, its 特卖交易 entry opens the sale main screen; its 首页 tab goes back. */
	@Test
	public void homeGridOpensSaleMain() {
		com.garlefen.mobile.trader.ui.MainActivity home = loginTo("demo", "demo01", com.garlefen.mobile.trader.ui.MainActivity.class);
		assertEquals("普洱茶饼", text(home, R.id.textview_market_otc_goods));
		assertEquals("57.50", text(home, R.id.textview_market_sale_last_price));
		GridView grid = (GridView) home.findViewById(R.id.gridview_menu);
		assertEquals("特卖交易", text(grid.getAdapter().getView(1, null, grid), R.id.textview_title));
		grid.performItemClick(null, 1, 0);
		MainActivity main = next(MainActivity.class);
		assertEquals("行情", text(main, R.id.textview_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.titlebar_edit).getVisibility());
		click(main, R.id.tab_home_page);
		assertTrue(main.isFinishing());
	}

	/** G-V3: with both markets and no home grid, the site's first market (SALE) is opened. */
	@Test
	public void bothMarketsWithoutHomeOpenTheSitesFirstMarket() throws Exception {
		Class<?> exchange = Class.forName("com.brilaria.core.Exchange");
		Method get = exchange.getDeclaredMethod("get");
		get.setAccessible(true);
		Field sites = exchange.getDeclaredField("sites");
		sites.setAccessible(true);
		Object demo = ((Map<?, ?>) sites.get(get.invoke(null))).get("demo");
		set(demo, "showHome", false);
		set(demo, "showTrade", MarketType.SALE.value());
		MainActivity main = loginTo("demo", "demo01", MainActivity.class);
		assertTrue(main.isShowHome);
		assertEquals("首页", text(main, R.id.textview_title));
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
