/*
 * Runs a simulated sale market over state seeded from a JSON section: goods with their quotes,
 * charts and order books, labels, issues, and each account's funds with its orders, fills,
 * holdings and purchases. A new limit order is matched against the other side at the resting
 * prices, skipping its owner's own orders, and any remainder rests in price order. Each fill
 * updates the goods' ticks and chart and, for an account's order, its freeze, its average-cost
 * holding and the booking sums that balance() and the fund figures are derived from. A book side
 * with fewer than three price levels is topped up to five with unowned 1000-lot orders, one price
 * step apart. The request methods and most getters call sync() first, which rolls the day and
 * allots any issue whose window has ended (pro rata, with floor rounding), and all state is
 * guarded by this object. Request replies are posted through ex.post with a sequence number, which
 * the request method returns.
 */
package com.brilaria.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the sale market (特卖/配售) of the trading and quote servers: goods and labels, the
 * order book, ticks and real-time quotes, limit orders matched at the resting price, fills,
 * holdings at average cost, issues, purchases and their allotment, dated queries and the sale
 * funds (market 3, {@link SaleFunds}). Bars and time-sharing come from each goods' {@link Chart}
 * in ex.charts (fed with every trade). A part of {@link Exchange} (ex.part(SaleMarket.class)),
 * seeded from the "sale" section of exchange.json; guarded by this object because chart and
 * quote getters also run on worker threads. ShadowTraderManager's natives after its "sale market
 * natives" marker delegate here; its saleMarketTrade/saleAllocateIssue hooks call
 * {@link #marketTrade} and {@link #allocate}. A day change (clock hook) rolls quotes and funds;
 * an issue is allotted once the clock has passed its window.
 */
class SaleMarket {
	// reply codes of refused sale requests (the others come from Exchange)
	static final int E_BAND = 1206, E_SELLABLE = 1207, E_WINDOW = 1301, E_PURCHASE = 1302;
	// requestSaleQuery types
	static final int Q_PURCHASE = RequestSale_MsgType.QueryPurchase_Order_VALUE,
			Q_PURCHASE_SETTLE = RequestSale_MsgType.QueryPurchase_SettleOrder_VALUE,
			Q_ISSUE = RequestSale_MsgType.QueryPurchase_Issue_Goods_VALUE,
			Q_SETTLE = RequestSale_MsgType.Query_SettleOrder_VALUE, Q_LIMIT = RequestSale_MsgType.Query_LimitOrder_VALUE,
			Q_HOLD = RequestSale_MsgType.Query_HoldOrder_VALUE, Q_PLACEMENT = RequestSale_MsgType.Query_Placement_VALUE;
	static final double EPS = 1e-9;
	static final DateTimeFormatter HHMMSS = DateTimeFormatter.ofPattern("HHmmss");

	// bookings of SaleFunds.sum
	static final int BUY = 0, SELL = 1, TRADE_CHARGE = 2, ISSUE_CHARGE = 3, ROLLBACK = 4;

	/** Lets the shared fund natives and withdrawals read the sale figures. */
	static void register() {
		Exchange.MARKETS.put(MarketType.SALE.value(), new Exchange.MarketFunds() {
			public String figure(String name) {
				return Exchange.get().part(SaleMarket.class).fund(name);
			}
		});
	}

	static class Tick {
		final long time;
		final double price, qty;
		final boolean buy;

		Tick(long time, double price, double qty, boolean buy) {
			this.time = time;
			this.price = price;
			this.qty = qty;
			this.buy = buy;
		}
	}

	class Goods {
		final String code, name;
		final double rate, band, circulating;
		final int start, end;
		double prevClose, open, high, low, last, vol, funds, inner, outer, perMinute;
		boolean listed;
		LocalDate day;
		Chart chart;
		final List<Tick> ticks = new ArrayList<Tick>();
		final List<Order> bids = new ArrayList<Order>(), asks = new ArrayList<Order>();

		Goods(JSONObject o, JSONObject all) throws Exception {
			code = o.getString("code");
			name = o.getString("name");
			rate = all.getDouble("chargeRate");
			band = all.getDouble("band");
			circulating = all.getDouble("circulating");
			start = all.getInt("sessionStart");
			end = all.getInt("sessionEnd");
			prevClose = last = o.getDouble("prevClose");
			listed = o.optBoolean("listed", true);
			day = ex.today();
		}

		/**
		 * Lists the goods with its chart; a seeded goods also gets today's trades so far, one a minute
		 * of its chart's trend (its session's minute bars follow each other from the session start).
		 */
		void list(double open, double high, double low, double last, boolean traded) {
			listed = true;
			this.last = last;
			chart = new Chart(ex, code, 2, prevClose, open, high, low, last, start, end);
			ex.charts.put(code, chart);
			if (traded) {
				this.open = open;
				this.high = high;
				this.low = low;
				HisKData d = new HisKData(5, end - start);
				int n = chart.trend(d);
				long first = chart.session(ex.nowMillis())[0];
				for (int i = 0; i < n && Exchange.day(first).equals(day); i++) {
					record(new Tick(first + i * 60000L, d.kData[i].close, d.kData[i].vol,
							d.kData[i].close >= (i == 0 ? prevClose : d.kData[i - 1].close)));
				}
				this.last = last;
				perMinute = ticks.isEmpty() ? 0 : vol / ticks.size();
			}
		}

		void record(Tick t) {
			ticks.add(t);
			vol += t.qty;
			funds += t.price * t.qty;
			if (t.buy) {
				outer += t.qty;
			} else {
				inner += t.qty;
			}
			last = t.price;
			open = open == 0 ? t.price : open;
			high = high == 0 ? t.price : Math.max(high, t.price);
			low = low == 0 ? t.price : Math.min(low, t.price);
		}

		/** A new day: yesterday's last becomes the previous close; today's figures start empty. */
		void roll(LocalDate today) {
			if (!today.equals(day)) {
				day = today;
				prevClose = last;
				open = high = low = vol = funds = inner = outer = 0;
				ticks.clear();
			}
		}

		/** Trading minutes of the session begun by now (at least 1). */
		int minutes() {
			LocalDateTime t = Chart.local(ex.nowMillis());
			return Math.max(1, Math.min(end - start, t.getHour() * 60 + t.getMinute() + 1 - start));
		}
	}

	class Order {
		final long id, time;
		final String code;
		final SaleFunds owner;
		final boolean buy;
		final double price, qty;
		double filled, freeze;
		int status = OrderStatus.Un_Deal.value();

		Order(SaleFunds owner, String code, boolean buy, double price, double qty, long time) {
			this.id = owner == null ? 0 : newId(this);
			this.owner = owner;
			this.code = code;
			this.buy = buy;
			this.price = Exchange.round2(price);
			this.qty = qty;
			this.time = time;
		}

		double remaining() {
			return qty - filled;
		}

		boolean open() {
			return status == OrderStatus.Un_Deal.value() || status == OrderStatus.PartDeal.value();
		}
	}

	class Fill {
		final long id, time;
		final Order order;
		final double price, qty, charge;
		double pl, openPrice;

		Fill(Order order, double price, double qty, double charge, long time) {
			this.id = newId(this);
			this.order = order;
			this.price = price;
			this.qty = qty;
			this.charge = charge;
			this.time = time;
		}
	}

	class Holding {
		final long id;
		final String code;
		double total, avg;

		Holding(String code) {
			this.id = newId(this);
			this.code = code;
		}

		void add(double price, double qty) {
			avg = (avg * total + price * qty) / (total + qty);
			total += qty;
		}
	}

	static class Issue {
		final String code;
		final double price, qty, min, max, rate, external;
		final long start, end;
		boolean allocated;

		Issue(JSONObject o, Exchange ex) throws Exception {
			code = o.getString("code");
			price = o.getDouble("price");
			qty = o.getDouble("qty");
			min = o.getDouble("min");
			max = o.getDouble("max");
			rate = o.getDouble("rate");
			external = o.getDouble("external");
			start = ex.seedTime(o.getString("start"));
			end = ex.seedTime(o.getString("end"));
			allocated = o.optBoolean("allocated");
		}
	}

	class Purchase {
		final long id, time;
		final SaleFunds owner;
		final Issue issue;
		final double num, funds, preCharge;
		double freeze, ballot, businessFunds, serviceCharge;
		long businessTime;
		int status = OrderStatus.Un_Deal.value();

		Purchase(SaleFunds owner, Issue issue, double num, long time) {
			this.id = newId(this);
			this.owner = owner;
			this.issue = issue;
			this.num = num;
			this.time = time;
			funds = Exchange.round2(num * issue.price);
			preCharge = Exchange.round2(funds * issue.rate);
			freeze = Exchange.round2(funds + preCharge);
		}
	}

	/**
	 * The sale funds of an account (market 3) and its orders, fills, holdings and purchases. Money
	 * in and out is booked by the exchange; sum[] adds up the market's own bookings since the seed,
	 * mark[] holds them at the start of the day.
	 */
	class SaleFunds {
		final String login;
		final double opening;
		LocalDate day;
		double[] sum = new double[5], mark = new double[5];
		final List<Order> orders = new ArrayList<Order>();
		final List<Fill> fills = new ArrayList<Fill>();
		final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
		final List<Purchase> purchases = new ArrayList<Purchase>();
		final Map<Integer, String> history = new HashMap<Integer, String>();

		SaleFunds(String login) {
			this.login = login;
			Double open = ex.accounts.get(login).opening.get(MarketType.SALE.value());
			opening = open == null ? 0 : open;
			try {
				JSONObject s = seed.getJSONObject("accounts").optJSONObject(login);
				JSONArray a = s == null ? new JSONArray() : s.getJSONArray("orders");
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					Order order = new Order(this, o.getString("code"), OrderDirection.valueOf(o.getString("side"))
							== OrderDirection.Buy, o.getDouble("price"), o.getDouble("qty"), ex.seedTime(o.getString("time")));
					orders.add(order);
					fill(order, order.price, order.qty, order.time);
				}
				a = s == null ? new JSONArray() : s.getJSONArray("purchases");
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					Purchase p = new Purchase(this, issues.get(o.getString("code")), o.getDouble("num"),
							ex.seedTime(o.getString("time")));
					purchases.add(p);
					settle(p, o.getDouble("ballot"), ex.seedTime(o.getString("business")));
				}
			} catch (Exception e) {
				throw new IllegalStateException("exchange.json sale.accounts", e);
			}
			// the seeded past is in the opening balance already
			sum = new double[5];
			day = ex.today();
		}

		void roll(LocalDate today) {
			if (!today.equals(day)) {
				mark = sum.clone();
				day = today;
			}
		}

		/** Today's bookings of a kind (BUY, SELL, TRADE_CHARGE, ISSUE_CHARGE, ROLLBACK). */
		double today(int kind) {
			return sum[kind] - mark[kind];
		}

		/** Money paid in (in) or out (!in) today. */
		double paid(boolean in) {
			double v = 0;
			long from = Exchange.millis(day.atStartOfDay());
			for (Exchange.InOut r : ex.inouts) {
				if (r.account.login.equals(login) && r.market == MarketType.SALE.value() && r.auditTime >= from
						&& r.status == InOutFundsExchStatus.Success.value() && (r.type == InOut_Funds_Type.In.value()) == in) {
					v += r.amount;
				}
			}
			return v;
		}

		double balance() {
			return opening + ex.saleCashFlow(login, 0, Long.MAX_VALUE) - sum[BUY] + sum[SELL] - sum[TRADE_CHARGE]
					- sum[ISSUE_CHARGE];
		}

		double openBalance() {
			return balance() - paid(true) + paid(false) + today(BUY) - today(SELL) + today(TRADE_CHARGE)
					+ today(ISSUE_CHARGE);
		}

		double tradeFreeze() {
			double f = 0;
			for (Order o : orders) {
				f += o.buy && o.open() ? o.freeze : 0;
			}
			return f;
		}

		double issueFreeze() {
			double f = 0;
			for (Purchase p : purchases) {
				f += p.freeze;
			}
			return f;
		}

		double freeze() {
			return ex.saleOtherFreeze(login) + tradeFreeze() + issueFreeze();
		}

		double available() {
			return balance() - freeze();
		}

		double marketValue() {
			double v = 0;
			for (Holding h : holdings.values()) {
				v += h.total * goods.get(h.code).last;
			}
			return v;
		}

		Holding holding(String code) {
			Holding h = holdings.get(code);
			if (h == null) {
				holdings.put(code, h = new Holding(code));
			}
			return h;
		}

		double sellable(String code) {
			Holding h = holdings.get(code);
			double q = h == null ? 0 : h.total;
			for (Order o : orders) {
				q -= !o.buy && o.open() && o.code.equals(code) ? o.remaining() : 0;
			}
			return Math.max(0, q);
		}
	}

	final Exchange ex;
	final JSONObject seed;
	final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	final Map<String, String[]> labels = new LinkedHashMap<String, String[]>(); // id -> {name, codes}
	final Map<String, Issue> issues = new LinkedHashMap<String, Issue>();
	final Map<Long, Object> byId = new HashMap<Long, Object>();
	final Map<String, SaleFunds> funds = new HashMap<String, SaleFunds>();

	SaleMarket(Exchange ex) throws Exception {
		this.ex = ex;
		seed = ex.seed.getJSONObject("sale");
		JSONArray a = seed.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Goods g = new Goods(o, seed);
			goods.put(g.code, g);
			if (g.listed) {
				g.list(o.getDouble("open"), o.getDouble("high"), o.getDouble("low"), o.getDouble("last"), true);
				refill(g);
			}
		}
		a = seed.getJSONArray("labels");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			labels.put(o.getString("id"), new String[] { o.getString("name"), o.getString("goods") });
		}
		a = seed.getJSONArray("issues");
		for (int i = 0; i < a.length(); i++) {
			Issue is = new Issue(a.getJSONObject(i), ex);
			issues.put(is.code, is);
		}
	}

	long newId(Object o) {
		long id = ex.nextId("sale", 5000001);
		byId.put(id, o);
		return id;
	}

	/** The record of an id string of that kind, else null. */
	<T> T find(String id, Class<T> type) {
		try {
			Object o = byId.get(Long.parseLong(id.trim()));
			return type.isInstance(o) ? type.cast(o) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Brings the market to the clock (day roll, due allotments); the logged-in account's funds or null. */
	SaleFunds sync() {
		LocalDate today = ex.today();
		for (Goods g : goods.values()) {
			g.roll(today);
		}
		for (Issue is : issues.values()) {
			if (!is.allocated && ex.nowMillis() > is.end) {
				allot(is);
			}
		}
		String login = ex.saleAccount();
		SaleFunds f = login == null ? null : funds(login);
		if (f != null) {
			f.roll(today);
		}
		return f;
	}

	SaleFunds funds(String login) {
		SaleFunds f = funds.get(login);
		if (f == null) {
			funds.put(login, f = new SaleFunds(login));
		}
		return f;
	}

	Goods goods(String code) {
		return code == null ? null : goods.get(code);
	}

	static String join(List<?> records) {
		StringBuilder sb = new StringBuilder();
		for (Object r : records) {
			sb.append(sb.length() == 0 ? "" : ",").append(r);
		}
		return sb.toString();
	}

	static long count(String ids) {
		return ids.length() == 0 ? 0 : ids.split(",").length;
	}

	static String qty(double v) {
		return Exchange.money(v);
	}

	static String pct(double v) {
		return Exchange.money(v) + "%";
	}

	static int dir(boolean buy) {
		return (buy ? OrderDirection.Buy : OrderDirection.Sell).value();
	}

	// ---- goods, labels, quotes ----

	synchronized String codes() {
		sync();
		List<String> list = new ArrayList<String>();
		for (Goods g : goods.values()) {
			if (g.listed) {
				list.add(g.code);
			}
		}
		return join(list);
	}

	synchronized String name(String code) {
		Goods g = goods(code);
		return g == null ? "" : g.name;
	}

	synchronized int tradeNode(String code) {
		Goods g = goods(code);
		return g == null ? 0 : g.end - g.start;
	}

	synchronized String labelIds() {
		return join(new ArrayList<String>(labels.keySet()));
	}

	/** Label name (field 0) or goods codes (field 1); "" for an unknown label. */
	synchronized String label(String id, int field) {
		String[] l = id == null ? null : labels.get(id);
		return l == null ? "" : l[field];
	}

	static double depth(List<Order> side, boolean best) {
		double q = 0;
		for (Order o : side) {
			if (best && o.price != side.get(0).price) {
				break;
			}
			q += o.remaining();
		}
		return q;
	}

	static double money(List<Order> side) {
		double f = 0;
		for (Order o : side) {
			f += o.price * o.remaining();
		}
		return f;
	}

	/** One real-time figure (named after its getSaleReal* native) of a goods, "" when unknown. */
	synchronized String real(String code, String what) {
		sync();
		Goods g = goods(code);
		if (g == null) {
			return "";
		}
		double pc = g.prevClose, bidQty = depth(g.bids, false), askQty = depth(g.asks, false);
		double bidFunds = money(g.bids), askFunds = money(g.asks);
		Tick lastTick = g.ticks.isEmpty() ? null : g.ticks.get(g.ticks.size() - 1);
		switch (what) {
		case "YesterdayClose": return Exchange.money(pc);
		case "OpenPrice": return Exchange.money(g.open);
		case "LastPrice": return Exchange.money(g.last);
		case "HighPrice": return Exchange.money(g.high);
		case "LowPrice": return Exchange.money(g.low);
		case "BuyPrice": return g.bids.isEmpty() ? "" : Exchange.money(g.bids.get(0).price);
		case "SellPrice": return g.asks.isEmpty() ? "" : Exchange.money(g.asks.get(0).price);
		case "BuyVolume": return qty(depth(g.bids, true));
		case "SellVolume": return qty(depth(g.asks, true));
		case "RiseFall": return (Exchange.round2(g.last - pc) > 0 ? "+" : "") + Exchange.money(g.last - pc);
		case "RiseFallRisk": return pct(pc == 0 ? 0 : (g.last - pc) * 100 / pc);
		case "Turnover":
		case "TurnoverRisk": return pct(g.vol * 100 / g.circulating);
		case "NowVolume": return qty(lastTick == null ? 0 : lastTick.qty);
		case "StoreVolume": return qty(g.vol);
		case "SettleFunds": return Exchange.money(bidFunds);
		case "SettleVolume": return qty(bidQty);
		case "AvgPrice": return Exchange.money(g.vol == 0 ? g.last : g.funds / g.vol);
		case "CompletelyProportion": return pct(bidFunds + askFunds == 0 ? 0 : bidFunds * 100 / (bidFunds + askFunds));
		case "VolumeProportion": return Exchange.money(g.perMinute == 0 ? 0 : g.vol / g.minutes() / g.perMinute);
		case "InerDisc": return qty(g.inner);
		case "OuterDisc": return qty(g.outer);
		case "Commission": return pct(bidQty + askQty == 0 ? 0 : (bidQty - askQty) * 100 / (bidQty + askQty));
		case "Time": return HHMMSS.format(Chart.local(lastTick == null ? ex.nowMillis() : lastTick.time));
		default: return "";
		}
	}

	synchronized short direction(String code) {
		sync();
		Goods g = goods(code);
		return g == null ? 0 : Exchange.sign(Exchange.round2(g.last - g.prevClose));
	}

	synchronized int tranche(String code, TranchePrice t) {
		sync();
		Goods g = goods(code);
		if (g == null || t == null) {
			return Exchange.BAD_ARG;
		}
		String[] b = levels(g.bids), s = levels(g.asks);
		t.buyPrice1 = b[0];
		t.buyQty1 = b[1];
		t.buyPrice2 = b[2];
		t.buyQty2 = b[3];
		t.buyPrice3 = b[4];
		t.buyQty3 = b[5];
		t.sellPrice1 = s[0];
		t.sellQty1 = s[1];
		t.sellPrice2 = s[2];
		t.sellQty2 = s[3];
		t.sellPrice3 = s[4];
		t.sellQty3 = s[5];
		return 0;
	}

	/** Price and quantity of the three best levels of a side, "" where a level is missing. */
	static String[] levels(List<Order> side) {
		String[] r = { "", "", "", "", "", "" };
		int n = -1;
		double qty = 0;
		for (int i = 0; i < side.size(); i++) {
			Order o = side.get(i);
			if (i == 0 || o.price != side.get(i - 1).price) {
				if (++n > 2) {
					break;
				}
				r[n * 2] = Exchange.money(o.price);
				qty = 0;
			}
			qty += o.remaining();
			r[n * 2 + 1] = qty(qty);
		}
		return r;
	}

	/** getSaleQuoteSTK: today's ticks, newest first, as many as the trace holds. */
	synchronized int ticks(String code, SaleTrace trace) {
		sync();
		Goods g = goods(code);
		if (g == null || trace == null || trace.units == null) {
			return Exchange.BAD_ARG;
		}
		int size = g.ticks.size(), n = Math.min(size, trace.units.length);
		double allQty = g.vol, allFunds = g.funds;
		for (int i = 0; i < n; i++) {
			Tick t = g.ticks.get(size - 1 - i);
			SaleTraceUnit u = trace.units[i] == null ? trace.units[i] = new SaleTraceUnit() : trace.units[i];
			u.time = t.time / 1000;
			u.price = (int) Math.round(t.price * 100);
			u.strPrice = Exchange.money(t.price);
			u.qty = t.qty;
			u.allQty = allQty;
			u.allFunds = Math.round(allFunds);
			u.turnoverDirec = dir(t.buy);
			allQty -= t.qty;
			allFunds -= t.price * t.qty;
		}
		return n;
	}

	synchronized Chart chart(String code) {
		sync();
		Goods g = goods(code);
		return g == null ? null : g.chart;
	}

	/** requestSaleSTKQuote / requestSaleGoodsTraceData / requestSaleGoodsKData: the quote server's answer. */
	int requestChart(final String code, final short type, int more) {
		final Chart c = chart(code);
		if (ex.requestCheck() != 0 || c == null) {
			return ex.requestCheck() != 0 ? ex.requestCheck() : Exchange.BAD_ARG;
		}
		final int seq = ex.nextSeq(), added = type > 0 ? c.extend(type, more) : 0;
		final int ticks = goods(code).ticks.size();
		ex.post(new Runnable() {
			public void run() {
				if (type > 0) {
					Exchange.tm.on_sale_quote_kline_handler(0, code, type, added);
				} else {
					Exchange.tm.on_sale_quote_stkdata_handler(0, code, ticks);
				}
			}
		});
		return seq;
	}

	// ---- order book and matching ----

	static void rest(Goods g, Order o) {
		List<Order> side = o.buy ? g.bids : g.asks;
		int i = 0;
		while (i < side.size() && (o.buy ? side.get(i).price >= o.price : side.get(i).price <= o.price)) {
			i++;
		}
		side.add(i, o);
	}

	/** Maker liquidity: a side with fewer than 3 price levels is filled up to 5, 1000 each, a tick apart. */
	void refill(Goods g) {
		for (boolean buy : new boolean[] { true, false }) {
			List<Order> side = buy ? g.bids : g.asks, other = buy ? g.asks : g.bids;
			int levels = 0;
			for (int i = 0; i < side.size(); i++) {
				levels += i == 0 || side.get(i).price != side.get(i - 1).price ? 1 : 0;
			}
			double p = !side.isEmpty() ? side.get(side.size() - 1).price
					: !other.isEmpty() ? other.get(0).price : g.last + (buy ? 0.01 : 0);
			for (levels = levels < 3 ? levels : 5; levels < 5; levels++) {
				p = Exchange.round2(p + (buy ? -0.01 : 0.01));
				if (p <= 0) {
					break;
				}
				rest(g, new Order(null, g.code, buy, p, 1000, ex.nowMillis()));
			}
		}
	}

	/** Matches o against the other side at the resting prices, passing over its owner's own orders. */
	boolean match(Goods g, Order o) {
		boolean traded = false;
		long t = ex.nowMillis();
		for (Iterator<Order> it = (o.buy ? g.asks : g.bids).iterator(); it.hasNext() && o.remaining() > EPS;) {
			Order r = it.next();
			if (o.buy ? r.price > o.price + EPS : r.price < o.price - EPS) {
				break;
			}
			if (o.owner != null && r.owner == o.owner) {
				continue;
			}
			double q = Math.min(o.remaining(), r.remaining());
			g.record(new Tick(t, r.price, q, o.buy));
			g.chart.tick(t, r.price, q);
			fill(o, r.price, q, t);
			fill(r, r.price, q, t);
			if (r.remaining() <= EPS) {
				it.remove();
			}
			traded = true;
		}
		return traded;
	}

	/** Books qty at price on o and, for a user's order, on its owner's fills, holding and funds. */
	void fill(Order o, double price, double qty, long t) {
		o.filled += qty;
		o.status = (o.remaining() <= EPS ? OrderStatus.Deal : OrderStatus.PartDeal).value();
		SaleFunds a = o.owner;
		if (a == null) {
			return;
		}
		Goods g = goods.get(o.code);
		Holding h = a.holding(o.code);
		Fill f = new Fill(o, price, qty, Exchange.round2(price * qty * g.rate), t);
		double amount = Exchange.round2(price * qty);
		if (o.buy) {
			double release = o.remaining() <= EPS ? o.freeze : Exchange.round2(o.price * qty * (1 + g.rate));
			o.freeze = Exchange.round2(Math.max(0, o.freeze - release));
			f.openPrice = price;
			h.add(price, qty);
			a.sum[BUY] += amount;
		} else {
			f.openPrice = h.avg;
			f.pl = Exchange.round2((price - h.avg) * qty - f.charge);
			h.total -= qty;
			a.sum[SELL] += amount;
		}
		a.sum[TRADE_CHARGE] += f.charge;
		a.fills.add(f);
	}

	/** requestSaleOpenNewOrder as its caller passes it: (code, OrderMode value, price, amount). */
	int open(String code, int mode, double price, double amount) {
		final int seq, ret;
		final long id;
		synchronized (this) {
			int c = ex.requestCheck();
			SaleFunds a = c == 0 ? sync() : null;
			Goods g = goods(code);
			OrderMode m = OrderMode.valueOf(mode);
			if (c != 0 || g == null || !g.listed || (m != OrderMode.Buy && m != OrderMode.Sell)) {
				return c != 0 ? c : Exchange.BAD_ARG;
			}
			seq = ex.nextSeq();
			boolean buy = m == OrderMode.Buy;
			price = Exchange.round2(price);
			double freeze = Exchange.round2(price * amount * (1 + g.rate));
			ret = !(amount > 0) ? Exchange.E_LOTS
					: price <= 0 || Math.abs(price - g.prevClose) > g.prevClose * g.band + EPS ? E_BAND
					: buy && freeze > a.available() + EPS ? Exchange.E_FUNDS
					: !buy && amount > a.sellable(code) + EPS ? E_SELLABLE : 0;
			Order o = null;
			if (ret == 0) {
				o = new Order(a, code, buy, price, amount, ex.nowMillis());
				o.freeze = buy ? freeze : 0;
				a.orders.add(o);
				match(g, o);
				if (o.remaining() > EPS) {
					rest(g, o);
				}
				refill(g);
			}
			id = o == null ? 0 : o.id;
		}
		return orderReply(seq, ret, id, code);
	}

	/** requestSaleCancleOrder(sn): answered through the open-order reply, which the screens wait for. */
	int cancel(long sn) {
		final int seq, ret;
		final String code;
		synchronized (this) {
			int c = ex.requestCheck();
			SaleFunds a = c == 0 ? sync() : null;
			Object found = byId.get(sn);
			if (c != 0 || !(found instanceof Order) || ((Order) found).owner != a) {
				return c != 0 ? c : Exchange.BAD_ARG;
			}
			Order o = (Order) found;
			seq = ex.nextSeq();
			code = o.code;
			ret = o.open() ? 0 : Exchange.E_STATE;
			if (ret == 0) {
				Goods g = goods.get(o.code);
				(o.buy ? g.bids : g.asks).remove(o);
				o.status = (o.filled > EPS ? OrderStatus.PartCancle : OrderStatus.Cancel).value();
				o.freeze = 0;
				refill(g);
			}
		}
		return orderReply(seq, ret, sn, code);
	}

	private int orderReply(final int seq, final int ret, final long id, final String code) {
		ex.post(new Runnable() {
			public void run() {
				Exchange.tm.on_trade_sale_open_order_rsp(seq, ret, id == 0 ? "" : String.valueOf(id));
				if (ret == 0) {
					Exchange.tm.on_sale_quote_real(code);
				}
			}
		});
		return seq;
	}

	/**
	 * Test hook: another participant trades up to qty at price (buying when buy), matching the book,
	 * users' resting orders included; the rest stays on the book. The quote is pushed.
	 */
	void marketTrade(final String code, boolean buy, double price, double qty) {
		synchronized (this) {
			sync();
			Goods g = goods.get(code);
			Order o = new Order(null, code, buy, price, qty, ex.nowMillis());
			match(g, o);
			if (o.remaining() > EPS) {
				rest(g, o);
			}
			refill(g);
		}
		ex.post(new Runnable() {
			public void run() {
				Exchange.tm.on_sale_quote_real(code);
			}
		});
	}

	// ---- today's lists and the records behind the ids ----

	synchronized String limitOrders() {
		SaleFunds a = sync();
		return a == null ? "" : ids(a.orders, null);
	}

	synchronized String fills() {
		SaleFunds a = sync();
		return a == null ? "" : ids(a.fills, null);
	}

	synchronized String holds() {
		SaleFunds a = sync();
		List<Long> ids = new ArrayList<Long>();
		for (Holding h : a == null ? new ArrayList<Holding>() : a.holdings.values()) {
			if (h.total > EPS) {
				ids.add(h.id);
			}
		}
		return join(ids);
	}

	/** Ids of orders or fills, newest first, of today (range null) or of the range. */
	String ids(List<?> records, long[] range) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = records.size() - 1; i >= 0; i--) {
			Object r = records.get(i);
			long t = r instanceof Order ? ((Order) r).time : ((Fill) r).time;
			if (range == null ? Exchange.day(t).equals(ex.today()) : Exchange.in(range, t)) {
				ids.add(r instanceof Order ? ((Order) r).id : ((Fill) r).id);
			}
		}
		return join(ids);
	}

	/** Purchases of today (range null) or the range, by application time or, for placements, allotment time. */
	String purchaseIds(SaleFunds a, boolean placement, long[] range) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = a == null ? -1 : a.purchases.size() - 1; i >= 0; i--) {
			Purchase p = a.purchases.get(i);
			long t = placement ? p.businessTime : p.time;
			if (t != 0 && (range == null ? Exchange.day(t).equals(ex.today()) : Exchange.in(range, t))) {
				ids.add(p.id);
			}
		}
		return join(ids);
	}

	synchronized String purchases(boolean placement) {
		return purchaseIds(sync(), placement, null);
	}

	/** The last result of a dated query of that type. */
	synchronized String history(int type) {
		SaleFunds a = sync();
		String ids = a == null ? null : a.history.get(type);
		return ids == null ? "" : ids;
	}

	/** A field (named after its getSaleLimitOrder* native) of a limit order by id; "" when unknown. */
	synchronized String order(String id, String what) {
		Order o = id == null ? null : find(id, Order.class);
		if (o == null) {
			return what.equals("Status") || what.equals("Direction") || what.equals("sn") ? "0" : "";
		}
		switch (what) {
		case "GoodsCode": return o.code;
		case "Price": return Exchange.money(o.price);
		case "Amount": return qty(o.qty);
		case "TradeAmount": return qty(o.filled);
		case "Time": return Exchange.time(o.time);
		case "Direction": return String.valueOf(dir(o.buy));
		case "Status": return String.valueOf(o.status);
		case "sn": return String.valueOf(o.id);
		default: return "";
		}
	}

	/** A field (named after its getSaleSettleOrder* native) of a fill by id. */
	synchronized String fill(String id, String what) {
		Fill f = id == null ? null : find(id, Fill.class);
		if (f == null) {
			return what.equals("Direction") ? "0" : "";
		}
		switch (what) {
		case "GoodsCode": return f.order.code;
		case "Tradesn": return String.valueOf(f.id);
		case "TradeTime": return Exchange.time(f.time);
		case "TradePrice": return Exchange.money(f.price);
		case "TradeAmount": return qty(f.qty);
		case "Pl": return Exchange.money(f.pl);
		case "Charge": return Exchange.money(f.charge);
		case "Direction": return String.valueOf(dir(f.order.buy));
		case "OpenPrice": return Exchange.money(f.openPrice);
		default: return "";
		}
	}

	/** A field (named after its getSaleHoldOrder* native) of a holding by id. */
	synchronized String hold(String id, String what) {
		SaleFunds a = sync();
		Holding h = id == null ? null : find(id, Holding.class);
		if (h == null || a == null) {
			return "";
		}
		double last = goods.get(h.code).last, cost = h.avg * h.total, fpl = (last - h.avg) * h.total;
		switch (what) {
		case "GoodsCode": return h.code;
		case "TotalAmount": return qty(h.total);
		case "HoldAmount": return qty(a.sellable(h.code));
		case "AvgPrice": return Exchange.money(h.avg);
		case "MarketValue": return Exchange.money(h.total * last);
		case "FPL": return Exchange.money(fpl);
		case "FPLProportion": return pct(cost == 0 ? 0 : fpl * 100 / cost);
		case "TradeFunds": return Exchange.money(cost);
		default: return "";
		}
	}

	/** getSaleCalcBuyAmount / SellAmount / CancleAmount: "0.00" when nothing. */
	synchronized String calc(String code, String what, double price) {
		SaleFunds a = sync();
		Goods g = goods(code);
		if (a == null || g == null) {
			return "0.00";
		}
		if (what.equals("Buy")) {
			return qty(price > 0 ? Math.max(0, Math.floor(a.available() / (price * (1 + g.rate)) + EPS)) : 0);
		} else if (what.equals("Sell")) {
			return qty(a.sellable(code));
		}
		double q = 0;
		for (Order o : a.orders) {
			q += o.open() && o.code.equals(code) ? o.remaining() : 0;
		}
		return qty(q);
	}

	// ---- issues and purchases ----

	synchronized String issueCodes() {
		sync();
		List<String> list = new ArrayList<String>();
		for (Issue is : issues.values()) {
			if (!is.allocated) {
				list.add(is.code);
			}
		}
		return join(list);
	}

	/** A field (named after its getSaleGoodsIssue* / *purChase native) of an issue by goods code. */
	synchronized String issue(String code, String what) {
		Issue is = code == null ? null : issues.get(code);
		if (is == null) {
			return "";
		}
		switch (what) {
		case "IssuePrice": return Exchange.money(is.price);
		case "IssueAmount": return qty(is.qty);
		case "IssueStartTime": return Exchange.time(is.start);
		case "IssueEndTime": return Exchange.time(is.end);
		case "MinpurChase": return qty(is.min);
		case "MaxpurChase": return qty(is.max);
		default: return "";
		}
	}

	int purchase(String code, double amount) {
		final int seq, ret;
		final long id;
		synchronized (this) {
			int c = ex.requestCheck();
			SaleFunds a = c == 0 ? sync() : null;
			Issue is = code == null ? null : issues.get(code);
			if (c != 0 || is == null) {
				return c != 0 ? c : Exchange.BAD_ARG;
			}
			seq = ex.nextSeq();
			long now = ex.nowMillis();
			double funds = Exchange.round2(amount * is.price);
			ret = is.allocated || now < is.start || now > is.end ? E_WINDOW
					: amount < is.min - EPS || amount > is.max + EPS ? E_PURCHASE
					: funds + Exchange.round2(funds * is.rate) > a.available() + EPS ? Exchange.E_FUNDS : 0;
			Purchase p = ret == 0 ? new Purchase(a, is, amount, now) : null;
			if (p != null) {
				a.purchases.add(p);
			}
			id = p == null ? 0 : p.id;
		}
		return purchaseReply(seq, ret, id);
	}

	int cancelPurchase(long ticket) {
		final int seq, ret;
		synchronized (this) {
			int c = ex.requestCheck();
			SaleFunds a = c == 0 ? sync() : null;
			Object found = byId.get(ticket);
			if (c != 0 || !(found instanceof Purchase) || ((Purchase) found).owner != a) {
				return c != 0 ? c : Exchange.BAD_ARG;
			}
			Purchase p = (Purchase) found;
			seq = ex.nextSeq();
			ret = p.status == OrderStatus.Un_Deal.value() ? 0 : Exchange.E_STATE;
			if (ret == 0) {
				p.status = OrderStatus.Cancel.value();
				a.sum[ROLLBACK] += p.freeze;
				p.freeze = 0;
			}
		}
		return purchaseReply(seq, ret, ticket);
	}

	private int purchaseReply(final int seq, final int ret, final long id) {
		ex.post(new Runnable() {
			public void run() {
				Exchange.tm.on_trade_sale_purchase_rsp(seq, ret, id == 0 ? "" : String.valueOf(id));
			}
		});
		return seq;
	}

	/** Test hook: allots the issue now, as when the clock passes the end of its window. */
	synchronized void allocate(String code) {
		Issue is = issues.get(code);
		if (is != null && !is.allocated) {
			allot(is);
		}
	}

	/**
	 * Allotment: ratio = issue quantity / (outside demand + all applications); each pending purchase
	 * gets floor(num x ratio), pays for it and its charge, the rest of its freeze is released; the
	 * goods is listed at the issue price.
	 */
	void allot(Issue is) {
		is.allocated = true;
		List<Purchase> pending = new ArrayList<Purchase>();
		double demand = is.external;
		for (String login : ex.accounts.keySet()) {
			SaleFunds a = funds(login);
			for (Purchase p : a.purchases) {
				if (p.issue == is && p.status == OrderStatus.Un_Deal.value()) {
					pending.add(p);
					demand += p.num;
				}
			}
		}
		double ratio = demand <= 0 ? 1 : Math.min(1, is.qty / demand);
		for (Purchase p : pending) {
			p.owner.roll(ex.today());
			settle(p, Math.floor(p.num * ratio + EPS), ex.nowMillis());
		}
		Goods g = goods.get(is.code);
		if (!g.listed) {
			g.prevClose = is.price;
			g.list(is.price, is.price, is.price, is.price, false);
			refill(g);
		}
	}

	void settle(Purchase p, double ballot, long t) {
		SaleFunds a = p.owner;
		p.ballot = ballot;
		p.businessFunds = Exchange.round2(ballot * p.issue.price);
		p.serviceCharge = Exchange.round2(p.businessFunds * p.issue.rate);
		p.businessTime = t;
		p.status = OrderStatus.Deal.value();
		a.sum[ROLLBACK] += Exchange.round2(p.freeze - p.businessFunds - p.serviceCharge);
		a.sum[BUY] += p.businessFunds;
		a.sum[ISSUE_CHARGE] += p.serviceCharge;
		p.freeze = 0;
		if (ballot > 0) {
			a.holding(p.issue.code).add(p.issue.price, ballot);
		}
	}

	/** A field (named after its getSalePurchaseOrder* native) of a purchase, placement or settle record. */
	synchronized String purchase(String id, String what) {
		sync();
		Purchase p = id == null ? null : find(id, Purchase.class);
		if (p == null) {
			return what.equals("Status") ? "0" : "";
		}
		switch (what) {
		case "GoodsCode": return p.issue.code;
		case "IissuePrice": return Exchange.money(p.issue.price);
		case "Num": return qty(p.num);
		case "PurchaseFunds": return Exchange.money(p.funds);
		case "PreIssueServiceCharge": return Exchange.money(p.preCharge);
		case "FreezeFunds": return Exchange.money(p.freeze);
		case "PurchaseTime": return Exchange.time(p.time);
		case "SettleDate": return Exchange.day(p.issue.end).plusDays(1).toString();
		case "BusinessTime": return Exchange.time(p.businessTime);
		case "BallotNum": return qty(p.ballot);
		case "BussinessFunds": return Exchange.money(p.businessFunds);
		case "IssueServiceCharge": return Exchange.money(p.serviceCharge);
		case "Status": return String.valueOf(p.status);
		default: return "";
		}
	}

	// ---- queries ----

	/** requestSaleQuery(type, start, end): null, "" or "0" for both dates means today's live list. */
	int query(final int type, String start, String end) {
		final int seq;
		final String ids;
		synchronized (this) {
			int c = ex.requestCheck();
			SaleFunds a = c == 0 ? sync() : null;
			long[] range;
			try {
				range = ex.range(start, end);
			} catch (RuntimeException e) {
				return Exchange.BAD_ARG;
			}
			if (c != 0) {
				return c;
			}
			switch (type) {
			case Q_PURCHASE: ids = purchaseIds(a, false, range); break;
			case Q_PURCHASE_SETTLE:
			case Q_PLACEMENT: ids = purchaseIds(a, true, range); break;
			case Q_ISSUE: ids = issueCodes(); break;
			case Q_SETTLE: ids = ids(a.fills, range); break;
			case Q_LIMIT: ids = ids(a.orders, range); break;
			case Q_HOLD: ids = holds(); break;
			default: return Exchange.BAD_ARG;
			}
			if (range != null || type == Q_PURCHASE_SETTLE) {
				a.history.put(type, ids);
			}
			seq = ex.nextSeq();
		}
		ex.post(new Runnable() {
			public void run() {
				TraderManager tm = Exchange.tm;
				switch (type) {
				case Q_PURCHASE: tm.on_sale_query_purchase_order(seq, 0, ids); break;
				case Q_PURCHASE_SETTLE: tm.on_sale_query_settle_purchase_order(seq, 0, ids); break;
				case Q_ISSUE: tm.on_trade_sale_issue_goods_rsp(seq, 0, ids); break;
				case Q_SETTLE: tm.on_sale_query_settle_order_rsp_handler(seq, 0, ids); break;
				case Q_LIMIT: tm.on_sale_query_limit_order_rsp_handler(seq, 0, ids); break;
				case Q_HOLD: tm.on_sale_query_hold_order_rsp_handler(seq, 0, ids); break;
				default: tm.on_sale_query_placement_order_rsp(seq, 0, ids); break;
				}
			}
		});
		return seq;
	}

	// ---- funds (market 3) ----

	/** A sale fund figure (named after its getFund* native) of the logged-in account, a plain number. */
	synchronized String fund(String what) {
		SaleFunds a = sync();
		if (a == null) {
			return "0.00";
		}
		switch (what) {
		case "AvailablMargin": return Exchange.money(a.available());
		case "Freeze": return Exchange.money(a.freeze());
		case "OpenBalance": return Exchange.money(a.openBalance());
		case "NetWorth": return Exchange.money(a.balance() + a.marketValue());
		case "InFunds": return Exchange.money(a.paid(true));
		case "OutFunds": return Exchange.money(a.paid(false));
		case "BuyPayment": return Exchange.money(a.today(BUY));
		case "SellPayment": return Exchange.money(a.today(SELL));
		case "TradeFreeze": return Exchange.money(a.tradeFreeze());
		case "IssueFreeze":
		case "PurchaseFreeze": return Exchange.money(a.issueFreeze());
		case "RollbackIssueFreeze": return Exchange.money(a.today(ROLLBACK));
		case "OtherFreeze": return Exchange.money(ex.saleOtherFreeze(a.login));
		case "IssueCharge": return Exchange.money(a.today(ISSUE_CHARGE));
		case "TradeCharge": return Exchange.money(a.today(TRADE_CHARGE));
		case "MarkValue": return Exchange.money(a.marketValue());
		default: return "0.00";
		}
	}
}
