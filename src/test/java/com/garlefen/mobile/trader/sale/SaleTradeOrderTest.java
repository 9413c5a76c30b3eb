package com.garlefen.mobile.trader.sale;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleTradeFragment;
import com.garlefen.mobile.trader.sale.ui.MainActivity;
import com.brilaria.ui.widget.UIEditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SaleTradeOrderTest extends AppTestBase {

	static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	@Test
	public void buy() {
		MainActivity main = loginTo("sale", "demo01", MainActivity.class);
		click(main, R.id.tab_sale_trade);
		AutoCompleteTextView goods = (AutoCompleteTextView) main.findViewById(R.id.autocompletetextview_sale_goods_name);
		goods.requestFocus();
		goods.setText("pec");
		for (int i = 0; i < 20; i++) { idleFor(100); try { Thread.sleep(50); } catch (Exception e) {} }
		System.out.println("focus=" + goods.isFocused() + " wf=" + goods.hasWindowFocus() + " count=" + goods.getAdapter().getCount() + " popup=" + goods.isPopupShowing() + " enough=" + goods.enoughToFilter());
		goods.setListSelection(0);
		goods.performCompletion();
		idle();
		System.out.println("goods=" + goods.getText());
		((UIEditView) main.findViewById(R.id.editview_sale_trade_goods_price)).setText("12.35");
		((UIEditView) main.findViewById(R.id.editview_sale_trade_goods_amount)).setText("200");
		idle();
		System.out.println("hint=" + text(main, R.id.textview_amount_hint) + " sell1=" + text(main, R.id.textview_sale_sell_price1));
		click(main, R.id.btnSubmit);
		System.out.println("toast=" + toast());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		idle();
		System.out.println("toast=" + toast());
	}
}
