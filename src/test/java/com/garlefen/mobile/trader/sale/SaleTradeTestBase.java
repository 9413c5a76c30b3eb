package com.garlefen.mobile.trader.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.ui.MainActivity;
import com.brilaria.core.ShadowTraderManager;
import com.brilaria.ui.widget.UIEditView;
import com.brilaria.ui.widget.UISegmentView;

import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the sale trading tests: the sale site's screens as a user goes through them, lists, popups, dates. */
abstract class SaleTradeTestBase extends AppTestBase {

	/** The screens shown, the top first: a screen under another is paused and stopped, as on a device. */
	final Deque<ActivityController<?>> screens = new ArrayDeque<ActivityController<?>>();

	/** Logs demo01 in to the sale site; its main screen has the window focus a user's screen has. */
	MainActivity saleMain() {
		chooseSite("sale", 1);
		logIn(startToLogin(), "demo01", "abc123");
		ActivityController<MainActivity> c = nextController(MainActivity.class);
		c.windowFocusChanged(true);
		screens.push(c);
		return c.get();
	}

	/** The screen the app started last, over the one shown. */
	<T extends Activity> T open(Class<T> cls) {
		ActivityController<?> under = screens.peek();
		under.pause();
		ActivityController<T> c = nextController(cls);
		under.stop();
		screens.push(c);
		return c.get();
	}

	/** The top screen, which has finished, goes; the one under it comes back. */
	void back() {
		ActivityController<?> top = screens.pop();
		assertTrue(top.get().isFinishing());
		top.pause();
		screens.peek().restart().resume();
		top.stop().destroy();
		idle();
	}

	/** The top screen made again, as after a rotation. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T recreate() {
		return (T) screens.peek().recreate().get();
	}

	/** Moves a list's header sideways, as a finger on it does. */
	static void scrollHead(View root, int x) {
		View head = root.findViewById(R.id.head).findViewById(R.id.horizontalscrollview_sale);
		head.scrollTo(x, 0);
		assertEquals(x, head.getScrollX());
	}

	/** How far a shown row's columns are moved sideways, once the looper has run. */
	static int rowScroll(ListView lv, int position) {
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(R.id.horizontalscrollview_sale);
		idle();
		return row.getScrollX();
	}

	/** The screen a 更多 entry opens. */
	<T extends Activity> T more(MainActivity main, int entry, Class<T> cls) {
		click(main, R.id.tab_sale_more);
		click(main, entry);
		return open(cls);
	}

	static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** A list laid out on a 480x800 screen part. */
	static ListView list(View root, int id) {
		ListView lv = (ListView) root.findViewById(id);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv;
	}

	static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	static ListView list(Fragment f) {
		return list(f.getView(), R.id.jc_sale_listview);
	}

	/** The texts of a row's (or a screen's) fields, joined with '|'. */
	static String cells(View row, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : "|").append(text(row, id));
		}
		return sb.toString();
	}

	static String cells(ListView lv, int position, int... ids) {
		return cells(lv.getAdapter().getView(position, null, lv), ids);
	}

	/** A finger on a row of a laid-out list, on its scrolling columns: a tap, or held for a long press. */
	static void touch(ListView lv, int position, boolean hold) {
		View r = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float x = lv.getWidth() - 10, y = r.getTop() + r.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idleFor(hold ? 2 * ViewConfiguration.getLongPressTimeout() : 50);
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idleFor(500);
	}

	static void segment(Activity a, int id, int position) {
		((UISegmentView) a.findViewById(id)).findViewById(position).performClick();
		idle();
	}

	static String price(Activity a) {
		return ((UIEditView) a.findViewById(R.id.editview_sale_trade_goods_price)).getText().toString();
	}

	/** Fills the order form's price and amount and submits it: the confirmation's text, or null without one. */
	static String order(Activity a, String price, String amount) {
		((UIEditView) a.findViewById(R.id.editview_sale_trade_goods_price)).setText(price);
		((UIEditView) a.findViewById(R.id.editview_sale_trade_goods_amount)).setText(amount);
		Dialog before = ShadowDialog.getLatestDialog();
		click(a, R.id.btnSubmit);
		return ShadowDialog.getLatestDialog() == before ? null : confirm();
	}

	/** Answers Yes in the confirmation shown last; gives its text. */
	static String confirm() {
		String text = text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip), R.id.tv_tip);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		idle();
		return text;
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a day in a date field of a query screen. */
	static void pickDate(Activity a, int field, LocalDate day) {
		click(a, field);
		View p = popup().getContentView();
		((NumberPicker) p.findViewById(R.id.year)).setValue(day.getYear());
		((NumberPicker) p.findViewById(R.id.month)).setValue(day.getMonthValue());
		((NumberPicker) p.findViewById(R.id.day)).setValue(day.getDayOfMonth());
		p.findViewById(R.id.submit).performClick();
		idle();
	}

	static LocalDate today() {
		return LocalDate.now();
	}
}
