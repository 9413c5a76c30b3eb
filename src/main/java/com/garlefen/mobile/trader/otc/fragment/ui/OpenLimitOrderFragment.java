/*
 * Collects a pending order. The tab group sets the order mode, and loadDataView shows the
 * reference quote and asks the trade engine for stop-loss and take-profit hints; it reruns on mode
 * changes, goods changes, every price edit and quotes for the current goods. onRealQuote only
 * posts MSG_REAL_QUOTE to the UI handler, and the refresh happens in handleMessage. The amount
 * changes through a number dialog or the plus and minus buttons, both limited by the engine's
 * per-goods limits, and submitOrder validates the input, confirms it, and then sends
 * openNewLimitOrder.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.OrderMode;
import com.brilaria.core.STHint;
import com.brilaria.core.TradeUtils;
import com.brilaria.core.ui.widget.UIDialog;
import com.brilaria.core.ui.widget.UINumberDialog;
import com.brilaria.core.ui.widget.UITextView;
import com.brilaria.widget.SelectDate;

import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_ORDER_RSP;
import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_REAL_QUOTE;

/**
 * 限价建仓界面：限价买入、止损买入、限价卖出、止损卖出
 *
 */
public class OpenLimitOrderFragment extends BaseFragment implements
		View.OnTouchListener, UINumberDialog.OnIncreasingListener,
		SelectDate.OnSelectDateListener {

	/* 有效期类型：当日有效、指定日期前有效 */
	static final int VALID_TODAY = 0;
	/**
	 * Both values go to the engine unchanged as validType; VALID_DATE goes with the picked date
	 * text and VALID_TODAY with an empty string.
	 */
	static final int VALID_DATE = 1;

	private CheckBox checkbox_sl, checkbox_tp, checkbox_vail_date;
	private TextView textview_price_dir, textview_price, textview_sl_price_dir,
			textview_sl_price, textview_tp_price_dir, textview_tp_price,
			textview_vail_date;
	private EditText edittext_price, edittext_sl_price, edittext_tp_price;
	private UITextView textview_amount;

	/**
	 * A reused holder that calcLimitHint fills on each refresh.
	 */
	STHint hint = new STHint();

	OrderMode mode = OrderMode.Buy_Limit;
	/**
	 * The confirm callback reads these fields rather than locals, so it sends the values from the
	 * latest submitOrder call.
	 */
	double price = 0, slPrice = 0, tpPrice = 0, amount = 0;

	@Override
	public void setGoodsCode(String goodsCode) {
		super.setGoodsCode(goodsCode);
		// The views are null before onCreateView; each goods change resets the amount to that
		// goods' minimum lot.
		if (goodsCode != null && textview_amount != null)
			textview_amount.setText(String.valueOf(mTradeEngine
					.getGoodsMinPerAmount(goodsCode)));
		loadDataView();
	}

	@Override
	public void load() {
		loadDataView();
	}

	/**
	 * 参考价：买入看买价，卖出看卖价；限价买入、止损卖出的价格须低于参考价，另两种须高于。
	 * 止损止盈提示按输入的价格计算，未输入价格时按参考价。
	 */
	void loadDataView() {
		// Skips until both a goods code and the views exist, since setGoodsCode may run before
		// onCreateView.
		if (goodsCode == null || textview_price == null)
			return;
		// buy picks the quote side and below picks the arrow: Buy_Limit is buy and below, Buy_Stop
		// is buy and above, Sell_Limit is sell and above, and Sell_Stop is sell and below.
		boolean buy = mode == OrderMode.Buy_Limit || mode == OrderMode.Buy_Stop;
		boolean below = mode == OrderMode.Buy_Limit || mode == OrderMode.Sell_Stop;
		String ref = buy ? mTradeEngine.getRealBuy(goodsCode) : mTradeEngine
				.getRealSell(goodsCode);
		textview_price_dir.setText(below ? "<" : ">");
		textview_price.setText(ref);
		// A typed price takes priority; an empty or non-numeric entry parses to -1, so the hints
		// fall back to the reference price shown just above.
		double p = parse(edittext_price);
		if (p <= 0)
			p = parse(textview_price);
		// The hint views change only on a 0 result; on any other result they keep their previous
		// text.
		if (mTradeEngine.calcLimitHint(goodsCode, p, mode.value(), hint) == 0) {
			textview_sl_price_dir.setText(hint.slPriceDirection);
			textview_sl_price.setText(hint.slPrice);
			textview_tp_price_dir.setText(hint.tpPriceDirection);
			textview_tp_price.setText(hint.tpPrice);
		}
	}

	/* 文本转数字，不是数字时返回 -1 */
	static double parse(TextView view) {
		try {
			// Any failure, including empty text, yields -1, which callers reject through their
			// non-positive or negative checks.
			return Double.parseDouble(view.getText().toString());
		} catch (Exception ex) {
			return -1;
		}
	}

	@Override
	public void handleMessage(Object sender, Message msg) {
		super.handleMessage(sender, msg);
		if (msg.what == MSG_REAL_QUOTE)
			loadDataView();
	}

	@Override
	public void onRealQuote(String goodsCodes) {
		super.onRealQuote(goodsCodes);
		// contains is a substring test on the code list, so a code that is part of a longer code
		// also matches.
		if (goodsCodes != null && goodsCode != null
				&& goodsCodes.contains(goodsCode)) {
			android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflateView(R.layout.fragment_open_limit_order);
		for (int id : new int[] { R.id.btnSubmit, R.id.edittext_open_qty,
				R.id.button_add, R.id.button_lost, R.id.textview_vail_date }) {
			setOnClickListener(rootView, id);
		}
		checkbox_sl = (CheckBox) rootView.findViewById(R.id.checkbox_sl);
		checkbox_tp = (CheckBox) rootView.findViewById(R.id.checkbox_tp);
		checkbox_vail_date = (CheckBox) rootView
				.findViewById(R.id.checkBox_vail_date);
		textview_price_dir = (TextView) rootView
				.findViewById(R.id.textview_price_dir);
		textview_price = (TextView) rootView.findViewById(R.id.textview_price);
		textview_sl_price_dir = (TextView) rootView
				.findViewById(R.id.textview_sl_price_dir);
		textview_sl_price = (TextView) rootView
				.findViewById(R.id.textview_sl_price);
		textview_tp_price_dir = (TextView) rootView
				.findViewById(R.id.textview_tp_price_dir);
		textview_tp_price = (TextView) rootView
				.findViewById(R.id.textview_tp_price);
		textview_vail_date = (TextView) rootView
				.findViewById(R.id.textview_vail_date);
		edittext_price = (EditText) rootView.findViewById(R.id.edittext_price);
		edittext_sl_price = (EditText) rootView
				.findViewById(R.id.edittext_sl_price);
		edittext_tp_price = (EditText) rootView
				.findViewById(R.id.edittext_tp_price);
		textview_amount = (UITextView) rootView
				.findViewById(R.id.edittext_open_qty);
		// Touching a hint price copies it into the matching input field; see onTouch.
		textview_price.setOnTouchListener(this);
		textview_sl_price.setOnTouchListener(this);
		textview_tp_price.setOnTouchListener(this);
		// 价格改变时重新计算止损止盈提示
		edittext_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				loadDataView();
			}
		});

		if (goodsCode != null)
			textview_amount.setText(String.valueOf(mTradeEngine
					.getGoodsMinPerAmount(goodsCode)));

		RadioGroup rgs = (RadioGroup) rootView.findViewById(R.id.rg_tab);
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the three named tabs maps to Buy_Limit.
				mode = checkedId == R.id.tab_buy_stop ? OrderMode.Buy_Stop
						: checkedId == R.id.tab_sell_limit ? OrderMode.Sell_Limit
								: checkedId == R.id.tab_sell_stop ? OrderMode.Sell_Stop
										: OrderMode.Buy_Limit;
				loadDataView();
			}
		});
		// Checking the default tab fires the listener and sets Buy_Limit; RadioGroup skips the
		// listener when the tab is already checked, and the loadDataView call after this covers
		// that case.
		rgs.check(R.id.tab_buy_limit);
		loadDataView();
		return rootView;
	}

	void submitOrder() {
		amount = parse(textview_amount);
		price = parse(edittext_price);
		// An unchecked stop-loss or take-profit is sent as 0, while a checked but empty field
		// parses to -1 and is rejected below.
		slPrice = checkbox_sl.isChecked() ? parse(edittext_sl_price) : 0;
		tpPrice = checkbox_tp.isChecked() ? parse(edittext_tp_price) : 0;
		final int validType = checkbox_vail_date.isChecked() ? VALID_DATE
				: VALID_TODAY;
		final String date = validType == VALID_DATE ? textview_vail_date
				.getText().toString() : "";
		// The checks run in order, so only the first failing field is reported; for example,
		// amount 0 with price -1 shows only the amount message.
		String err = amount <= 0 ? "手数不正确" : price <= 0 ? "价格不正确"
				: slPrice < 0 ? "止损不正确" : tpPrice < 0 ? "止盈不正确" : null;
		// When the validity box is ticked but the date text still equals the "today" label, no
		// date was picked, and the string_tip_lastdate message is shown instead.
		if (err == null && validType == VALID_DATE
				&& date.equals(getString(R.string.string_vail_today)))
			err = getString(R.string.string_tip_lastdate);
		if (err != null) {
			getTraderActivity().makeText(err);
			return;
		}
		// 商品、类型、价格、止盈、止损、手数、有效期
		String s = String.format(getString(R.string.string_tip_open_limit_order),
				mTradeEngine.getGoodsName(goodsCode),
				getString(TradeUtils.getLimit_Type(mode.value())),
				mTradeEngine.calcGoodsPrice(goodsCode, price),
				mTradeEngine.calcGoodsPrice(goodsCode, tpPrice),
				mTradeEngine.calcGoodsPrice(goodsCode, slPrice),
				textview_amount.getText(),
				validType == VALID_DATE ? date : getString(R.string.string_vail_today));
		getTraderActivity().confirm(s, new UIDialog.OnDialogListener() {
			@Override
			public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
				if (mButtons == UIDialog.Buttons.Yes) {
					// 应答由 OpenOrderActivity 的消息 15 处理
					getTraderActivity().showProgressDialog(MSG_ORDER_RSP);
					// A negative return is treated as an immediate error: the progress dialog
					// closes and makeErr shows the code. Otherwise the dialog stays open until the
					// MSG_ORDER_RSP reply.
					int nRet = mTradeEngine.openNewLimitOrder(goodsCode,
							mode.value(), amount, price, slPrice, tpPrice,
							validType, date);
					if (nRet < 0) {
						getTraderActivity().closeProgressDialog();
						getTraderActivity().makeErr(nRet);
					}
				}
				return false;
			}
		});
	}

	/* 按步长增减手数，超出上下限时返回 null */
	String stepAmount(double num, int sign) {
		// For example, with step 0.1, num 1.0 and sign -1 gives 0.9, which is rejected if it is
		// below the minimum; otherwise the engine formats it.
		double d = num + sign * mTradeEngine.getGoodsStepAmount(goodsCode);
		if (d > mTradeEngine.getGoodsMaxPerAmount(goodsCode)
				|| d < mTradeEngine.getGoodsMinPerAmount(goodsCode))
			return null;
		return mTradeEngine.getGoodsToAmount(goodsCode, d);
	}

	@Override
	public String onIncreasing(UINumberDialog dialog, EditText editText,
			double num, UINumberDialog.Increasing increasing) {
		String s = stepAmount(num,
				increasing == UINumberDialog.Increasing.Add ? 1 : -1);
		if (s != null)
			editText.setText(s);
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittext_open_qty:// 开仓手数
			UINumberDialog numDialog = new UINumberDialog(getActivity());
			numDialog.setOnIncreasingListener(this);
			numDialog.setNumbers(mTradeEngine.getGoodsPerAmountArray(goodsCode));
			numDialog.setOnDialogListener(new UINumberDialog.OnDialogListener() {
				@Override
				public boolean onDialogClick(UINumberDialog dialog,
						UINumberDialog.Buttons mButtons) {
					String s = dialog.getText();
					try {
						// Non-positive or non-numeric text returns false and leaves the amount
						// unchanged.
						if (Double.parseDouble(s) <= 0)
							return false;
					} catch (Exception ex) {
						return false;
					}
					textview_amount.setText(s);
					return true;
				}
			});
			numDialog.show(textview_amount.getText());
			break;
		case R.id.button_add:
		case R.id.button_lost:
			// A non-numeric amount parses to -1 before stepping, and a result outside the limits
			// leaves the text unchanged.
			String s = stepAmount(parse(textview_amount),
					v.getId() == R.id.button_add ? 1 : -1);
			if (s != null)
				textview_amount.setText(s);
			break;
		case R.id.btnSubmit:
			submitOrder();
			break;
		case R.id.textview_vail_date:// 有效期
			SelectDate selectDate = new SelectDate(getActivity());
			selectDate.setOnSelectDateListener(this);
			selectDate.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	public void onSelectedDate(SelectDate sender, String date) {
		textview_vail_date.setText(date);
		// Picking a date also ticks the validity box, so submitOrder uses VALID_DATE.
		checkbox_vail_date.setChecked(true);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 点提示价填入对应输入框
		switch (view.getId()) {
		case R.id.textview_price:
			edittext_price.setText(((TextView) view).getText());
			break;
		case R.id.textview_sl_price:
			edittext_sl_price.setText(((TextView) view).getText());
			break;
		case R.id.textview_tp_price:
			edittext_tp_price.setText(((TextView) view).getText());
			break;
		}
		// Returning false leaves the touch unconsumed; the copy runs on every touch event of the
		// gesture, not only on the first.
		return false;
	}
}
