/*
 * Base activity for the trader screens. On create it pushes itself onto the screen stack, and on
 * destroy it pops itself. On each resume it makes itself the application's trade-event listener
 * and then relays every trade callback to an optional second listener set through
 * setOnTradeBizListener. Callbacks that must touch the UI are posted as messages to
 * android_ui_handler. Its handleMessage handles a few codes and then passes every message to an
 * optional OnMessageListener. Progress dialogs and pull-to-refresh arm a delayed MSG_TIME_OUT,
 * which is removed when the work ends or the dialog closes.
 */
package com.garlefen.mobile.trader;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.PullToRefreshLayout;
import com.brilaria.core.ui.widget.UIDialog;
import com.brilaria.utils.SystemStatusManager;
import com.garlefen.trader.app.ActivityManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@SuppressLint("InlinedApi")
public abstract class TraderAbstractActivity extends BaseActivity implements 
		TraderManager.OnTradeBizListener 
{
	/**
	 * Codes used as msg.what on android_ui_handler. For MSG_TIME_OUT, arg1 carries the type of the
	 * request that was waiting, which handleMessage compares with MSG_REFRESH_PROGRESS.
	 */
	public static final int MSG_NET_STATUS = 10;
	public static final int MSG_LOGIN = 11;
	public static final int MSG_PROGRESS = 12;
	public static final int MSG_REAL_QUOTE = 13;
	public static final int MSG_HISTORY_QUOTE = 14;
	public static final int MSG_ORDER_RSP = 15;
	public static final int MSG_TIME_OUT = 16;
	public static final int MSG_KILL_LOGIN = 17;
	public static final int MSG_NOTICE_NOTIFY = 18;
	public static final int MSG_NOTICE_RSP = 19;
	public static final int MSG_INOUT_MONERY_RSP = 20;
	public static final int MSG_ALLOW_OUT_MONERY_RSP = 21;
	public static final int MSG_MOD_PASSWORD  = 30;//修改密码
	public static final int MSG_HISTORY_INOUT_MONERY_RSP = 30;
	public static final int MSG_KICK_LOGIN = 117;
	public static final int MSG_REFRESH_PROGRESS = 110;
	public static final int MSG_HISTORY_ORDER_RSP = 300;
	public static final int MSG_HISTORY_FUNDS_FLOW_RSP = 310;
	public static final int MSG_OUT_ALLOW_FUNDS_RSP = 200;
	
	public static final int REQ_CODE = 100;
	
	
	public static final int MSG_HISTORY_QUOTE_DATASET_CHANGED = 26;
	
	public static final int MSG_UPGRADE = 42;
	
	public static final int MSG_FIND_CONFIG = 34;
	

	/**
	 * Delay in milliseconds before MSG_TIME_OUT fires. The text overload of showProgressDialog
	 * waits twice as long, 30000 ms.
	 */
	public static final int TIME_OUT = 15000;
	
	public static final String TRADE_ACTION = "com.action.TRADER";
	
	
	
	/**
	 * Tracks whether the bar sits in its shown position, so that repeated show or hide calls do
	 * not animate it a second time; it starts as shown.
	 */
	boolean show_navigation_bar = true;
	/**
	 * Read only by setTranslucentStatus during onCreate, so changing it after onCreate has no
	 * effect on the window.
	 */
	boolean translucentStatusBar = true;
	
	protected SharedPreferences getLoginSharedPreferences()
	{
		return getSharedPreferences("login.cfg", Context.MODE_PRIVATE);
	}
	
	/**
	 * Static and shared by every trader activity. It is assigned once from the application context
	 * in onCreate and later used by onResume, exit, refresh and the error lookups.
	 */
	public static TraderApplication appRuntime;
	/**
	 * The handler holds this activity only through a WeakReference, so queued delayed messages do
	 * not keep a finished activity reachable.
	 */
	public final AndroidHandler android_ui_handler = new AndroidHandler(this);
	
	
	/**
	 * Receives each message after the base switch in handleMessage has run, including the codes
	 * that the switch already handled.
	 */
	public interface OnMessageListener
	{
		public void handleMessage(Object activity, Message msg);
	}
	
	private OnMessageListener onMessageListener;

	
	
	public OnMessageListener getOnMessageListener() {
		return onMessageListener;
	}

	public void setOnMessageListener(OnMessageListener onMessageListener) {
		this.onMessageListener = onMessageListener;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with pushActivity in onCreate, so the screen stack only holds live activities.
		ActivityManager.getScreenManager().popActivity(TraderAbstractActivity.this);
	}
	
	public void hideKeyboard(View v)
	{
		if(null != v)
		{
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden only when the input method reports itself active.
			if(imm.isActive())
			{
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registering on every resume routes the application's trade callbacks to the activity
		// now in front. load() then runs, and it is empty unless a subclass overrides it.
		appRuntime.setOnTradeBizListener(this);
		load();
	}
	
	protected void setNavigationLeft(View child)
	{
		// Clears the left slot and adds the child so it fills the slot; a null child just leaves
		// the slot empty. Nothing happens if the layout has no such slot.
		FrameLayout layout = (FrameLayout) findViewById(R.id.navigation_left);
		if(layout != null)
		{
			layout.removeAllViews();
			if(child != null)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
				layout.addView(child,params);
			}
		}
	}
	
	protected void setNavigationLeft(int resource)
	{
		View leftView = inflateView(resource);
		setNavigationLeft(leftView);
	}
	
	protected void setNavigationRight(int resource) 
	{
		View rightView = inflateView(resource);
 		setNavigationRight(rightView);
	}

	protected void setNavigationRight(View child) 
	{
		FrameLayout layout = (FrameLayout) findViewById(R.id.navigation_right);
		if(layout != null)
		{
			layout.removeAllViews();
			if(child != null)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
				layout.addView(child, params);
			}
		}
	}
	
	protected void setNavigationRightButtonImageResource(int resId) 
	{
		// Setting this activity as the click listener routes the button's clicks to onClick.
		ImageButton button = (ImageButton)findViewById(R.id.navigation_button_right);
		if(button != null)
		{
			button.setImageResource(resId);
			button.setOnClickListener(this);
		}
	}
	
	protected void setNavigationContent(View child)
	{
		FrameLayout layout = (FrameLayout) findViewById(R.id.navigation_center);
		if(layout != null)
		{
			// The centre slot replaces the title, so the slot is made visible and the title view
			// is hidden. The child is then given a margin of 60 dp on each side.
			if(layout.getVisibility() != View.VISIBLE)
			{
				layout.setVisibility(View.VISIBLE);
			}
			hideTitleView();
			layout.removeAllViews();
			if(child != null)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,0);
				params.leftMargin = dp2px(60);
				params.rightMargin = dp2px(60);
				layout.addView(child,params);
			}
		}
	}
	
	protected View getNavigationContent()
	{
		return findViewById(R.id.navigation_center);
	}
	
	public View navigationBar()
	{
		return findViewById(R.id.navigation_bar);
	}
	
	public void showNavigationBar()
	{
		final View bar = findViewById(R.id.navigation_bar);
		if(bar != null)
		{
			if(show_navigation_bar)
				return;
			
			// Moves the bar from its current y to y minus its height over 500 ms. For example, a
			// bar at y 1920 with height 120 that was hidden moves back to 1800. It returns early
			// if the bar is already shown.
			ObjectAnimator anim = ObjectAnimator.ofFloat(bar, "y",bar.getY(),bar.getY()-bar.getHeight());
			anim.setDuration(500);
			anim.start();
			show_navigation_bar = true;
		}
	}
	
	public void hideNavigationBar()
	{
		final View bar = findViewById(R.id.navigation_bar);
		if(bar != null)
		{
			if(!show_navigation_bar)
				return;
			
			// The reverse of showNavigationBar: it moves y down by the bar's height. A bar at 1800
			// with height 120 goes to 1920.
			ObjectAnimator anim = ObjectAnimator.ofFloat(bar, "y",bar.getY(),bar.getY()+bar.getHeight());
			anim.setDuration(500);
			anim.start();
			show_navigation_bar = false;
		}
	}
	
	protected void setNavigationContent(int resource) 
	{
		View centerView = inflateView(resource);
		setNavigationContent(centerView);
	}

	public void hideTitleView()
	{
		TextView view = (TextView)findViewById(R.id.textview_title);
		if(view != null)
		{
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showTitleView()
	{
		TextView view = (TextView)findViewById(R.id.textview_title);
		if(view != null)
		{
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideBack()
	{
		View view = findViewById(R.id.navigation_back);
		if(view != null)
		{
			view.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		
		// After the layout is inflated, the back button is wired to onClick and the activity label
		// is copied into the layout's title view. The status spacer is then sized to the status
		// bar height, and on API levels below 19 it is hidden, because the translucent status flag
		// is not applied there.
		super.setContentView(layoutResID);
		View view = findViewById(R.id.navigation_back);
		if(view != null)
		{
			view.setOnClickListener(this);
		}
		setTitle(getTitle());
		
		int status = getStatusBarHeight();
		
		View statusView = findViewById(R.id.status_layout );
		// A height of 0 means the reflective lookup failed, so the spacer keeps the height from
		// its layout.
		if(status > 0 && statusView != null)
		{
			ViewGroup.LayoutParams layoutParams   = statusView.getLayoutParams();
			layoutParams.height = status;
			statusView.setLayoutParams(layoutParams);
		}
		
		if(statusView != null && Build.VERSION.SDK_INT < 19)
		{
			statusView.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void setTitle(CharSequence title) {
		
		// The title goes into the layout's textview_title rather than the window title. Both
		// overloads do nothing when the layout lacks that view.
		TextView view = (TextView)findViewById(R.id.textview_title);
		if(view != null)
		{
			view.setText(title);
		}
	}
	
	@Override
	public void setTitle(int title) {
		
		TextView view = (TextView)findViewById(R.id.textview_title);
		if(view != null)
		{
			view.setText(title);
		}
	}
	
	
	@Override
	public void onClick(View v) 
	{
		// The id is read before super.onClick runs; the back button then finishes the activity.
		int id = v.getId();
		super.onClick(v);
		switch(id)
		{
			case R.id.navigation_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	public boolean isTranslucentStatusBar() {
		return translucentStatusBar;
	}


	public void setTranslucentStatusBar(boolean translucentStatusBar) {
		this.translucentStatusBar = translucentStatusBar;
	}

	public int getStatusBarHeight() {
	    Class<?> dimenClass = null;
	    Object dimens = null;
	    Field field = null;
	    int resId = 0, statusBarHeight = 0;
	    try {
	        // Reads the framework's hidden status_bar_height dimension through reflection. Any
	        // failure is printed and the method returns 0.
	        dimenClass = Class.forName("com.android.internal.R$dimen");
	        dimens = dimenClass.newInstance();
	        field = dimenClass.getField("status_bar_height");
	        resId = Integer.parseInt(field.get(dimens).toString());
	        statusBarHeight = getResources().getDimensionPixelSize(resId);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return statusBarHeight;
	}
	
	private void setTranslucentStatus() {
		
		if(translucentStatusBar)
		{
			// The translucent status flag is set only on API 19 and above, while the tint manager
			// is enabled with resource 0 on every version while translucentStatusBar is true.
			if (Build.VERSION.SDK_INT >= 19) {
				Window win = getWindow();
				WindowManager.LayoutParams winParams = win.getAttributes();
				final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				winParams.flags |= bits;
				win.setAttributes(winParams);
			}
			final SystemStatusManager mTintManager = new SystemStatusManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(this);
		// Must run in onCreate, before setContentView lays out the status spacer. appRuntime is
		// filled only if no earlier activity has set it.
		setTranslucentStatus();
		if(appRuntime == null)
		{
			appRuntime = (TraderApplication) getApplicationContext();
		}
	}
	
	public void handlerRequestResult(int errcode)
	{
		// A negative code means the request failed at once: the dialog and its timeout are cleared
		// and the error text is shown as a toast. For a non-negative code the dialog stays open
		// until the response or the timeout.
		if(errcode < 0)
		{
			closeProgressDialog();
			makeErr(errcode);
		}
	}
	
	@Override
	public void showProgressDialog(int nType) 
    {
		// Removing the pending MSG_TIME_OUT first keeps only one timeout armed. This overload
		// always shows string_running_progress; nType only travels in arg1 and arg2 of the timeout
		// message.
		android_ui_handler.removeMessages(MSG_TIME_OUT);
		Message msg = android_ui_handler.obtainMessage(MSG_TIME_OUT, nType, nType);
		android_ui_handler.sendMessageDelayed(msg, TIME_OUT);
		super.showProgressDialog(R.string.string_running_progress);
    }
	
	public void showProgressDialog(int nType,String text) 
	{
		android_ui_handler.removeMessages(MSG_TIME_OUT);
		Message msg = android_ui_handler.obtainMessage(MSG_TIME_OUT, nType, nType);
		android_ui_handler.sendMessageDelayed(msg, TIME_OUT*2);
		super.showProgressDialog(text);
	}
	
	public void showProgressDialog(int nType,int restext) 
	{
		android_ui_handler.removeMessages(MSG_TIME_OUT);
		Message msg = android_ui_handler.obtainMessage(MSG_TIME_OUT, nType, nType);
		android_ui_handler.sendMessageDelayed(msg, TIME_OUT);
		super.showProgressDialog(restext);
	}
	
	public void closeProgressDialog()
	{
		// Cancelling the timeout stops a late MSG_TIME_OUT from toasting after the work has
		// already ended.
		android_ui_handler.removeMessages(MSG_TIME_OUT);
		cancleProgressDialog();
	}
	
	public static class AndroidHandler extends Handler {
		private final WeakReference<TraderAbstractActivity> mActivity;
		public AndroidHandler(TraderAbstractActivity activity) 
		{
			mActivity = new WeakReference<TraderAbstractActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the activity has been collected. Exceptions from the
			// activity are printed and swallowed, so they do not propagate out of the handler.
			try{
				TraderAbstractActivity activity = mActivity.get();
				if (null != activity)
				{
					activity.handleMessage(msg);
				}
			}catch(Exception ex){ex.printStackTrace();}
		}
	}
	
	@Override
	public void onNoticeNotify(long notice) 
	{
		// The long notice is cast to int in both arguments. No case in handleMessage matches
		// MSG_NOTICE_NOTIFY, so it reaches only the OnMessageListener.
		android_ui_handler.obtainMessage(MSG_NOTICE_NOTIFY, (int)notice, (int)notice).sendToTarget();
	}
	
	public void confirm(String msg,UIDialog.OnDialogListener listener)
	{
		UIDialog dialog = new UIDialog(this, UIDialog.DialogType.Confirm);
		dialog.setOnDialogListener(listener);
		dialog.show(msg);
	}
	
	@SuppressWarnings("static-access")
	protected void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case MSG_REFRESH_PROGRESS:
			{
				// arg1 is max and arg2 is progress, as posted by onLoginProgress. The refresh ends
				// with code 0 and its timeout is cleared only when they match, for example max 5
				// and progress 5.
				if(msg.arg1 == msg.arg2)
				{
					if(refreshLayout != null)
					{
						android_ui_handler.removeMessages(MSG_TIME_OUT);
						refreshLayout.refreshFinish(0);
					}
					break;
				}
			}
			break;
			case MSG_TIME_OUT:
			{
				// An arg1 of MSG_REFRESH_PROGRESS means the timeout was armed by pull-to-refresh,
				// which ends with code 1. Any other value means a progress dialog timed out, so it
				// is closed and a timeout toast is shown.
				if(msg.arg1 == MSG_REFRESH_PROGRESS)
				{
					if(refreshLayout != null)
						refreshLayout.refreshFinish(1);
				}
				else
				{
					closeProgressDialog();
					makeText(R.string.string_reqeust_timeout);
				}
			}
			break;
			case MSG_KILL_LOGIN:
			{
				// Any button of this dialog calls exit, which destroys the trader manager and ends
				// the process.
				final UIDialog dialog = new UIDialog(this, UIDialog.DialogType.Default);
				dialog.setOnDialogListener(new UIDialog.OnDialogListener() {
					
					@Override
					public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
						exit();
						finish();
						return false;
					}
				});
				dialog.show(getString(R.string.string_tip_kill_login));
			}
			break;
			case MSG_KICK_LOGIN:
			{
				final UIDialog dialog = new UIDialog(this, UIDialog.DialogType.Default);
				dialog.setOnDialogListener(new UIDialog.OnDialogListener() {
					
					@Override
					public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
						exit();
						finish();
						return false;
					}
				});
				dialog.show(getString(R.string.string_tip_kick_login));
			}
			break;
			default:
				break;
		}
		// Runs for every message, after the switch above.
		if(onMessageListener != null)
		{
			onMessageListener.handleMessage(this, msg);
		}
	}
	
	/**
	 * Second listener that receives each trade callback after this activity has logged it or
	 * posted its UI message.
	 */
	protected TraderManager.OnTradeBizListener onTradeBizListener;
	
	public void setOnTradeBizListener(TraderManager.OnTradeBizListener onTradeBizListener) 
	{
		this.onTradeBizListener = onTradeBizListener;
	}
	
	protected void exit(){
		 
		 // Destroys the trader manager, pops every screen except those of this class, and then
		 // ends the process with System.exit(0).
		 appRuntime.getTraderManager().destroy();
		
		 ActivityManager.getScreenManager().popAllActivityExceptOne(this.getClass());
		 
		 System.exit(0);
	}

	
	/**
	 * Hook that runs on every onResume, after the trade listener is registered.
	 */
	protected void load()
	{
	
	}

	public void showErr(int errcode)
	{
		// The text comes from the application's error map, with a generic fallback for unknown
		// codes. showErr shows it in a dialog, while makeErr shows it as a toast.
		String msg = appRuntime.getErroMsg(errcode);
		if(msg != null)
			showDialog(msg);
	}
	
	public void makeErr(int errcode)
	{
		String msg = appRuntime.getErroMsg(errcode);
		if(msg != null)
			makeText(msg);
	}
	
	@Override
	public void onNetStatusRsp(int type, int status) {
		System.out.println( String.format( "on_net_status_notify  type=[%d], status=[%d]", type, status));
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onNetStatusRsp(type, status);
		}
	}

	@Override
	public void onLoginRsp(int type, int nSeq, int nRet) {
		System.out.println( String.format( "on_login_rsp type=[%d], nRet=[%d]", type, nRet));
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onLoginRsp(type, nSeq, nRet);
		}
	}

	@Override
	public void onLoginProgress(int max, int progress) {
		System.out.println( String.format( "on_login_progress max=[%d], progress=[%d]", max, progress));
		// Progress is posted to the handler only when a pull-to-refresh layout exists, because
		// only that case uses it.
		if(refreshLayout != null)
			android_ui_handler.obtainMessage(MSG_REFRESH_PROGRESS,max, progress).sendToTarget();
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onLoginProgress(max, progress);
		}
	}

	@Override
	public void onKillLogin() {
		// The UI message is queued before the callback is forwarded, so the dialog appears even if
		// the second listener throws.
		android_ui_handler.sendEmptyMessage(MSG_KILL_LOGIN);
		System.out.println("onKillLogin"  );
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onKillLogin();
		}
	}
	
	@Override
	public void onKickLogin() 
	{
		android_ui_handler.sendEmptyMessage(MSG_KICK_LOGIN);
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onKickLogin();
		}
	}

	@Override
	public void onRealQuote(String codes) {
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onRealQuote(codes);
		}
	}

	@Override
	public void onOrderRep( int nSeq, int nRet) {
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onOrderRep(nSeq,nRet);
		}
	}
	
	@Override
	public void onModfiyPasswrodRsp(int nSeq, int nRet) 
	{
		if(null!= onTradeBizListener)
		{
			onTradeBizListener.onModfiyPasswrodRsp(nSeq,nRet);
		}
	}
	
	@Override
	public void onTradeotify(long notice) {
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onTradeotify(notice);
		}
	}
	
	@Override
	public void onInOutMoneryNotify(long notice) 
	{
		if( null != onTradeBizListener )
		{
			onTradeBizListener.onInOutMoneryNotify(notice);
		}
	}
	
	@Override
	public void onHistroyOrderRsp(int nSeq, int nRet) 
	{
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onHistroyOrderRsp(nSeq, nRet);
		}
	}
	
	@Override
	public void onExchToBankApplyRsp(int nSeq, int nRet, String url) 
	{
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onExchToBankApplyRsp(nSeq, nRet,url);
		}
	}
	
	@Override
	public void onHistroyFundFlowsRsp(int nSeq, int nRet, String ids) {
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onHistroyFundFlowsRsp(nSeq, nRet, ids);
		}
	}

	@Override
	public void onHistoryOrderRsp(int nSeq, int nRet, String ids)
	{
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onHistoryOrderRsp(nSeq, nRet, ids);
		}
	}

	@Override
	public void onHistoryInOutMoneryRsp(int nSeq, int nRet, String exchids) {
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onHistoryInOutMoneryRsp(nSeq, nRet, exchids);
		}
	}


	@Override
	public void onInOutMoneryRsp(int nSeq, int nRet, String ids) {
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onInOutMoneryRsp(nSeq, nRet, ids);
		}
	}

	@Override
	public void onNoticesContentRsp(int nSeq, int nRet, long notid,
			String content) {
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onNoticesContentRsp(nSeq, nRet, notid, content);
		}
	}

	@Override
	public void onUserNotify() {
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onUserNotify();
		}
		
	}

	@Override
	public void onRefreshNotify() {
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onRefreshNotify();
		}
	}
	
	/**
	 * Null until addRefreshLayoutListener runs. The handler and onLoginProgress check it before
	 * using it.
	 */
	PullToRefreshLayout refreshLayout = null;

	protected void addRefreshLayoutListener(int resId) 
	{
		// Call this after setContentView, with the id of a PullToRefreshLayout; otherwise the cast
		// or the listener call fails.
		refreshLayout = (PullToRefreshLayout)findViewById(resId);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Arms a timeout tagged with MSG_REFRESH_PROGRESS before starting the refresh. A
				// negative return from refresh(0) removes every pending MSG_TIME_OUT, including
				// one armed by a progress dialog, and ends the refresh with code 1.
				Message msg = android_ui_handler.obtainMessage(MSG_TIME_OUT, MSG_REFRESH_PROGRESS, MSG_REFRESH_PROGRESS);
				android_ui_handler.sendMessageDelayed(msg, TIME_OUT);
				if(appRuntime.getTraderManager().refresh(0) < 0)
				{
					android_ui_handler.removeMessages(MSG_TIME_OUT);
					refreshLayout.refreshFinish(1);
				}
			}
		});
		
	}
	
	@Override
	public void onHistroyQuoteRsp(int nSeq, int nRet, String code,
			short decimal, short nType, int iCount) {
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onHistroyQuoteRsp(nSeq, nRet, code, decimal, nType, iCount);
		}
		
	}



	@Override
	public void onOutAllowFundsRep(int nSeq, int nRet, String funds) {
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onOutAllowFundsRep(nSeq, nRet, funds);
		}
	}

	@Override
	public void onHistoryQuoteNotifyDataSetChanged(String funds) 
	{
		if(null != onTradeBizListener)
		{
			onTradeBizListener.onHistoryQuoteNotifyDataSetChanged(funds);
		}
		
	}
	
}
