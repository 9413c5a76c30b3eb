/*
 * Backs each TraderManager method shadowed through Robolectric with state held in the shared
 * Exchange singleton. Query methods read goods, orders, funds, bank channels, fund flows and
 * notices straight from Exchange.otc, the account and their lists, and give "", 0 or an Other
 * value when a code, ticket or id is not found. Request methods first run Exchange.requestCheck
 * and return its non-zero code unchanged. Otherwise they take a sequence number, change the state,
 * and queue a callback on the TraderManager that init recorded in Exchange.tm. Sale-market methods
 * delegate to the SaleMarket part registered in the static block, and the public static methods
 * let tests move quotes, the clock, notices, withdrawals and sessions.
 */
package com.brilaria.core;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine library behind {@link TraderManager} (jsoncpp/zlbiz) and the trading
 * and quote servers it talks to. Only the natives are shadowed (the class's Java code and static block
 * stay); every native works on the one in-memory {@link Exchange}, replies are posted to the main
 * looper after the request returned. Arguments are read in the order the callers pass them, which
 * TraderManager's parameter names now follow. Static methods marked "test hook" are for tests.
 */
@Implements(TraderManager.class)
public class ShadowTraderManager {

	@RealObject
	TraderManager real;

	static Exchange ex() {
		return Exchange.get();
	}

	static OtcMarket otc() {
		return ex().otc;
	}

	static OtcMarket.Goods goods(String code) {
		return otc().goods(code);
	}

	static OtcMarket.Order order(long ticket) {
		return otc().order(ticket);
	}

	static final long[] BAD_DATE = {};

	/** The range of a date query, null for today, BAD_DATE when a date does not read. */
	static long[] range(String start, String end) {
		try {
			return ex().range(start, end);
		} catch (RuntimeException x) {
			return BAD_DATE;
		}
	}

	// ---- test hooks ----

	/** Test hook: a fresh exchange from the seed file (also done when a new Application starts). */
	public static void reset() {
		Exchange.reset();
	}

	/** Test hook: a new OTC quote (bid = client sell price, ask = client buy price), pushed with on_quote_real. */
	public static void setQuote(String code, double bid, double ask) {
		OtcMarket.Goods g = goods(code);
		otc().quote(g, bid, ask);
	}

	/** Test hook: moves an OTC quote (bid and ask) by delta. */
	public static void moveQuote(String code, double delta) {
		OtcMarket.Goods g = goods(code);
		otc().quote(g, g.bid + delta, g.ask + delta);
	}

	/** Test hook: moves the engine's clock on (quotes, orders and records take its time). */
	public static void advanceClock(long millis) {
		ex().clockOffset += millis;
	}

