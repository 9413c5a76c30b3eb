/*
 * Connects Java code to a native trading engine, whose two libraries load when the class
 * initializes, through one lazily created instance. Callers drive the engine through the native
 * methods, which cover login, market and limit orders, goods settings, funds, quotes, notices and
 * the sale market. Events come back through the on_* methods: all but on_net_work_handler forward
 * their arguments unchanged to one of two listener fields and print any exception instead of
 * passing it on. Java helpers turn comma-separated id strings from native getters into int or long
 * arrays, build a nine-entry amount ladder and parse an open price. The instance must come from
 * getInstance or sharedEngine, and listeners must be set before events arrive, or those events end
 * in a caught NullPointerException.
 */
package com.brilaria.core;

/**
 * Instances come only from getInstance because the constructor is private. Nothing in this class
 * clears mTraderManager, so the first instance stays for as long as the class stays loaded.
 */
public class TraderManager {

	/**
	 * This is assigned only inside getInstance while holding lock. The unlocked outer check in
	 * getInstance reads it directly; volatile makes that read see a fully built instance.
	 */
	private static volatile TraderManager mTraderManager = null;

	public static final int SUCCESS = 0;

	// 行情线路
	public static final int QUOTE_FRONT = 3;
	// 交易线路
	public static final int TRADE_FRONT = 2;
	// 备用线路
	public static final int BALANCE_FRONT = 1;

	/**
	 * Read by each non-sale dispatcher with no null check. While it is null, every such dispatch
	 * throws NullPointerException inside its own try, the catch prints it, and the event goes
	 * nowhere.
	 */
	private OnTradeBizListener onTradeBizListener;

	/**
	 * Read only by the sale dispatchers, the on_trade_sale_* and on_sale_* methods. It is
	 * independent of onTradeBizListener, so setting one listener leaves events for the other still
	 * failing until it is also set.
	 */
	private OnSaleTradeBizListener onSaleTradeBizListener;

	public OnSaleTradeBizListener getOnSaleTradeBizListener() {
		return onSaleTradeBizListener;
	}

	/**
	 * Replaces any earlier sale listener. Passing null makes later sale dispatches fail inside
	 * their try blocks, where the exception is only printed.
	 */
	public void setOnSaleTradeBizListener(OnSaleTradeBizListener onSaleTradeBizListener) {
		this.onSaleTradeBizListener = onSaleTradeBizListener;
	}

	public OnTradeBizListener getOnTradeBizListener() {
		return onTradeBizListener;
	}

	/**
	 * Replaces any earlier listener. Passing null stops delivery, because each dispatcher then
	 * hits a NullPointerException that its catch prints and discards.
	 */
	public void setOnTradeBizListener(OnTradeBizListener onTradeBizListener) {
		this.onTradeBizListener = onTradeBizListener;
	}

	/**
	 * The monitor for the creation step in getInstance and nothing else. No other method
	 * synchronizes on it, so it does not guard the listener fields or any native call.
	 */
	private static Object lock = new Object();
	
	static {
		// Runs once when the class initializes, before getInstance can run, so the native methods
		// below have libraries to link against. If a library cannot be found, UnsatisfiedLinkError
		// is raised here and the class fails to initialize.
		System.loadLibrary("jsoncpp");
		System.loadLibrary("zlbiz");
	}
	
	/**
	 * Hands path straight to the native init. The boolean that init returns is not checked here,
	 * so getInstance stores the new object whatever init reports.
	 */
	private TraderManager(String path) {
		init(path);
	}
	
	/**
	 * Passes null as the path, and that null reaches init only if no instance exists yet. After an
	 * earlier getInstance(path) call, this just returns that same instance.
	 */
	public static TraderManager sharedEngine() {
		return getInstance(null);
	}
	
	/**
	 * The first caller wins. mPath is used only by the call that creates the instance, and every
	 * later call returns the same object whatever path it passes. The inner null check is needed
	 * because two threads can both pass the outer check; only the one that takes lock first
	 * constructs, and the other then sees a non-null field and skips creation.
	 */
	public static TraderManager getInstance(String mPath) {
		if (mTraderManager == null) {
			synchronized (lock) {
				if (mTraderManager == null) {
					mTraderManager = new TraderManager(mPath);
					// Runs once, right after construction and still inside the lock, so init has
					// always run before this call is made from here.
					ConfigurationManager.getInstance();
				}
			}
		}
		return mTraderManager;
	}

