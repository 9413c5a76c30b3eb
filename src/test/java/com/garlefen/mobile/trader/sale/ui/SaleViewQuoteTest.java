package com.garlefen.mobile.trader.sale.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brilaria.core.OrderDirection;
import com.brilaria.core.ShadowTraderManager;
import com.brilaria.core.ui.widget.UIHScrollView;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The quote list (行情) and the screens it opens: 自选 management, goods search, quote labels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleViewQuoteTest extends AppTestBase {

	ActivityController<MainActivity> controller;
	MainActivity main;

	/** The sale site's main screen on its 行情 tab, with these codes saved in 自选. */
	void openQuotes(String... saved) {
		chooseSite("sale", 1);
		logIn(startToLogin(), "demo01", "abc123");
		controller = nextController(MainActivity.class);
		main = controller.get();
		TraderActivity.appRuntime.saveSaleSetting(saved);
		click(main, R.id.tab_sale_price);
	}

	void segment(int position) {
		((ViewGroup) main.findViewById(R.id.segmentView_bar)).getChildAt(position).performClick();
		idle();
	}

	static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.jc_sale_listview);
		return list.getAdapter().getView(position, null, list);
	}

	static int rows(Activity activity) {
		return ((ListView) activity.findViewById(R.id.jc_sale_listview)).getAdapter().getCount();
	}

	/** Leaves a screen opened from the main screen and comes back to it. */
	void back(Activity screen) {
		controller.pause();
		screen.finish();
		controller.resume();
		idle();
	}

	/** J3: 自选 lists the saved codes (unknown ones dropped), 分组 all goods; rows follow live quotes; columns scroll together. */
	@Test
	public void quoteList() {
		openQuotes("999999", "600002");
		assertEquals(1, rows(main));
		assertEquals("和田玉籽料", text(row(main, 0), R.id.textview_sale_goods_name));

		segment(1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayout_select).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.titlebar_edit).getVisibility());
		assertEquals(3, rows(main));
		View first = row(main, 0);
		assertEquals("600001", text(first, R.id.textview_sale_goods));
		assertEquals("12.30", text(first, R.id.textview_sale_price_last_price));
		assertEquals("+0.30", text(first, R.id.textview_sale_price_rise_fall));
		assertEquals("12.10", text(first, R.id.textview_sale_price_open_price));
		assertEquals("12.30", text(first, R.id.textview_sale_price_buy_price));
		// G-S10: the edit button stays away in 分组 after another tab
		click(main, R.id.tab_sale_trade);
		click(main, R.id.tab_sale_price);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.titlebar_edit).getVisibility());

		// live: another participant buys the asks up to 12.35
		ShadowTraderManager.saleMarketTrade("600001", OrderDirection.Buy, 12.50, 5000);
		idle();
		assertEquals("12.35", text(row(main, 0), R.id.textview_sale_price_last_price));

		// the header's sideways scroll moves the rows' columns
		UIHScrollView head = (UIHScrollView) main.findViewById(R.id.head).findViewById(R.id.horizontalscrollview_sale);
		UIHScrollView columns = (UIHScrollView) first.findViewById(R.id.horizontalscrollview_sale);
		first.measure(View.MeasureSpec.makeMeasureSpec(head.getWidth() + 80, View.MeasureSpec.EXACTLY), 0);
		first.layout(0, 0, first.getMeasuredWidth(), first.getMeasuredHeight());
		head.scrollTo(120, 0);
		idleFor(1000);
		columns.computeScroll();
		assertEquals(120, columns.getScrollX());
	}

	/** J4: the 自选 manager removes codes; the list follows. */
	@Test
	public void manageOptionGoods() {
		openQuotes("600001", "600002", "600003");
		click(main, R.id.titlebar_edit);
		SaleManagerOptionGoodsActivity manage = next(SaleManagerOptionGoodsActivity.class);
		assertEquals("自选设置", text(manage, R.id.textview_title));
		assertEquals(3, rows(manage));
		View second = row(manage, 1);
		assertEquals("和田玉籽料(600002)", text(second, R.id.textview_sale_goods));
		second.findViewById(R.id.imagebutton_sale_goods).performClick();
		assertArrayEquals(new String[] { "600001", "600003" }, TraderActivity.appRuntime.getSaleSetting());
		assertEquals(2, rows(manage));
		back(manage);
		assertEquals(2, rows(main));
		assertEquals("600003", text(row(main, 1), R.id.textview_sale_goods));
	}

	/** J5: search by code or pinyin initials; the row button adds to and removes from 自选. */
	@Test
	public void searchGoods() {
		openQuotes();
		click(main, R.id.titlebar_seach);
		SaleSearchOptionGoodsActivity search = next(SaleSearchOptionGoodsActivity.class);
		search.editText.setText("6000");
		click(search, R.id.navigation_button_right);
		assertEquals(3, rows(search));
		search.editText.setText("HT");
		click(search, R.id.navigation_button_right);
		assertEquals(1, rows(search));
		View found = row(search, 0);
		assertEquals("和田玉籽料(600002)", text(found, R.id.textview_sale_goods));
		ImageButton toggle = (ImageButton) found.findViewById(R.id.imagebutton_sale_goods);
		assertEquals(R.drawable.titlebar_add_normal_dark, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		assertArrayEquals(new String[] { "600002" }, TraderActivity.appRuntime.getSaleSetting());
		toggle = (ImageButton) row(search, 0).findViewById(R.id.imagebutton_sale_goods);
		assertEquals(R.drawable.titlebar_del_normal_dark, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		assertEquals(0, TraderActivity.appRuntime.getSaleSetting().length);
		search.editText.setText("");
		click(search, R.id.navigation_button_right);
		assertEquals(0, rows(search));
	}

	/** J6: the chosen labels are saved (two at most) and 分组 shows them, its list right on return. */
	@Test
	public void chooseLabels() {
		openQuotes();
		segment(1);
		RadioButton group1 = (RadioButton) main.findViewById(R.id.radiobutton_sale_group1);
		group1.performClick();
		idle();
		assertEquals(0, rows(main));
		click(main, R.id.button_edit_label);
		SaleManagerLabelActivity labels = next(SaleManagerLabelActivity.class);
		assertEquals(2, rows(labels));
		assertEquals("标签", text(labels, R.id.textview_title));
		assertEquals("茶叶(2)", text(row(labels, 0), R.id.textview_sale_goods));
		row(labels, 1).findViewById(R.id.imagebutton_sale_goods).performClick();
		row(labels, 0).findViewById(R.id.imagebutton_sale_goods).performClick();
		assertArrayEquals(new String[] { "3", "2" }, TraderActivity.appRuntime.getSaleLabelSetting());
		back(labels);
		assertEquals("工艺品", group1.getText().toString());
		assertEquals(2, rows(main));
		assertEquals("600003", text(row(main, 1), R.id.textview_sale_goods));

		// a third label is refused and not saved
		TraderActivity.appRuntime.saveSaleLabelSetting(new String[] { "1", "2" });
		click(main, R.id.button_edit_label);
		labels = next(SaleManagerLabelActivity.class);
		row(labels, 1).findViewById(R.id.imagebutton_sale_goods).performClick();
		assertEquals("最多只能选择2个标签", toast());
		assertArrayEquals(new String[] { "1", "2" }, TraderActivity.appRuntime.getSaleLabelSetting());
	}
}
