package com.garlefen.mobile.trader.sale.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brilaria.core.HisKData;
import com.brilaria.core.KDataType;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.ShadowTraderManager;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIRangeVolDiagramView;
import com.brilaria.ui.widget.UITraceVolDiagramView;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.otc.ui.OtcViewChartTest;
import com.garlefen.mobile.trader.sale.fragment.ui.QuoteLandscapeKLineFragment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The goods detail (分时, K线, 明细, 盘口, 三档) and the landscape chart. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class SaleViewDiagramTest extends AppTestBase {

	/** From the start to the detail of the first 自选 row, with these codes saved. */
	static SaleDiagramActivity detail(String... saved) {
		chooseSite("sale", 1);
		logIn(startToLogin(), "demo01", "abc123");
		MainActivity main = next(MainActivity.class);
		TraderActivity.appRuntime.saveSaleSetting(saved);
		click(main, R.id.tab_sale_price);
		((ListView) main.findViewById(R.id.jc_sale_listview)).performItemClick(null, 0, 0);
		return next(SaleDiagramActivity.class);
	}

	static UIRangeVolDiagramView kline(Activity activity) {
		return (UIRangeVolDiagramView) activity.findViewById(R.id.rangediagramview_sale_kline);
	}

	/** Waits for the landscape K-line's loader thread. */
	static void loaded(SaleDiagramLandscapeActivity l) throws Exception {
		Field loader = QuoteLandscapeKLineFragment.class.getDeclaredField("_thread");
		loader.setAccessible(true);
		((Thread) loader.get(l.fragmentContainters.get(1))).join();
	}

	/** Days between the last two bars shown (0 for minute bars), -1 with fewer than two. */
	static long barDays(Activity activity) {
		HisKData d = kline(activity).mKData;
		return d.Count < 2 ? -1 : ChronoUnit.DAYS.between(day(d.kData[d.Count - 2].time), day(d.kData[d.Count - 1].time));
	}

	static LocalDate day(long stamp) {
		long d = stamp / 1000000;
		return LocalDate.of((int) (d / 10000), (int) (d / 100 % 100), (int) (d % 100));
	}

	static double lastClose(Activity activity) {
		HisKData d = kline(activity).mKData;
		return d.Count == 0 ? 0 : d.kData[d.Count - 1].close;
	}

	/**
	 * Clicks and runs the replies only after the chart's loader thread has ended, as the network's delay
	 * lets it on a device (the chart drops a reply's rebind while its loader still runs).
	 */
	static void tap(View view) throws InterruptedException {
		view.performClick();
		Thread.sleep(200);
		idle();
	}

	static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		long[] at = { 0, 50, 150, 200 };
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t + at[i & 2], t + at[i], actions[i], x, y, 0));
		}
		idle();
	}

	/** J7: charts, tick list, 盘口 and 三档; the arrows step through 自选; the goods is added to and removed from 自选. */
	@Test
	public void goodsDetail() throws Exception {
		SaleDiagramActivity d = detail("600001", "600002");
		assertEquals("普洱茶饼", text(d, R.id.textview_diagram_goods_name));
		assertEquals("+0.30", text(d, R.id.textview_sale_up_down_price));
		assertEquals("12.10", text(d, R.id.textview_sale_diagram_open));
		assertEquals("12.00", text(d, R.id.textview_sale_diagram_close));
		UITraceVolDiagramView trace = (UITraceVolDiagramView) d.findViewById(R.id.rangediagramview_sale_trace);
		until(() -> trace.mTrendData.Count > 0);
		// 盘口 and 三档 from the order book
		assertEquals("5000.00", text(d, R.id.textview_sale_diagram_tatol_amount));
		assertEquals("0.00%", text(d, R.id.textview_sale_diagram_commission));
		assertEquals("12.30", text(d, R.id.textview_sale_buy_price1));
		assertEquals("12.31", text(d, R.id.textview_sale_sell_price1));
		assertEquals("1000.00", text(d, R.id.textview_sale_sell_qty3));

		click(d, R.id.radiobutton_sale_kline);
		assertEquals(1, d.mUIViewPager.getCurrentItem());
		until(() -> barDays(d) == 1);
		tap(d.findViewById(R.id.tab_diagram_week));
		until(() -> barDays(d) == 7 && lastClose(d) == 12.30);

		click(d, R.id.radiobutton_sale_stkdata);
		ListView ticks = (ListView) d.findViewById(R.id.jc_sale_listview);
		// a trade of another participant comes first, with its arrow
		ShadowTraderManager.saleMarketTrade("600001", OrderDirection.Buy, 12.31, 700);
		until(() -> ticks.getAdapter().getCount() > 0);
		View tick = ticks.getAdapter().getView(0, null, ticks);
		assertEquals("12.31", text(tick, R.id.textview_sale_stk_price));
		assertEquals("700.00", text(tick, R.id.textview_sale_stk_amount));
		assertEquals(R.drawable.icon_up_arrow, shadowOf(((ImageView) tick.findViewById(R.id.imageview_sale_stk_dir)).getDrawable()).getCreatedFromResId());

		// the next 自选 goods: header and the week K-line follow it
		tap(d.findViewById(R.id.imageview_arrow_next));
		assertEquals("和田玉籽料", text(d, R.id.textview_diagram_goods_name));
		assertEquals("58.20", text(d, R.id.textview_sale_diagram_open));
		until(() -> barDays(d) == 7 && lastClose(d) == 57.50);

		click(d, R.id.titlebar_option_goods);
		assertEquals("已移出自选", toast());
		assertArrayEquals(new String[] { "600001" }, TraderActivity.appRuntime.getSaleSetting());
		click(d, R.id.titlebar_option_goods);
		assertEquals("已加入自选", toast());
		assertArrayEquals(new String[] { "600001", "600002" }, TraderActivity.appRuntime.getSaleSetting());
		click(d, R.id.imageview_arrow_previous);
		assertEquals("600001", text(d, R.id.textview_diagram_goods_code));
	}

	/** G-S2, G-S6: a live quote updates the header's figures and leaves the charts' data in place. */
	@Test
	public void liveQuote() {
		SaleDiagramActivity d = detail("600001");
		click(d, R.id.radiobutton_sale_kline);
		until(() -> barDays(d) == 1);
		HisKData bars = kline(d).mKData;
		ShadowTraderManager.saleMarketTrade("600001", OrderDirection.Sell, 12.60, 1000);
		ShadowTraderManager.saleMarketTrade("600001", OrderDirection.Buy, 12.60, 6000);
		idle();
		assertEquals("12.60", text(d, R.id.textview_sale_last_price));
		assertEquals("12.60", text(d, R.id.textview_sale_diagram_high));
		assertSame(bars, kline(d).mKData);
	}

	/** J5 (pick mode): the detail's search returns the chosen code, which the detail then shows. */
	@Test
	public void pickGoods() {
		SaleDiagramActivity d = detail("600001");
		click(d, R.id.titlebar_seach_goods);
		ActivityController<SaleSearchOptionGoodsActivity> c = nextController(SaleSearchOptionGoodsActivity.class);
		SaleSearchOptionGoodsActivity pick = c.get();
		pick.editText.setText("600003");
		click(pick, R.id.navigation_button_right);
		((ListView) pick.findViewById(R.id.jc_sale_listview)).performItemClick(null, 0, 0);
		assertTrue(pick.isFinishing());
		shadowOf(d).receiveResult(c.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		idle();
		assertEquals("红木茶台", text(d, R.id.textview_diagram_goods_name));
		assertEquals("8.50", text(d, R.id.textview_sale_diagram_open));
	}

	/**
	 * J7, J8, drawing: each trace volume bar has the rise colour when its close is at or above the open, else the
	 * fall colour; on the landscape K-line a slow pinch zooms once per step, and with fewer month bars held than fit,
	 * a pinch and the cursor past the right edge keep the window on the first bar.
	 */
	@Test
	public void chartDrawing() throws Exception {
		SaleDiagramActivity d = detail("600001");
		UITraceVolDiagramView trace = (UITraceVolDiagramView) d.findViewById(R.id.rangediagramview_sale_trace);
		until(() -> trace.mTrendData.Count > 0);
		int rise = d.getResources().getColor(R.color.sale_level_rise), fall = d.getResources().getColor(R.color.sale_level_fall);
		List<Integer> bars = new ArrayList<>();
		trace.draw(new Canvas(Bitmap.createBitmap(trace.getWidth(), trace.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				if (paint.getColor() == rise || paint.getColor() == fall) {
					bars.add(paint.getColor());
				}
			}
		});
		double open = Double.parseDouble(text(d, R.id.textview_sale_diagram_open));
		HisKData t = trace.mTrendData;
		assertEquals(t.Count, bars.size());
		for (int i = 0; i < t.Count; i++) {
			assertEquals(t.kData[i].close >= open ? rise : fall, (int) bars.get(i));
		}

		doubleTap(trace);
		SaleDiagramLandscapeActivity l = next(SaleDiagramLandscapeActivity.class);
		View tabs = l.findViewById(R.id.sale_quote_landscape_diagram);
		tap(tabs.findViewWithTag("Week"));
		until(() -> barDays(l) == 7);
		loaded(l);
		UIRangeVolDiagramView k = kline(l);
		int before = k.getDisplayCount();
		int[] shown = OtcViewChartTest.pinch(k, 80, 120, 160, 164);
		assertTrue(shown[0] < before && shown[1] < shown[0]);
		assertEquals(shown[1], shown[2]);
		tap(tabs.findViewWithTag("Month"));
		until(() -> barDays(l) >= 28);
		loaded(l);
		for (int i = 0; i < 6; i++) {
			click(l, R.id.imagebutton_zoomout);
		}
		OtcViewChartTest.pinch(k, 80, 120);
		assertTrue(k.mKData.Count < k.getDisplayCount());
		assertEquals(0, k.getDisplayIndex());
		OtcViewChartTest.cursorPastRight(k);
		assertEquals(0, k.getDisplayIndex());
	}

	/** J8: a double tap opens the landscape chart: levels follow live quotes, K-line periods, zoom. */
	@Test
	public void landscapeChart() throws Exception {
		SaleDiagramActivity d = detail("600001");
		UITraceVolDiagramView trace = (UITraceVolDiagramView) d.findViewById(R.id.rangediagramview_sale_trace);
		until(() -> trace.mTrendData.Count > 0);
		doubleTap(trace);
		ActivityController<SaleDiagramLandscapeActivity> lc = nextController(SaleDiagramLandscapeActivity.class);
		SaleDiagramLandscapeActivity l = lc.get();
		assertEquals("600001", text(l, R.id.textview_landscape_goods_code));
		assertEquals("+2.50%", text(l, R.id.textview_landscape_rise_fall_risk));
		assertEquals(View.INVISIBLE, l.findViewById(R.id.linearlayout_zoom).getVisibility());
		assertEquals("12.30", text(l, R.id.textview_sale_buy_price1));
		// G-S5: another participant takes the best bid
		ShadowTraderManager.saleMarketTrade("600001", OrderDirection.Sell, 12.30, 1000);
		idle();
		assertEquals("12.29", text(l, R.id.textview_sale_buy_price1));

		tap(l.findViewById(R.id.sale_quote_landscape_diagram).findViewWithTag("Week"));
		assertEquals(1, l.mUIViewPager.getCurrentItem());
		assertEquals(View.VISIBLE, l.findViewById(R.id.linearlayout_zoom).getVisibility());
		until(() -> barDays(l) == 7);
		loaded(l);
		// the window it draws lies within the new period's bars
		assertTrue(kline(l).getDisplayIndex() < kline(l).mKData.Count);
		// a late reply for the earlier period leaves them so
		TraderManager.sharedEngine().requestSaleGoodsKData("600001", KDataType.Day.value(), 0,
				kline(l).getDisplayCount() * 2);
		idle();
		loaded(l);
		assertEquals(7, barDays(l));
		assertTrue(kline(l).getDisplayIndex() < kline(l).mKData.Count);
		int shown = kline(l).getDisplayCount();
		click(l, R.id.imagebutton_zoomin);
		assertTrue(kline(l).getDisplayCount() < shown);
		// back from another screen, the chart keeps the period checked
		lc.pause().resume();
		until(() -> barDays(l) > 0);
		loaded(l);
		assertEquals(7, barDays(l));

		// from the K-line, the landscape chart opens on its period
		click(d, R.id.radiobutton_sale_kline);
		until(() -> barDays(d) == 1);
		doubleTap(kline(d));
		SaleDiagramLandscapeActivity day = next(SaleDiagramLandscapeActivity.class);
		assertTrue(((RadioButton) day.findViewById(R.id.sale_quote_landscape_diagram).findViewWithTag("Day")).isChecked());
		assertEquals(1, day.mUIViewPager.getCurrentItem());
	}
}
