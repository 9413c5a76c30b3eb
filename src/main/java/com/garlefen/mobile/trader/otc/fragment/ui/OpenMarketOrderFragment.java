/*
 * Drives a market-order entry screen: the user picks buy or sell, a lot amount, optional stop-loss
 * and take-profit prices and an optional chase interval, then confirms and sends the order to the
 * trade engine. onCreateView wires the views and selects the buy tab. loadDataView asks the engine
 * for hint prices for the current goods code and mode and fills the hint labels. Quote pushes
 * reach onRealQuote and are posted through android_ui_handler as MSG_REAL_QUOTE, so handleMessage
 * refreshes the hints. submitOrder validates input into the amount, slPrice, tpPrice and dir
 * fields, which the confirm callback reads when it sends the order.
 */
package com.garlefen.mobile.trader.otc.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.OrderDirection;
import com.brilaria.core.OrderMode;
import com.brilaria.core.STHint;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIDialog;
import com.brilaria.core.ui.widget.UINumberDialog;
import com.brilaria.core.ui.widget.UITextView;

import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_ORDER_RSP;
import static com.garlefen.mobile.trader.TraderAbstractActivity.MSG_REAL_QUOTE;

/**
 * 开仓界面
 *
 */
public class OpenMarketOrderFragment extends BaseFragment implements
		View.OnTouchListener, UINumberDialog.OnIncreasingListener {

	/**
	 * The checkboxes decide whether the stop-loss and take-profit edit fields are read at submit
	 * time; when unchecked, that price is sent as 0.
	 */
	private CheckBox checkbox_sl, checkbox_tp;
	/**
	 * Hint labels filled by loadDataView from the engine's STHint; touching a price label copies
	 * its text into the matching edit field.
	 */
	private TextView textview_sl_price_dir, textview_sl_price,
			textview_tp_price_dir, textview_tp_price;

	private EditText editview_sl_price, editview_tp_price;

	private TextView textview_diff;// 获取追价间隔
	/**
	 * Holds the lot amount as text; it starts at the goods' minimum per-order amount and is
	 * changed by the number dialog or the add/lost buttons.
	 */
	private UITextView textview_amount;

	/**
	 * Reused output object that calcMarketHint fills on each refresh.
	 */
	STHint hint = new STHint();

	/**
	 * mode follows the selected tab, while dir is derived from it only inside submitOrder.
	 */
	OrderMode mode = OrderMode.Buy;
	OrderDirection dir = OrderDirection.Buy;
	/**
	 * Parsed in submitOrder and kept as fields so the confirm callback sends the same values the
	 * dialog text showed.
	 */
	double slPrice = 0, tpPrice = 0;
	double amount = 0;
	/**
	 * -1 means no chase interval is set; the dialog accepts only positive integers, so once set it
	 * stays above 0 and selects the confirmation text that includes the interval.
	 */
	int diff = -1;

	@Override
	public void setGoodsCode(String goodsCode) {
		super.setGoodsCode(goodsCode);
		if (goodsCode != null) {
			if (textview_amount != null)
				textview_amount
						.setText(String.valueOf(mTradeEngine
								.getGoodsMinPerAmount(this.goodsCode)));
			loadDataView();
		}
	}
	
    @Override
    public void load() {
    	this.loadDataView();
    }
	void loadDataView() {
		if (this.goodsCode == null)
			return;
		// Labels are updated only when calcMarketHint returns 0; on any other result the previous
		// hints stay on screen.
		if (mTradeEngine.calcMarketHint(this.goodsCode, this.mode.value(),
				hint) == 0) {
			if (textview_sl_price_dir != null)
				textview_sl_price_dir.setText(hint.slPriceDirection);
			if (textview_sl_price != null)
				textview_sl_price.setText(hint.slPrice);
			if (textview_tp_price_dir != null)
				textview_tp_price_dir.setText(hint.tpPriceDirection);
			if (textview_tp_price != null)
				textview_tp_price.setText(hint.tpPrice);
		}

	}

	@Override
	public void handleMessage(Object sender, Message msg) {
		super.handleMessage(sender, msg);
		switch (msg.what) {
		case MSG_REAL_QUOTE:
			loadDataView();
			break;
		}
	}

	@Override
	public void onRealQuote(String goodsCodes) {
		super.onRealQuote(goodsCodes);
		// goodsCodes is matched as text, so any pushed list whose string includes this goods code
		// triggers a refresh.
		if (goodsCodes != null && goodsCodes.contains(this.goodsCode)) {
			// 实时数据刷新
			android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflateView(R.layout.fragment_open_market_order);

		setOnClickListener(rootView, R.id.textview_diff);
		setOnClickListener(rootView, R.id.btnSubmit);

		checkbox_sl = (CheckBox) rootView.findViewById(R.id.checkbox_sl);
		checkbox_tp = (CheckBox) rootView.findViewById(R.id.checkbox_tp);

		textview_sl_price_dir = (TextView) rootView
				.findViewById(R.id.textview_sl_price_dir);
		textview_sl_price = (TextView) rootView
				.findViewById(R.id.textview_sl_price);

		textview_tp_price_dir = (TextView) rootView
				.findViewById(R.id.textview_tp_price_dir);
		textview_tp_price = (TextView) rootView
				.findViewById(R.id.textview_tp_price);

		textview_diff = (TextView) rootView.findViewById(R.id.textview_diff);
		textview_amount = (UITextView) rootView
				.findViewById(R.id.edittext_open_qty);
		// Tapping the amount opens the number dialog in onClick instead of editing in place.
		textview_amount.setOnClickListener(this);

		textview_tp_price.setOnTouchListener(this);
		textview_sl_price.setOnTouchListener(this);
		editview_sl_price = (EditText) rootView
				.findViewById(R.id.edittext_sl_price);
		editview_tp_price = (EditText) rootView
				.findViewById(R.id.edittext_tp_price);

		rootView.findViewById(R.id.button_add)
				.setOnClickListener(this);
		rootView.findViewById(R.id.button_lost)
				.setOnClickListener(this);

		if (goodsCode != null)
			textview_amount.setText(String.valueOf(mTradeEngine
					.getGoodsMinPerAmount(this.goodsCode)));

		// Switching tabs changes mode and reloads hints, since stop-loss and take-profit hints
		// depend on buy or sell.
		RadioGroup rgs = (RadioGroup) rootView.findViewById(R.id.rg_tab);
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tab_buy) {
					mode = OrderMode.Buy;
				} else if (checkedId == R.id.tab_sell) {
					mode = OrderMode.Sell;
				}
				loadDataView();
			}

		});
		// The listener fires only if the selection actually changes, so loadDataView is also
		// called directly below to ensure hints appear.
		rgs.check(R.id.tab_buy);
		loadDataView();
		return rootView;
	}

	/**
	 * Checks run in order amount, stop-loss, take-profit, and the first failure shows a toast and
	 * returns before any dialog. Example: amount "0.5" passes while "0" or "abc" is rejected; with
	 * take-profit unchecked tpPrice becomes 0.
	 */
	void submitOrder() {
		try {
			amount = Double.parseDouble(this.textview_amount.getText()
					.toString());
			if (amount <= 0) {
				getTraderActivity().makeText("手数不正确");
				return;
			}
		} catch (Exception ex) {
			getTraderActivity().makeText("手数不正确");
			return;
		}
		try {
			if (checkbox_sl.isChecked()) {
				slPrice = Double.parseDouble(this.editview_sl_price.getText()
						.toString());
				if (slPrice < 0) {
					getTraderActivity().makeText("止损不能小于0");
					return;
				}
			} else {
				slPrice = 0;
			}
		} catch (Exception ex) {
			getTraderActivity().makeText("止损不能小于0");
			return;
		}
		try {
			if (checkbox_tp.isChecked()) {
				tpPrice = Double.parseDouble(this.editview_tp_price.getText()
						.toString());
				if (tpPrice < 0) {
					getTraderActivity().makeText("止盈不能小于0");
					return;
				}
			} else {
				tpPrice = 0;
			}
		} catch (Exception ex) {
			getTraderActivity().makeText("止盈不正确");
			return;
		}
		this.dir = this.mode == OrderMode.Buy ? OrderDirection.Buy
				: OrderDirection.Sell;
		// Two message templates: when a chase interval was set (diff >= 0) it is passed as an
		// extra format argument; both prices go through calcGoodsPrice for display.
		String s = (this.diff >= 0) ? String.format(getString(R.string.string_tip_open_market_order_diff),appRuntime.getTraderManager().getGoodsName(goodsCode),
				getString(dir == OrderDirection.Buy ? R.string.string_buy_short : R.string.string_sell_short),
				appRuntime.getTraderManager().calcGoodsPrice(goodsCode, tpPrice),
				appRuntime.getTraderManager().calcGoodsPrice(goodsCode, slPrice), amount, diff) : String.format(getString(R.string.string_tip_open_market_order),appRuntime.getTraderManager().getGoodsName(goodsCode),
				getString(dir == OrderDirection.Buy ? R.string.string_buy_short : R.string.string_sell_short),
				appRuntime.getTraderManager().calcGoodsPrice(goodsCode, tpPrice),
				appRuntime.getTraderManager().calcGoodsPrice(goodsCode, slPrice), amount);
		getTraderActivity().confirm(s,
				new UIDialog.OnDialogListener() {
					@Override
					public boolean onDialogClick(UIDialog dialog,
												 UIDialog.Buttons mButtons) {
						// Only Yes sends the order; a progress dialog keyed by MSG_ORDER_RSP is
						// shown first, and a negative return from openNewMakertOrder closes it at
						// once and reports that error code.
						if (mButtons == UIDialog.Buttons.Yes) {
							getTraderActivity().showProgressDialog(MSG_ORDER_RSP);
							int nRet = mTradeEngine.openNewMakertOrder(goodsCode,
									dir.value(), tpPrice, slPrice, amount, diff);
							if (nRet < 0) {
								getTraderActivity().closeProgressDialog();
								getTraderActivity().makeErr(nRet);
							}
						}
						return false;
					}
				});

	}

	/**
	 * Steps the number by the goods step amount, refusing to pass the maximum on Add or go below
	 * the minimum on Lost. Returns the formatted text, or null when the step is refused. Example:
	 * num 1.0, step 0.1, max 1.0 gives 1.1, so null is returned and the field stays unchanged.
	 */
	@Override
	public String onIncreasing(UINumberDialog dialog, EditText editText,
			double num, UINumberDialog.Increasing increasing) {
		String s = null;
		if (increasing == UINumberDialog.Increasing.Add) {
			double d = num
					+ appRuntime.getTraderManager().getGoodsStepAmount(
							this.goodsCode);
			if (d > appRuntime.getTraderManager().getGoodsMaxPerAmount(
					this.goodsCode))
				return s;
			s = appRuntime.getTraderManager().getGoodsToAmount(goodsCode, d);
			editText.setText(s);
		} else if (increasing == UINumberDialog.Increasing.Lost) {
			double d = num
					- appRuntime.getTraderManager().getGoodsStepAmount(
							this.goodsCode);
			if (d < appRuntime.getTraderManager().getGoodsMinPerAmount(
					this.goodsCode))
				return s;
			s = appRuntime.getTraderManager().getGoodsToAmount(goodsCode, d);
			editText.setText(s);

		}
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittext_open_qty:// 开仓手数
			UINumberDialog numDialog = new UINumberDialog(getActivity());
			numDialog.setOnIncreasingListener(this);
			// Preset choices come from getGoodsPerAmountArray; on confirm the typed text is kept
			// only if it parses to a positive number, and the raw text, not a reformatted value,
			// goes into the amount label.
			numDialog.setNumbers(TraderManager.sharedEngine()
					.getGoodsPerAmountArray(goodsCode));
			numDialog
					.setOnDialogListener(new UINumberDialog.OnDialogListener() {

				@Override
				public boolean onDialogClick(UINumberDialog dialog,
						UINumberDialog.Buttons mButtons) {
					boolean accepted = false;

					try {
						String s = dialog.getText();
						double d = Double.parseDouble(s);
						if (d <= 0)
							return accepted;
						textview_amount.setText(s);
						accepted = true;
					} catch (Exception ex) {
					}
					return accepted;
				}
			});
			numDialog.show(textview_amount.getText());
			break;
		case R.id.btnSubmit:
			submitOrder();
			break;
		case R.id.textview_diff:// 追价间隔

			final UIDialog zlDialog = new UIDialog(getActivity(),
					UIDialog.DialogType.Edit);
			zlDialog.setInputType(InputType.TYPE_CLASS_NUMBER);// 强制为数字
			// Pre-fills the dialog with the current interval unless the label still shows the
			// not-set string.
			if (!textview_diff
					.getText()
					.toString()
					.equals(getTraderActivity()
							.getString(R.string.string_nosetting))) {
				zlDialog.setText(textview_diff.getText().toString());
			}

			zlDialog.setOnDialogListener(new UIDialog.OnDialogListener() {
				@Override
				public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
					boolean accepted = false;
					String s = dialog.getText();


					try {
						// Non-numeric or non-positive input returns false and leaves both diff and
						// the label unchanged.
						int nValue = Integer.parseInt(s);
						if (nValue <= 0) {
							return accepted;
						}
						textview_diff.setText(String.format("%d", nValue));
						diff = nValue;
						accepted = true;
					} catch (Exception ex) {

					}

					return accepted;
				}
			});
			zlDialog.show();
			break;
		// Same step and bound rules as onIncreasing, applied directly to the amount label; a parse
		// failure is ignored.
		case R.id.button_lost:
			try {
				double d = Double.parseDouble(this.textview_amount.getText()
						.toString());
				d -= appRuntime.getTraderManager().getGoodsStepAmount(
						this.goodsCode);
				if (d < appRuntime.getTraderManager().getGoodsMinPerAmount(
						this.goodsCode))
					return;
				this.textview_amount.setText(appRuntime.getTraderManager()
						.getGoodsToAmount(goodsCode, d));
			} catch (Exception ex) {
			}
			break;
		// Example: amount 2, step 1, max 2 gives 3, which exceeds the maximum, so the label stays
		// at 2.
		case R.id.button_add:
			try {
				double d = Double.parseDouble(this.textview_amount.getText()
						.toString());
				d += appRuntime.getTraderManager().getGoodsStepAmount(
						this.goodsCode);
				if (d > appRuntime.getTraderManager().getGoodsMaxPerAmount(
						this.goodsCode))
					return;
				this.textview_amount.setText(appRuntime.getTraderManager()
						.getGoodsToAmount(goodsCode, d));
			} catch (Exception ex) {
			}
			break;
		}
	}

	/**
	 * Copies the hint price into its edit field on every touch event, and returns false so the
	 * event is not consumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int id = view.getId();
		switch (id) {
		case R.id.textview_sl_price:
			editview_sl_price.setText(((TextView) view).getText());
			break;
		case R.id.textview_tp_price:
			editview_tp_price.setText(((TextView) view).getText());
			break;
		}
		return false;
	}
}
