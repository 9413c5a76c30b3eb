/*
 * Lets the user close out the holdings of the current goods code. loadDataView reads the buy and
 * sell amounts from the trade engine into two fields and enables submit only when either is above
 * zero. It runs on a tab change, on load, on a new goods code and on each real-time quote that
 * mentions the code. Submit asks for confirmation, then shows a progress dialog and calls
 * closeGoods with the diff chosen in its number dialog. Quote callbacks become MSG_REAL_QUOTE on
 * the shared handler, and handleMessage does the reload.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.ui.widget.UIDialog;

import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_ORDER_RSP;
import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_REAL_QUOTE;

public class CloseGoodsFragment extends BaseFragment {

	private EditText edittext_buy_amount;
	private EditText edittext_sell_amount;
	private Button button;
	OrderDirection dir = OrderDirection.Buy;
	double amount = 0;
	double back_amount = 0;
	/**
	 * Set by the diff dialog and passed to closeGoods; -1, its starting value, means not set.
	 */
	int diff = -1;
	private  TextView textview_diff ;
	private TextView textview_back_amount;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View rootView = inflateView(R.layout.fragment_close_goods);
		// 控件点击事件
		setOnClickListener(rootView, R.id.textview_diff);
		setOnClickListener(rootView, R.id.textview_back_amount);
		setOnClickListener(rootView, R.id.btnSubmit);


		// Kept so loadDataView can enable or disable submit; the two text views are kept so the
		// dialogs can read and write them.
		button = (Button) rootView.findViewById(R.id.btnSubmit);
		textview_diff = (TextView) rootView.findViewById(R.id.textview_diff);
		textview_back_amount = (TextView) rootView.findViewById(R.id.textview_back_amount);

		edittext_buy_amount = (EditText) rootView
				.findViewById(R.id.edittext_buy_amount);

		edittext_sell_amount = (EditText) rootView
				.findViewById(R.id.edittext_sell_amount);

		RadioGroup rgs = ((RadioGroup)rootView.findViewById(R.id.rg_tab));
		// A tab change stores the direction and reloads the amounts.
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tab_buy) {
					dir = OrderDirection.Buy;
				} else if (checkedId == R.id.tab_sell) {
					dir = OrderDirection.Sell;
				}
				loadDataView();
			}
		});
		
		// Checked after the listener is set, so a selection change made here goes through the same
		// listener.
		rgs.check(R.id.tab_buy);
		
		return rootView;
	}


	@Override
	public void load() {
		loadDataView();
	}

	void loadDataView() {
		
		// Without a goods code nothing is shown or changed; the view null checks matter because
		// setGoodsCode can call this before onCreateView has run.
		if (this.goodsCode != null) {

			if (edittext_sell_amount != null)
				edittext_sell_amount.setText(mTradeEngine
						.getOrderGoodsAmount(goodsCode,
								OrderDirection.Sell.value()));

			if (edittext_buy_amount != null)
				edittext_buy_amount.setText(mTradeEngine
						.getOrderGoodsAmount(goodsCode,
								OrderDirection.Buy.value()));
			// The amounts are parsed again from the engine's strings, not from the fields, so a
			// non-numeric reply throws NumberFormatException here.
			double buyAmount = Double.parseDouble(appRuntime.getTraderManager()
					.getOrderGoodsAmount(goodsCode, OrderDirection.Buy.value()));
			double sellAmount = Double.parseDouble(appRuntime.getTraderManager()
					.getOrderGoodsAmount(goodsCode,
							OrderDirection.Sell.value()));
			// For example, buy 0 and sell 2 enables submit, while 0 and 0 disables it.
			if ((buyAmount > 0) || (sellAmount > 0)) {
			
				if (button != null)
					button.setEnabled(true);
			} else {
				if (button != null)
					button.setEnabled(false);
			}
		}
	}

	@Override
	public void setGoodsCode(String code) {
		super.setGoodsCode(code);
		// Reloads at once so the shown amounts follow the new code.
		loadDataView();
	}

	/* message --------------------------------- */
	public void handleMessage(Object sender, Message msg) {

		// The base class handles refresh progress and timeouts before the quote reload here.
		super.handleMessage(sender, msg);

		switch (msg.what) {
		/* 刷新数据 */
		case MSG_REAL_QUOTE:
			loadDataView();
			break;

		}
	}

	/* 实时报价通知 */
	public void onRealQuote(String quotes) {
		super.onRealQuote(quotes);
		// A plain substring test: the code AG also matches a quotes string that mentions only AGX.
		if (quotes != null && goodsCode != null) {
			if (quotes.contains(goodsCode)) {
				// Posting to the handler moves the reload out of this callback and into
				// handleMessage.
				android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
			}
		}
	}

	/* 提交下单 */
	void sumbitOrder() {
		// The tip shows the goods name, the buy amount and the sell amount in that order, read
		// fresh from the engine.
		String msg = String.format(
				getString(R.string.string_tip_fast_close_goods),
				appRuntime.getTraderManager().getGoodsName(goodsCode),
				appRuntime.getTraderManager().getOrderGoodsAmount(goodsCode,
						OrderDirection.Buy.value()),
				appRuntime.getTraderManager().getOrderGoodsAmount(goodsCode,
						OrderDirection.Sell.value()));
		getTraderActivity().confirm(msg, new UIDialog.OnDialogListener() {

			@Override
			public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons btn) {

				// Only Yes places the order; any other button does nothing here.
				if (btn == UIDialog.Buttons.Yes) {
					getTraderActivity().showProgressDialog(MSG_ORDER_RSP);
					int nRet = mTradeEngine.closeGoods(goodsCode, diff);
					// On a negative return the progress dialog is closed and the error shown;
					// otherwise the dialog is left open here for the order response.
					if (nRet < 0) {
						getTraderActivity().closeProgressDialog();
						getTraderActivity().makeErr(nRet);
					}
				}

				return false;
			}
		});

	}

	/* -------------------------------implements OnClickListener -----------------------------------------------------*/
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSubmit:
			sumbitOrder();
			break;
		case R.id.textview_diff:  {
			 final UIDialog zlDialog = new UIDialog(getActivity(),
		                UIDialog.DialogType.Edit);
		        zlDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		        // The dialog is prefilled with the current value unless the text still shows the
		        // not-set string.
		        if (!textview_diff.getText().toString().equals(getTraderActivity().getString(R.string.string_nosetting))) {
		            zlDialog.setText(textview_diff.getText().toString());
		        }
		        zlDialog.setOnDialogListener(new UIDialog.OnDialogListener() {

		            @Override
		            public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
		                String text = dialog.getText();
		                try {
		                    // Only a positive integer is kept: 15 sets both the text and diff to
		                    // 15 and returns true, while 0, -3, empty or non-numeric input falls
		                    // through to return false and leaves diff unchanged.
		                    int number = Integer.parseInt(text);
		                    if (number > 0) {
		                        textview_diff.setText(String.format("%d", number));
		                        diff = number;
		                        return true;
		                    }
		                } catch (Exception e) {
		                }
		                return false;
		            }
		        });
		        zlDialog.show();
		
		}; break;
		case R.id.textview_back_amount: {
			 final UIDialog zlDialog = new UIDialog(getActivity(),
		                UIDialog.DialogType.Edit);
		        zlDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		        if (!textview_back_amount.getText().toString().equals(getTraderActivity().getString(R.string.string_nosetting))) {
		            zlDialog.setText(textview_back_amount.getText().toString());
		        }
		        zlDialog.setOnDialogListener(new UIDialog.OnDialogListener() {

		            @Override
		            public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
		                String text = dialog.getText();
		                try {
		                    // Same rule for positive decimals, shown with two places, e.g. 3.456
		                    // becomes 3.46; the value is kept only in the text view.
		                    double number = Double.parseDouble(text);
		                    if (number > 0 ) {
		                    	textview_back_amount.setText(String.format("%.2f", number));
		                        return true;
		                    }
		                } catch (Exception e) {
		                }
		                return false;
		            }
		        });
		        zlDialog.show();
		
		}; break;

		}
	}


}
