package com.brilaria.core;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the quote server's bar history of one goods (OTC or sale): per KDataType a series
 * of bars ending at the current price, walked back from it by a fixed pseudo-random rule (the same
 * goods and type give the same shape). The engine's cache holds the newest count(type) bars and
 * grows by extend(); tick() moves the newest bars with each trade or quote. Also the indicator
 * computation (MA5/10/30, MACD 12/26/9) of calcGoodsKData. Safe to call from worker threads.
 */
class Chart {
	static final int MAX = 2048;

	static class Bar {
		long start;
		double open, high, low, close, vol;
	}

	private final Exchange ex;
	final String code;
	final int decimals, sessionStart, sessionEnd;
	final double prevClose;
	private double open, high, low, last;
	private final Map<Short, List<Bar>> series = new HashMap<Short, List<Bar>>();
	private final Map<Short, Integer> cached = new HashMap<Short, Integer>();

	/** sessionStart/End: minutes after midnight (the end may pass 1440). */
	Chart(Exchange ex, String code, int decimals, double prevClose, double open, double high, double low, double last,
			int sessionStart, int sessionEnd) {
		this.ex = ex;
		this.code = code;
		this.decimals = decimals;
		this.prevClose = prevClose;
		this.open = open;
		this.high = high;
		this.low = low;
		this.last = last;
		this.sessionStart = sessionStart;
		this.sessionEnd = sessionEnd;
	}

	static LocalDateTime local(long ms) {
		return Instant.ofEpochMilli(ms).atZone(Exchange.ZONE).toLocalDateTime();
	}

	/** Start of the period of that type holding the time. */
	static LocalDateTime floor(short type, LocalDateTime t) {
		KDataType k = KDataType.valueOf(type);
		if (k == KDataType.Day) {
			return t.toLocalDate().atStartOfDay();
		} else if (k == KDataType.Week) {
			return t.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay();
		} else if (k == KDataType.Month) {
			return t.toLocalDate().withDayOfMonth(1).atStartOfDay();
		}
		int m = k.value();
		int minutes = t.getHour() * 60 + t.getMinute();
		return t.toLocalDate().atStartOfDay().plusMinutes(minutes - minutes % m);
	}

	static LocalDateTime step(short type, LocalDateTime t, int n) {
		KDataType k = KDataType.valueOf(type);
		return k == KDataType.Day ? t.plusDays(n) : k == KDataType.Week ? t.plusWeeks(n)
				: k == KDataType.Month ? t.plusMonths(n) : t.plusMinutes((long) k.value() * n);
	}

	private double round(double v) {
		return Math.round(v * Math.pow(10, decimals)) / Math.pow(10, decimals);
	}

	/** The bars of a type, oldest first, generated on first use. */
	private List<Bar> bars(short type) {
		type = KDataType.valueOf(type).value();
		List<Bar> list = series.get(type);
		if (list != null) {
			return list;
		}
		KDataType k = KDataType.valueOf(type);
		boolean day = k == KDataType.Day;
		double sigma = day ? 0.01 : k == KDataType.Week ? 0.022 : k == KDataType.Month ? 0.045 : 0.00025 * Math.sqrt(k.value());
		Random r = new Random(code.hashCode() * 31L + type);
		Bar[] b = new Bar[MAX];
		LocalDateTime t = floor(type, local(ex.nowMillis()));
		double close = last;
		for (int i = MAX - 1; i >= 0; i--, t = step(type, t, -1)) {
			Bar bar = b[i] = new Bar();
			bar.start = Exchange.millis(t);
			bar.close = round(close);
			bar.open = i == MAX - 1 && day ? open : round(close * (1 + r.nextGaussian() * sigma));
			bar.high = round(Math.max(bar.open, bar.close) * (1 + Math.abs(r.nextGaussian()) * sigma / 2));
			bar.low = round(Math.min(bar.open, bar.close) * (1 - Math.abs(r.nextGaussian()) * sigma / 2));
			if (i == MAX - 1 && day) {
				bar.high = Math.max(bar.high, high);
				bar.low = Math.min(bar.low, low);
			}
			bar.vol = 100 + r.nextInt(900) * (day ? 20 : 1);
			close = i == MAX - 1 && day ? prevClose : bar.open;
		}
		list = new ArrayList<Bar>(java.util.Arrays.asList(b));
		series.put(type, list);
		return list;
	}

	/** Bars held by the engine's cache. */
	synchronized int count(short type) {
		Integer n = cached.get(KDataType.valueOf(type).value());
		return n == null ? 0 : n;
	}