	/** Test hook: publishes a notice (type = Noticetype) and pushes on_notice_notify; returns its id. */
	public static long publishNotice(Noticetype type, String title, String html) {
		Exchange e = ex();
		final long id = e.nextId("notice", 1000);
		e.notices.add(new Exchange.Notice(id, type.value(), title, html, e.nowMillis()));
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_notice_notify(id);
			}
		});
		return id;
	}

	/** Test hook: whether withdrawals are paid out right after the reply (default) or wait for approveWithdrawal. */
	public static void setAutoApprove(boolean auto) {
		ex().autoApprove = auto;
	}

	/** Test hook: approves (ok) or refuses a withdrawal awaiting approval; false if there is none. */
	public static boolean approveWithdrawal(int market, long exsn, boolean ok) {
		return ex().approve(ex().inout(market, exsn), ok);
	}

	/** Test hook: the max deviation (chase interval) the last market order or goods close was sent with, -1 = none. */
	public static long lastDeviation() {
		return otc().deviation;
	}

	/** Test hook: the network status the app last reported (setNetStatus), 1 up, 0 down. */
	public static int netStatus() {
		return ex().netUp ? 1 : 0;
	}

	/** Test hook: the engine ends the session because the account logged in elsewhere (on_kick_login). */
	public static void kick() {
		ex().destroy();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Exchange.tm.on_kick_login();
			}
		});
	}

	/** Test hook: the server ends the session (on_kill_login). */
	public static void kill() {
		ex().destroy();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Exchange.tm.on_kill_login();
			}
		});
	}

	// ---- engine, session ----

	@Implementation
	protected boolean init(String path) {
		Exchange.tm = real;
		ex();
		return true;
	}

	@Implementation
	protected boolean setDebug(boolean debug) {
		ex().debug = debug;
		return true;
	}

	@Implementation
	protected boolean setNetStatus(int status) {
		final Exchange e = ex();
		final boolean up = status != 0;
		if (up != e.netUp && e.account != null) {
			e.post(new Runnable() {
				public void run() {
					Exchange.tm.on_net_status_notify(TraderManager.TRADE_FRONT, up ? 10 : 11);
					Exchange.tm.on_net_status_notify(TraderManager.QUOTE_FRONT, up ? 10 : 11);
				}
			});
		}
		e.netUp = up;
		return true;
	}

	@Implementation
	protected boolean recoveryMemory() {
		return true;
	}

	@Implementation
	protected boolean destroy() {
		ex().destroy();
		return true;
	}

	@Implementation
	protected boolean setLogin(String userCode, String password) {
		ex().loginCode = userCode;
		ex().loginPwd = password;
		return true;
	}

	/** start(siteId, domainId) as LoginActivity calls it. */
	@Implementation
	protected boolean start(String siteId, int domainId) {
		return ex().start(siteId, domainId) > 0;
	}

	@Implementation
	protected boolean getTradeLogined() {
		return ex().account != null;
	}

	@Implementation
	protected int refresh(int iSource) {
		final Exchange e = ex();
		int c = e.requestCheck();
		if (c != 0) {
			return c;
		}
		int seq = e.nextSeq();
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_login_progress(1, 1);
				Exchange.tm.on_refresh_notify();
			}
		});
		return seq;
	}

	@Implementation
	protected boolean isSupportOTC() {
		return ex().site != null && ex().site.otc;
	}

	@Implementation
	protected boolean isSupportSale() {
		return ex().site != null && ex().site.sale;
	}

	@Implementation
	protected boolean isSupportGuaPai() {
		return ex().site != null && ex().site.guapai;
	}

	@Implementation
	protected String getUserName() {
		return ex().account == null ? "" : ex().account.name;
	}

	@Implementation
	protected String getUserAccount() {
		return ex().account == null ? "" : ex().account.login;
	}

	// ---- OTC goods and quotes ----

	@Implementation
	protected long getGoodsCodeCount() {
		return otc().goods.size();
	}

	@Implementation
	protected String getGoodsCodes() {
		StringBuilder sb = new StringBuilder();
		for (String code : otc().goods.keySet()) {
			sb.append(sb.length() == 0 ? "" : ",").append(code);
		}
		return sb.toString();
	}

	@Implementation
	protected String getGoodsName(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.name;
	}

	@Implementation
	protected double getGoodsMinPerAmount(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? 0 : g.minLots;
	}

	@Implementation
	protected double getGoodsMaxPerAmount(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? 0 : g.maxLots;
	}

	@Implementation
	protected double getGoodsStepAmount(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? 0 : g.stepLots;
	}

	@Implementation
	protected String getGoodsToAmount(String jCode, double dAmount) {
		return Exchange.money(dAmount);
	}

	@Implementation
	protected String calcGoodsPrice(String jCode, double dPrice) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.p(dPrice);
	}

	@Implementation
	protected int calcMarketHint(String jCode, int nOrderMode, STHint hint) {
		return otc().hint(jCode, nOrderMode, null, hint);
	}

	@Implementation
	protected int calcLimitHint(String jCode, double dPrice, int nOrderMode, STHint hint) {
		return otc().hint(jCode, nOrderMode, dPrice, hint);
	}

	@Implementation
	protected long getGoodsStartTime(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? 0 : g.start;
	}

	@Implementation
	protected long getGoodsEndTime(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? 0 : g.end;
	}

	/** Client buy price (ask). */
	@Implementation
	protected String getRealBuy(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.p(g.ask);
	}

	/** Client sell price (bid). */
	@Implementation
	protected String getRealSell(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.p(g.bid);
	}

	@Implementation
	protected String getRealPrice(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.p(g.last);
	}

	@Implementation
	protected String getRealHigh(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.p(g.high);
	}

	@Implementation
	protected String getRealLow(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.p(g.low);
	}

	@Implementation
	protected String getRealOpen(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.p(g.open);
	}

	@Implementation
	protected String getRealTime(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : Exchange.time(g.time).substring(11);
	}

	@Implementation
	protected short getRealDirection(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? 0 : g.dir;
	}

	@Implementation
	protected String getDiagrameLastPrice(String jCode) {
		OtcMarket.Goods g = goods(jCode);
		return g == null ? "" : g.p(g.prevClose);
	}

	// ---- charts (any goods code with a chart, OTC or sale) ----

	/** historyQuoteReq(code, type, bars already cached, how many more). */
	@Implementation
	protected int historyQuoteReq(final String jCode, final short iKType, int nCached, int nMore) {
		final Exchange e = ex();
		final Chart c = e.charts.get(jCode == null ? "" : jCode);
		int check = e.requestCheck();
		if (check != 0 || c == null) {
			return check != 0 ? check : Exchange.BAD_ARG;
		}
		final int seq = e.nextSeq();
		final int added = c.extend(iKType, nMore);
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_history_quote_rsp(seq, 0, jCode, (short) c.decimals, iKType, added);
			}
		});
		return seq;
	}

	@Implementation
	protected int getGoodsKDataCount(String jCode, short iKType) {
		Chart c = jCode == null ? null : ex().charts.get(jCode);
		return c == null ? 0 : c.count(iKType);
	}

	/** getGoodsKData(code, type, data, capacity, displayIndex, displayCount). */
	@Implementation
	protected int getGoodsKData(String code, short iKType, HisKData data, int nCapacity, int nDisplayIndex,
			int nDisplayCount) {
		Chart c = code == null ? null : ex().charts.get(code);
		return c == null || data == null ? 0 : c.fill(iKType, data, nCapacity, nDisplayIndex, nDisplayCount);
	}

	/** calcGoodsKData(code, data, bars held, displayIndex, displayCount). */
	@Implementation
	protected boolean calcGoodsKData(String jCode, HisKData data, int nHasCount, int nStart, int nCount) {
		Chart c = jCode == null ? null : ex().charts.get(jCode);
		return c != null && data != null && Chart.calc(data, c.decimals, nStart, nCount);
	}

	@Implementation
	protected int getGoodsTrendData(String jCode, HisKData data, int count) {
		Chart c = jCode == null ? null : ex().charts.get(jCode);
		return c == null || data == null ? 0 : c.trend(data);
	}

	// ---- OTC orders ----

	/** Market order as the callers pass it: (code, OrderDirection value, take-profit, stop-loss, lots, max deviation). */
	@Implementation
	protected int openNewMakertOrder(String code, int nDirection, double dTakeprofit, double dStoplose, double dVolume,
			long dMaxDirect) {
		otc().deviation = dMaxDirect;
		return otc().openMarket(code, nDirection, dTakeprofit, dStoplose, dVolume);
	}

	/** nDirection: an OrderMode limit/stop value, or an OrderDirection value (the mode follows from the price). */
	@Implementation
	protected int openNewLimitOrder(String code, int nDirection, double dVolume, double dPrice, double dStoplose,
			double dTakeprofit, int nValidType, String date) {
		return otc().openLimit(code, nDirection, dVolume, dPrice, dStoplose, dTakeprofit, nValidType, date);
	}

	/** closeOrder(ticket, (unused), lots, policy): closes at the market. */
	@Implementation
	protected int closeOrder(long uTicket, double dAmount, double dVolume, int nClosePolicy) {
		return otc().closeOrder(uTicket, dVolume);
	}

	@Implementation
	protected boolean isSLTPOrder(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o != null && (o.sl > 0 || o.tp > 0);
	}

	@Implementation
	protected int cancleOrder(long uTicket) {
		return otc().cancel(uTicket);
	}

	@Implementation
	protected int modifyLimitOrder(long uTicket, double dPrice, double dStoplose, double dTakeprofit) {
		return otc().modifyLimit(uTicket, dPrice, dStoplose, dTakeprofit);
	}

	@Implementation
	protected int modifyOrder(long uTicket, double dStoplose, double dTakeprofit) {
		return otc().modifyOrder(uTicket, dStoplose, dTakeprofit);
	}

	/** closeGoods(code, max deviation) as the callers pass it: closes both sides; -1 = no deviation. */
	@Implementation
	protected int closeGoods(String jCode, int nMaxDirect) {
		otc().deviation = nMaxDirect;
		return otc().closeGoods(jCode, -1);
	}

	private static double lots(List<OtcMarket.Order> list) {
		double lots = 0;
		for (OtcMarket.Order o : list) {
			lots += o.lots;
		}
		return lots;
	}

	@Implementation
	protected String getOrderGoodsAmount(String jGoodsCode, int index) {
		return Exchange.money(lots(otc().side(jGoodsCode, index)));
	}

	@Implementation
	protected long getHoldOrderCount() {
		return otc().tickets(OtcMarket.POSITION, 0).size();
	}

	@Implementation
	protected String getHoldOrderTicks() {
		return Exchange.join(otc().tickets(OtcMarket.POSITION, 0));
	}

	@Implementation
	protected int getOrderHoldTotalGoodsCodesCount() {
		return otc().heldCodes().size();
	}

	@Implementation
	protected String getOrderHoldTotalGoodsCodes() {
		StringBuilder sb = new StringBuilder();
		for (String code : otc().heldCodes()) {
			sb.append(sb.length() == 0 ? "" : ",").append(code);
		}
		return sb.toString();
	}

	@Implementation
	protected boolean getOrderHoldTotalDirection(String jGoodsCode, int index) {
		return !otc().side(jGoodsCode, index).isEmpty();
	}

	@Implementation
	protected String getOrderHoldTotalAmount(String jGoodsCode, int index) {
		return Exchange.money(lots(otc().side(jGoodsCode, index)));
	}

	@Implementation
	protected String getOrderHoldTotalAvgHoldPrice(String jGoodsCode, int index) {
		List<OtcMarket.Order> list = otc().side(jGoodsCode, index);
		double sum = 0, lots = lots(list);
		for (OtcMarket.Order o : list) {
			sum += o.holderPrice * o.lots;
		}
		OtcMarket.Goods g = goods(jGoodsCode);
		return g == null ? "" : g.p(lots > 0 ? sum / lots : 0);
	}

	private static double fpl(String code, int dir) {
		double v = 0;
		for (OtcMarket.Order o : otc().side(code, dir)) {
			v += o.fpl();
		}
		return v;
	}

	@Implementation
	protected String getOrderHoldTotalFpl(String jGoodsCode, int index) {
		return Exchange.money(fpl(jGoodsCode, index));
	}

	@Implementation
	protected short getOrderHoldTotalFplDirection(String jGoodsCode, int index) {
		return Exchange.sign(Exchange.round2(fpl(jGoodsCode, index)));
	}

	@Implementation
	protected String getOrderHoldTotalCommision(String jGoodsCode, int index) {
		double v = 0;
		for (OtcMarket.Order o : otc().side(jGoodsCode, index)) {
			v += o.openCharge;
		}
		return Exchange.money(v);
	}

	@Implementation
	protected String getOrderHoldTotalSumSwap(String jGoodsCode, int index) {
		return Exchange.money(0);
	}

	@Implementation
	protected long getLimitOrderCount() {
		return otc().tickets(OtcMarket.PENDING, OrderStatus.Un_Deal.value()).size();
	}

	@Implementation
	protected String getLimitOrderTicks() {
		return Exchange.join(otc().tickets(OtcMarket.PENDING, OrderStatus.Un_Deal.value()));
	}

	@Implementation
	protected long getCloseOrderCount() {
		return otc().tickets(OtcMarket.CLOSE, 0).size();
	}

	@Implementation
	protected String getCloseOrderTicks() {
		return Exchange.join(otc().tickets(OtcMarket.CLOSE, 0));
	}

	@Implementation
	protected int historyOrderReq(String startTime, String endTime) {
		final Exchange e = ex();
		int c = e.requestCheck();
		if (c != 0) {
			return c;
		}
		long[] range = range(startTime, endTime);
		if (range == BAD_DATE) {
			return Exchange.BAD_ARG;
		}
		if (range == null) {
			range = e.range(e.today().toString(), null);
		}
		final int seq = e.nextSeq();
		final List<Long> ids = otc().history(range);
		otc().history = ids;
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_history_order_rsp(seq, 0, Exchange.join(ids));
			}
		});
		return seq;
	}

	@Implementation
	protected long getHistroyOrderCount() {
		return otc().history.size();
	}

	@Implementation
	protected String getHistroyOrderTicks() {
		return Exchange.join(otc().history);
	}

	@Implementation
	protected String getOrderGoodsCode(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : o.g.code;
	}

	@Implementation
	protected String getOrderOpensn(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : String.valueOf(o.openSn);
	}

	@Implementation
	protected String getOrderOpenTime(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : Exchange.time(o.openTime);
	}

	@Implementation
	protected String getOrderTime(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : Exchange.time(o.orderTime);
	}

	@Implementation
	protected int getOrderDirection(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? OrderDirection.Other.value() : o.dir;
	}

	@Implementation
	protected int getOrderMode(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? OrderMode.Other.value() : o.mode;
	}

	@Implementation
	protected int getOrderTradeType(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? TradeType.Other.value() : o.tradeType;
	}

	@Implementation
	protected int getOrderStatus(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? OrderStatus.Other.value() : o.status;
	}

	@Implementation
	protected int getOrderValidType(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? 0 : o.validType;
	}

	@Implementation
	protected String getOrderEndDate(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : o.endDate;
	}

	/** Order price of a pending order, fill price otherwise. */
	@Implementation
	protected String getOrderPrice(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : o.g.p(o.kind == OtcMarket.PENDING ? o.price
				: o.kind == OtcMarket.CLOSE ? o.closePrice : o.openPrice);
	}

	@Implementation
	protected String getOrderAmount(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : Exchange.money(o.kind == OtcMarket.CLOSE ? o.closeLots : o.openedLots);
	}

	@Implementation
	protected String getOrderOpenAmount(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : Exchange.money(o.open() || o.kind == OtcMarket.PENDING ? o.lots : o.openedLots);
	}

	@Implementation
	protected String getOrderOpenPrice(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : o.g.p(o.kind == OtcMarket.PENDING ? o.price : o.openPrice);
	}

	@Implementation
	protected String getOrderHolderPrice(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : o.g.p(o.kind == OtcMarket.PENDING ? o.price : o.holderPrice);
	}

	@Implementation
	protected String getOrderSlPrice(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : o.g.p(o.sl);
	}

	@Implementation
	protected String getOrderTpPrice(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : o.g.p(o.tp);
	}

	@Implementation
	protected String getOrderPl(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return Exchange.money(o == null ? 0 : o.shownPl());
	}

	@Implementation
	protected short getOrderFPLDirection(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? 0 : Exchange.sign(Exchange.round2(o.shownPl()));
	}

	/** Margin held by a position or frozen by a pending order. */
	@Implementation
	protected String getOrderBail(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return Exchange.money(o == null ? 0 : o.kind == OtcMarket.PENDING ? o.freeze
				: o.open() ? o.holderPrice * o.lots * o.g.unit * o.g.margin : 0);
	}

	@Implementation
	protected String getOrderCommissionCharge(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return Exchange.money(o == null ? 0 : o.openCharge + o.closeCharge);
	}

	@Implementation
	protected String getOrderOpenCharge(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return Exchange.money(o == null ? 0 : o.openCharge);
	}

	@Implementation
	protected String getOrderCloseCharge(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return Exchange.money(o == null ? 0 : o.closeCharge);
	}

	@Implementation
	protected String getOrderSumSwap(long uTicket) {
		return Exchange.money(0);
	}

	@Implementation
	protected String getOrderCloseSn(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null || o.kind != OtcMarket.CLOSE ? "" : String.valueOf(o.ticket);
	}

	@Implementation
	protected String getOrderCloseTime(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null || o.kind == OtcMarket.PENDING ? "" : Exchange.time(o.closeTime);
	}

	@Implementation
	protected String getOrderCloseAmount(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return Exchange.money(o == null ? 0 : o.closeLots);
	}

	@Implementation
	protected String getOrderClosePrice(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return o == null ? "" : o.g.p(o.closePrice);
	}

	@Implementation
	protected String getOrderOpenClosePl(long uTicket) {
		OtcMarket.Order o = order(uTicket);
		return Exchange.money(o == null ? 0 : o.kind == OtcMarket.CLOSE ? o.openClosePl : 0);
	}

	// ---- funds (id = MarketType value): OTC here, other markets from their Exchange.MARKETS figures ----

	private static OtcMarket.OtcFunds otcFunds(int id) {
		Exchange e = ex();
		return id == MarketType.OTC.value() && e.account != null ? e.otc.funds(e.account) : null;
	}

	@Implementation
	protected String getFundAvailablMargin(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return f != null ? Exchange.money(f.available()) : ex().figure(id, "AvailablMargin");
	}

	@Implementation
	protected String getFundFreeze(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return f != null ? Exchange.money(f.freeze()) : ex().figure(id, "Freeze");
	}

	@Implementation
	protected String getFundOpenBalance(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return f != null ? Exchange.money(f.openBalance) : ex().figure(id, "OpenBalance");
	}

	@Implementation
	protected String getFundNetWorth(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return f != null ? Exchange.money(f.netWorth()) : ex().figure(id, "NetWorth");
	}

	@Implementation
	protected String getFundBalance(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return Exchange.money(f == null ? 0 : f.balance());
	}

	@Implementation
	protected String getFundFpl(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return Exchange.money(f == null ? 0 : f.fpl());
	}

	@Implementation
	protected short getFundDirection(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return f == null ? 0 : Exchange.sign(Exchange.round2(f.fpl()));
	}

	@Implementation
	protected String getFundUsed(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return Exchange.money(f == null ? 0 : f.used());
	}

	@Implementation
	protected String getFundRiskRate(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		double used = f == null ? 0 : Exchange.round2(f.used());
		return Exchange.money(used == 0 ? 0 : f.netWorth() / used * 100) + "%";
	}

	@Implementation
	protected String getFundPl(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return Exchange.money(f == null ? 0 : f.pl);
	}

	@Implementation
	protected String getFundCharge(int id) {
		OtcMarket.OtcFunds f = otcFunds(id);
		return Exchange.money(f == null ? 0 : f.charge);
	}

	@Implementation
	protected String getFundUserAccount(int id) {
		return getUserAccount();
	}

	// ---- money in and out, bank channels (first argument: MarketType value) ----

	@Implementation
	protected long getUserChannelCount(int nMarketType) {
		return ex().account == null ? 0 : ex().account.channels(nMarketType).size();
	}

	@Implementation
	protected String getUserChannels(int nMarketType) {
		StringBuilder sb = new StringBuilder();
		if (ex().account != null) {
			for (Exchange.BankChannel c : ex().account.channels(nMarketType)) {
				sb.append(sb.length() == 0 ? "" : ",").append(c.code);
			}
		}
		return sb.toString();
	}

	private static Exchange.BankChannel channel(int market, int code) {
		return ex().account == null ? null : ex().account.channel(market, code);
	}

	@Implementation
	protected int getChannelId(int nMarketType, int nChannel) {
		Exchange.BankChannel c = channel(nMarketType, nChannel);
		return c == null ? Channel.Other.value() : c.code;
	}

	@Implementation
	protected String getChannelName(int nMarketType, int nChannel) {
		Exchange.BankChannel c = channel(nMarketType, nChannel);
		return c == null ? "" : c.bank;
	}

	@Implementation
	protected String getChannelBankAccount(int nMarketType, int nChannel) {
		Exchange.BankChannel c = channel(nMarketType, nChannel);
		return c == null ? "" : c.bankAccount;
	}

	@Implementation
	protected int getChannelBankDepositType(int nMarketType, int nChannel) {
		Exchange.BankChannel c = channel(nMarketType, nChannel);
		return c == null ? Bank_Deposit.Other.value() : c.deposit;
	}

	@Implementation
	protected int getChannelSignStatus(int nMarketType, int nChannel) {
		Exchange.BankChannel c = channel(nMarketType, nChannel);
		return c == null ? Sign_Type.Other.value() : c.sign;
	}

	/** As InOutMoneryActivity passes it: (market, InOut_Funds_Type, amount, null, funds password, null, null, channel). */
	@Implementation
	protected int applyInOutFundsReq(int nMarketType, int nInOutType, double dAmount, String jBankAccount,
			String jFundsPassword, String jSignNo, String jPassword, int nChannel) {
		return ex().applyInOut(nMarketType, nInOutType, dAmount, jPassword != null ? jPassword : jFundsPassword, nChannel);
	}

	@Implementation
	protected int outAllowFundsReq(int nMarketType) {
		final Exchange e = ex();
		int c = e.requestCheck();
		if (c != 0) {
			return c;
		}
		final int seq = e.nextSeq();
		final String allowed = Exchange.money(e.allowedOut(nMarketType));
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_allow_out_funds_rsp(seq, 0, allowed);
			}
		});
		return seq;
	}

	@Implementation
	protected long getInOutFundCount(int nMarketType) {
		return ex().inouts(nMarketType, null).size();
	}

	@Implementation
	protected String getInOutFundIds(int nMarketType) {
		return Exchange.join(ex().inouts(nMarketType, null));
	}

	@Implementation
	protected int historyInOutFundReq(final int iMarketType, String jStart, String jEnd) {
		final Exchange e = ex();
		int c = e.requestCheck();
		if (c != 0) {
			return c;
		}
		long[] range = range(jStart, jEnd);
		if (range == BAD_DATE) {
			return Exchange.BAD_ARG;
		}
		final int seq = e.nextSeq();
		final List<Long> ids = e.inouts(iMarketType, range);
		if (range != null) {
			e.historyInOuts.put(iMarketType, ids);
		}
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_history_inoutmonery_rsp(seq, 0, Exchange.join(ids));
			}
		});
		return seq;
	}

	private static List<Long> historyInOuts(int market) {
		List<Long> ids = ex().historyInOuts.get(market);
		return ids == null ? new ArrayList<Long>() : ids;
	}

	@Implementation
	protected long getHistoryInOutFundCount(int nMarketType) {
		return historyInOuts(nMarketType).size();
	}

	@Implementation
	protected String getHistoryInOutFundIds(int nMarketType) {
		return Exchange.join(historyInOuts(nMarketType));
	}

	@Implementation
	protected int getInOutFundChannelId(int nMarketType, long id) {
		Exchange.InOut r = ex().inout(nMarketType, id);
		return r == null ? Channel.Other.value() : r.channel;
	}

	@Implementation
	protected int getInOutFundInoutType(int nMarketType, long id) {
		Exchange.InOut r = ex().inout(nMarketType, id);
		return r == null ? InOut_Funds_Type.Other.value() : r.type;
	}

	@Implementation
	protected String getInOutFundAmount(int nMarketType, long id) {
		Exchange.InOut r = ex().inout(nMarketType, id);
		return r == null ? "" : Exchange.money(r.amount);
	}

	@Implementation
	protected int getInOutFundExchStatus(int nMarketType, long id) {
		Exchange.InOut r = ex().inout(nMarketType, id);
		return r == null ? InOutFundsExchStatus.Other.value() : r.status;
	}

	@Implementation
	protected String getInOutFundApplyTime(int nMarketType, long id) {
		Exchange.InOut r = ex().inout(nMarketType, id);
		return r == null ? "" : Exchange.time(r.time);
	}

	// ---- fund flows (OTC) ----

	@Implementation
	protected long getFundFlowCount() {
		return ex().flows(null).size();
	}

	@Implementation
	protected String getFundFlowIds() {
		return Exchange.join(ex().flows(null));
	}

	@Implementation
	protected int historyFundFlowsReq(String startTime, String endTime) {
		final Exchange e = ex();
		int c = e.requestCheck();
		if (c != 0) {
			return c;
		}
		long[] range = range(startTime, endTime);
		if (range == BAD_DATE) {
			return Exchange.BAD_ARG;
		}
		final int seq = e.nextSeq();
		final List<Long> ids = e.flows(range);
		if (range != null) {
			e.historyFlows = ids;
		}
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_history_fundflows_rsp(seq, 0, Exchange.join(ids));
			}
		});
		return seq;
	}

	@Implementation
	protected long getHistoryFundFlowCount() {
		return ex().historyFlows.size();
	}

	@Implementation
	protected String getHistoryFundFlowIds() {
		return Exchange.join(ex().historyFlows);
	}

	@Implementation
	protected long getFundFlowChangeSn(int nMarketType, long sn) {
		Exchange.Flow f = ex().flow(sn);
		return f == null ? 0 : f.changeSn;
	}

	@Implementation
	protected String getFundFlowChangeFund(int nMarketType, long sn) {
		Exchange.Flow f = ex().flow(sn);
		return f == null ? "" : Exchange.money(f.change);
	}

	@Implementation
	protected int getFundFlowType(int nMarketType, long sn) {
		Exchange.Flow f = ex().flow(sn);
		return f == null ? FundsFlowType.Other.value() : f.type;
	}

	@Implementation
	protected String getFundFlowBalance(int nMarketType, long sn) {
		Exchange.Flow f = ex().flow(sn);
		return f == null ? "" : Exchange.money(f.balance);
	}

	@Implementation
	protected String getFundFlowChangeTime(int nMarketType, long sn) {
		Exchange.Flow f = ex().flow(sn);
		return f == null ? "" : Exchange.time(f.time);
	}

	// ---- notices ----

	@Implementation
	protected long getNoticeCount() {
		return ex().notices().size();
	}

	@Implementation
	protected String getNoticeIds() {
		return Exchange.join(ex().notices());
	}

	@Implementation
	protected long getMeNoticeCount() {
		return ex().notices(Noticetype.Directional.value()).size();
	}

	@Implementation
	protected String getMeNoticeIds() {
		return Exchange.join(ex().notices(Noticetype.Directional.value()));
	}

	@Implementation
	protected long getSystemNoticeCount() {
		return ex().notices(Noticetype.Ordinary.value(), Noticetype.Reading.value()).size();
	}

	@Implementation
	protected String getSystemNoticeIds() {
		return Exchange.join(ex().notices(Noticetype.Ordinary.value(), Noticetype.Reading.value()));
	}

	@Implementation
	protected String getNoticeTitle(long uIndex) {
		Exchange.Notice n = ex().notice(uIndex);
		return n == null ? "" : n.title;
	}

	/** The notice's time (NoticeActivity shows it as such). */
	@Implementation
	protected String getNoticeCda(long uIndex) {
		Exchange.Notice n = ex().notice(uIndex);
		return n == null ? "" : Exchange.time(n.time);
	}

	@Implementation
	protected String getNoticeContent(long id) {
		Exchange.Notice n = ex().notice(id);
		return n == null || !n.loaded ? "" : n.content;
	}

	@Implementation
	protected int noticeContentReq(final long id) {
		final Exchange e = ex();
		int c = e.requestCheck();
		if (c != 0) {
			return c;
		}
		final int seq = e.nextSeq();
		final Exchange.Notice n = e.notice(id);
		if (n != null) {
			n.loaded = true;
		}
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_notices_content_rsp(seq, n == null ? Exchange.E_STATE : 0, id, n == null ? "" : n.content);
			}
		});
		return seq;
	}

	// ---- passwords ----

	/** modifyPwd(PwdType value, old, new). */
	@Implementation
	protected int modifyPwd(int nPwdType, String oldPwd, String newPwd) {
		final Exchange e = ex();
		int c = e.requestCheck();
		PwdType t = PwdType.valueOf(nPwdType);
		if (c != 0 || t == PwdType.Other || oldPwd == null || newPwd == null) {
			return c != 0 ? c : Exchange.BAD_ARG;
		}
		final int seq = e.nextSeq();
		boolean login = t == PwdType.LoginPwd;
		final int ret = oldPwd.equals(login ? e.account.loginPwd : e.account.fundsPwd) ? 0 : Exchange.E_OLD_PWD;
		if (ret == 0) {
			if (login) {
				e.account.loginPwd = newPwd;
			} else {
				e.account.fundsPwd = newPwd;
			}
		}
		e.post(new Runnable() {
			public void run() {
				Exchange.tm.on_modfiy_passwrod_rsp(seq, ret);
			}
		});
		return seq;
	}

	// ---- sale market natives (engine-sale) ----
	static {
		SaleMarket.register();
	}

	static SaleMarket sale() {
		return ex().part(SaleMarket.class);
	}

	/** Test hook: another participant trades up to qty of a sale goods at price, moving its quote. */
	public static void saleMarketTrade(String code, OrderDirection side, double price, double qty) {
		sale().marketTrade(code, side == OrderDirection.Buy, price, qty);
	}

	/** Test hook: allots a sale issue now (also done once the clock passes the end of its window). */
	public static void saleAllocateIssue(String code) {
		sale().allocate(code);
	}

	@Implementation
	protected long getSaleGoodsCodeCount() {
		return SaleMarket.count(sale().codes());
	}

	@Implementation
	protected String getSaleGoodsCodes() {
		return sale().codes();
	}

	@Implementation
	protected String getSaleGoodsName(String jCode) {
		return sale().name(jCode);
	}

	@Implementation
	protected int getSaleGoodsTradeNode(String jCode) {
		return sale().tradeNode(jCode);
	}

	@Implementation
	protected long getSaleQuoteLabelCount() {
		return SaleMarket.count(sale().labelIds());
	}

	@Implementation
	protected String getSaleQuoteLabels() {
		return sale().labelIds();
	}

	@Implementation
	protected String getSaleQuoteLabelName(String jGroupCode) {
		return sale().label(jGroupCode, 0);
	}

	@Implementation
	protected long getSaleQuoteLabelGoodsCodeCount(String label) {
		return SaleMarket.count(sale().label(label, 1));
	}

	@Implementation
	protected String getSaleQuoteLabelGoodsCodes(String jGroupCode) {
		return sale().label(jGroupCode, 1);
	}

	@Implementation
	protected String getSaleRealYesterdayClose(String jCode) {
		return sale().real(jCode, "YesterdayClose");
	}

	@Implementation
	protected String getSaleRealOpenPrice(String jCode) {
		return sale().real(jCode, "OpenPrice");
	}

	@Implementation
	protected String getSaleRealLastPrice(String jCode) {
		return sale().real(jCode, "LastPrice");
	}

	@Implementation
	protected String getSaleRealHighPrice(String jCode) {
		return sale().real(jCode, "HighPrice");
	}

	@Implementation
	protected String getSaleRealLowPrice(String jCode) {
		return sale().real(jCode, "LowPrice");
	}

	@Implementation
	protected String getSaleRealBuyPrice(String jCode) {
		return sale().real(jCode, "BuyPrice");
	}

	@Implementation
	protected String getSaleRealSellPrice(String jCode) {
		return sale().real(jCode, "SellPrice");
	}

	@Implementation
	protected String getSaleRealRiseFallRisk(String jCode) {
		return sale().real(jCode, "RiseFallRisk");
	}

	@Implementation
	protected String getSaleRealTurnoverRisk(String jCode) {
		return sale().real(jCode, "TurnoverRisk");
	}

	@Implementation
	protected String getSaleRealRiseFall(String jCode) {
		return sale().real(jCode, "RiseFall");
	}

	@Implementation
	protected String getSaleRealTurnover(String jCode) {
		return sale().real(jCode, "Turnover");
	}

	@Implementation
	protected String getSaleRealNowVolume(String jCode) {
		return sale().real(jCode, "NowVolume");
	}

	@Implementation
	protected String getSaleRealStoreVolume(String jCode) {
		return sale().real(jCode, "StoreVolume");
	}

	@Implementation
	protected String getSaleRealBuyVolume(String jCode) {
		return sale().real(jCode, "BuyVolume");
	}

	@Implementation
	protected String getSaleRealSellVolume(String jCode) {
		return sale().real(jCode, "SellVolume");
	}

	@Implementation
	protected String getSaleRealSettleFunds(String jCode) {
		return sale().real(jCode, "SettleFunds");
	}

	@Implementation
	protected String getSaleRealSettleVolume(String jCode) {
		return sale().real(jCode, "SettleVolume");
	}

	@Implementation
	protected String getSaleRealAvgPrice(String jCode) {
		return sale().real(jCode, "AvgPrice");
	}

	@Implementation
	protected String getSaleRealCompletelyProportion(String jCode) {
		return sale().real(jCode, "CompletelyProportion");
	}

	@Implementation
	protected String getSaleRealVolumeProportion(String jCode) {
		return sale().real(jCode, "VolumeProportion");
	}

	@Implementation
	protected String getSaleRealInerDisc(String jCode) {
		return sale().real(jCode, "InerDisc");
	}

	@Implementation
	protected String getSaleRealOuterDisc(String jCode) {
		return sale().real(jCode, "OuterDisc");
	}

	@Implementation
	protected String getSaleRealCommission(String jCode) {
		return sale().real(jCode, "Commission");
	}

	@Implementation
	protected String getSaleRealTime(String jCode) {
		return sale().real(jCode, "Time");
	}

	@Implementation
	protected short getSaleRealDirection(String jCode) {
		return sale().direction(jCode);
	}

	@Implementation
	protected int getSaleTranchePrice(String jCode, TranchePrice tranchePrice) {
		return sale().tranche(jCode, tranchePrice);
	}

	// charts: the goods' Chart (getGoodsKDataCount/calcGoodsKData serve sale codes through it)

	@Implementation
	protected int requestSaleSTKQuote(String jCode) {
		return sale().requestChart(jCode, (short) 0, 0);
	}

	@Implementation
	protected int getSaleQuoteSTK(String jCode, SaleTrace saleTrace) {
		return sale().ticks(jCode, saleTrace);
	}

	@Implementation
	protected int requestSaleGoodsTraceData(String jCode) {
		return sale().requestChart(jCode, (short) 0, 0);
	}

	/** requestSaleGoodsKData(code, type, bars already held, how many more). */
	@Implementation
	protected int requestSaleGoodsKData(String jCode, short iKType, int nCached, int nMore) {
		return sale().requestChart(jCode, iKType, nMore);
	}

	/** getSaleGoodsKData(code, type, data, capacity, displayIndex, displayCount). */
	@Implementation
	protected int getSaleGoodsKData(String code, short iKType, HisKData data, int nCapacity, int nDisplayIndex,
			int nDisplayCount) {
		Chart c = sale().chart(code);
		return c == null || data == null ? 0 : c.fill(iKType, data, nCapacity, nDisplayIndex, nDisplayCount);
	}

	/** calcSaleGoodsKData(code, data, bars held, displayIndex, displayCount). */
	@Implementation
	protected boolean calcSaleGoodsKData(String jCode, HisKData data, int nHasCount, int nStart, int nCount) {
		Chart c = sale().chart(jCode);
		return c != null && data != null && Chart.calc(data, c.decimals, nStart, nCount);
	}

	@Implementation
	protected int getSaleGoodsTrendData(String jCode, HisKData data, int count) {
		Chart c = sale().chart(jCode);
		return c == null || data == null ? 0 : c.trend(data);
	}

	// orders, fills, holdings; ids are decimal strings of the sale id counter
	/** requestSaleOpenNewOrder as its caller passes it: (code, OrderMode value, price, amount). */
	@Implementation
	protected int requestSaleOpenNewOrder(String jCode, int iType, double dPrice, double dAmount) {
		return sale().open(jCode, iType, dPrice, dAmount);
	}

	@Implementation
	protected int requestSaleCancleOrder(long lTicket) {
		return sale().cancel(lTicket);
	}

	@Implementation
	protected String getSaleCalcBuyAmount(String jCode, double dPrice) {
		return sale().calc(jCode, "Buy", dPrice);
	}

	@Implementation
	protected String getSaleCalcSellAmount(String jCode) {
		return sale().calc(jCode, "Sell", 0);
	}

	@Implementation
	protected String getSaleCalcCancleAmount(String jCode) {
		return sale().calc(jCode, "Cancle", 0);
	}

	@Implementation
	protected long getSaleLimitOrderCount() {
		return SaleMarket.count(sale().limitOrders());
	}

	@Implementation
	protected String getSaleLimitOrders() {
		return sale().limitOrders();
	}

	@Implementation
	protected long getSaleHistoryLimitOrderCount() {
		return SaleMarket.count(sale().history(SaleMarket.Q_LIMIT));
	}

	@Implementation
	protected String getSaleHistoryLimitOrders() {
		return sale().history(SaleMarket.Q_LIMIT);
	}

	@Implementation
	protected long getSaleLimitOrdersn(String jCode) {
		return Long.parseLong(sale().order(jCode, "sn"));
	}

	@Implementation
	protected String getSaleLimitOrderGoodsCode(String jCode) {
		return sale().order(jCode, "GoodsCode");
	}

	@Implementation
	protected String getSaleLimitOrderPrice(String jCode) {
		return sale().order(jCode, "Price");
	}

	@Implementation
	protected String getSaleLimitOrderAmount(String jCode) {
		return sale().order(jCode, "Amount");
	}

	@Implementation
	protected String getSaleLimitOrderTradeAmount(String jCode) {
		return sale().order(jCode, "TradeAmount");
	}

	@Implementation
	protected String getSaleLimitOrderTime(String jCode) {
		return sale().order(jCode, "Time");
	}

	@Implementation
	protected int getSaleLimitOrderDirection(String jCode) {
		return Integer.parseInt(sale().order(jCode, "Direction"));
	}

	@Implementation
	protected int getSaleLimitOrderStatus(String jCode) {
		return Integer.parseInt(sale().order(jCode, "Status"));
	}

	@Implementation
	protected long getSaleSettleOrderCount() {
		return SaleMarket.count(sale().fills());
	}

	@Implementation
	protected String getSaleSettleOrders() {
		return sale().fills();
	}

	@Implementation
	protected long getSaleHistorySettleOrderCount() {
		return SaleMarket.count(sale().history(SaleMarket.Q_SETTLE));
	}

	@Implementation
	protected String getSaleHistorySettleOrders() {
		return sale().history(SaleMarket.Q_SETTLE);
	}

	@Implementation
	protected String getSaleSettleOrderGoodsCode(String jCode) {
		return sale().fill(jCode, "GoodsCode");
	}

	@Implementation
	protected String getSaleSettleOrderTradesn(String jCode) {
		return sale().fill(jCode, "Tradesn");
	}

	@Implementation
	protected String getSaleSettleOrderTradeTime(String jCode) {
		return sale().fill(jCode, "TradeTime");
	}

	@Implementation
	protected String getSaleSettleOrderTradePrice(String jCode) {
		return sale().fill(jCode, "TradePrice");
	}

	@Implementation
	protected String getSaleSettleOrderTradeAmount(String jCode) {
		return sale().fill(jCode, "TradeAmount");
	}

	@Implementation
	protected String getSaleSettleOrderPl(String jCode) {
		return sale().fill(jCode, "Pl");
	}

	@Implementation
	protected String getSaleSettleOrderCharge(String jCode) {
		return sale().fill(jCode, "Charge");
	}

	@Implementation
	protected String getSaleSettleOrderOpenPrice(String jCode) {
		return sale().fill(jCode, "OpenPrice");
	}

	@Implementation
	protected int getSaleSettleOrderDirection(String jCode) {
		return Integer.parseInt(sale().fill(jCode, "Direction"));
	}

	@Implementation
	protected long getSaleHoldOrderCount() {
		return SaleMarket.count(sale().holds());
	}

	@Implementation
	protected String getSaleHoldOrders() {
		return sale().holds();
	}

	@Implementation
	protected String getSaleHoldOrderGoodsCode(String jCode) {
		return sale().hold(jCode, "GoodsCode");
	}

	@Implementation
	protected String getSaleHoldOrderTotalAmount(String jCode) {
		return sale().hold(jCode, "TotalAmount");
	}

	@Implementation
	protected String getSaleHoldOrderHoldAmount(String jCode) {
		return sale().hold(jCode, "HoldAmount");
	}

	@Implementation
	protected String getSaleHoldOrderAvgPrice(String jCode) {
		return sale().hold(jCode, "AvgPrice");
	}

	@Implementation
	protected String getSaleHoldOrderMarketValue(String jCode) {
		return sale().hold(jCode, "MarketValue");
	}

	@Implementation
	protected String getSaleHoldOrderFPL(String jCode) {
		return sale().hold(jCode, "FPL");
	}

	@Implementation
	protected String getSaleHoldOrderFPLProportion(String jCode) {
		return sale().hold(jCode, "FPLProportion");
	}

	@Implementation
	protected String getSaleHoldOrderTradeFunds(String jCode) {
		return sale().hold(jCode, "TradeFunds");
	}

	/** requestSaleQuery(type, start, end) behind the request*Query wrappers. */
	@Implementation
	protected int requestSaleQuery(int iQueryType, String jStart, String jEnd) {
		return sale().query(iQueryType, jStart, jEnd);
	}

	// issues, purchases, placements (purchase ids serve all three lists)

	@Implementation
	protected long getSaleIssueGoodsCodeCount() {
		return SaleMarket.count(sale().issueCodes());
	}

	@Implementation
	protected String getSaleIssueGoodsCodes() {
		return sale().issueCodes();
	}

	@Implementation
	protected String getSaleGoodsIssuePrice(String jCode) {
		return sale().issue(jCode, "IssuePrice");
	}

	@Implementation
	protected String getSaleGoodsIssueAmount(String jCode) {
		return sale().issue(jCode, "IssueAmount");
	}

	@Implementation
	protected String getSaleGoodsIssueStartTime(String jCode) {
		return sale().issue(jCode, "IssueStartTime");
	}

	@Implementation
	protected String getSaleGoodsIssueEndTime(String jCode) {
		return sale().issue(jCode, "IssueEndTime");
	}

	@Implementation
	protected String getSaleGoodsMinpurChase(String jCode) {
		return sale().issue(jCode, "MinpurChase");
	}

	@Implementation
	protected String getSaleGoodsMaxpurChase(String jCode) {
		return sale().issue(jCode, "MaxpurChase");
	}

	@Implementation
	protected int requestSalePurchase(String jCode, double dAmount) {
		return sale().purchase(jCode, dAmount);
	}

	@Implementation
	protected int requestSaleCanclePurchase(long lTicket) {
		return sale().cancelPurchase(lTicket);
	}

	@Implementation
	protected long getSalePurchaseOrderCount() {
		return SaleMarket.count(sale().purchases(false));
	}

	@Implementation
	protected String getSalePurchaseOrders() {
		return sale().purchases(false);
	}

	@Implementation
	protected long getSaleHistoryPurchaseOrderCount() {
		return SaleMarket.count(sale().history(SaleMarket.Q_PURCHASE));
	}

	@Implementation
	protected String getSaleHistoryPurchaseOrders() {
		return sale().history(SaleMarket.Q_PURCHASE);
	}

	@Implementation
	protected long getSalePurchaseSettleOrderCount() {
		return SaleMarket.count(sale().history(SaleMarket.Q_PURCHASE_SETTLE));
	}

	@Implementation
	protected String getSalePurchaseSettleOrders() {
		return sale().history(SaleMarket.Q_PURCHASE_SETTLE);
	}

	@Implementation
	protected long getSalePlacementOrderCount() {
		return SaleMarket.count(sale().purchases(true));
	}

	@Implementation
	protected String getSalePlacementOrders() {
		return sale().purchases(true);
	}

	@Implementation
	protected long getSaleHistoryPlacementOrderCount() {
		return SaleMarket.count(sale().history(SaleMarket.Q_PLACEMENT));
	}

	@Implementation
	protected String getSaleHistoryPlacementOrders() {
		return sale().history(SaleMarket.Q_PLACEMENT);
	}

	@Implementation
	protected String getSalePurchaseOrderGoodsCode(String jCode) {
		return sale().purchase(jCode, "GoodsCode");
	}

	@Implementation
	protected String getSalePurchaseOrderIissuePrice(String jCode) {
		return sale().purchase(jCode, "IissuePrice");
	}

	@Implementation
	protected String getSalePurchaseOrderNum(String jCode) {
		return sale().purchase(jCode, "Num");
	}

	@Implementation
	protected String getSalePurchaseOrderPurchaseFunds(String jCode) {
		return sale().purchase(jCode, "PurchaseFunds");
	}

	@Implementation
	protected String getSalePurchaseOrderPreIssueServiceCharge(String jCode) {
		return sale().purchase(jCode, "PreIssueServiceCharge");
	}

	@Implementation
	protected String getSalePurchaseOrderFreezeFunds(String jCode) {
		return sale().purchase(jCode, "FreezeFunds");
	}

	@Implementation
	protected String getSalePurchaseOrderPurchaseTime(String jCode) {
		return sale().purchase(jCode, "PurchaseTime");
	}

	@Implementation
	protected String getSalePurchaseOrderSettleDate(String jCode) {
		return sale().purchase(jCode, "SettleDate");
	}

	@Implementation
	protected String getSalePurchaseOrderBusinessTime(String jCode) {
		return sale().purchase(jCode, "BusinessTime");
	}

	@Implementation
	protected String getSalePurchaseOrderBallotNum(String jCode) {
		return sale().purchase(jCode, "BallotNum");
	}

	@Implementation
	protected String getSalePurchaseOrderBussinessFunds(String jCode) {
		return sale().purchase(jCode, "BussinessFunds");
	}

	@Implementation
	protected String getSalePurchaseOrderIssueServiceCharge(String jCode) {
		return sale().purchase(jCode, "IssueServiceCharge");
	}

	@Implementation
	protected int getSalePurchaseOrderStatus(String jCode) {
		return Integer.parseInt(sale().purchase(jCode, "Status"));
	}

	// sale-only fund figures (id is always 3); the shared ones come through Exchange.MARKETS

	@Implementation
	protected String getFundInFunds(int id) {
		return ex().figure(id, "InFunds");
	}

	@Implementation
	protected String getFundOutFunds(int id) {
		return ex().figure(id, "OutFunds");
	}

	@Implementation
	protected String getFundBuyPayment(int id) {
		return ex().figure(id, "BuyPayment");
	}

	@Implementation
	protected String getFundSellPayment(int id) {
		return ex().figure(id, "SellPayment");
	}

	@Implementation
	protected String getFundTradeFreeze(int id) {
		return ex().figure(id, "TradeFreeze");
	}

	@Implementation
	protected String getFundIssueFreeze(int id) {
		return ex().figure(id, "IssueFreeze");
	}

	@Implementation
	protected String getFundPurchaseFreeze(int id) {
		return ex().figure(id, "PurchaseFreeze");
	}

	@Implementation
	protected String getFundRollbackIssueFreeze(int id) {
		return ex().figure(id, "RollbackIssueFreeze");
	}

	@Implementation
	protected String getFundOtherFreeze(int id) {
		return ex().figure(id, "OtherFreeze");
	}

	@Implementation
	protected String getFundIssueCharge(int id) {
		return ex().figure(id, "IssueCharge");
	}

	@Implementation
	protected String getFundTradeCharge(int id) {
		return ex().figure(id, "TradeCharge");
	}

	@Implementation
	protected String getFundDeliveryCharg(int id) {
		return ex().figure(id, "DeliveryCharg");
	}

	@Implementation
	protected String getFundOtherCharge(int id) {
		return ex().figure(id, "OtherCharge");
	}

	@Implementation
	protected String getFundMarkValue(int id) {
		return ex().figure(id, "MarkValue");
	}
}