	/**
	 * 被踢事件
	 */
	public void on_kill_login() {
		try {
			// If the listener is null or onKillLogin throws any Exception, the catch prints it and
			// the caller never sees it. on_kick_login below goes to the separate onKickLogin
			// callback.
			onTradeBizListener.onKillLogin();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Forwards nothing to either listener and returns 1 whatever type and status are. Its only
	 * effect is the printed line.
	 */
	public int on_net_work_handler(final int type, final int status) {
		try {
			System.out.println("on_net_work_handler.....");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1;
	}
	

	/**
	 * 网络状态
	 * nType:0-行情接口，1-交易接口
	 * nStatus:10 连接成功
	 * 11 已断开
	 * 12 正在连接
	 * @param type
	 * @param status
	 */
	public void on_net_status_notify(final int type, final int status) {
		try {
			// type and status reach onNetStatusRsp exactly as received. The codes listed above are
			// not mapped, checked or range-limited here.
			onTradeBizListener.onNetStatusRsp(type, status);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 交易登陆返回状态
	 * nType:0-行情服，1-交易服
	 * nSeq:调用函数返回的会话编号
	 * nRet:错误代码
	 * @param type
	 * @param nSeq
	 * @param nRet
	 */
	public void on_login_rsp(int type, int nSeq, int nRet) {
		try {
			// nRet goes through unchanged and is not compared with SUCCESS here, so the listener
			// decides what counts as a failed login.
			onTradeBizListener.onLoginRsp(type, nSeq, nRet);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 登录时返回进度
	 * @param max
	 * @param progress
	 */
	public void on_login_progress(int max, int progress) {
		try {
			// max and progress are not checked or turned into a ratio here. A listener that
			// divides progress by max has to handle a max of 0 itself.
			onTradeBizListener.onLoginProgress(max, progress);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 被踢事件
	 */
	public void on_kick_login() {
		try {
			// Uses the same doc text as on_kill_login but calls onKickLogin. An implementation of
			// OnTradeBizListener has to supply both methods, even if it treats them the same.
			onTradeBizListener.onKickLogin();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 实时报价通知
	 * codes 实时报价产品 Code
	 */
	public void on_quote_real(String codes) {
		try {
			// codes arrives as one string and is passed on whole. Any splitting into single codes
			// is left to the listener.
			onTradeBizListener.onRealQuote(codes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void on_order_rsp(int nSeq, int nRet) {
		try {
			// Goes to onOrderRep, whose name does not follow the dispatcher's on_order_rsp
			// pattern; search by the listener method name when tracing an order reply.
			onTradeBizListener.onOrderRep(nSeq, nRet);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This dispatcher and the four after it have package access only, so code outside
	 * com.brilaria.core cannot call them by name. Their exceptions are caught and printed like the
	 * public ones.
	 */
	void on_modfiy_passwrod_rsp(int nSeq, int nRet) {
		try {
			// Calls onModfiyPasswrodRsp, spelled exactly as the interface declares it.
			onTradeBizListener.onModfiyPasswrodRsp(nSeq, nRet);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void on_notice_notify(long notice) {
		try {
			onTradeBizListener.onNoticeNotify(notice);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void on_trade_notify(long notice) {
		try {
			// Calls onTradeotify, spelled exactly as the interface declares it, with the long
			// passed through unchanged.
			onTradeBizListener.onTradeotify(notice);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void on_inoutmonery_notify(long notice) {
		try {
			onTradeBizListener.onInOutMoneryNotify(notice);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void on_histroy_order_rsp(int nSeq, int nRet) {
		try {
			// This two-argument dispatcher reaches onHistroyOrderRsp. The three-argument
			// on_history_order_rsp below reaches onHistoryOrderRsp with an id string, so the two
			// spellings lead to different callbacks.
			onTradeBizListener.onHistroyOrderRsp(nSeq, nRet);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 入金返回WebView信息
	 * 
	 * @param nSeq
	 * @param nRet
	 */
	public void on_exchtobank_apply_rsp(int nSeq, int nRet, String url) {
		try {
			// url is handed to onExchToBankApplyRsp as its jURLWebView argument with no null or
			// format check here.
			onTradeBizListener.onExchToBankApplyRsp(nSeq, nRet, url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void on_history_fundflows_rsp(int nSeq, int nRet, String ids) {
		try {
			// ids is passed on raw. getHistoryFundFlowAllId does not parse this argument; it reads
			// the native getHistoryFundFlowIds instead.
			onTradeBizListener.onHistroyFundFlowsRsp(nSeq, nRet, ids);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void on_history_order_rsp(int nSeq, int nRet, String ids) {
		try {
			onTradeBizListener.onHistoryOrderRsp(nSeq, nRet, ids);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void on_history_inoutmonery_rsp(int nSeq, int nRet, String exchids) {
		try {
			// exchids reaches the listener parameter named jIds unchanged.
			onTradeBizListener.onHistoryInOutMoneryRsp(nSeq, nRet, exchids);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void on_inoutmonery_rsp(int nSeq, int nRet, String ids) {
		try {
			onTradeBizListener.onInOutMoneryRsp(nSeq, nRet, ids);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void on_notices_content_rsp(int nSeq, int nRet, long notid,
			String content) {
		try {
			onTradeBizListener.onNoticesContentRsp(nSeq, nRet, notid, content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 用户属性更新通知
	 */
	public void on_user_notify() {
		try {
			onTradeBizListener.onUserNotify();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 刷新通知
	 */
	public void on_refresh_notify() {
		try {
			onTradeBizListener.onRefreshNotify();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 历史数据返回
	 * 
	 * @param nSeq
	 * @param nRet
	 */
	public void on_history_quote_rsp(int nSeq, int nRet, String code,
			short nDecimal, short nUnit, int nCount) {
		try {
			// nDecimal and nUnit stay short and nCount stays int all the way to the listener. No
			// price scaling by nDecimal happens in this class.
			onTradeBizListener.onHistroyQuoteRsp(nSeq, nRet, code, nDecimal,
					nUnit, nCount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void on_history_quote_changed_notify(String code) {
		try {
			onTradeBizListener.onHistoryQuoteNotifyDataSetChanged(code);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void on_allow_out_funds_rsp(int nSeq, int nRet, String iallowfunds) {
		try {
			// The allowed amount stays a string. Unlike getSaleOpenPrice, no numeric parse is
			// attempted here.
			onTradeBizListener.onOutAllowFundsRep(nSeq, nRet, iallowfunds);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public int handler_net_work_status() {
		// Returns the fixed value 10 and queries nothing. In the status codes documented on
		// on_net_status_notify, 10 stands for a successful connection.
		return 10;
	}
	
	/**
	 * String.split drops trailing empty tokens, so "3,5," yields {3, 5}. An empty channel list
	 * gives an empty array. A null string throws NullPointerException at split. Any non-integer or
	 * blank token, as in "3,,5" or "3, 5", throws NumberFormatException.
	 */
	public int[] getChannels(int channelType) {
		String channelIds = getUserChannels(channelType);
		// The isEmpty check matters because "".split(",") returns one empty token, and
		// Integer.parseInt("") would throw. With the check, "" gives a zero-length array.
		String[] ids = channelIds.isEmpty() ? new String[0] : channelIds.split(",");
		int[] channels = new int[ids.length];
		int n = 0;
		for (String str : ids ) {
			// n moves through channels in step with ids, so the result keeps the order of the
			// string, duplicates included. "4,4" gives {4, 4}.
			channels[n ++] = Integer.parseInt(str);
		}
		return channels;
	}
	
	/**
	 * This returns exactly nine amounts: the minimum, five further steps, a midpoint, one more
	 * step and the maximum. For example, with min 1, max 100 and step 1, base reaches 6 after the
	 * loop. midValue is (100 - 6) / 2 = 47, so the result is 1, 2, 3, 4, 5, 6, 53, 54, 100.
	 * Each amount is clamped to the maximum, so with min 1, max 5 and step 1 the result is
	 * 1, 2, 3, 4, 5, 5, 5, 5, 5.
	 */
	public double[] getGoodsPerAmountArray(String code) {
		double[] numbers = new double[9];
		double base = getGoodsMinPerAmount(code);
		double baseMax = getGoodsMaxPerAmount(code);
		// The three native reads are not checked against one another. If min exceeds max,
		// numbers[0] keeps min and everything after is clamped down, so min 10, max 5, step 1
		// gives 10 followed by eight 5s. With step 0, the first six entries all equal min and
		// numbers[6] is the plain midpoint of min and max.
		double baseStep = getGoodsStepAmount(code);
		numbers[0] = base;
		
		for (int i = 1; i < 6; i ++) {
			// base grows without clamping, so after the loop it equals min + 5 * step even when
			// the stored entries have already hit max. midValue below depends on that unclamped
			// value.
			base += baseStep;
			numbers[i] = Math.min(base, baseMax);
		}
		// When base has passed max, midValue is negative and base + midValue works out to (base +
		// max) / 2, which is still above max, so numbers[6] clamps to max. With min 1, max 5 and
		// step 1, base is 6, midValue is -0.5, and 5.5 is clamped to 5.
		double midValue = (baseMax - base)/2;
		numbers[6] = Math.min(base + midValue, baseMax);
		// Built from the clamped numbers[6] rather than from base, so it sits one step above the
		// midpoint: 53 + 1 = 54 in the 1-to-100 case.
		numbers[7] = Math.min(numbers[6] + baseStep, baseMax);
		numbers[8] = baseMax;
		return numbers;
	}
	
	
	/**
	 * Tickets are parsed the same way as in getChannels, but as long values. Trailing commas are
	 * dropped. An empty ticket string gives an empty array.
	 */
	public long[] getHoldOrderTickets() {
		String numbers = getHoldOrderTicks();
		String[] code = numbers.isEmpty() ? new String[0] : numbers.split(",");
		long[] longs = new long[code.length];
		int n = 0;
		for (String str : code ) {
			// A blank or spaced token makes Long.parseLong throw NumberFormatException. It is not
			// caught here, so it reaches the caller.
			longs[n ++] = Long.parseLong(str);
		}
		return longs;
	}
	
	/**
	 * Parses getLimitOrderTicks the same way as getHoldOrderTickets. getLimitOrderCount is not
	 * consulted, so the array length comes from the token count alone.
	 */
	public long[] getLimitOrderTickets() {
		String numbers = getLimitOrderTicks();
		String[] code = numbers.isEmpty() ? new String[0] : numbers.split(",");
		long[] longs = new long[code.length];
		int n = 0;
		for (String str : code ) {
			longs[n ++] = Long.parseLong(str);
		}
		return longs;
	}
	
	/**
	 * Same parsing over getCloseOrderTicks. The length comes only from the tokens, not from
	 * getCloseOrderCount.
	 */
	public long[] getCloseOrderTickets() {
		String numbers = getCloseOrderTicks();
		String[] code = numbers.isEmpty() ? new String[0] : numbers.split(",");
		long[] longs = new long[code.length];
		int n = 0;
		for (String str : code ) {
			longs[n ++] = Long.parseLong(str);
		}
		return longs;
	}
	
	/**
	 * Same parsing over getHistroyOrderTicks, including the empty-string guard and the uncaught
	 * NumberFormatException on a bad token.
	 */
	public long[] getHistroyOrderTickets() {
		String numbers = getHistroyOrderTicks();
		String[] code = numbers.isEmpty() ? new String[0] : numbers.split(",");
		long[] longs = new long[code.length];
		int n = 0;
		for (String str : code ) {
			longs[n ++] = Long.parseLong(str);
		}
		return longs;
	}
	
	public long[] getNoticeAllId() {
		// Unlike the ticket helpers, the count comes first. The array is sized by getNoticeCount
		// cast to int, and the id string is read only when the count is positive, so a count of 0
		// returns an empty array without calling getNoticeIds. A negative count throws
		// NegativeArraySizeException at the allocation.
		long icount = getNoticeCount();
		long longs[] = new long[(int)icount];
		if ( icount > 0 ) {
			String ids = getNoticeIds();
			// No isEmpty guard is used because this branch runs only for a positive count. The
			// string must then hold at least icount tokens.
			String[] code = ids.split(",");
			// Only the first icount tokens are parsed. A count of 2 with "7,8,9" gives {7, 8},
			// while a count of 3 with "7,8" throws ArrayIndexOutOfBoundsException at code[2].
			for ( int i = 0; i < icount; ++i ) {
				longs[i]  =  Long.parseLong(code[i]);
			}
		}
		return longs;
	}
	
	public long[] getMeNoticeAllId() {
		// Count-first parsing as in getNoticeAllId, reading getMeNoticeCount and getMeNoticeIds.
		// Extra tokens are ignored, and too few tokens throw.
		long icount = getMeNoticeCount();
		long longs[] = new long[(int)icount];
		if ( icount > 0 ) {
			String ids = getMeNoticeIds();
			String[] code = ids.split(",");
			for ( int i = 0; i < icount; ++i ) {
				longs[i]  =  Long.parseLong(code[i]);
			}
		}
		return longs;
	}
	
	public long[] getSystemNoticeAllId() {
		// Same count-first parsing as in getNoticeAllId, reading getSystemNoticeCount and
		// getSystemNoticeIds.
		long icount = getSystemNoticeCount();
		long longs[] = new long[(int)icount];
		if ( icount > 0 ) {
			String ids = getSystemNoticeIds();
			String[] code = ids.split(",");
			for ( int i = 0; i < icount; ++i ) {
				longs[i]  =  Long.parseLong(code[i]);
			}
		}
		return longs;
	}
	
	/**
	 * 入金记录ID
	 * @return
	 */
	public long[] getInOutFundAllId(int nMarketType) {
		// nMarketType goes to both native calls, so the count and the id string come from the same
		// market. Parsing then follows getNoticeAllId.
		long icount = getInOutFundCount(nMarketType);
		long longs[] = new long[(int)icount];
		if ( icount > 0 ) {
			String ids = getInOutFundIds(nMarketType);
			String[] code = ids.split(",");
			for ( int i = 0; i < icount; ++i ) {
				longs[i]  =  Long.parseLong(code[i]);
			}
		}
		return longs;
	}
	
	/**
	 * 
	 * @param nMarketType ： 市场类型（MarketType 的值）
	 * @return
	 */
	public long[] getHistoryInOutFundAllId(int nMarketType) {
		// Same as getInOutFundAllId but over the history getters. The count fixes the array
		// length, and only that many tokens are read.
		long icount = getHistoryInOutFundCount(nMarketType);
		long longs[] = new long[(int)icount];
		if ( icount > 0 ) {
			String ids = getHistoryInOutFundIds(nMarketType);
			String[] code = ids.split(",");
			for ( int i = 0; i < icount; ++i ) {
				longs[i]  =  Long.parseLong(code[i]);
			}
		}
		return longs;
	}
	
	/**
	 * 久之前的资金流水所有编号
	 * @return
	 */
	public long[] getHistoryFundFlowAllId() {
		// Here the count only decides whether to read. The array starts empty and, when the count
		// is positive, is resized to the number of tokens, so a count of 5 with "1,2" gives {1,
		// 2}. A positive count with an empty string gives one empty token, and parseLong throws
		// NumberFormatException.
		long icount = getHistoryFundFlowCount();
		long longs[] = new long[0];

		if ( icount > 0 ) {
			String ids = getHistoryFundFlowIds();
			String[] code = ids.split(",");
			longs = new long[code.length];
			for ( int i = 0; i < longs.length; ++i ) {
				longs[i]  =  Long.parseLong(code[i]);
			}
		}
		return longs;
	}
	
	/**
	 * 当前的资金流水所有编号
	 * @return
	 */
	public long[] getFundFlowAllId() {
		// Count-first like getNoticeAllId, unlike its history counterpart above, so getFundFlowIds
		// must carry at least getFundFlowCount tokens.
		long icount = getFundFlowCount();
		long longs[] = new long[(int)icount];
		if ( icount > 0 ) {
			String ids = getFundFlowIds();
			String[] code = ids.split(",");
			for ( int i = 0; i < icount; ++i ) {
				longs[i]  =  Long.parseLong(code[i]);
			}
		}
		return longs;
	}
	
	public void on_trade_sale_purchase_rsp(int nSeq, int nRet, String ids) {
		  try {
			  // Sale dispatchers read onSaleTradeBizListener, not onTradeBizListener. Until
			  // setOnSaleTradeBizListener is called, each one throws NullPointerException inside
			  // its try and only prints it.
			  onSaleTradeBizListener.onSalePurchaseRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	public void on_trade_sale_open_order_rsp(int nSeq, int nRet, String ids) {
		  try {
			  onSaleTradeBizListener.onSaleOpenOrderRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	/**
	 * 注册楼盘处购买订单查询应答
	 */
	public void on_sale_query_purchase_order(int nSeq, int nRet, String ids) {
		 try {
			 // ids goes on unparsed. Turning it into order details is left to the listener and the
			 // native sale getters.
			 onSaleTradeBizListener.onSaleQueryPurchaseOrderRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	/**
	 * 交易所登记购买实物交收订单查询应答
	 */
	public void on_sale_query_settle_purchase_order(int nSeq, int nRet, String ids) {
		 try {
			 onSaleTradeBizListener.onSaleQueryPurchaseSettleOrderRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}

	/**
	 * 交易订单发售记录查询应答
	 */
	public void on_trade_sale_issue_goods_rsp(int nSeq, int nRet, String ids) {
		 try {
			 onSaleTradeBizListener.onSaleQueryIssueGoodsRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 实时报价通知
	 */
	public void on_sale_quote_real(String codes) {
		 try {
			 onSaleTradeBizListener.onSaleRealQuote(codes);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 历史分时返回
	 */
	public void on_sale_quote_stkdata_handler(int nRet, String code, int nCount) {
		 try {
			 // Carries no nSeq, unlike the query replies, so this call gives the listener no
			 // session number to match against a request.
			 onSaleTradeBizListener.onSaleSTKQuoteRsp(nRet, code, nCount);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 历史K线返回
	 */
	public void on_sale_quote_kline_handler(int nRet, String code, short nType,  final int nCount) {
		 try {
			 // nType stays a short and is forwarded unchanged. The final modifier on nCount only
			 // stops reassignment inside this method.
			 onSaleTradeBizListener.onSaleHistoryQuoteRsp(nRet, code, nType, nCount);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 楼盘处限价订单查询应答。
	 */
	public void on_sale_query_limit_order_rsp_handler(int nSeq, int nRet, String ids) {
		 try {
			 onSaleTradeBizListener.onSaleQueryLimitRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 楼盘处平仓订单查询应答。
	 */
	public void on_sale_query_settle_order_rsp_handler(int nSeq, int nRet, String ids) {
		 try {
			 onSaleTradeBizListener.onSaleQuerySettleOrderRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 楼盘处持仓订单查询应答
	 */
	public void on_sale_query_hold_order_rsp_handler(int nSeq, int nRet, String ids) {
		 try {
			 onSaleTradeBizListener.onSaleQueryHoldOrdersRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 楼盘处资金流水查询应答
	 */
	public void on_sale_query_funds_flow_rsp_handler(int nSeq, int nRet, String ids) {
		 try {
			 onSaleTradeBizListener.onSaleQueryFundsFlowRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 楼盘处委托买入订单查询应答。
	 */
	public void on_sale_query_placement_order_rsp(int nSeq, int nRet, String ids) {
		 try {
			 // ids goes to onSaleQueryPlacementOrderRsp unparsed, like the other sale query
			 // replies.
			 onSaleTradeBizListener.onSaleQueryPlacementOrderRsp(nSeq, nRet, ids);
		  } catch(Exception ex) { 
			  ex.printStackTrace();
		  }
	}
	
	/**
	 * 委托买入订单查询
	 * 说明：该接口用于查询委托买入的订单信息
	 * 				信息可能来源于三个地方：注册楼盘处、交易所现货市场、交易所自提仓库。
	 * 				若用户是T+1交易模式，则还可能来源于T+1持有的订单。
	 * 				获取订单可以传一个时间范围，若该时间范围的开始时间和结束时间都为0，
	 * 				则默认为获取今天的订单。交易服务回复委托买入订单查询应答（on_sale_query_placement_order_rsp）
	 * 				返回买入订单信息的ID，需调用 get_sale_placement_order_count 和 get_sale_placement_order_ids 
	 * 				来获取返回的信息ID，再调用　get_sale_placement_order_xxxx　来读取具体的委托买入订单信息。
	 * 参数：
	 * 	@jStartTime 可选参数，返回买入订单信息的起始时间。 格式 yyyy-MM-dd hh:mm:ss
	 * 	@jEndTime 可选参数，返回买入订单信息的结束时间。格式yyyy-MM-dd hh:mm:ss
	 * 返回：
	 * 	调用函数返回的会话编号
	 */
	public int requestPlacementQuery(String jStart, String jEnd) {
		// Each request*Query wrapper only picks a RequestSale_MsgType constant and passes the two
		// time strings unchanged to the native requestSaleQuery. The parameter names differ from
		// the jStartTime and jEndTime in the doc, but the values are the same.
		return requestSaleQuery(RequestSale_MsgType.Query_Placement_VALUE, jStart, jEnd);
	}
	
	/**
	 * 查询平仓订单
	 * 说明：该接口用于查询楼盘处平仓信息。获取平仓订单可以传一个时间范围，若该时间
	 * 			范围的开始时间和结束时间都为0，则默认为获取今天的平仓订单。交易服务回
	 * 			复平仓订单查询应答（on_sale_query_settle_order_rsp_handler）返回平仓订
	 * 			单信息的ID。需调用 get_sale_settle_order_count、get_sale_settle_order_ids
	 * 			来获取返回的信息ID，再调用　get_sale_settle_order_xxxx　来读取具体的平仓订单
	 * 			信息。
	 * 参数：
	 * 	@jStartTime 可选参数，返回平仓订单的起始时间。格式 yyyy-MM-dd hh:mm:ss
	 * 	@jEndTime 可选参数，返回平仓订单的结束时间。格式yyyy-MM-dd hh:mm:ss
	 * 返回：
	 *		调用函数返回的会话编号
	 */
	public int requestSettleQuery(String jStart, String jEnd) {
		// Same forwarding with the settle-order constant. The int returned comes straight from
		// requestSaleQuery.
		return requestSaleQuery(RequestSale_MsgType.Query_SettleOrder_VALUE, jStart, jEnd);
	}
	
	/**
	 * 限价订单查询
	 * 说明：该接口用于查询楼盘处挂单信息。获取限价订单可以传一个时间范围，若该时间
	 * 			范围的开始时间和结束时间都为0，则默认为获取今天的挂单。交易服务回复限价
	 * 			订单查询应答（on_sale_query_limit_order_rsp_handler）返回限价订单信息的
	 * 			ID，需调用 get_sale_limit_order_count、get_sale_limit_order_ids 来获取返回的
	 * 			信息ID，再调用　get_sale_limit_order_xxxx　来读取具体的限价订单信息。
	 * 参数：
	 * 	@jStartTime 可选参数，返回限价订单的起始时间。 格式 yyyy-MM-dd hh:mm:ss
	 * 	@jEndTime 可选参数，返回限价订单的结束时间。格式yyyy-MM-dd hh:mm:ss
	 * 返回：
	 * 	调用函数返回的会话编号
	 */
	public int requestLimitQuery(String jStart, String jEnd) {
		// Same forwarding with the limit-order constant. The start and end strings are not parsed
		// or validated here.
		return requestSaleQuery(RequestSale_MsgType.Query_LimitOrder_VALUE, jStart, jEnd);
	}
	
	/**
	 * 持仓订单查询
	 * 说明：该接口用于查询卖出委托成功后的持仓订单信息，持仓订单是卖出的委托开仓订单
	 * 			和该订单的委托平仓订单的的状态聚合，可以当做一个新的订单。远程将自动定时
	 * 			更新持仓信息，并且针对结算涨跌幅和持仓均价等信息，还可以直接从公式驱动获取。
	 * 			获取持仓订单可以传一个时间范围，若该时间范围的开始时间和结束时间都为0，则默
	 * 			认为获取今天的持仓订单。交易服务回复持仓订单查询应答（on_sale_query_hold_order_rsp_handler）
	 * 			返回挂单信息的ID，需调用 get_sale_hold_order_count、get_sale_hold_order_ids 
	 * 			来获取返回的信息ID，再调用　get_sale_hold_order_xxxx　来读取具体的持仓订单信息。
	 * 参数：
	 * 	@jStartTime 可选参数，返回持仓订单的起始时间。 格式 yyyy-MM-dd hh:mm:ss
	 * 	@jEndTime 可选参数，返回持仓订单的结束时间。格式yyyy-MM-dd hh:mm:ss
	 * 返回：
	 * 	调用函数返回的会话编号
	 */
	public int requestHoldQuery(String jStart, String jEnd) {
		// Same forwarding with the hold-order constant.
		return requestSaleQuery(RequestSale_MsgType.Query_HoldOrder_VALUE, jStart, jEnd);
	}
	
	/**
	 * 购买订单查询
	 * 说明：该接口用于查询楼盘处购买的产品信息。获取购买订单可以传一个时间范围，若该时间范围的开始时
	 * 			间和结束时间都为0，则默认为获取今天的购买订单。交易服务回复购买订单查询（on_sale_query_purchase_order
	 * 			返回购买订单信息的ID，需调用 get_sale_purchase_order_count、get_sale_purchase_order_ids 来获取返回
	 * 			的信息ID，再调用　get_sale_purchase_order_xxxx　来读取具体的购买订单信息。
	 * 参数：
	 * 	@jStartTime 可选参数，返回购买订单信息的起始时间。格式 yyyy-MM-dd hh:mm:ss
	 * 	@jEndTime 可选参数，返回购买订单信息的结束时间。格式 yyyy-MM-dd hh:mm:ss
	 * 返回：
	 * 	调用函数返回的会话编号
	 */
	public int requestSalePurchaseQuery(String jStart, String jEnd) {
		// Same forwarding with the purchase-order constant.
		return requestSaleQuery(RequestSale_MsgType.QueryPurchase_Order_VALUE, jStart, jEnd);
	}
	
	/**
	 * 交易所登记购买实物交收订单查询
	 * 说明：该接口用于查询楼盘处记购买的产品实物交收订单信息。获取实物交收订单可以传一个时间范围，若
	 * 			该时间范围的开始时间和结束时间都为0，则默认为获取今天的实物交收订单。交易服务回复实物交收
	 * 			订单查询应答（on_sale_query_settle_purchase_order）返回实物交收订单信息的ID，需调用 
	 * 			get_sale_purchase_settle_order_count、get_sale_purchase_settle_order_ids 
	 * 			来获取返回的信息ID，再调用　get_sale_purchase_settle_order_xxxx　来读取具体的实物交收订单信息。
	 * 参数：
	 * 	@jStartTime 可选参数，返回实物交收订单信息的起始时间。格式 yyyy-MM-dd hh:mm:ss
	 * 	@jEndTime 可选参数，返回实物交收订单信息的结束时间。格式 yyyy-MM-dd hh:mm:ss
	 * 返回：
	 * 	调用函数返回的会话编号
	 */
	public int requestSalePurchaseSettleOrderQuery(String jStart, String jEnd) {
		// Same forwarding with the purchase settle-order constant.
		return requestSaleQuery(RequestSale_MsgType.QueryPurchase_SettleOrder_VALUE, jStart, jEnd);
	}
	
	/**
	 * 交易订单发售记录查询
	 * 说明：该接口用于查询交易系统内的所有交易订单发售信息，不限定时间范围。
	 * 			交易服务回复订单发售记录查询应答（on_trade_sale_issue_goods_rsp）返回订单发售信
	 * 			息的ID，需调用 get_sale_issue_goods_count、get_sale_issue_goods_ids 来获取返回的
	 * 			的信息ID，再调用　get_sale_issue_goods_xxxx　来读取具体的交易发售订单信息。
	 * 返回：
	 * 	调用函数返回的会话编号
	 */
	public int requestSaleIssueGoodsQuery() {
		// Passes null for both times because this query takes no time range. How null is read is
		// up to the native requestSaleQuery.
		return requestSaleQuery(RequestSale_MsgType.QueryPurchase_Issue_Goods_VALUE, null, null);
	}
	
	public void refreshSale() {
	}
	
	/**
	 * 参数：
	 * 	@jCode 产品标识代码
	 * 返回：
	 * 	double 当日开盘价，无法解析时为 0
	 */
	public double getSaleOpenPrice(String jCode) {
		// Every parse failure lands in the empty catch. A null string gives NullPointerException,
		// and text such as "-" gives NumberFormatException, so both return 0.0, which cannot be
		// told apart from a real zero price. The text "NaN" parses to NaN and is returned as is.
		String saleRealOpenPrice = getSaleRealOpenPrice(jCode);
		double price = 0.0;
		try {
			price = Double.parseDouble(saleRealOpenPrice);
		} catch (Exception ex) {
		}
		return price;
	}

	/**
	 * Each native method here is resolved against the libraries loaded in the static block.
	 * Calling one whose symbol is missing raises UnsatisfiedLinkError at that call.
	 */
	public native boolean setNetStatus(int status);
	
	/**
	 * In this class, init is called only from the private constructor, so through the singleton it
	 * runs once per class load. It has package access, so other classes in com.brilaria.core could
	 * call it again.
	 */
	native boolean init(String path);
	
	public native boolean start(String siteId, int domainId);
	
	public native boolean stop();
	
	public native boolean recoveryMemory();
	
	public native boolean destroy();
	
	public native boolean setLogin(String userCode, String password);
	
	public native boolean setCertificate(String root,String cert, String key);
	
	public native int openNewMakertOrder(String code, int nDirection,
			double dTakeprofit, double dStoplose, double dVolume, long dMaxDirect);
	
	public native int openNewLimitOrder(String code, int nDirection,
			double dVolume, double dPrice, double dStoplose, double dTakeprofit,
			int nValidType, String date);
	
	public native int closeOrder(long uTicket, double dAmount,
			 double dVolume, int nClosePolicy);
	
	public native boolean isSLTPOrder(long uTicket);
	
	public native int cancleOrder(long uTicket);
	
	public native int modifyLimitOrder(long uTicket, double dPrice,
			double dStoplose, double dTakeprofit);
	
	public native String calcGoodsPrice(String jCode, double dPrice);
	
	public native int calcLimitHint(String jCode, double dPrice, int nOrderMode, STHint hint);
	
	public native int calcMarketHint(String jCode, int nOrderMode, STHint hint);
	
	public native boolean calcGoodsKData(String jCode, HisKData data, int nHasCount, int nStart, int nCount);
	
	public native boolean calcSaleGoodsKData(String jCode, HisKData data, int nHasCount, int nStart, int nCount);
	
	public native int modifyOrder(long uTicket, double dStoplose, double dTakeprofit);
	
	public native int closeGoods(String jCode, int nMaxDirect);
	
	public native int refresh(int iSource);
	
	public native boolean getTradeLogined();
	
	public native String getUserName();
	
	public native int getGoodsTrendData(String jCode, HisKData data, int count);
	
	public native String getUserAccount();
	
	public native int getGoodsKData(String code, short iKType, HisKData data, int nCapacity, int nDisplayIndex,int nDisplayCount);
	
	public native int getSaleGoodsKData(String code, short iKType, HisKData data, int nCapacity, int nDisplayIndex,int nDisplayCount);
	
	public native int getGoodsKDataCount(String jCode, short iKType);
	
	/**
	 * Returns long, while the non-sale getGoodsKDataCount above returns int.
	 */
	public native long getSaleGoodsKDataCount(String jCode, short iKType);
	
	public native String getGoodsCodes();
	
	public native String getGoodsCode(String jCode);
	
	public native long getGoodsCodeCount();
	
	public native String getGoodsName(String jCode);
	
	public native int getGoodsTradeRight(String jCode);
	
	public native long getGoodsShowOrder(String jCode);
	
	public native long getGoodsID(String jCode);
	
	public native double getGoodsInitBail(String jCode);
	
	public native double getGoodsAbovePercent(String jCode);
	
	public native double getGoodsAgreeUnit(String jCode);
	
	public native double getGoodsMaxSellPosition(String jCode);
	
	public native double getGoodsMaxBuyPosition(String jCode);
	
	public native double getGoodsBellowPercent(String jCode);
	
	public native long getGoodsBuyPt(String jCode);
	
	public native long getGoodsSellPt(String jCode);
	
	public native long getGoodsFreezePt(String jCode);
	
	public native long getGoodsTpPt(String jCode);
	
	public native long getGoodsSlPt(String jCode);
	
	public native long getGoodsLimitorStopPt(String jCode);
	
	public native long getGoodsMinDecimal(String jCode);
	
	/**
	 * getGoodsMaxPerAmount, getGoodsMinPerAmount and getGoodsStepAmount are the three inputs that
	 * getGoodsPerAmountArray combines into its nine amounts.
	 */
	public native double getGoodsMaxPerAmount(String jCode);
	
	public native double getGoodsMinPerAmount(String jCode);
	
	public native double getGoodsPendingMinPerAmount(String jCode);
	
	public native double getGoodsStepAmount(String jCode);
	
	public native double getGoodsMinUnitStep(String jCode);
	
	public native double getGoodsOpenCharge(String jCode);
	
	public native double getGoodsCloseCharge(String jCode);
	
	public native double getGoodsOpenChargeExchPart(String jCode);
	
	public native double getGoodsCloseChargeExchPart(String jCode);
	
	public native int getGoodsBailType(String jCode);
	
	public native int getGoodsChargeType(String jCode);
	
	public native int getGoodsDaySwapType(String jCode);
	
	public native int getGoodsDeliveryChargeType(String jCode);
	
	public native long getGoodsStartTime(String jCode);
	
	public native long getGoodsEndTime(String jCode);
	
	public native double getGoodsBuySwap(String jCode);
	
	public native double getGoodsSellSwap(String jCode);
	
	public native long getGoodsThreeDaySwap(String jCode);
	
	public native double getGoodsDeliveryCharge(String jCode);
	
	public native String getGoodsToAmount(String jCode, double dAmount);
	
	public native double getGoodsLastReckonPrice(String jCode);
	
	public native String getGoodsExtraQuoteCode(String jCode);
	
	public native String getGoodsExtraQuoteName(String jCode);
	
	public native long getGoodsBuySellPtSub(String jCode);
	
	public native int getGoodsFillPollcy(String jCode);
	
	public native long getGoodsMaxDeviationPt(String jCode);
	
	public native long getGoodsQuotePt(String jCode);
	
	public native long getGoodsMaxTimeOut(String jCode);
	
	public native long getUserChannelCount(int nMarketType);

	/**
	 * Feeds getChannels, which needs a comma-separated list of ints with no spaces.
	 * getUserChannelCount is not consulted there.
	 */
	public native String getUserChannels(int nMarketType);
	
	public native int getChannelId(int nMarketType, int nChannel);
	
	public native String getChannelName(int nMarketType, int nChannel);
	
	public native String getChannelBankId(int channelType, int channelIndex);
	
	public native String getChannelBankAccount(int nMarketType, int nChannel);
	
	public native String getChannelBankAccountName(int channelType, int channelIndex);
	
	public native int getChannelBankDepositType(int nMarketType, int nChannel);
	
	public native String getChannelSignNo(int channelType, int channelIndex);
	
	public native int getChannelSignStatus(int nMarketType, int nChannel);
	
	public native int applyInOutFundsReq(int nMarketType, int nInOutType,
			double dAmount, String jBankAccount, String jFundsPassword, 
			String jSignNo, String jPassword, int nChannel);
	
	/**
	 * 说明：该接口用于查询历史出入金记录，交易服务回复历史出入金查询应答（on_history_inoutmonery_rsp）。
	 * 参数：
	 * 	@iMarketType 市场类型（MarketType 的值），查询该市场的全部出入金记录。
	 * 
	 */
	public native int historyInOutFundReq(int iMarketType, String jStart, String jEnd);
	
	public native int historyFundFlowsReq(String startTime, String endTime);
	
	public native String getFundBalance(int id);
	
	public native String getFundRiskRate(int id);
	
	public native String getFundCharge(int id);
	
	public native String getFundInterest(int id);
	
	public native String getFundFpl(int id);
	
	public native String getFundPl(int id);
	
	public native String getFundSwap(int id);
	
	public native String getFundOpponentCharge(int id);
	
	public native String getFundOpponentFpl(int id);
	
	public native String getFundOpponentInterest(int id);
	
	public native String getFundOpponentSwap(int id);
	
	public native String getFundOpponentPl(int id);
	
	/**
	 * getFundFlowCount and getFundFlowIds together feed getFundFlowAllId, which parses exactly the
	 * counted number of ids.
	 */
	public native long getFundFlowCount();
	
	public native String getFundFlowIds();
	
	public native String getFundFlowBalance(int nMarketType, long sn);
	
	public native long getFundFlowChangeSn(int nMarketType, long sn);
	
	public native String getFundFlowChangeTime(int nMarketType, long sn);
	
	public native String getFundFlowChangeFund(int nMarketType, long sn);
	
	public native int getFundFlowType(int nMarketType, long sn);
	
	public native String getFundFlowOperatorId(int id, long sn);
	
	public native String getFundFlowUserAccount(int id, long sn);
	
	public native String getFundFlowRemark(int id, long sn);
	
	public native String getFundAvailablMargin(int id);
	
	public native String getFundMemberstopoutlevel(int id);
	
	public native String getFundMemberStopOutNetPosition(int id);
	
	public native int getFundUserStatus(int id);
	
	public native String getFundOpenBalance(int id);
	
	public native String getFundAdjustment(int id);
	
	public native String getFundNetWorth(int id);
	
	public native String getFundOutFunds(int id);
	
	public native String getFundOtherFreeze(int id);
	
	public native String getFundMarkValue(int id);
	
	public native String getFundUsed(int id);
	
	public native String getFundFreeze(int id);
	
	public native short getFundDirection(int id);
	
	public native String getFundTradeFreeze(int id);
	
	public native String getFundDeliveryFunds(int id);
	
	public native String getFundOpponentDeliveryFunds(int id);
	
	public native String getFundOpponentInOutCharge(int id);
	
	public native String getFundInFunds(int id);
	
	public native String getFundFundsConvertout(int id);
	
	public native String getFundPurchaseFreeze(int id);
	
	public native String getFundSellPayment(int id);
	
	public native String getFundIssueCharge(int id);
	
	public native String getFundFundsConvertinto(int id);
	
	public native String getFundBuyPayment(int id);
	
	public native String getFundDeliveryCharge(int id);
	
	public native String getFundRollbackIssueFreeze(int id);
	
	public native String getFundTradeCharge(int id);
	
	public native String getFundCancelCharge(int id);
	
	public native String getFundDayThreeCharge(int id);
	
	public native String getFundOtherCharge(int id);
	
	public native String getFundInOutCharge(int id);
	
	public native String getFundRegistCharge(int id);
	
	public native String getFundOtherFreezeFee(int id);
	
	public native String getFundIssueFreeze(int id);
	
	public native String getFundHisIssueFreeze(int id);
	
	public native String getFundHisOtherFreeze(int id);
	
	public native String getFundOutFundsFreeze(int id);
	
	public native String getFundDeliveryCharg(int id);
	
	public native String getFundUserAccount(int id);
	
	public native String getFundUserName(int id);
	
	//持仓订单
	public native long getHoldOrderCount();
	
	/**
	 * Feeds getHoldOrderTickets. The count from getHoldOrderCount is not used by that helper.
	 */
	public native String getHoldOrderTicks();
	
	public native boolean getOrderHoldTotalDirection(String jGoodsCode, int index);
	
	public native String getOrderGoodsCode(long uTicket);
	
	public native String getOrderGoodsAmount(String jGoodsCode, int index);
	
	public native String getOrderPrice(long uTicket);
	
	public native String getOrderClientPrice(long uTicket);
	
	public native String getOrderCurrentPrice(long uTicket);
	
	public native String getOrderAmount(long uTicket);
	
	public native String getOrderBail(long uTicket);
	
	public native String getOrderTime(long uTicket);
	
	public native int getOrderDirection(long uTicket);
	
	public native int getOrderMode(long uTicket);
	
	public native int getOrderTradeType(long uTicket);
	
	public native int getOrderValidType(long uTicket);
	
	public native String getOrderSlPrice(long uTicket);
	
	public native String getOrderTpPrice(long uTicket);
	
	public native String getOrderPl(long uTicket);
	
	public native String getOrderRemarkets(long uTicket);
	
	public native String getOrderStatusContent(long uTicket);
	
	public native String getOrderCounterPartyId(long uTicket);
	
	public native int getOrderDeliveryStatus(long uTicket);
	
	public native String getOrderDeliveryFunds(long uTicket);
	
	public native String getOrderDeliveryConfirmtime(long uTicket);
	
	public native String getOrderDeliveryCharge(long uTicket);
	
	public native short getOrderFPLDirection(long uTicket);
	
	public native String getOrderHoldTotalAmount(String jGoodsCode, int index);
	
	public native String getOrderHoldTotalAvgHoldPrice(String jGoodsCode, int index);
	
	public native String getOrderHoldTotalFpl(String jGoodsCode, int index);
	
	public native short getOrderHoldTotalFplDirection(String jGoodsCode, int index);
	
	public native String getOrderHoldTotalCommision(String jGoodsCode, int index);
	
	public native String getOrderHoldTotalSumSwap(String jGoodsCode, int index);
	
	public native int getOrderHoldTotalGoodsCodesCount();
	
	/**
	 * 持仓订单产品标识代码集合
	 */
	public native String getOrderHoldTotalGoodsCodes();
	
	//限价订单
	public native long getLimitOrderCount();
	
	/**
	 * Feeds getLimitOrderTickets, which parses it as comma-separated longs.
	 */
	public native String getLimitOrderTicks();
	
	//平仓订单
	public native long getCloseOrderCount();
	
	/**
	 * Feeds getCloseOrderTickets, which parses it as comma-separated longs.
	 */
	public native String getCloseOrderTicks();
	
	//历史委托相关
	public native int historyOrderReq(String startTime, String endTime);
	
	public native long getHistroyOrderCount();
	
	/**
	 * Feeds getHistroyOrderTickets, which parses it as comma-separated longs.
	 */
	public native String getHistroyOrderTicks();
	
	public native String getOrderSumSwap(long uTicket);
	
	public native String getOrderDaySwap(long uTicket);
	
	public native String getOrderSwapDays(long uTicket);
	
	public native String getOrderQuotePt(long uTicket);
	
	public native String getOrderDayCharge(long uTicket);
	
	public native String getOrderCommissionCharge(long uTicket);
	
	public native String getOrderOpenOperatorId(long uTicket);
	
	public native int getOrderOpenOperatorType(long uTicket);
	
	public native String getOrderMinDecimal(long uTicket);
	
	/**
	 * 获取持仓合约单的开仓手续费
	 */
	public native String getOrderOpenCharge(long uTicket);
	
	/**
	 * 获取持仓合约单的开仓价格
	 */
	public native String getOrderOpenPrice(long uTicket);
	
	/**
	 * 获取持仓合约单的持仓数量（金额）
	 */
	public native String getOrderOpenAmount(long uTicket);
	
	/**
	 * 获取持仓合约单的开仓备注
	 */
	public native String getOrderOpenRemarkets(long uTicket);
	
	/**
	 * 获取持仓合约单的开仓时间
	 */
	public native String getOrderOpenTime(long uTicket);
	
	/**
	 * 获取持仓合约单的开仓序号
	 */
	public native String getOrderOpensn(long uTicket);
	
	/**
	 * 获取持仓合约单的平仓价格
	 */
	public native String getOrderClosePrice(long uTicket);
	
	/**
	 * 获取持仓合约单的平仓时间
	 */
	public native String getOrderCloseTime(long uTicket);
	
	/**
	 * 获取持仓合约单的平仓数量（金额）
	 */
	public native String getOrderCloseAmount(long uTicket);
	
	/**
	 * 获取持仓合约单的平仓备注
	 */
	public native String getOrderCloseRemarks(long uTicket);
	
	/**
	 * 获取持仓合约单的平仓操作人类型
	 */
	public native int getOrderCloseOperatorType(long uTicket);
	
	/**
	 * 获取持仓合约单的平仓操作人帐号
	 */
	public native String getOrderCloseOperatorid(long uTicket);
	
	/**
	 * 获取持仓合约单的平仓手续费
	 */
	public native String getOrderCloseCharge(long uTicket);
	
	/**
	 * 获取持仓合约单的平仓序号
	 */
	public native String getOrderCloseSn(long uTicket);
	
	public native String getOrderDifferpt(long uTicket);
	
	public native int getOrderFillPollcy(long uTicket);
	
	public native String getOrderMacCodeOpen(long uTicket);
	
	public native String getOrderMacCodeClose(long uTicket);
	
	public native int getOrderStatus(long uTicket);
	
	public native String getOrderOpenClosePl(long uTicket);
	
	public native String getOrderClearPrice(long uTicket);
	
	public native String getOrderClearPl(long uTicket);
	
	public native String getOrderAcrossPrice(long uTicket);
	
	public native String getOrderHolderPrice(long uTicket);
	
	public native String getOrderEndDate(long uTicket);
	
	//实时行情
	
	/**
	 * 获取实时行情的方向
	 */
	public native short getRealDirection(String jCode);
	
	/**
	 * 获取实时行情的当前价格
	 */
	public native String getRealPrice(String jCode);
	/**
	 * 获取实时行情的最高价格
	 */
	public native String getRealHigh(String jCode);
	/**
	 * 获取实时行情的最低价格
	 */
	public native String getRealLow(String jCode);
	/**
	 * 获取实时行情的当前开盘价格
	 */
	public native String getRealOpen(String jCode);
	/**
	 * 获取实时行情的收盘价格
	 */
	public native String getRealClose(String jCode);
	
	public native String getRealBuy(String jCode);
	
	public native String getRealSell(String jCode);
	
	public native String getRealDateTime(String jCode);
	
	public native String getRealTime(String jCode);
	
	/**
	 * 获取行情趋势的当前最后收盘价格
	 */
	public native String getDiagrameLastPrice(String jCode);
	
	//汇出相关
	public native int outAllowFundsReq(int nMarketType);
	
	//公告相关
	public native long getNoticeCount();
	
	public native int getNoticeNoRead();
	
	/**
	 * getNoticeCount and this string are the pair read by getNoticeAllId. A count above the number
	 * of ids in the string makes that helper throw.
	 */
	public native String getNoticeIds();
	
	public native long getNoticeId(long uIndex);
	
	/**
	 * 数据类型：0-全部数据，1-个人信息，2-系统信息
	 */
	public native int getNoticetype(long uIndex);
	
	/**
	 * 是否已读，若该字段等于 0 则表示该消息为未读消息，该字段为其余值则表示已读。
	 */
	public native int getNoticeStatus(long uIndex);
	
	/**
	 * 消息标题。
	 */
	public native String getNoticeTitle(long uIndex);
	
	
	/**
	 * 创建消息的系统用户工号。
	 */
	public native String getNoticeCreatorid(long uIndex);
	
	/**
	 * 公告/个人消息 创建时间。
	 */
	public native String getNoticeValidate(long uIndex);
	
	/**
	 * 系统消息类型标识。
	 */
	public native String getNoticeCda(long uIndex);
	
	/**
	 * 信息所属用户工号。
	 */
	public native String getNoticePublisher(long uIndex);
	
	public native int getNoticeEssystem(long uIndex);
	
	public native int noticeContentReq(long id);
	
	public native String getNoticeContent(long id);
	
	public native int modifyPwd(int nPwdType, String oldPwd, String newPwd);
	
	/**
	 * 个人信息数
	 * */
	public native long getMeNoticeCount();
	
	/**
	 * 个人信息数ID
	 * */
	public native String getMeNoticeIds();
	
	/**
	 * 系统消息
	 * */
	public native long getSystemNoticeCount();
	
	/**
	 * 系统消息ID
	 * */
	public native String getSystemNoticeIds();
	
	/**
	 * 入金记录数
	 * @param nMarketType ： 市场类型（MarketType 的值）
	 * @return
	 */
	public native long getInOutFundCount(int nMarketType);
	
	/**
	 * 入金ID
	 * @return
	 */
	public native String getInOutFundIds(int nMarketType);
	
	/**
	 * 历史资金流水数
	 * @return
	 */
	public native long getHistoryFundFlowCount();
	
	
	/**
	 * 历史资金流水ID
	 * @return
	 */
	public native String getHistoryFundFlowIds();
	
	/**
	 * 历史入金记录数
	 * @return
	 */
	public native long getHistoryInOutFundCount(int nMarketType);
	
	/**
	 * 历史入金ID
	 * @return
	 */
	public native String getHistoryInOutFundIds(int nMarketType);
	
	/**
	 * 入金相关字段
	 */
	public native String getInOutFundUserAccount(int nInoutType, long id);
	
	/**
	 * 
	 * @param nInoutType ： 1-出金申请；2-入金；3-出金扣款；4-出金放款；5-出金驳回；6-入金冲正
	 * @param id  入金ID
	 * @return
	 */
	public native String getInOutFundApplyRemark(int nInoutType, long id);
	
	public native int getInOutFundExchStatus(int nMarketType, long id);
	
	public native int getInOutFundInoutType(int nMarketType, long id);
	
	public native String getInOutFundSignNo(int nInoutType, long id);
	
	public native String getInOutFundUrlContent(int nInoutType, long id);
	
	public native String getInOutFundAmount(int nMarketType, long id);
	
	public native String getInOutFundBankSn(int nInoutType, long id);
	
	public native String getInOutFundBankAccount(int nInoutType, long id);
	
	public native String getInOutFundBankAccountName(int nInoutType, long id);
	
	public native String getInOutFundDigitalSign(int nInoutType, long id);
	
	public native long getInOutFundExchSn(int nInoutType, long id);
	
	public native int getInOutFundChannelId(int nMarketType, long id);
	
	public native String getInOutFundBankMsg(int nInoutType, long id);
	
	public native int getInOutFundAuditResult(int nInoutType, long id);
	
	public native String getInOutFundMda(int nInoutType, long id);
	
	public native String getInOutFundInOutCharge(int nInoutType, long id);
	
	public native String getInOutFundBankId(int nInoutType, long id);
	
	public native String getInOutFundIdCode(int nInoutType, long id);
	
	/**
	 * 入金申请时间
	 * @param nInoutType
	 * @param id
	 * @return
	 */
	public native String getInOutFundApplyTime(int nInoutType, long id);
	
	/**
	 * 入金审核时间
	 * @param nInoutType
	 * @param id
	 * @return
	 */
	public native String getInOutFundAuditTime(int nInoutType, long id);
	
	/**
	 * 入金审核备注
	 */
	public native String getInOutFundAuditRemark(int nInoutType, long id);
	
	public native long getSalePurchaseOrderCount();
	
	public native long getSalePurchaseSettleOrderCount();
	
	public native String getSalePurchaseSettleOrders();
	
	public native long getSaleSettleOrderCount();
	
	public native long getSaleLimitOrderCount();
	
	public native long getSaleHoldOrderCount();
	
	public native long getSaleFundFlowCount();
	
	public native String getSaleFundFlowIds();
	
	public native long getSaleGoodsCodeCount();
	
	public native String getSaleGoodsCodes();
	
	public native long getSaleGoodsGroupCodeCount();
	
	public native String getSaleGoodsGroupCodes();
	
	public native String getSaleGoodsGroupName(String jCode);
	
	public native String getSaleGoodsMaxpurChase(String jCode);
	
	public native String getSaleGoodsMinpurChase(String jCode);
	
	public native String getSaleGoodsIssuePrice(String jCode);
	
	public native String getSaleGoodsIssueAmount(String jCode);
	
	public native String getSaleGoodsIssueStartTime(String jCode);
	
	public native String getSaleGoodsIssueEndTime(String jCode);
	
	public native long getSaleIssueGoodsCodeCount();
	
	public native String getSaleIssueGoodsCodes();
	
	public native int getSaleGoodsTradeNode(String jCode);
	
	public native int requestSalePurchase(String jCode, double dAmount);
	
	public native int requestSaleSTKQuote(String jCode);
	
	public native int requestSaleOpenNewOrder(String jCode, int iType, double dPrice, double dAmount);
	
	public native int requestSaleCancleOrder(long lTicket);
	
	public native int requestSaleCanclePurchase(long lTicket);
	
	/**
	 * Backs all the request*Query wrappers above. iQueryType comes from the RequestSale_MsgType
	 * constants they pass.
	 */
	public native int requestSaleQuery(int iQueryType, String jStart, String jEnd);
	
	public native int requestSaleGoodsKData(String jCode, short iKType, int nCached, int nMore);
	
	public native int getSaleLimitOrderMinDecimal(String jCode);
	
	public native int getSaleLimitOrderStatus(String jCode);
	
	public native String getSaleLimitOrderTradeAmount(String jCode);
	
	public native String getSaleLimitOrderSurplusFreeze(String jCode);
	
	public native int getSaleLimitOrderDirection(String jCode);
	
	public native String getSaleLimitOrderPrice(String jCode);
	
	public native String getSaleLimitOrderAmount(String jCode);
	
	public native String getSaleLimitOrderTime(String jCode);
	
	public native String getSaleLimitOrderRemarkets(String jCode);
	
	public native String getSaleLimitOrderBail(String jCode);
	
	public native String getSaleLimitOrderCharge(String jCode);
	
	public native int getSaleLimitOrderType(String jCode);
	
	public native int getSaleLimitOrderCancleType(String jCode);
	
	public native String getSaleLimitOrderCancleTime(String jCode);
	
	public native String getSaleLimitOrderGoodsCode(String jCode);
	
	public native String getSaleLimitOrders();
	
	public native long getSaleLimitOrdersn(String jCode);
	
	public native String getSalePurchaseOrderGoodsCode(String jCode);
	
	public native String getSalePurchaseOrderIissuePrice(String jCode);
	
	public native String getSalePurchaseOrderNum(String jCode);
	
	public native String getSalePurchaseOrderPurchaseFunds(String jCode);
	
	public native String getSalePurchaseOrderPurchaseTime(String jCode);
	
	public native String getSalePurchaseOrderSettleDate(String jCode);
	
	public native String getSalePurchaseOrderBusinessTime(String jCode);
	
	public native String getSalePurchaseOrderBallotNum(String jCode);
	
	public native String getSalePurchaseOrderIssueServiceCharge(String jCode);
	
	public native String getSalePurchaseOrderBussinessFunds(String jCode);
	
	public native String getSalePurchaseOrderBackPurchaseFunds(String jCode);
	
	public native String getSalePurchaseOrderBackIssueServiceCharge(String jCode);
	
	public native int getSalePurchaseOrderStatus(String jCode);
	
	public native String getSalePurchaseOrderPreIssueServiceCharge(String jCode);
	
	public native String getSalePurchaseOrderFreezeFunds(String jCode);
	
	public native int getSalePurchaseOrderPriceFloatNum(String jCode);
	
	public native String getSaleRealYesterdayClose(String jCode);
	
	/**
	 * The string read by getSaleOpenPrice, which turns it into a double and maps unparsable text
	 * or null to 0.0.
	 */
	public native String getSaleRealOpenPrice(String jCode);
	
	public native String getSaleRealLastPrice(String jCode); 
	
	public native String getSaleRealHighPrice(String jCode);
	
	public native String getSaleRealLowPrice(String jCode); 
	
	public native String getSaleRealBuyPrice(String jCode); 
	
	public native String getSaleRealSellPrice(String jCode); 
	
	public native short getSaleRealDirection(String jCode);
	
	/**
	 * 涨幅风险值
	 */
	public native String getSaleRealRiseFallRisk(String jCode); 
	/**
	 * 换手率风险值
	 */
	public native String getSaleRealTurnoverRisk(String jCode); 
	
	public native String getSaleRealRiseFall(String jCode); 
	
	public native String getSaleRealTurnover(String jCode); 
	
	public native String getSaleRealNowVolume(String jCode); 
	/**
	 * 累计成交量
	 */
	public native String getSaleRealStoreVolume(String jCode);
	
	public native String getSaleRealBuyVolume(String jCode); 
	
	public native String getSaleRealSellVolume(String jCode); 
	/**
	 * 挂买账面资金
	 */
	public native String getSaleRealSettleFunds(String jCode); 
	
	public native String getSaleRealSettleVolume(String jCode); 
	
	public native String getSaleRealAvgPrice(String jCode); 
	/**
	 * 委买账面比例
	 */
	public native String getSaleRealCompletelyProportion(String jCode); 
	
	public native String getSaleRealVolumeProportion(String jCode); 
	/**
	 * 内盘
	 */
	public native String getSaleRealInerDisc(String jCode); 
	/**
	 * 外盘
	 */
	public native String getSaleRealOuterDisc(String jCode); 
	
	public native String getSaleRealCommission(String jCode); 
	

	public native String getSaleRealDate(String jCode); 
	
	public native String getSaleRealTime(String jCode); 
	
	public native int getSaleTranchePrice(String jCode, TranchePrice tranchePrice); 
	
	public native String getSaleHoldOrderTotalAmount(String jCode); 
	
	public native long getSaleHoldOrderMinDecimal(String jCode);
	
	public native String getSaleHoldOrderTradeFunds(String jCode);
	
	public native String getSaleHoldOrderLimitAmount(String jCode);
	
	public native String getSaleHoldOrderFreezeAmount(String jCode);
	
	public native String getSaleHoldOrderOpenAmount(String jCode);
	
	public native String getSaleHoldOrderHoldAmount(String jCode);
	
	public native String getSaleHoldOrderHoldsn(String jCode);
	
	public native String getSaleHoldOrderPayment(String jCode);
	
	public native String getSaleHoldOrderGoodsCode(String jCode);
	
	public native String getSaleHoldOrderMarketValue(String jCode);
	
	public native String getSaleHoldOrderClearPl(String jCode);
	
	public native String getSaleHoldOrderFPL(String jCode);
	
	public native String getSaleHoldOrderFPLDirection(String jCode);
	
	public native String getSaleHoldOrderFPLProportion(String jCode);
	
	public native String getSaleHoldOrderClearPrice(String jCode);
	
	public native String getSaleHoldOrderAvgPrice(String jCode);
	
	public native String getSaleCalcBuyAmount(String jCode, double dPrice);
	
	public native String getSaleCalcSellAmount(String jCode);
	
	public native String getSaleCalcCancleAmount(String jCode);
	
	public native String getSaleHoldOrders();
	
	public native int getSaleQuoteSTK(String jCode, SaleTrace saleTrace);
	
	public native String getSalePurchaseOrders();
	
	public native String getSaleSettleOrders();
	
	public native long getSalePlacementOrderCount();
	
	public native String getSalePlacementOrders();
	
	public native String getSaleHistoryPurchaseOrders();
		
	public native String getSaleHistorySettleOrders();
	
	public native String getSaleHistoryHoldOrders();
	
	public native String getSaleHistoryLimitOrders();
	
	public native String getSaleHistoryPlacementOrders();
	
	public native long getSaleHistoryPurchaseOrderCount();
	
	public native long getSaleHistorySettleOrderCount();
	
	public native long getSaleHistoryHoldOrderCount();
	
	public native long getSaleHistoryLimitOrderCount();
	
	public native long getSaleHistoryPlacementOrderCount();
	
	public native int historyQuoteReq(String jCode, short iKType,
			 int nCached, int nMore);
	
	public native long getSaleQuoteLabelCount();
	
	public native int requestGoodsTraceData(String jCode);
	
	public native int requestSaleGoodsTraceData(String jCode);
	
	public native int getSaleGoodsTrendData(String jCode, HisKData data, int count);
	
	public native String getSaleSettleOrderGoodsCode(String jCode);
	
	public native long getSaleSettleOrderMinDecimal(String jCode);
	
	public native int getSaleSettleOrderDirection(String jCode);
	
	public native int getSaleSettleOrderType(String jCode);
	
	public native String getSaleSettleOrderTradePrice(String jCode);
	
	public native String getSaleSettleOrderTradeAmount(String jCode);
	
	public native String getSaleSettleOrderTradeFunds(String jCode);
	
	public native String getSaleSettleOrderWarehorseCharge(String jCode);
	
	public native String getSaleSettleOrderTrustCharge(String jCode);
	
	public native String getSaleSettleOrderTradeTime(String jCode);
	
	public native String getSaleSettleOrderInsuranceCharge(String jCode);
	
	public native int getSaleSettleOrderTradeType(String jCode);
	
	public native String getSaleSettleOrderCharge(String jCode);
	
	public native String getSaleSettleOrderPl(String jCode);
	
	public native String getSaleSettleOrderHoldAmount(String jCode);
	
	public native String getSaleSettleOrderHoldPrice(String jCode);
	
	public native String getSaleSettleOrderOpenPrice(String jCode);
	
	public native String getSaleSettleOrderOpenTime(String jCode);
	
	public native String getSaleSettleOrderOpensn(String jCode);
	
	public native String getSaleSettleOrderMatchsn(String jCode);
	
	public native String getSaleSettleOrdersn(String jCode);
	
	public native String getSaleSettleOrderRemarkets(String jCode);
	
	public native String getSaleSettleOrderOpponentUid(String jCode);
	
	public native String getSaleSettleOrderExchshareCharge(String jCode);
	
	public native String getSaleSettleOrderTradesn(String jCode);
	
	public native String getSaleGoodsName(String jCode);
	
	public native String getSaleQuoteLabels();
	
	public native long getSaleQuoteLabelGoodsCodeCount(String label);
	
	public native String getSaleQuoteLabelName(String jGroupCode);
	
	public native String getSaleQuoteLabelGoodsCodes(String jGroupCode);
	
	public native boolean isSupportInMonery();
	
	public native boolean isSupportOutMonery();
	
	public native boolean isSupportSale();
	
	public native boolean isSupportOTC();
	
	public native boolean isSupportGuaPai();
	
	public native boolean isContract();
	
	public native boolean setDebug(boolean debug);
	
	/**
	 * Each method here is called by exactly one on_* dispatcher of this class, inside a try that
	 * catches Exception. An implementation's RuntimeException is printed and dropped instead of
	 * reaching the dispatcher's caller, while an Error is not caught and does propagate.
	 */
	public interface OnTradeBizListener {

		/**
		 * onKillLogin and onKickLogin are separate callbacks, fed by on_kill_login and
		 * on_kick_login.
		 */
		public void onKillLogin(); // 被踢事件

		public void onNetStatusRsp(final int type, final int status);
		
		public void onLoginRsp(int type, int nSeq, int nRet);

		public void onLoginProgress(int max, int progress);

		public void onKickLogin();

		public void onRealQuote(String jstr);

		public void onOrderRep(int nSeq, int nRet);

		public void onNoticeNotify(long id); // 公告通知

		/**
		 * Declared without public, but interface methods are implicitly public, so implementations
		 * must declare this and the three after it public too. Only their dispatchers have package
		 * access.
		 */
		void onModfiyPasswrodRsp(int iSeq, int nRet); // 修改密码应答

		void onTradeotify(long id); // 交易消息推送-未读消息有新的通知（id）

		void onInOutMoneryNotify(long id); // 收到入金通知（id）

		/**
		 * The two-argument history reply, separate from onHistoryOrderRsp below, which also
		 * carries an id string.
		 */
		void onHistroyOrderRsp(int nSeq, int nRet); // 历史订单返回

		public void onExchToBankApplyRsp(int nSeq, int nRet, String jURLWebView);

		public void onHistroyFundFlowsRsp(int nSeq, int nRet, String jIds);

		public void onHistoryOrderRsp(int nSeq, int nRet, String jIds);

		public void onHistoryInOutMoneryRsp(int nSeq, int nRet, String jIds);

		public void onInOutMoneryRsp(int nSeq, int nRet, String jIds);

		public void onNoticesContentRsp(int nSeq, int nRet, long noticeId,
				String content);

		public void onUserNotify();

		public void onRefreshNotify();

		public void onHistroyQuoteRsp(int nSeq, int nRet, String jCode,
				short nDecimal, short nUnit, final int nCount);

		public void onHistoryQuoteNotifyDataSetChanged(String jCode);
		
		void onOutAllowFundsRep(int iSeq, int nRet, String allowFunds);
	}

	/**
	 * Fed only by the sale dispatchers, through onSaleTradeBizListener, with one dispatcher per
	 * method. The three quote callbacks, onSaleRealQuote, onSaleSTKQuoteRsp and
	 * onSaleHistoryQuoteRsp, carry no nSeq.
	 */
	public interface OnSaleTradeBizListener {
		
		void onSalePurchaseRsp(int nSeq, int nRet, String ids);
		
		void onSaleOpenOrderRsp(int nSeq, int nRet, String ids);
		
		void onSaleQueryPurchaseOrderRsp(int nSeq, int nRet, String ids);
		
		void onSaleQueryPurchaseSettleOrderRsp(int nSeq, int nRet, String ids);
		
		void onSaleQueryIssueGoodsRsp(int nSeq, int nRet, String ids);
		
	    void onSaleRealQuote(String code);
	    
	    void onSaleSTKQuoteRsp(int nRet, String code, int nCount);
	    
	    /**
	     * type receives the dispatcher's nType and num its nCount, both unchanged.
	     */
	    void onSaleHistoryQuoteRsp(int nRet, String code, short type, int num);
	    
		void onSaleQueryLimitRsp(int nSeq, int nRet, String ids);
		
		void onSaleQuerySettleOrderRsp(int nSeq, int nRet, String ids);
		
		void onSaleQueryHoldOrdersRsp(int nSeq, int nRet, String ids);
		
		void onSaleQueryFundsFlowRsp(int nSeq, int nRet, String ids);
		
		void onSaleQueryPlacementOrderRsp(int nSeq, int nRet, String ids);
	}

}