	/** Fetches up to more older bars into the cache; returns how many were added. */
	synchronized int extend(short type, int more) {
		int n = count(type), size = bars(type).size();
		int to = Math.min(Math.min(size, MAX), n + Math.max(0, more));
		cached.put(KDataType.valueOf(type).value(), Math.max(n, to));
		return Math.max(0, to - n);
	}

	/** A trade or quote at price; true when a new one-minute bar began. */
	synchronized boolean tick(long ms, double price, double qty) {
		last = price;
		high = Math.max(high, price);
		low = Math.min(low, price);
		boolean newMinute = false;
		for (Map.Entry<Short, List<Bar>> e : series.entrySet()) {
			List<Bar> list = e.getValue();
			Bar bar = list.get(list.size() - 1);
			long start = Exchange.millis(floor(e.getKey(), local(ms)));
			if (start > bar.start) {
				bar = new Bar();
				bar.start = start;
				bar.open = bar.high = bar.low = price;
				list.add(bar);
				Integer n = cached.get(e.getKey());
				if (n != null && n > 0) {
					cached.put(e.getKey(), n + 1);
				}
				newMinute |= e.getKey() == KDataType.MinuteOne.value();
			}
			bar.close = price;
			bar.high = Math.max(bar.high, price);
			bar.low = Math.min(bar.low, price);
			bar.vol += qty;
		}
		return newMinute;
	}

	static long stamp(long ms) {
		LocalDateTime t = local(ms);
		return ((((t.getYear() * 100L + t.getMonthValue()) * 100 + t.getDayOfMonth()) * 100 + t.getHour()) * 100
				+ t.getMinute()) * 100 + t.getSecond();
	}

	private void put(HisKData d, int i, Bar b) {
		KUnit u = d.kData[i];
		if (u == null) {
			u = d.kData[i] = new KUnit();
		}
		u.time = stamp(b.start);
		u.open = b.open;
		u.high = b.high;
		u.low = b.low;
		u.close = b.close;
		u.vol = b.vol;
		u.str_open = Exchange.fixed(b.open, decimals);
		u.str_high = Exchange.fixed(b.high, decimals);
		u.str_low = Exchange.fixed(b.low, decimals);
		u.str_close = Exchange.fixed(b.close, decimals);
		u.str_vol = Exchange.fixed(b.vol, 0);
	}

	/** The newest cached bars of a type into d, oldest first, with the indicators of the window. */
	synchronized int fill(short type, HisKData d, int capacity, int displayIndex, int displayCount) {
		List<Bar> list = bars(type);
		int n = Math.min(Math.min(count(type), capacity), d.kData.length);
		for (int i = 0; i < n; i++) {
			put(d, i, list.get(list.size() - n + i));
		}
		d.Count = n;
		d.maxCount = capacity;
		d.decimal = decimals;
		d.price = prevClose;
		d.str_price = Exchange.fixed(prevClose, decimals);
		if (n > 0) {
			calc(d, decimals, displayIndex, displayCount);
		}
		return n;
	}

	/** Epoch ms of the start of the session now in (or the last one), and of its end. */
	long[] session(long now) {
		LocalDateTime t = local(now);
		LocalDate day = t.toLocalDate();
		int m = t.getHour() * 60 + t.getMinute();
		if (m < sessionStart) {
			day = day.minusDays(1);
		}
		long s = Exchange.millis(day.atStartOfDay().plusMinutes(sessionStart));
		long e = Exchange.millis(day.atStartOfDay().plusMinutes(sessionEnd));
		return new long[] { s, e };
	}

	/** The current session's one-minute bars into d (oldest first), axis centred on the previous close. */
	synchronized int trend(HisKData d) {
		List<Bar> list = bars(KDataType.MinuteOne.value());
		long[] s = session(ex.nowMillis());
		int n = 0;
		double dev = Math.pow(10, -decimals), maxVol = 0;
		for (Bar b : list) {
			if (b.start >= s[0] && b.start < s[1] && n < d.kData.length) {
				put(d, n++, b);
				dev = Math.max(dev, Math.max(Math.abs(b.high - prevClose), Math.abs(b.low - prevClose)));
				maxVol = Math.max(maxVol, b.vol);
			}
		}
		d.Count = n;
		d.decimal = decimals;
		d.price = prevClose;
		d.max = prevClose + dev;
		d.min = prevClose - dev;
		d.maxVol = maxVol;
		d.str_price = Exchange.fixed(prevClose, decimals);
		d.str_max = Exchange.fixed(d.max, decimals);
		d.str_min = Exchange.fixed(d.min, decimals);
		d.str_vol = Exchange.fixed(maxVol, 0);
		degrees(d, decimals);
		d.strXDegrees = new String[] { hhmm(sessionStart), hhmm(sessionEnd) };
		return n;
	}

