package com.brilaria.core;

import static org.junit.Assert.assertEquals;

import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.otc.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The engine's id lists as the library reads them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TraderManagerTest extends AppTestBase {

	/** An account with no positions, orders or channels of a market: each list is an empty array. */
	@Test
	public void emptyListsGiveEmptyArrays() {
		loginTo("otc", "demo02", MainActivity.class);
		TraderManager engine = TraderManager.sharedEngine();
		assertEquals(0, engine.getHoldOrderTickets().length);
		assertEquals(0, engine.getLimitOrderTickets().length);
		assertEquals(0, engine.getCloseOrderTickets().length);
		assertEquals(0, engine.getHistroyOrderTickets().length);
		assertEquals(0, engine.getChannels(MarketType.GUAPAI.value()).length);
	}
}
