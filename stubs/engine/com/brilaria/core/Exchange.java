package com.brilaria.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers behind the native engine (configuration, trading, quotes): one in-memory
 * exchange seeded from exchange.json, plus the engine's session (logged-in account, last history
 * results). ShadowTraderManager and ShadowConfigurationManager answer the natives from it.
 *
 * How another part of the stand-in (e.g. the sale market) uses it:
 * - Exchange ex = Exchange.get(); reset() replaces it (tests call ShadowTraderManager.reset(); a new
 *   Application's ConfigurationManager.setBasePath resets too). ex.part(SaleMarket.class) gives one
 *   instance per exchange of a part's model (constructor (Exchange)), so a reset renews it.
 *   Requests, replies and test hooks run on the main thread; worker threads read only charts.
 * - ex.account / ex.saleAccount(): the logged-in Account / its login code, null when logged out.
 * - ex.requestCheck(): 0, or the negative "not sent" code a request native returns.
 * - int seq = ex.nextSeq(); ex.post(() -> Exchange.tm.on_xxx(seq, ...)): a reply, run on
 *   the main looper after the request returned; dropped after destroy() or reset().
 * - ex.nowMillis(): the clock in ms (hook advanceClock), ex.today(), time(ms) "yyyy-MM-dd
 *   HH:mm:ss", money(v) "%.2f", round2(v), range(start, end) for query dates, seedTime("-3 10:00:00").
 * - ex.seed: exchange.json; the sale market's seed sits under "sale". ex.accounts: login -> Account
 *   (opening.get(market value) = opening balance from the account's seed "funds").
 * - Money in and out of every market is booked here: saleCashFlow(login, fromMs, toMs) = net paid
 *   in (+) / out (-) of market 3 settled in that time, saleOtherFreeze(login) = its withdrawals
 *   awaiting approval. A market other than OTC registers its fund figures in Exchange.MARKETS
 *   (market value -> figure(name) "%.2f"); the shared natives getFundAvailablMargin/Freeze/
 *   OpenBalance/NetWorth(id) ask it for "AvailablMargin", "Freeze", "OpenBalance", "NetWorth",
 *   and a withdrawal may take at most "AvailablMargin".
 * - ex.charts: Chart per goods code (OTC and sale); getGoodsKDataCount/calcGoodsKData serve any of them.
 */
class Exchange {

	// request natives return these when nothing is sent (no reply follows)
	static final int NOT_LOGGED = -1, BAD_ARG = -2, NET_DOWN = -3;
	// reply codes (nRet) of refused requests
	static final int E_LOGIN = 1001, E_FUNDS_PWD = 1101, E_OLD_PWD = 1102, E_FUNDS = 1201, E_LOTS = 1202,
			E_SLTP = 1203, E_STATE = 1204, E_NOTHING = 1205, E_PRICE = 1208, E_OUT = 1303;

	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	interface MarketFunds {
		/** A fund figure ("%.2f") of the logged-in account, by the native's name after "getFund". */
		String figure(String name);
	}

	/** Fund figures of the markets other than OTC, by MarketType value. */
	static final Map<Integer, MarketFunds> MARKETS = new ConcurrentHashMap<Integer, MarketFunds>();

	static TraderManager tm;
	private static volatile Exchange instance;

	static Exchange get() {
		Exchange ex = instance;
		if (ex == null) {
			synchronized (Exchange.class) {
				if (instance == null) {
					instance = new Exchange();
				}
				ex = instance;
			}
		}
		return ex;
	}

	/** A fresh exchange from the seed; pending replies of the old one are dropped. */
	static synchronized void reset() {
		Exchange old = instance;
		instance = new Exchange();
		if (old != null) {
			instance.basePath = old.basePath;
		}
	}

	final JSONObject seed;
	final Map<String, Site> sites = new LinkedHashMap<String, Site>();
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Chart> charts = new ConcurrentHashMap<String, Chart>();
	final List<InOut> inouts = new ArrayList<InOut>();
	final List<Flow> flows = new ArrayList<Flow>();
	final List<Notice> notices = new ArrayList<Notice>();
	private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
	private final Map<String, Long> ids = new HashMap<String, Long>();
	final OtcMarket otc;

	// engine session
	volatile int session;
	String basePath = "";
	boolean netUp = true, debug, autoApprove = true;
	String loginCode, loginPwd;
	Account account;
	Site site;
	long clockOffset;
	int seq;
	List<Long> historyFlows = new ArrayList<Long>();
	final Map<Integer, List<Long>> historyInOuts = new HashMap<Integer, List<Long>>();

	private Exchange() {
		try {
			InputStream in = Exchange.class.getResourceAsStream("exchange.json");
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			in.close();
			JSONArray a = seed.getJSONArray("sites");
			for (int i = 0; i < a.length(); i++) {
				Site s = new Site(a.getJSONObject(i));
				sites.put(s.id, s);
			}
			otc = new OtcMarket(this, seed.getJSONObject("otc"));
			a = seed.getJSONArray("notices");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				notices.add(new Notice(o.getLong("id"), Noticetype.valueOf(o.getString("type")).value(),
						o.getString("title"), o.getString("content"), seedTime(o.getString("time"))));
			}
			a = seed.getJSONArray("accounts");
			for (int i = 0; i < a.length(); i++) {
				Account acc = new Account(a.getJSONObject(i));
				accounts.put(acc.login, acc);
			}
		} catch (Exception e) {
			throw new IllegalStateException("exchange.json", e);
		}
	}

	@SuppressWarnings("unchecked")
	synchronized <T> T part(Class<T> c) {
		Object p = parts.get(c);
		if (p == null) {
			try {
				p = c.getDeclaredConstructor(Exchange.class).newInstance(this);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			parts.put(c, p);
		}
		return (T) p;
	}

	synchronized long nextId(String name, long first) {
		Long id = ids.get(name);
		long next = id == null ? first : id + 1;
		ids.put(name, next);
		return next;
	}

	// ---- clock, formats ----

	long nowMillis() {
		return System.currentTimeMillis() + clockOffset;
	}

	LocalDate today() {
		return day(nowMillis());
	}

	static LocalDate day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
	}

	static String time(long ms) {
		return ms == 0 ? "" : TIME.format(Instant.ofEpochMilli(ms).atZone(ZONE));
	}

	static long millis(LocalDateTime t) {
		return t.atZone(ZONE).toInstant().toEpochMilli();
	}

	/** "-3 10:00:00" = three days before today at 10:00:00. */
	long seedTime(String s) {
		String[] p = s.trim().split(" ");
		return millis(today().plusDays(Integer.parseInt(p[0])).atTime(java.time.LocalTime.parse(p[1])));
	}

	/** A query bound "yyyy-MM-dd[ HH:mm:ss]"; null, "" or "0" gives null. */
	static LocalDate parseDay(String s) {
		if (s == null || s.trim().length() == 0 || s.trim().equals("0")) {
			return null;
		}
		return LocalDate.parse(s.trim().substring(0, 10));
	}

	/** [start 00:00, end 24:00) in ms of a date query; null when both bounds are empty. */
	long[] range(String start, String end) {
		LocalDate s = parseDay(start), e = parseDay(end);
		if (s == null && e == null) {
			return null;
		}
		if (s == null) {
			s = e;
		}
		if (e == null) {
			e = s;
		}
		return new long[] { millis(s.atStartOfDay()), millis(e.plusDays(1).atStartOfDay()) };
	}

	static boolean in(long[] range, long t) {
		return t >= range[0] && t < range[1];
	}

	static double round2(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", round2(v) + 0.0);
	}

	static String fixed(double v, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", v + 0.0);
	}

	static String join(List<Long> ids) {
		StringBuilder sb = new StringBuilder();
		for (Long id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	static short sign(double v) {
		return (short) (v > 1e-9 ? 1 : v < -1e-9 ? -1 : 0);
	}

	// ---- session and replies ----

	int nextSeq() {
		return ++seq;
	}

	String saleAccount() {
		return account == null ? null : account.login;
	}

	/** 0 when a request may be sent, else the negative code the native returns. */
	int requestCheck() {
		return account == null ? NOT_LOGGED : !netUp ? NET_DOWN : 0;
	}

	/** Runs a reply on the main looper after the request has returned, unless the session ended. */
	void post(final Runnable reply) {
		final int s = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (instance == Exchange.this && s == session && tm != null) {
					reply.run();
				}
			}
		});
	}

	int start(String siteId, int domain) {
		Site s = siteId == null ? null : sites.get(siteId);
		if (s == null || !s.lines.containsKey(domain) || !netUp) {
			return 0;
		}
		session++;
		account = null;
		site = s;
		historyFlows = new ArrayList<Long>();
		historyInOuts.clear();
		otc.history = new ArrayList<Long>();
		final int seq = nextSeq();
		final Account a = loginCode == null ? null : accounts.get(loginCode);
		if (a == null || !a.loginPwd.equals(loginPwd)) {
			post(new Runnable() {
				public void run() {
					tm.on_login_rsp(TraderManager.TRADE_FRONT, seq, E_LOGIN);
				}
			});
			return seq;
		}
		account = a;
		post(new Runnable() {
			public void run() {
				tm.on_net_status_notify(TraderManager.TRADE_FRONT, 10);
				tm.on_login_rsp(TraderManager.TRADE_FRONT, seq, 0);
				tm.on_login_rsp(TraderManager.QUOTE_FRONT, seq, 0);
				for (int p = 1; p <= 3; p++) {
					tm.on_login_progress(3, p);
				}
			}
		});
		return seq;
	}

	void destroy() {
		session++;
		account = null;
	}

	// ---- money in and out, fund flows ----

	/** A fund flow of the OTC market, with the balance after it. */
	Flow flow(Account a, int type, double change, long changeSn, long time) {
		Flow f = new Flow(nextId("flow", 70001), a, MarketType.OTC.value(), type, round2(change), changeSn, time);
		f.balance = round2(otc.funds(a).balance());
		flows.add(f);
		return f;
	}

	InOut inout(int market, long exsn) {
		for (InOut r : inouts) {
			if (r.exsn == exsn && r.market == market && r.account == account) {
				return r;
			}
		}
		return null;
	}

	List<Long> inouts(int market, long[] range) {
		List<Long> ids = new ArrayList<Long>();
		LocalDate today = today();
		for (InOut r : inouts) {
			if (r.account == account && r.market == market
					&& (range == null ? day(r.time).equals(today) : in(range, r.time))) {
				ids.add(r.exsn);
			}
		}
		return ids;
	}

	/** Net money paid in (+) and out (-) of a market by an account, settled within [from, to]. */
	double cashFlow(String login, int market, long from, long to) {
		double v = 0;
		for (InOut r : inouts) {
			if (r.account.login.equals(login) && r.market == market && r.status == InOutFundsExchStatus.Success.value()
					&& r.auditTime >= from && r.auditTime <= to) {
				v += r.type == InOut_Funds_Type.In.value() ? r.amount : -r.amount;
			}
		}
		return v;
	}

	/** Withdrawals of a market awaiting approval. */
	double outFreeze(String login, int market) {
		double v = 0;
		for (InOut r : inouts) {
			if (r.account.login.equals(login) && r.market == market && r.status == InOutFundsExchStatus.Audit.value()) {
				v += r.amount;
			}
		}
		return v;
	}

	double saleCashFlow(String login, long from, long to) {
		return cashFlow(login, MarketType.SALE.value(), from, to);
	}

	double saleOtherFreeze(String login) {
		return outFreeze(login, MarketType.SALE.value());
	}

	/** A fund figure of the logged-in account in a market that is not OTC; "0.00" when unknown. */
	String figure(int market, String name) {
		MarketFunds m = MARKETS.get(market);
		String v = m == null || account == null ? null : m.figure(name);
		return v == null ? "0.00" : v;
	}

	/** What the logged-in account may take out of a market. */
	double allowedOut(int market) {
		double a = market == MarketType.OTC.value() ? otc.funds(account).available()
				: Double.parseDouble(figure(market, "AvailablMargin"));
		return Math.max(0, round2(a));
	}

	/** applyInOutFundsReq as the callers pass it: (market, In/Out, amount, .., funds password, .., .., channel). */
	int applyInOut(final int market, int type, final double amount, String password, int channel) {
		int c = requestCheck();
		if (c != 0) {
			return c;
		}
		final boolean deposit = type == InOut_Funds_Type.In.value();
		if (!deposit && type != InOut_Funds_Type.Out.value() || account.channel(market, channel) == null
				|| !(amount > 0)) {
			return BAD_ARG;
		}
		final int seq = nextSeq();
		final int ret = !account.fundsPwd.equals(password) ? E_FUNDS_PWD
				: !deposit && round2(amount) > allowedOut(market) ? E_OUT : 0;
		final InOut r = ret != 0 ? null
				: new InOut(nextId("exsn", 9001), account, market, type, channel, round2(amount), nowMillis());
		if (r != null) {
			inouts.add(r);
			r.status = InOutFundsExchStatus.Audit.value();
			if (deposit) {
				settle(r, true);
			} else if (market == MarketType.OTC.value()) {
				otc.funds(account).outFreeze += r.amount;
			}
		}
		post(new Runnable() {
			public void run() {
				tm.on_exchtobank_apply_rsp(seq, ret, "");
				if (r != null) {
					tm.on_inoutmonery_notify(r.exsn);
				}
			}
		});
		if (r != null && !deposit && autoApprove) {
			post(new Runnable() {
				public void run() {
					approve(r, true);
				}
			});
		}
		return seq;
	}

	/** Ends a withdrawal in audit: paid out (ok) or refused; the app is told. */
	boolean approve(InOut r, boolean ok) {
		if (r == null || r.status != InOutFundsExchStatus.Audit.value()) {
			return false;
		}
		if (r.market == MarketType.OTC.value()) {
			otc.funds(r.account).outFreeze -= r.amount;
		}
		if (ok) {
			settle(r, false);
		} else {
			r.status = InOutFundsExchStatus.Invalid.value();
			r.auditTime = nowMillis();
		}
		tm.on_inoutmonery_notify(r.exsn);
		return true;
	}

	private void settle(InOut r, boolean deposit) {
		r.status = InOutFundsExchStatus.Success.value();
		r.auditTime = nowMillis();
		if (r.market == MarketType.OTC.value()) {
			OtcMarket.OtcFunds f = otc.funds(r.account);
			if (deposit) {
				f.in += r.amount;
			} else {
				f.out += r.amount;
			}
			flow(r.account, (deposit ? FundsFlowType.In : FundsFlowType.Out).value(), deposit ? r.amount : -r.amount,
					r.exsn, r.auditTime);
		}
	}

	Flow flow(long sn) {
		for (Flow f : flows) {
			if (f.sn == sn && f.account == account) {
				return f;
			}
		}
		return null;
	}

	List<Long> flows(long[] range) {
		List<Long> ids = new ArrayList<Long>();
		LocalDate today = today();
		for (Flow f : flows) {
			if (f.account == account && (range == null ? day(f.time).equals(today) : in(range, f.time))) {
				ids.add(f.sn);
			}
		}
		return ids;
	}

	// ---- notices ----

	Notice notice(long id) {
		for (Notice n : notices) {
			if (n.id == id) {
				return n;
			}
		}
		return null;
	}

	/** Notice ids, newest first; types null = all. */
	List<Long> notices(int... types) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			boolean take = types.length == 0;
			for (int t : types) {
				take |= n.type == t;
			}
			if (take) {
				ids.add(n.id);
			}
		}
		return ids;
	}

	// ---- model records ----

	static class Site {
		final String id, name, logoColor;
		final Map<Integer, String> lines = new LinkedHashMap<Integer, String>();
		final boolean otc, sale, guapai, showHome;
		final int showTrade;
		String version, url, md5, description;

		Site(JSONObject o) throws Exception {
			id = o.getString("id");
			name = o.getString("name");
			logoColor = o.getString("logo");
			JSONObject l = o.getJSONObject("lines");
			for (Iterator<String> it = l.keys(); it.hasNext();) {
				String k = it.next();
				lines.put(Integer.valueOf(k), l.getString(k));
			}
			otc = o.getBoolean("otc");
			sale = o.getBoolean("sale");
			guapai = o.getBoolean("guapai");
			showHome = o.getBoolean("showHome");
			showTrade = MarketType.valueOf(o.getString("showTrade")).value();
			JSONObject v = o.optJSONObject("version");
			if (v != null) {
				version = v.getString("version");
				url = v.getString("url");
				md5 = v.getString("md5");
				description = v.getString("description");
			}
		}

		String lineIds() {
			StringBuilder sb = new StringBuilder();
			for (Integer k : lines.keySet()) {
				sb.append(sb.length() == 0 ? "" : ",").append(k);
			}
			return sb.toString();
		}
	}

	static class BankChannel {
		final int code, deposit, sign;
		final String bank, bankAccount;

		BankChannel(JSONObject o) throws Exception {
			code = Channel.valueOf(o.getString("channel")).value();
			bank = o.getString("bank");
			bankAccount = o.getString("account");
			deposit = Bank_Deposit.valueOf(o.getString("deposit")).value();
			sign = Sign_Type.valueOf(o.getString("sign")).value();
		}
	}

	class Account {
		final String login, name;
		String loginPwd, fundsPwd;
		final JSONObject seed;
		final Map<Integer, Double> opening = new HashMap<Integer, Double>();
		OtcMarket.OtcFunds otcFunds;
		final Map<Integer, List<BankChannel>> channels = new HashMap<Integer, List<BankChannel>>();

		Account(JSONObject o) throws Exception {
			seed = o;
			login = o.getString("login");
			loginPwd = o.getString("password");
			fundsPwd = o.getString("fundsPassword");
			name = o.getString("name");
			JSONObject f = o.getJSONObject("funds");
			for (Iterator<String> it = f.keys(); it.hasNext();) {
				String k = it.next();
				opening.put(MarketType.valueOf(k).value(), f.getDouble(k));
			}
			JSONObject c = o.getJSONObject("channels");
			for (Iterator<String> it = c.keys(); it.hasNext();) {
				String k = it.next();
				List<BankChannel> list = new ArrayList<BankChannel>();
				JSONArray a = c.getJSONArray(k);
				for (int i = 0; i < a.length(); i++) {
					list.add(new BankChannel(a.getJSONObject(i)));
				}
				channels.put(MarketType.valueOf(k).value(), list);
			}
			JSONArray a = o.getJSONArray("inout");
			for (int i = 0; i < a.length(); i++) {
				JSONObject r = a.getJSONObject(i);
				InOut rec = new InOut(nextId("exsn", 9001), this, MarketType.valueOf(r.getString("market")).value(),
						InOut_Funds_Type.valueOf(r.getString("type")).value(),
						Channel.valueOf(r.getString("channel")).value(), r.getDouble("amount"), seedTime(r.getString("time")));
				rec.status = InOutFundsExchStatus.Success.value();
				rec.auditTime = rec.time;
				inouts.add(rec);
				boolean deposit = rec.type == InOut_Funds_Type.In.value();
				if (rec.market == MarketType.OTC.value()) {
					flows.add(new Flow(nextId("flow", 70001), this, rec.market, (deposit ? FundsFlowType.In
							: FundsFlowType.Out).value(), deposit ? rec.amount : -rec.amount, rec.exsn, rec.time));
				}
			}
			otc.loadHistory(this, o.getJSONArray("otc"));
			// balances after each past OTC flow, counted back from today's opening balance
			Collections.sort(flows, new Comparator<Flow>() {
				public int compare(Flow x, Flow y) {
					return Long.compare(x.time, y.time);
				}
			});
			Double open = opening.get(MarketType.OTC.value());
			double b = open == null ? 0 : open;
			for (int i = flows.size() - 1; i >= 0; i--) {
				Flow fl = flows.get(i);
				if (fl.account == this) {
					fl.balance = round2(b);
					b -= fl.change;
				}
			}
		}

		List<BankChannel> channels(int market) {
			List<BankChannel> list = channels.get(market);
			return list == null ? new ArrayList<BankChannel>() : list;
		}

		BankChannel channel(int market, int code) {
			for (BankChannel c : channels(market)) {
				if (c.code == code) {
					return c;
				}
			}
			return null;
		}
	}

	static class InOut {
		final long exsn, time;
		final Account account;
		final int market, type, channel;
		final double amount;
		int status;
		long auditTime;

		InOut(long exsn, Account account, int market, int type, int channel, double amount, long time) {
			this.exsn = exsn;
			this.account = account;
			this.market = market;
			this.type = type;
			this.channel = channel;
			this.amount = amount;
			this.time = time;
		}
	}

	static class Flow {
		final long sn, changeSn, time;
		final Account account;
		final int market, type;
		final double change;
		double balance;

		Flow(long sn, Account account, int market, int type, double change, long changeSn, long time) {
			this.sn = sn;
			this.account = account;
			this.market = market;
			this.type = type;
			this.change = change;
			this.changeSn = changeSn;
			this.time = time;
		}
	}

	static class Notice {
		final long id, time;
		final int type;
		final String title, content;
		boolean loaded;

		Notice(long id, int type, String title, String content, long time) {
			this.id = id;
			this.type = type;
			this.title = title;
			this.content = content;
			this.time = time;
		}
	}
}
