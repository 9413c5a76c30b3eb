/*
 * Side menu whose items open account, funds, notice and password screens through the hosting
 * TraderActivity. onCreateView inflates the menu, registers this fragment as the click listener on
 * its items, and sizes a status-bar spacer to the activity's reported height. onClick maps the
 * clicked view id to a target screen. showHome can hide the exit and in/out money entries once the
 * view exists.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.garlefen.mobile.trader.otc.ui.CloseOrderListActivity;
import com.garlefen.mobile.trader.otc.ui.DiagramActivity;
import com.garlefen.mobile.trader.otc.ui.HistoryOrderListActivity;
import com.garlefen.mobile.trader.otc.ui.LimitOrderListActivity;
import com.garlefen.mobile.trader.otc.ui.OpenOrderActivity;
import com.garlefen.mobile.trader.ui.FundsFlowListActivity;
import com.garlefen.mobile.trader.ui.InOutMoneryActivity;
import com.garlefen.mobile.trader.ui.InOutMoneryListActivity;
import com.garlefen.mobile.trader.ui.ModifyPasswordActivity;
import com.garlefen.mobile.trader.ui.NoticeListActivity;
import com.brilaria.core.PwdType;

import static com.garlefen.mobile.trader.TraderAbstractActivity.REQ_CODE;

@SuppressLint("InflateParams")
public class RightFragment extends BaseFragment implements View.OnClickListener {

    /**是否显示首页左边的列表*/
    public void showHome(boolean show){
        if(!show){
            getView().findViewById(R.id.btnExit).setVisibility(View.GONE);
            getView().findViewById(R.id.leftmenu_inont_monery).setVisibility(View.GONE);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rightmenu, null);
		view.findViewById(R.id.btnExit).setOnClickListener(this);
		view.findViewById(R.id.leftmenu_inont_monery)
				.setOnClickListener(this);
		view.findViewById(R.id.leftmenu_query_inoutmonery).setOnClickListener(
				this);
		view.findViewById(R.id.leftmenu_notice).setOnClickListener(this);
		view.findViewById(R.id.leftmenu_update_login_password)
				.setOnClickListener(this);
		view.findViewById(R.id.leftmenu_update_funds_password)
				.setOnClickListener(this);
		view.findViewById(R.id.leftmenu_query_funds_flow).setOnClickListener(
				this);
		// The spacer takes the status bar height only when that height is positive; below KITKAT
		// it is hidden regardless.
		int status = getTraderActivity()
				.getStatusBarHeight();
		View statusView = view.findViewById(R.id.linearlayout_status);
		if (status > 0) {

			ViewGroup.LayoutParams layoutParams = statusView
					.getLayoutParams();
			layoutParams.height = status;
			statusView.setLayoutParams(layoutParams);
		}
		// api<19版本 不用高度
		if (statusView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			statusView.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Casts the host to TraderActivity, whose changeTo and changeWindow open the target
		// screens.
		TraderActivity activity = (TraderActivity) getActivity();
		Intent intent = null;
		switch (v.getId()) {
		case R.id.leftmenu_market_open_order:
		case R.id.leftmenu_limit_open_order:
		case R.id.leftmenu_market_close_goods:
			// The three order items share one branch: the view tag must hold 1, 2 or 3 to pick the
			// starting tab of OpenOrderActivity; another number sends no tab extra, and a missing
			// or non-numeric tag throws.
			int tag = Integer.parseInt(v.getTag().toString());
			intent = new Intent();
			if (tag == 1) {
				intent.putExtra("tab", R.id.tab_market_open_order);
			} else if (tag == 2) {
				intent.putExtra("tab", R.id.tab_limit_open_order);
			} else if (tag == 3) {
				intent.putExtra("tab", R.id.tab_close_goods);
			}
			intent.setClass(getActivity(), OpenOrderActivity.class);
			// Started for a result with REQ_CODE, unlike the other items, which use changeTo or
			// changeWindow.
			activity.changeWindowForResult(intent, REQ_CODE);
			break;
		case R.id.leftmenu_chart:
			activity.changeTo(DiagramActivity.class);
			break;
		case R.id.leftmenu_limit_order:
			activity.changeTo(LimitOrderListActivity.class);
			break;
		case R.id.leftmenu_close_order:
			activity.changeTo(CloseOrderListActivity.class);
			break;
		case R.id.leftmenu_history_order:
			activity.changeTo(HistoryOrderListActivity.class);
			break;
		case R.id.leftmenu_inont_monery:
			activity.changeTo(InOutMoneryActivity.class);
			break;
		case R.id.leftmenu_query_inoutmonery:
			activity.changeTo(InOutMoneryListActivity.class);
			break;
		case R.id.leftmenu_query_funds_flow:
			activity.changeTo(FundsFlowListActivity.class);
			break;
		case R.id.leftmenu_notice:
			activity.changeTo(NoticeListActivity.class);
			break;
		case R.id.leftmenu_update_login_password:
			intent = new Intent();
			// Both password items open the same screen and differ only in the PwdType name put in
			// the pwdtype extra.
			intent.putExtra("pwdtype", PwdType.LoginPwd.toString());
			intent.setClass(getActivity(), ModifyPasswordActivity.class);
			activity.changeWindow(intent);
			break;
		case R.id.leftmenu_update_funds_password:
			intent = new Intent();
			intent.putExtra("pwdtype", PwdType.FundsPwd.toString());
			intent.setClass(getActivity(), ModifyPasswordActivity.class);
			((TraderActivity) getActivity()).changeWindow(intent);
			break;
		case R.id.btnExit:
			// Exit hands over to the activity's back handling rather than finishing anything here.
			getActivity().onBackPressed();
			break;
		default:
			break;
		}

	}
}
