/*
 * Keeps an in-memory OTC market: goods seeded from JSON, each with a chart, and one ticket map
 * that holds positions, pending orders and close records, told apart by kind. Each trading method
 * runs ex.requestCheck, takes a sequence number, checks lots, SL/TP and available funds, changes
 * orders and the account's lazily created OtcFunds, then replies through ex.post with on_order_rsp
 * and on_trade_notify. quote() moves a goods' prices and ticks its chart. It then fills pending
 * orders whose price was reached and closes positions that hit SL/TP before posting notifications.
 * Lookups by ticket only see orders of ex.account.
 */
package com.brilaria.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OTC (场内) trading and quote server: goods, quotes, positions, pending orders,
 * close records and the OTC funds of each account. Part of {@link Exchange} (ex.otc).
 */
class OtcMarket {
	static final int POSITION = 0, PENDING = 1, CLOSE = 2;
	static final double EPS = 1e-9;

	final Exchange ex;
	final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
	List<Long> history = new ArrayList<Long>();
	/** Max deviation (chase interval) the last market order or goods close was sent with; -1 = none. */
	long deviation = -1;

	OtcMarket(Exchange ex, JSONObject seed) throws Exception {
		this.ex = ex;
		JSONArray a = seed.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++) {
			Goods g = new Goods(a.getJSONObject(i));
			goods.put(g.code, g);
			ex.charts.put(g.code, new Chart(ex, g.code, g.dp, g.prevClose, g.open, g.high, g.low, g.last, g.start, g.end));
		}
	}

	class Goods {
		final String code, name;
		final int dp, start, end;
		final double unit, minLots, maxLots, stepLots, margin, openRate, closeRate, slDist, tpDist;
		double bid, ask, last, open, high, low, prevClose;
		short dir;
		long time;

		Goods(JSONObject o) throws Exception {
			code = o.getString("code");
			name = o.getString("name");
			dp = o.getInt("decimals");
			unit = o.getDouble("unit");
			minLots = o.getDouble("minLots");
			maxLots = o.getDouble("maxLots");
			stepLots = o.getDouble("stepLots");
			margin = o.getDouble("margin");
			openRate = o.getDouble("openCharge");
			closeRate = o.getDouble("closeCharge");
			slDist = o.getDouble("slDistance");
			tpDist = o.getDouble("tpDistance");
			start = o.getInt("sessionStart");
			end = o.getInt("sessionEnd");
			bid = o.getDouble("bid");
			ask = o.getDouble("ask");
			open = o.getDouble("open");
			high = o.getDouble("high");
			low = o.getDouble("low");
			prevClose = o.getDouble("prevClose");
			last = bid;
			time = ex.nowMillis();
		}

		String p(double v) {
			return Exchange.fixed(v, dp);
		}

		boolean lotsOk(double lots) {
			double k = (lots - minLots) / stepLots;
			return lots >= minLots - EPS && lots <= maxLots + EPS && Math.abs(k - Math.rint(k)) < 1e-6;
		}

		/** Allowed SL/TP bounds for a position of that side whose close price is ref: {sl, tp}. */
		double[] bounds(boolean buy, double ref) {
			return buy ? new double[] { ref - slDist, ref + tpDist } : new double[] { ref + slDist, ref - tpDist };
		}

		boolean sltpOk(boolean buy, double ref, double sl, double tp) {
			double[] b = bounds(buy, ref);
			return (sl == 0 || (buy ? sl <= b[0] + EPS : sl >= b[0] - EPS))
					&& (tp == 0 || (buy ? tp >= b[1] - EPS : tp <= b[1] + EPS));
		}
	}

	class Order {
		final long ticket;
		final Exchange.Account account;
		final Goods g;
		final int dir;
		int kind, mode, tradeType, status, validType;
		long orderTime, openTime, closeTime, openSn;
		double price, openPrice, holderPrice, lots, openedLots, sl, tp, openCharge, freeze;
		double closeLots, closePrice, closeCharge, pl, openClosePl;
		String endDate = "";

		Order(int kind, Exchange.Account account, Goods g, int dir) {
			this.ticket = ex.nextId("ticket", 100001);
			this.kind = kind;
			this.account = account;
			this.g = g;
			this.dir = dir;
			openSn = ticket;
			orders.put(ticket, this);
		}

		boolean buy() {
			return dir == OrderDirection.Buy.value();
		}

		/** Price a position of this side closes at now. */
		double closeAt() {
			return buy() ? g.bid : g.ask;
		}

		double fpl() {
			return kind == POSITION && lots > EPS ? (closeAt() - holderPrice) * lots * g.unit * (buy() ? 1 : -1) : 0;
		}

		/** P/L shown for the ticket: floating for an open position, realised for a close record. */
		double shownPl() {
			return kind == CLOSE ? pl : fpl();
		}

		boolean open() {
			return kind == POSITION && lots > EPS;
		}
	}

	/** OTC funds of an account (market 1). */
	class OtcFunds {
		final Exchange.Account a;
		double openBalance, in, out, outFreeze, pl, charge, swap;

		OtcFunds(Exchange.Account a) {
			this.a = a;
		}

		double balance() {
			return openBalance + in - out + pl - charge - swap;
		}

		double used() {
			double u = 0;
			for (Order o : positions(a, null)) {
				u += o.holderPrice * o.lots * o.g.unit * o.g.margin;
			}
			return u;
		}

		double fpl() {
			double f = 0;
			for (Order o : positions(a, null)) {
				f += o.fpl();
			}
			return f;
		}

		double freeze() {
			double f = outFreeze;
			for (Order o : orders.values()) {
				if (o.account == a && o.kind == PENDING && o.status == OrderStatus.Un_Deal.value()) {
					f += o.freeze;
				}
			}
			return f;
		}

		double netWorth() {
			return balance() + fpl();
		}

		double available() {
			return netWorth() - used() - freeze();
		}
	}

	OtcFunds funds(Exchange.Account a) {
		if (a.otcFunds == null) {
			a.otcFunds = new OtcFunds(a);
			Double open = a.opening.get(MarketType.OTC.value());
			a.otcFunds.openBalance = open == null ? 0 : open;
		}
		return a.otcFunds;
	}

	Goods goods(String code) {
		return code == null ? null : goods.get(code);
	}

	Order order(long ticket) {
		Order o = orders.get(ticket);
		return o != null && o.account == ex.account ? o : null;
	}

	List<Order> positions(Exchange.Account a, String code) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.account == a && o.open() && (code == null || o.g.code.equals(code))) {
				list.add(o);
			}
		}
		return list;
	}

	List<Long> tickets(int kind, int status) {
		List<Long> list = new ArrayList<Long>();
		LocalDate today = ex.today();
		for (Order o : orders.values()) {
			if (o.account == ex.account && o.kind == kind && (kind == POSITION ? o.open()
					: kind == PENDING ? o.status == status : Exchange.day(o.closeTime).equals(today))) {
				list.add(o.ticket);
			}
		}
		if (kind == CLOSE) {
			Collections.reverse(list);
		}
		return list;
	}

	/** Tickets whose own time (open, order or close time) falls within the range. */
	List<Long> history(long[] range) {
		List<Long> list = new ArrayList<Long>();
		for (Order o : orders.values()) {
			long t = o.kind == CLOSE ? o.closeTime : o.kind == POSITION ? o.openTime : o.orderTime;
			if (o.account == ex.account && Exchange.in(range, t)) {
				list.add(o.ticket);
			}
		}
		return list;
	}

	/** Codes held, in goods order; side = OrderDirection value or anything else for both. */
	List<String> heldCodes() {
		List<String> list = new ArrayList<String>();
		for (Goods g : goods.values()) {
			if (!positions(ex.account, g.code).isEmpty()) {
				list.add(g.code);
			}
		}
		return list;
	}

	List<Order> side(String code, int dir) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : positions(ex.account, code)) {
			if (o.dir == dir) {
				list.add(o);
			}
		}
		return list;
	}

	// ---- trading ----

	private int reply(final int seq, final int ret, final long ticket) {
		ex.post(new Runnable() {
			public void run() {
				Exchange.tm.on_order_rsp(seq, ret);
				if (ret == 0 && ticket > 0) {
					Exchange.tm.on_trade_notify(ticket);
				}
			}
		});
		return seq;
	}

	static int side(int dir) {
		OrderDirection d = OrderDirection.valueOf(dir);
		return d == OrderDirection.Buy || d == OrderDirection.Sell ? d.value() : 0;
	}

	/** Market order as the callers pass it: lots 5th, take-profit 3rd, stop-loss 4th. */
	int openMarket(String code, int direction, double tp, double sl, double lots) {
		int c = ex.requestCheck();
		Goods g = goods(code);
		int dir = side(direction);
		if (c != 0 || g == null || dir == 0) {
			return c != 0 ? c : Exchange.BAD_ARG;
		}
		boolean buy = dir == OrderDirection.Buy.value();
		int seq = ex.nextSeq();
		if (!g.lotsOk(lots)) {
			return reply(seq, Exchange.E_LOTS, 0);
		}
		if (!g.sltpOk(buy, buy ? g.bid : g.ask, sl, tp)) {
			return reply(seq, Exchange.E_SLTP, 0);
		}
		Order o = fill(ex.account, g, dir, buy ? g.ask : g.bid, lots, sl, tp, null);
		return reply(seq, o == null ? Exchange.E_FUNDS : 0, o == null ? 0 : o.ticket);
	}

	/** Books a new position (or fills the given pending order); null when the money is short. */
	Order fill(Exchange.Account a, Goods g, int dir, double price, double lots, double sl, double tp, Order pending) {
		OtcFunds f = funds(a);
		double notional = price * lots * g.unit;
		double charge = Exchange.round2(notional * g.openRate);
		if (Exchange.round2(notional * g.margin) + charge > Exchange.round2(f.available()) + EPS) {
			return null;
		}
		Order o = pending != null ? pending : new Order(POSITION, a, g, dir);
		o.kind = POSITION;
		o.mode = pending != null ? pending.mode : (dir == OrderDirection.Buy.value() ? OrderMode.Buy : OrderMode.Sell).value();
		o.tradeType = TradeType.Open.value();
		o.status = OrderStatus.Deal.value();
		o.openTime = ex.nowMillis();
		if (pending == null) {
			o.orderTime = o.openTime;
		}
		o.openPrice = o.holderPrice = price;
		o.lots = o.openedLots = lots;
		o.sl = sl;
		o.tp = tp;
		o.freeze = 0;
		o.openCharge = charge;
		f.charge += charge;
		ex.flow(a, FundsFlowType.Charge_Zf.value(), -charge, o.ticket, o.openTime);
		return o;
	}

	/** closeOrder as the caller passes it: the lots come 3rd, the 2nd is not used; closes at market. */
	int closeOrder(long ticket, double lots) {
		int c = ex.requestCheck();
		if (c != 0) {
			return c;
		}
		int seq = ex.nextSeq();
		Order o = order(ticket);
		if (o == null || !o.open()) {
			return reply(seq, Exchange.E_STATE, 0);
		}
		if (!(lots > EPS) || lots > o.lots + EPS) {
			return reply(seq, Exchange.E_LOTS, 0);
		}
		return reply(seq, 0, close(o, Math.min(lots, o.lots)).ticket);
	}

	/** closeGoods(code, side): every open position of the code, or of one side when side is Buy/Sell. */
	int closeGoods(String code, int direction) {
		int c = ex.requestCheck();
		if (c != 0 || goods(code) == null) {
			return c != 0 ? c : Exchange.BAD_ARG;
		}
		int seq = ex.nextSeq();
		int dir = side(direction);
		long last = 0;
		for (Order o : positions(ex.account, code)) {
			if (dir == 0 || o.dir == dir) {
				last = close(o, o.lots).ticket;
			}
		}
		return reply(seq, last == 0 ? Exchange.E_NOTHING : 0, last);
	}

	/** Closes lots of a position at the market; returns the close record. */
	Order close(Order p, double lots) {
		Goods g = p.g;
		double price = p.closeAt(), k = p.buy() ? 1 : -1;
		Order r = new Order(CLOSE, p.account, g, p.dir);
		r.mode = p.mode;
		r.tradeType = TradeType.Close.value();
		r.status = OrderStatus.Deal.value();
		r.openSn = p.ticket;
		r.orderTime = r.closeTime = ex.nowMillis();
		r.openTime = p.openTime;
		r.openPrice = p.openPrice;
		r.holderPrice = p.holderPrice;
		r.sl = p.sl;
		r.tp = p.tp;
		r.lots = r.openedLots = r.closeLots = lots;
		r.closePrice = price;
		r.pl = Exchange.round2((price - p.holderPrice) * lots * g.unit * k);
		r.openClosePl = Exchange.round2((price - p.openPrice) * lots * g.unit * k);
		r.closeCharge = Exchange.round2(price * lots * g.unit * g.closeRate);
		r.openCharge = lots >= p.lots - EPS ? p.openCharge : Exchange.round2(p.openCharge * lots / p.lots);
		p.openCharge -= r.openCharge;
		p.lots = lots >= p.lots - EPS ? 0 : p.lots - lots;
		p.status = (p.lots == 0 ? OrderStatus.All_Close : OrderStatus.Part_Close).value();
		if (p.lots == 0) {
			p.closeTime = r.closeTime;
		}
		OtcFunds f = funds(p.account);
		f.pl += r.pl;
		ex.flow(p.account, FundsFlowType.Pl.value(), r.pl, r.ticket, r.closeTime);
		f.charge += r.closeCharge;
		ex.flow(p.account, FundsFlowType.Charge_Zf.value(), -r.closeCharge, r.ticket, r.closeTime);
		return r;
	}

	/** Pending mode of a request: an explicit limit/stop OrderMode, else Buy/Sell by OrderDirection. */
	int pendingMode(Goods g, int direction, double price) {
		OrderMode m = OrderMode.valueOf(direction);
		if (m == OrderMode.Buy_Limit || m == OrderMode.Buy_Stop || m == OrderMode.Sell_Limit || m == OrderMode.Sell_Stop) {
			return m.value();
		}
		int dir = side(direction);
		if (dir == OrderDirection.Buy.value()) {
			return (price < g.ask ? OrderMode.Buy_Limit : OrderMode.Buy_Stop).value();
		}
		return dir == 0 ? 0 : (price > g.bid ? OrderMode.Sell_Limit : OrderMode.Sell_Stop).value();
	}

	static boolean buyMode(int mode) {
		return mode == OrderMode.Buy_Limit.value() || mode == OrderMode.Buy_Stop.value();
	}

	/** True when a pending order's price is on the right side of the market for its mode. */
	static boolean placed(Goods g, int mode, double price) {
		OrderMode m = OrderMode.valueOf(mode);
		return m == OrderMode.Buy_Limit ? price < g.ask : m == OrderMode.Buy_Stop ? price > g.ask
				: m == OrderMode.Sell_Limit ? price > g.bid : price < g.bid;
	}

	/** True when the market reached a pending order's price. */
	static boolean reached(Goods g, int mode, double price) {
		OrderMode m = OrderMode.valueOf(mode);
		return m == OrderMode.Buy_Limit ? g.ask <= price + EPS : m == OrderMode.Buy_Stop ? g.ask >= price - EPS
				: m == OrderMode.Sell_Limit ? g.bid >= price - EPS : g.bid <= price + EPS;
	}

	static double freezeOf(Goods g, double price, double lots) {
		return Exchange.round2(price * lots * g.unit * g.margin) + Exchange.round2(price * lots * g.unit * g.openRate);
	}

	int openLimit(String code, int direction, double lots, double price, double sl, double tp, int validType, String date) {
		int c = ex.requestCheck();
		Goods g = goods(code);
		int mode = g == null ? 0 : pendingMode(g, direction, price);
		if (c != 0 || mode == 0 || !(price > 0)) {
			return c != 0 ? c : Exchange.BAD_ARG;
		}
		boolean buy = buyMode(mode);
		int seq = ex.nextSeq();
		int ret = !g.lotsOk(lots) ? Exchange.E_LOTS : !placed(g, mode, price) ? Exchange.E_PRICE
				: !g.sltpOk(buy, price, sl, tp) ? Exchange.E_SLTP
				: freezeOf(g, price, lots) > Exchange.round2(funds(ex.account).available()) + EPS ? Exchange.E_FUNDS : 0;
		if (ret != 0) {
			return reply(seq, ret, 0);
		}
		Order o = new Order(PENDING, ex.account, g, (buy ? OrderDirection.Buy : OrderDirection.Sell).value());
		o.mode = mode;
		o.tradeType = TradeType.Open.value();
		o.status = OrderStatus.Un_Deal.value();
		o.orderTime = ex.nowMillis();
		o.price = price;
		o.lots = o.openedLots = lots;
		o.sl = sl;
		o.tp = tp;
		o.freeze = freezeOf(g, price, lots);
		o.validType = validType;
		o.endDate = date == null ? "" : date;
		return reply(seq, 0, 0);
	}

	int modifyLimit(long ticket, double price, double sl, double tp) {
		int c = ex.requestCheck();
		if (c != 0) {
			return c;
		}
		int seq = ex.nextSeq();
		Order o = order(ticket);
		if (o == null || o.kind != PENDING || o.status != OrderStatus.Un_Deal.value()) {
			return reply(seq, Exchange.E_STATE, 0);
		}
		double freeze = freezeOf(o.g, price, o.lots);
		int ret = !(price > 0) || !placed(o.g, o.mode, price) ? Exchange.E_PRICE
				: !o.g.sltpOk(o.buy(), price, sl, tp) ? Exchange.E_SLTP
				: freeze - o.freeze > Exchange.round2(funds(ex.account).available()) + EPS ? Exchange.E_FUNDS : 0;
		if (ret == 0) {
			o.price = price;
			o.sl = sl;
			o.tp = tp;
			o.freeze = freeze;
		}
		return reply(seq, ret, 0);
	}

	int cancel(long ticket) {
		int c = ex.requestCheck();
		if (c != 0) {
			return c;
		}
		int seq = ex.nextSeq();
		Order o = order(ticket);
		if (o == null || o.kind != PENDING || o.status != OrderStatus.Un_Deal.value()) {
			return reply(seq, Exchange.E_STATE, 0);
		}
		o.status = OrderStatus.Cancel.value();
		o.closeTime = ex.nowMillis();
		o.freeze = 0;
		return reply(seq, 0, 0);
	}

	/** New SL/TP of an open position (0 = none). */
	int modifyOrder(long ticket, double sl, double tp) {
		int c = ex.requestCheck();
		if (c != 0) {
			return c;
		}
		int seq = ex.nextSeq();
		Order o = order(ticket);
		if (o == null || !o.open()) {
			return reply(seq, Exchange.E_STATE, 0);
		}
		if (!o.g.sltpOk(o.buy(), o.closeAt(), sl, tp)) {
			return reply(seq, Exchange.E_SLTP, 0);
		}
		o.sl = sl;
		o.tp = tp;
		return reply(seq, 0, 0);
	}

	/** SL/TP hint of an order of mode (OrderMode value) whose position would close against ref. */
	int hint(String code, int mode, Double price, STHint hint) {
		Goods g = goods(code);
		OrderMode m = OrderMode.valueOf(mode);
		if (g == null || hint == null || m == OrderMode.Other) {
			return Exchange.BAD_ARG;
		}
		boolean buy = m == OrderMode.Buy || buyMode(mode);
		double[] b = g.bounds(buy, price != null ? price : buy ? g.bid : g.ask);
		hint.slPriceDirection = buy ? "≤" : "≥";
		hint.tpPriceDirection = buy ? "≥" : "≤";
		hint.slPrice = g.p(b[0]);
		hint.tpPrice = g.p(b[1]);
		return 0;
	}

	// ---- quotes ----

	/** A new quote: bars, positions, SL/TP and pending orders follow; the app is told. */
	void quote(Goods g, double bid, double ask) {
		g.dir = Exchange.sign(bid - g.bid);
		g.bid = bid;
		g.ask = ask;
		g.last = bid;
		g.high = Math.max(g.high, bid);
		g.low = Math.min(g.low, bid);
		g.time = ex.nowMillis();
		final String code = g.code;
		final boolean newBar = ex.charts.get(code).tick(g.time, bid, 1);
		final List<Long> done = new ArrayList<Long>();
		for (Order o : new ArrayList<Order>(orders.values())) {
			if (o.g != g) {
				continue;
			}
			if (o.kind == PENDING && o.status == OrderStatus.Un_Deal.value() && reached(g, o.mode, o.price)) {
				o.freeze = 0;
				if (fill(o.account, g, o.dir, o.price, o.lots, o.sl, o.tp, o) == null) {
					o.status = OrderStatus.Cancel.value();
					o.closeTime = g.time;
				}
				done.add(o.ticket);
			} else if (o.open()) {
				double p = o.closeAt();
				boolean hit = o.buy() ? (o.sl > 0 && p <= o.sl + EPS) || (o.tp > 0 && p >= o.tp - EPS)
						: (o.sl > 0 && p >= o.sl - EPS) || (o.tp > 0 && p <= o.tp + EPS);
				if (hit) {
					done.add(close(o, o.lots).ticket);
				}
			}
		}
		ex.post(new Runnable() {
			public void run() {
				Exchange.tm.on_quote_real(code);
				if (newBar) {
					Exchange.tm.on_history_quote_changed_notify(code);
				}
				for (long t : done) {
					Exchange.tm.on_trade_notify(t);
				}
			}
		});
	}

	// ---- seed history ----

	/** Past trades of an account: {code, direction, lots, open, openPrice[, close, closePrice]} or pending {mode, price, time, cancel}. */
	void loadHistory(Exchange.Account a, JSONArray list) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			JSONObject h = list.getJSONObject(i);
			Goods g = goods(h.getString("code"));
			double lots = h.getDouble("lots");
			if (h.has("mode")) {
				int mode = OrderMode.valueOf(h.getString("mode")).value();
				Order o = new Order(PENDING, a, g, (buyMode(mode) ? OrderDirection.Buy : OrderDirection.Sell).value());
				o.mode = mode;
				o.tradeType = TradeType.Open.value();
				o.status = OrderStatus.Cancel.value();
				o.price = h.getDouble("price");
				o.lots = o.openedLots = lots;
				o.orderTime = ex.seedTime(h.getString("time"));
				o.closeTime = ex.seedTime(h.getString("cancel"));
				continue;
			}
			int dir = OrderDirection.valueOf(h.getString("direction")).value();
			Order o = new Order(POSITION, a, g, dir);
			o.mode = (o.buy() ? OrderMode.Buy : OrderMode.Sell).value();
			o.tradeType = TradeType.Open.value();
			o.status = OrderStatus.Deal.value();
			o.orderTime = o.openTime = ex.seedTime(h.getString("open"));
			o.openPrice = o.holderPrice = h.getDouble("openPrice");
			o.lots = o.openedLots = lots;
			o.openCharge = Exchange.round2(o.openPrice * lots * g.unit * g.openRate);
			ex.flows.add(new Exchange.Flow(ex.nextId("flow", 70001), a, MarketType.OTC.value(),
					FundsFlowType.Charge_Zf.value(), -o.openCharge, o.ticket, o.openTime));
			if (h.has("close")) {
				Order r = new Order(CLOSE, a, g, dir);
				r.mode = o.mode;
				r.tradeType = TradeType.Close.value();
				r.status = OrderStatus.Deal.value();
				r.openSn = o.ticket;
				r.orderTime = r.closeTime = o.closeTime = ex.seedTime(h.getString("close"));
				r.openTime = o.openTime;
				r.openPrice = r.holderPrice = o.openPrice;
				r.lots = r.openedLots = r.closeLots = lots;
				r.closePrice = h.getDouble("closePrice");
				r.pl = r.openClosePl = Exchange.round2((r.closePrice - o.openPrice) * lots * g.unit * (o.buy() ? 1 : -1));
				r.closeCharge = Exchange.round2(r.closePrice * lots * g.unit * g.closeRate);
				r.openCharge = o.openCharge;
				o.openCharge = 0;
				o.lots = 0;
				o.status = OrderStatus.All_Close.value();
				ex.flows.add(new Exchange.Flow(ex.nextId("flow", 70001), a, MarketType.OTC.value(),
						FundsFlowType.Pl.value(), r.pl, r.ticket, r.closeTime));
				ex.flows.add(new Exchange.Flow(ex.nextId("flow", 70001), a, MarketType.OTC.value(),
						FundsFlowType.Charge_Zf.value(), -r.closeCharge, r.ticket, r.closeTime));
			}
		}
	}
}
