/*
 * Serves as the shared base for trading fragments. It keeps the runtime, trade engine and UI
 * handler in static fields, fills them from the hosting TraderActivity, and gives each trade and
 * message callback an empty default for subclasses to override. On each resume it ends any
 * unfinished pull-to-refresh, fills missing statics, registers itself as listener only when
 * visible, and then calls load. Pull-to-refresh runs through the shared handler: onRefresh posts a
 * delayed timeout and asks the engine to refresh, onLoginProgress posts progress messages while a
 * layout is wired, and handleMessage ends the refresh as success or failure from whichever arrives
 * first.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.TraderApplication;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.PullToRefreshLayout;

import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_REFRESH_PROGRESS;
import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_TIME_OUT;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements View.OnClickListener,
		TraderAbstractActivity.OnMessageListener, TraderManager.OnTradeBizListener {

	/**
	 * Static, so one runtime and one engine are shared by every fragment subclass; they stay null
	 * until TraderActivity.appRuntime is set, and both the constructor and onResume try again to
	 * fill them.
	 */
	public static TraderApplication appRuntime = null;
	public static TraderManager mTradeEngine = null;

	// 消息对象

	public static TraderAbstractActivity.AndroidHandler android_ui_handler = null;

	/* 请求类型 */
	public enum ViewType {
		History, ToDay,
	}

	/* 商品代码 */
	protected String goodsCode;
	/* 请求类型 */
	protected ViewType viewType = ViewType.ToDay;

	/**
	 * Copies the static runtime on first construction and gets the engine from it; if the runtime
	 * is still null, the engine stays null too until onResume tries again.
	 */
	public BaseFragment() {
		if (appRuntime == null) {
			appRuntime = TraderActivity.appRuntime;
		}
		if (this.mTradeEngine == null) {
			/* 引擎 */
			if (appRuntime != null) {
				mTradeEngine = appRuntime.getTraderManager();
			}
		}
	}

	/**
	 * Routes clicks on the child with this id to onClick; if the view has no such child,
	 * findViewById returns null and this throws NullPointerException.
	 */
	public void setOnClickListener(View view, int id) {
		view.findViewById(id).setOnClickListener(this);
	}

	public ViewType getViewType() {
		return viewType;
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String code) {
		goodsCode = code;
	}

	/* 初始化 */
	protected void onInitListener() {
		((TraderActivity) getActivity()).setOnTradeBizListener(this);
		((TraderActivity) getActivity()).setOnMessageListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ends a refresh left spinning from before the pause, so the layout is not stuck in the
		// refreshing state.
		removeRefreshLayoutListener();
		if (this.appRuntime == null) {
			appRuntime = TraderActivity.appRuntime;
		}
		/* 引擎 */
		if (this.mTradeEngine == null) {
			if (appRuntime != null) {
				mTradeEngine = appRuntime.getTraderManager();
			}
		}

		// Re-read on each resume so the shared static follows the current host; the cast requires
		// the host to be a TraderActivity.
		android_ui_handler = ((TraderActivity) this.getActivity()).android_ui_handler;

		// 只有显示中的页（ViewPager 隐藏的页 getUserVisibleHint 为 false）接收回调
		if (getUserVisibleHint())
			onInitListener();
		// Called on every resume, visible or not; subclasses override load to pull fresh data, and
		// the base version does nothing.
		load();
	}

	protected View inflateView(int resource) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent leaves the view unattached; the subclasses here return it
		// from onCreateView, and the fragment attaches it.
		return inflater.inflate(resource, null);
	}

	protected TraderActivity getTraderActivity() {
		return (TraderActivity) getActivity();
	}

	/* To Load data */
	public void load() {

	}

	/* 网络状态通知 */
	@Override
	public void onNetStatusRsp(int type, int status) {

	}

	/* 登录结果通知 */
	@Override
	public void onLoginRsp(int type, int nSeq, int nRet) {

	}

	@Override
	public void onLoginProgress(int type, int value) {
		// type and value travel as arg1 and arg2, and handleMessage ends the refresh only when
		// they are equal, e.g. (5, 5) finishes it and (5, 3) does not.
		if (refreshLayout != null)
			android_ui_handler.obtainMessage(MSG_REFRESH_PROGRESS, type, value).sendToTarget();
	}

	
	/* -------------------------------implements OnTradeBizListener -----------------------------------------------------*/
	/* 强制注消 */
	@Override
	public void onKillLogin() {

	}

	/* 踢下线 */
	@Override
	public void onKickLogin() {

	}

	/* 实时报价通知 */
	@Override
	public void onRealQuote(String quotes) {

	}

	/* 下单应答 */
	@Override
	public void onOrderRep(int seq, int code) {

	}

	/* 修改密码应答 */
	@Override
	public void onModfiyPasswrodRsp(int seq, int code) {

	}

	/* 信箱通知 */
	@Override
	public void onNoticeNotify(long seq) {

	}

	/* 成交通知 */
	@Override
	public void onTradeotify(long seq) {

	}

	/* 出入金通知 */
	@Override
	public void onInOutMoneryNotify(long seq) {

	}

	/* 历史委托应答 */
	@Override
	public void onHistroyOrderRsp(int nSeq, int nRet) {

	}

	/* 银期转账申请应答 */
	@Override
	public void onExchToBankApplyRsp(int seq, int code, String body) {

	}

	/* 历史资金流水应答 */
	@Override
	public void onHistroyFundFlowsRsp(int nSeq, int nRet, String ids) {

	}

	/* 历史委托单应答 */
	@Override
	public void onHistoryOrderRsp(int nSeq, int nRet, String ids) {

	}


	/* 银期转账历史数据应答 */
	@Override
	public void onHistoryInOutMoneryRsp(int nSeq, int nRet, String exchids) {

	}

	/* 出入金应答 */
	@Override
	public void onInOutMoneryRsp(int nSeq, int nRet, String ids) {

	}

	/* 系统信箱内容数据应答通知 */
	@Override
	public void onNoticesContentRsp(int nSeq, int nRet, long notid, String content) {

	}
	

	/* 下线通知 */
	@Override
	public void onUserNotify() {

	}

	@Override
	public void onRefreshNotify() {

	}

	
	/* 历史行情应答 */
	@Override
	public void onHistroyQuoteRsp(int nSeq, int nRet, String code,
			short decimal, short nType, int iCount) {

	}
	
	/* 可出入金应答 */
	@Override
	public void onOutAllowFundsRep(int nSeq, int nRet, String funds) {
		
	}
	
	/* -------------------------------implements OnClickListener ---------------------------------------------------------*/
	@Override
	public void onClick(View v) {

	}

	/* -------------------------------implements OnMessageListener -----------------------------------------------------*/
	@Override
	public void handleMessage(Object sender, Message msg) {
		// Case 16 is the 30 s timeout posted by onRefresh with arg1 110, and ends the refresh with
		// 1. Case 110 ends it with 0 once arg1 equals arg2 and drops queued 110 messages and the
		// pending timeout.
		switch (msg.what) {
		case MSG_TIME_OUT:
			// Any MSG_TIME_OUT with a different arg1 is ignored here, as is one that arrives when
			// no layout is wired.
			if(msg.arg1 == MSG_REFRESH_PROGRESS && refreshLayout != null)
			    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			break;
		case MSG_REFRESH_PROGRESS:
			if (msg.arg1 == msg.arg2 && refreshLayout != null) {
				// Clearing the queued timeout keeps it from later reporting FAIL on a refresh that
				// has already succeeded.
				android_ui_handler.removeMessages(MSG_REFRESH_PROGRESS);
				android_ui_handler.removeMessages(MSG_TIME_OUT);
				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
			break;
		}
	}

	/*  历史行情通知*/
	@Override
	public void onHistoryQuoteNotifyDataSetChanged(String goodsCode) {
		
	}
	/**
	 * Null until addRefreshLayoutListener runs; while it is null, progress is not posted and
	 * refresh messages are ignored.
	 */
	PullToRefreshLayout refreshLayout = null;
	/* 结束未完成的下拉刷新 */
	public void removeRefreshLayoutListener() {
		if (refreshLayout != null) {
			// Only a refresh still in progress is finished, and with -1 rather than the SUCCEED or
			// FAIL constants; an idle layout is left as it is.
			if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
			    refreshLayout.refreshFinish(-1);
		}
	}

	/* 添加行情下载更新事件 */
	public void addRefreshLayoutListener(View view, int id) {
		// Stored in the field so handleMessage and onLoginProgress can reach the layout; a later
		// call replaces it, so only the newest layout is tracked.
		refreshLayout = (PullToRefreshLayout) view.findViewById(id);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Posted before refresh is called, so a reply that never comes still ends the pull
				// after 30 seconds.
				Message mesg = android_ui_handler.obtainMessage(MSG_TIME_OUT, MSG_REFRESH_PROGRESS,
						MSG_REFRESH_PROGRESS);
				android_ui_handler.sendMessageDelayed(mesg, 30000L);
				int nRet = appRuntime.getTraderManager().refresh(0);
				// A negative return is treated as an immediate failure, so the layout fails at
				// once instead of waiting out the 30 seconds.
				if (nRet < 0) {
					// removeMessages drops every queued MSG_TIME_OUT on the shared handler, not
					// just the one posted above.
					android_ui_handler.removeMessages(MSG_TIME_OUT);
					refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}

			}
		});

	}

}
