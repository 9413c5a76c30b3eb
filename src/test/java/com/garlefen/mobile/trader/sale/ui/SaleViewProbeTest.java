package com.garlefen.mobile.trader.sale.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilaria.ui.widget.UIRangeVolDiagramView;
import com.brilaria.ui.widget.UITraceVolDiagramView;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleViewProbeTest extends AppTestBase {

	@Test
	public void probe() {
		long t0 = System.currentTimeMillis();
		MainActivity main = loginTo("sale", "demo01", MainActivity.class);
		System.out.println("login ms " + (System.currentTimeMillis() - t0));
		click(main, R.id.tab_sale_price);
		((ViewGroup) main.findViewById(R.id.segmentView_bar)).getChildAt(1).performClick();
		idle();
		System.out.println("edit vis=" + main.findViewById(R.id.titlebar_edit).getVisibility());
		ListView list = (ListView) main.findViewById(R.id.jc_sale_listview);
		System.out.println("rows=" + list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		idle();
		SaleDiagramActivity d = next(SaleDiagramActivity.class);
		idle();
		System.out.println("diag name=" + text(d, R.id.textview_diagram_goods_name) + " open=" + text(d, R.id.textview_sale_diagram_open) + " time=" + text(d, R.id.textview_sale_diagram_date));
		UITraceVolDiagramView trace = (UITraceVolDiagramView) d.findViewById(R.id.rangediagramview_sale_trace);
		System.out.println("trace=" + trace);
		until(() -> trace.mTrendData.Count > 0);
		System.out.println("trend count=" + trace.mTrendData.Count);
		click(d, R.id.radiobutton_sale_kline);
		UIRangeVolDiagramView k = (UIRangeVolDiagramView) d.findViewById(R.id.rangediagramview_sale_kline);
		idleFor(500);
		try { Thread.sleep(500); } catch (Exception e) {}
		idle();
		System.out.println("kline count=" + k.mKData.Count + " code=" + d.fragmentContainter.get(1).getGoodsCode());
		System.out.println("total ms " + (System.currentTimeMillis() - t0));
	}
}