	static String hhmm(int minutes) {
		return String.format("%02d:%02d", minutes % 1440 / 60, minutes % 60);
	}

	static void degrees(HisKData d, int decimals) {
		int k = Math.max(1, d.degreesCount);
		if (d.strDegrees == null || d.strDegrees.length < k) {
			d.strDegrees = new String[k];
		}
		for (int i = 0; i < k; i++) {
			d.strDegrees[i] = Exchange.fixed(k == 1 ? d.max : d.max - (d.max - d.min) * i / (k - 1), decimals);
		}
	}

	private static double ma(KUnit[] u, int i, int len) {
		if (i + 1 < len) {
			return 0;
		}
		double s = 0;
		for (int j = i - len + 1; j <= i; j++) {
			s += u[j].close;
		}
		return s / len;
	}

	/** Indicators over all d.Count bars, extremes and labels of the window [start, start + count). */
	static boolean calc(HisKData d, int decimals, int start, int count) {
		int n = Math.min(d.Count, d.kData.length);
		if (n <= 0) {
			return false;
		}
		KUnit[] u = d.kData;
		double ema12 = u[0].close, ema26 = u[0].close, dea = 0;
		int md = Math.max(2, decimals + 1);
		for (int i = 0; i < n; i++) {
			ema12 = i == 0 ? ema12 : ema12 + (u[i].close - ema12) * 2 / 13;
			ema26 = i == 0 ? ema26 : ema26 + (u[i].close - ema26) * 2 / 27;
			double dif = ema12 - ema26;
			dea = i == 0 ? dif : dea + (dif - dea) * 2 / 10;
			u[i].kMA1 = ma(u, i, 5);
			u[i].kMA2 = ma(u, i, 10);
			u[i].kMA3 = ma(u, i, 30);
			u[i].kDif = dif;
			u[i].kDea = dea;
			u[i].kMacd = 2 * (dif - dea);
			u[i].str_kMA1 = Exchange.fixed(u[i].kMA1, decimals);
			u[i].str_kMA2 = Exchange.fixed(u[i].kMA2, decimals);
			u[i].str_kMA3 = Exchange.fixed(u[i].kMA3, decimals);
			u[i].str_kDif = Exchange.fixed(dif, md);
			u[i].str_kDea = Exchange.fixed(dea, md);
			u[i].str_kMacd = Exchange.fixed(u[i].kMacd, md);
		}
		int from = Math.max(0, Math.min(start, n - 1)), to = count > 0 ? Math.min(n, from + count) : n;
		double max = -Double.MAX_VALUE, min = Double.MAX_VALUE, mmax = -Double.MAX_VALUE, mmin = Double.MAX_VALUE, vol = 0;
		for (int i = from; i < to; i++) {
			max = Math.max(max, u[i].high);
			min = Math.min(min, u[i].low);
			for (double m : new double[] { u[i].kMA1, u[i].kMA2, u[i].kMA3 }) {
				if (m > 0) {
					max = Math.max(max, m);
					min = Math.min(min, m);
				}
			}
			for (double m : new double[] { u[i].kDif, u[i].kDea, u[i].kMacd }) {
				mmax = Math.max(mmax, m);
				mmin = Math.min(mmin, m);
			}
			vol = Math.max(vol, u[i].vol);
		}
		double tick = Math.pow(10, -decimals);
		if (max - min < tick) {
			max += tick;
			min -= tick;
		}
		if (mmax - mmin < 1e-6) {
			mmax += tick;
			mmin -= tick;
		}
		d.max = max;
		d.min = min;
		d.macd_max = mmax;
		d.macd_min = mmin;
		d.maxVol = vol;
		d.decimal = decimals;
		d.str_max = Exchange.fixed(max, decimals);
		d.str_min = Exchange.fixed(min, decimals);
		d.str_macd_max = Exchange.fixed(mmax, md);
		d.str_macd_min = Exchange.fixed(mmin, md);
		d.str_vol = Exchange.fixed(vol, 0);
		degrees(d, decimals);
		return true;
	}
}
