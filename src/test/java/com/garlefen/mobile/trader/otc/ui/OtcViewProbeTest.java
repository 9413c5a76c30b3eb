package com.garlefen.mobile.trader.otc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtcViewProbeTest extends AppTestBase {

	@Test
	public void probe() {
		MainActivity main = loginTo("otc", "demo01", MainActivity.class);
		idle();
		ListView list = (ListView) main.findViewById(R.id.zlListView);
		System.out.println("PROBE rows " + list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("PROBE " + text(row, R.id.textview_goodsname) + " " + text(row, R.id.textview_goodscode) + " "
					+ text(row, R.id.textview_lasttime) + " " + text(row, R.id.textview_sell) + "|" + text(row, R.id.textview_sell_decimal)
					+ " " + text(row, R.id.textview_buy) + "|" + text(row, R.id.textview_buy_decimal) + " " + text(row, R.id.textview_high)
					+ " " + text(row, R.id.textview_low));
		}
		System.out.println("PROBE header " + text(main, R.id.textview_account_balance) + " " + text(main, R.id.textview_account_fpl) + " "
				+ text(main, R.id.textview_account_used) + " title=" + text(main, R.id.textview_title));
		System.out.println("PROBE list h=" + list.getHeight() + " w=" + list.getWidth() + " child=" + list.getChildCount());
	}
}
