package com.garlefen.mobile.trader.otc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.core.HisKData;
import com.brilaria.core.KUnit;
import com.brilaria.core.ui.widget.RangeDiagram;
import com.brilaria.ui.widget.UISuperDiagramView;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Charts: trend and K-lines of every period, zoom and move, the touched bar's header, stepping goods (issue 4, job 4). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtcViewChartTest extends AppTestBase {

	static final int[] PERIODS = { R.id.tab_diagram_min_one, R.id.tab_diagram_min_five, R.id.tab_diagram_min_ten,
			R.id.tab_diagram_min_fifteen, R.id.tab_diagram_min_thirty, R.id.tab_diagram_min_sixty, R.id.tab_diagram_day,
			R.id.tab_diagram_week, R.id.tab_diagram_month };
	static final Duration[] STEPS = { Duration.ofMinutes(1), Duration.ofMinutes(5), Duration.ofMinutes(10), Duration.ofMinutes(15),
			Duration.ofMinutes(30), Duration.ofHours(1), Duration.ofDays(1), Duration.ofDays(7), null };

	/** Opens the chart of the first quote row from its footer. */
	static DiagramActivity chart(int footerItem) {
		MainActivity main = loginTo("otc", "demo01", MainActivity.class);
		ListView list = OtcViewTest.relaid((ListView) main.findViewById(R.id.zlListView));
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(main, footerItem);
		DiagramActivity chart = next(DiagramActivity.class);
		settle(chart);
		return chart;
	}

	/** Lets the chart's loader finish before the engine's reply is taken, as a network's delay would. */
	static void settle(DiagramActivity chart) {
		for (int i = 0; i < 2; i++) {
			try {
				if (chart._thread != null) {
					chart._thread.join();
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	static void tap(DiagramActivity chart, int id) {
		chart.findViewById(id).performClick();
		settle(chart);
	}

	/** The chart's plot area. */
	static RectF plot(View chart) {
		try {
			Field field = chart.getClass().getDeclaredField("mRectMain");
			field.setAccessible(true);
			return (RectF) field.get(chart);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void draw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Long press at x: the cross-hair picks the bar there and the next frame reports it. */
	static void press(View view, float x) {
		touch(view, MotionEvent.ACTION_DOWN, x, view.getHeight() / 3f);
		idleFor(1000);
		touch(view, MotionEvent.ACTION_UP, x, view.getHeight() / 3f);
		draw(view);
	}

	static LocalDateTime at(KUnit unit) {
		return LocalDateTime.parse(String.valueOf(unit.time), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	/** Highest high or moving average over the window the chart shows. */
	static double windowMax(RangeDiagram chart) {
		double max = -Double.MAX_VALUE;
		for (int i = chart.getDisplayIndex(); i < Math.min(chart.mKData.Count, chart.getDisplayIndex() + chart.getDisplayCount()); i++) {
			KUnit u = chart.mKData.kData[i];
			max = Math.max(max, Math.max(u.high, Math.max(u.kMA1, Math.max(u.kMA2, u.kMA3))));
		}
		return max;
	}

	/** Job 4: the trend from the engine's minute bars, its header following the touched point; the arrows step the goods. */
	@Test
	public void trend() {
		DiagramActivity chart = chart(R.id.textview_footer_otc_trace_unit);
		assertEquals("现货白银 AG", text(chart, R.id.textview_diagram_goods_name) + " " + text(chart, R.id.textview_diagram_goods_code));
		HisKData data = chart.mTrendDiagram.mTrendData;
		assertTrue(data.Count > 0);
		assertEquals("3645", data.str_price);
		KUnit last = data.kData[data.Count - 1];
		draw(chart.mTrendDiagram);
		assertEquals(last.str_close + " " + last.getTime(), text(chart, R.id.textview_diagram_close) + " "
				+ text(chart, R.id.textview_diagram_time));
		assertEquals("3640 3672 3631", text(chart, R.id.textview_diagram_open) + " " + text(chart, R.id.textview_diagram_high)
				+ " " + text(chart, R.id.textview_diagram_low));
		RectF plot = plot(chart.mTrendDiagram);
		press(chart.mTrendDiagram, plot.left + plot.width() * (data.Count / 2) / chart.mTrendDiagram.getDisplayCount());
		KUnit touched = data.kData[data.Count / 2];
		assertEquals(touched.str_close + " " + touched.getTime(), text(chart, R.id.textview_diagram_close) + " "
				+ text(chart, R.id.textview_diagram_time));

		tap(chart, R.id.imageview_arrow_next);
		assertEquals("现货黄金 AU", text(chart, R.id.textview_diagram_goods_name) + " " + text(chart, R.id.textview_diagram_goods_code));
		assertEquals("265.00", chart.mTrendDiagram.mTrendData.str_price);
		assertTrue(chart.mTrendDiagram.mTrendData.Count > 0);
		click(chart, R.id.imageview_arrow_previous);
		click(chart, R.id.imageview_arrow_previous);
		assertEquals("已是到最前", toast());
		assertEquals("AG", text(chart, R.id.textview_diagram_goods_code));
	}

	/** Job 4: each K-line period shows its bars; zoom and a drag recompute the window, a drag into the past fetches more. */
	@Test
	public void kLines() {
		DiagramActivity chart = chart(R.id.textview_footer_otc_kline);
		RangeDiagram kline = chart.mRangeDiagram;
		for (int p = 0; p < PERIODS.length; p++) {
			tap(chart, PERIODS[p]);
			assertEquals(View.VISIBLE, kline.getVisibility());
			assertTrue(kline.mKData.Count >= kline.getDisplayCount() * 2);
			LocalDateTime a = at(kline.mKData.kData[kline.mKData.Count - 3]), b = at(kline.mKData.kData[kline.mKData.Count - 2]);
			assertEquals(STEPS[p] == null ? a.plusMonths(1) : a.plus(STEPS[p]), b);
		}

		float x = kline.getWidth() / 2f, y = kline.getHeight() / 3f;
		int count = kline.mKData.Count, index = kline.getDisplayIndex();
		touch(kline, MotionEvent.ACTION_DOWN, x, y);
		touch(kline, MotionEvent.ACTION_MOVE, x + 100, y);
		touch(kline, MotionEvent.ACTION_UP, x + 100, y);
		assertTrue(kline.getDisplayIndex() < index);
		assertEquals(windowMax(kline), kline.mKData.max, 1e-9);
		settle(chart);
		assertEquals(2 * count, kline.mKData.Count);
		assertEquals(windowMax(kline), kline.mKData.max, 1e-9);

		int shown = kline.getDisplayCount();
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		MotionEvent.PointerCoords[] near = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() }, far = {
				new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		near[0].x = x - 40;
		near[1].x = x + 40;
		far[0].x = x - 120;
		far[1].x = x + 120;
		for (MotionEvent.PointerCoords c : new MotionEvent.PointerCoords[] { near[0], near[1], far[0], far[1] }) {
			c.y = y;
		}
		kline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, pp, near, 0, 0, 1, 1, 0, 0, 0, 0));
		kline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, pp, near, 0, 0, 1, 1, 0, 0, 0, 0));
		kline.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, pp, far, 0, 0, 1, 1, 0, 0, 0, 0));
		assertTrue(kline.getDisplayCount() < shown);
		assertEquals(windowMax(kline), kline.mKData.max, 1e-9);
	}

	/** Job 4, zoom and cursor: a slow pinch zooms once per step; with fewer bars held than fit, a pinch and the cursor pushed past the right edge keep the window on the first bar. */
	@Test
	public void zoomFewBars() {
		DiagramActivity chart = chart(R.id.textview_footer_otc_kline);
		RangeDiagram kline = chart.mRangeDiagram;
		int before = kline.getDisplayCount();
		int[] shown = pinch(kline, 80, 120, 160, 164);
		assertTrue(shown[0] < before && shown[1] < shown[0]);
		assertEquals(shown[1], shown[2]);

		// the week bars load for the wide bars; the zoom-out button then fits more than are held
		tap(chart, R.id.tab_diagram_week);
		RectF p = plot(kline);
		float z = 24 * kline.getResources().getDisplayMetrics().density;
		for (int i = 0; i < 6; i++) {
			touch(kline, MotionEvent.ACTION_DOWN, p.right - 30 - 1.5f * z, p.bottom - 10 - z / 2);
			touch(kline, MotionEvent.ACTION_UP, p.right - 30 - 1.5f * z, p.bottom - 10 - z / 2);
			idleFor(500);
		}
		pinch(kline, 80, 120);
		assertTrue(kline.mKData.Count < kline.getDisplayCount());
		assertEquals(0, kline.getDisplayIndex());
		cursorPastRight(kline);
		assertEquals(0, kline.getDisplayIndex());
	}

	/** Long press on the chart's last column, then the cursor dragged 20 px further right. */
	public static void cursorPastRight(View view) {
		float x = view.getWidth() - 5, y = view.getHeight() / 3f;
		press(view, x);
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + 20, y);
	}

	/** Two fingers spans[0] apart on the chart, then moved to each later span in one gesture; the bars shown after each move. */
	public static int[] pinch(UISuperDiagramView view, float... spans) {
		float x = view.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		int[] shown = new int[spans.length - 1];
		for (int i = 0; i < spans.length; i++) {
			pc[0].x = x - spans[i] / 2;
			pc[1].x = x + spans[i] / 2;
			pc[0].y = pc[1].y = view.getHeight() / 3f;
			if (i == 0) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
						2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
			} else {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
				shown[i - 1] = view.getDisplayCount();
			}
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * spans.length, MotionEvent.ACTION_UP, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		return shown;
	}

	/** Job 4, header: from a row's action sheet (AU, not the more page's first goods), a long press on a bar shows that bar's open, high, low, close and date. */
	@Test
	public void touchedBar() {
		MainActivity main = loginTo("otc", "demo01", MainActivity.class);
		ListView list = OtcViewTest.relaid((ListView) main.findViewById(R.id.zlListView));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		idle();
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		withText(decor.getChildAt(decor.getChildCount() - 1), main.getString(R.string.string_chart)).performClick();
		DiagramActivity chart = next(DiagramActivity.class);
		settle(chart);
		assertEquals("AU", text(chart, R.id.textview_diagram_goods_code));
		assertEquals(View.VISIBLE, chart.mTrendDiagram.getVisibility());
		tap(chart, R.id.tab_diagram_day);
		RangeDiagram kline = chart.mRangeDiagram;
		press(kline, plot(kline).centerX());
		KUnit bar = null;
		for (int i = 0; i < kline.mKData.Count; i++) {
			if (kline.mKData.kData[i].getDate().equals(text(chart, R.id.textview_diagram_date))) {
				bar = kline.mKData.kData[i];
			}
		}
		assertEquals(bar.str_open + " " + bar.str_high + " " + bar.str_low + " " + bar.str_close, text(chart, R.id.textview_diagram_open)
				+ " " + text(chart, R.id.textview_diagram_high) + " " + text(chart, R.id.textview_diagram_low) + " "
				+ text(chart, R.id.textview_diagram_close));
		assertNotEquals(kline.mKData.kData[kline.mKData.Count - 1], bar);
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Job 4 from the more tab (the first goods) while the network is down: nothing loads, and no request is left to time out. */
	@Test
	public void chartOffline() {
		MainActivity main = loginTo("otc", "demo01", MainActivity.class);
		OtcViewTest.networkDown();
		click(main, R.id.tab_more);
		click(main, R.id.leftmenu_chart);
		DiagramActivity chart = next(DiagramActivity.class);
		assertEquals("AG", text(chart, R.id.textview_diagram_goods_code));
		idleFor(16000);
		assertEquals(0, chart.mTrendDiagram.mTrendData.Count);
		assertNull(toast());
	}
}
