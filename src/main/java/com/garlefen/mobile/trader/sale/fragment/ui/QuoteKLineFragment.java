/*
 * K-line chart fragment for one goods code, with a selectable period. Picking a period in the
 * radio group or setting a new goods code resets the diagram, starts a background load of cached K
 * data into the view's buffer and asks the engine for more history. When a history response
 * arrives for the current code and period, the load runs again. The diagram's zoom, drag and reset
 * callbacks recompute indicators for the visible window, and dragging right requests more history.
 * Real-time quotes reach load through the UI handler.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.garlefen.mobile.trader.sale.ui.SaleDiagramActivity;
import com.garlefen.mobile.trader.sale.ui.SaleDiagramLandscapeActivity;
import com.brilaria.core.KDataType;
import com.brilaria.core.KUnit;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIRangeVolDiagramView;
import com.brilaria.ui.widget.UISuperDiagramView;

import org.apache.commons.lang.StringUtils;

/**
 * @ClassName: QuoteKLineFragment
 * @Description: K线信息
 * 
 * 
 */
public class QuoteKLineFragment extends SaleBaseFragment implements
		RadioGroup.OnCheckedChangeListener, UIRangeVolDiagramView.OnRangeVolDiagramListener,
		UISuperDiagramView.OnDiagramTouchListener {
	RadioGroup radioGroup;
	UIRangeVolDiagramView rangeVolDiagramView;

	/**
	 * A new loader thread starts only when no earlier one is alive.
	 */
	Thread _thread = null;
	/**
	 * Current period; each load and history request uses its value.
	 */
	KDataType _keyLine = KDataType.Day;

	void setRangeDiagramBindData(final short nType) {

		if (rangeVolDiagramView == null)
			return;

		// A call made while a load is still running is dropped, not queued, so a later quote or
		// history event has to start the next load.
		if (_thread == null || !_thread.isAlive()) {
			_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int displayCount = rangeVolDiagramView.getDisplayCount();

						// Fills mKData, capped by its array length, for the current display
						// window; a count above zero leads to setBind and an indicator calculation
						// over mKData.Count units.
						int count = TraderManager.sharedEngine()
								.getSaleGoodsKData(
										getGoodsCode(),
										nType,
										rangeVolDiagramView.mKData,
										rangeVolDiagramView.mKData.kData.length,
										rangeVolDiagramView
												.getDisplayIndex(),
										displayCount);
						if (count > 0) {
							rangeVolDiagramView.setBind();
							TraderManager.sharedEngine()
									.calcSaleGoodsKData(
											getGoodsCode(),
											rangeVolDiagramView.mKData,
											rangeVolDiagramView.mKData.Count,
											rangeVolDiagramView
													.getDisplayIndex(),
											displayCount);

						}

						// Notified even when no data came back, so the view redraws with what it
						// already holds.
						rangeVolDiagramView.notifyDataSetChanged();
					} catch (Exception ex) { 
						ex.printStackTrace();
					}

				}
			});
			_thread.start();
		}
	}

	@Override
	public void onRangeDiagramZoom(UIRangeVolDiagramView sender, UISuperDiagramView.Zoom zoom,
			int hasCount, int displayIndex, int displayCount) {
		// Runs on the calling thread and redraws right after, without checking the calc result as
		// the move and reset callbacks do.
		TraderManager.sharedEngine().calcGoodsKData(getGoodsCode(),
				sender.mKData, hasCount, displayIndex, displayCount);
		sender.notifyDataSetChanged();
	}

	@Override
	public void onResetCalc(UIRangeVolDiagramView sender,
			UISuperDiagramView.TouchDirection direction, int hasCount, int displayIndex,
			int displayCount) {
		if (TraderManager.sharedEngine().calcGoodsKData(getGoodsCode(),
				sender.mKData, hasCount, displayIndex,
				displayCount))
			rangeVolDiagramView.notifyDataSetChanged();
	}

	@Override
	public void onMoveRangeDiagram(UIRangeVolDiagramView sender,
			UISuperDiagramView.TouchDirection direction, int hasCount, int displayIndex,
			int displayCount) {

		if (TraderManager.sharedEngine().calcGoodsKData(getGoodsCode(),
				sender.mKData, hasCount, displayIndex,
				displayCount))
			rangeVolDiagramView.notifyDataSetChanged();

		// When dragging right and the display count exceeds the index, asks for twice a screenful:
		// with 60 units shown and index 20, num is 120.
		if (direction == UISuperDiagramView.TouchDirection.Right && displayCount > displayIndex) {

			historyReq(getGoodsCode(), _keyLine, sender.getDisplayCount() * 2);
		}
	}

	@Override
	public void onSelected(UIRangeVolDiagramView sender, KUnit selectUnit) {
		if (selectUnit != null)
			((SaleDiagramActivity) getTraderActivity()).setSelected(selectUnit);
	}

	void historyReq(String jCode, KDataType mKDataType, int num) {
		// Passes the count of units held for this code and period, along with num, to the history
		// request.
		int count = TraderManager
				.sharedEngine().getGoodsKDataCount(jCode,
						mKDataType.value());
		TraderManager.sharedEngine().requestSaleGoodsKData(jCode,
				mKDataType.value(), count, num);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, final int checkedId) {

		// With no button checked the id is -1, findViewById returns null and nothing happens.
		RadioButton rb = (RadioButton) group.findViewById(group
				.getCheckedRadioButtonId());
		if (rb != null) {
			// Each button's tag holds the period's numeric value as text; the period is set first
			// so the load and the history request below both use it.
			this._keyLine = KDataType.valueOf(Short.parseShort(rb.getTag()
					.toString()));
			rangeVolDiagramView.switchGoods(goodsCode, "0.0000");
			setRangeDiagramBindData(_keyLine.value());
			historyReq(goodsCode, _keyLine, rangeVolDiagramView.getDisplayCount() * 2);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflateView(R.layout.fragment_sale_quote_kline);
		rangeVolDiagramView = (UIRangeVolDiagramView) rootView
				.findViewById(R.id.rangediagramview_sale_kline);

		rangeVolDiagramView.setOnRangeVolDiagramListener(this);

		rangeVolDiagramView.setOnDiagramTouchListener(this);
		rangeVolDiagramView.setTouchEnabled(false);
		radioGroup = (RadioGroup) rootView
				.findViewById(R.id.sale_trade_main_diagram);
		// The listener is set before check, so checking the day button runs onCheckedChanged and
		// makes the first load and history request; rangeVolDiagramView has to be assigned already
		// for that call.
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(R.id.radiobutton_day);

		return rootView;

	}

	@Override
	public void load() {

		setRangeDiagramBindData(_keyLine.value());

	}

	@Override
	public void setGoodsCode(String goodsCode) {
		super.setGoodsCode(goodsCode);
		// Before onCreateView the view is null. load() then returns early in
		// setRangeDiagramBindData, and the period radio's first check sends the request.
		if (rangeVolDiagramView != null) {
			rangeVolDiagramView.switchGoods(goodsCode, "0.0000");
			historyReq(goodsCode, _keyLine, rangeVolDiagramView.getDisplayCount() * 2);
		}
		load();
	}

	@Override
	public void handleMessage(Object sender, Message msg) {
		super.handleMessage(sender, msg);
		switch (msg.what) {
		case TraderAbstractActivity.MSG_REAL_QUOTE:
			load();
			break;
		case TraderAbstractActivity.MSG_HISTORY_QUOTE:
			load();
			break;
		default:
			break;

		}
	}

	@Override
	public void onSaleHistoryQuoteRsp(int nRet, String codes, short nType,
			int count) {

		// Exact code match here, unlike the substring match in onSaleRealQuote, and only for the
		// chosen period.
		if (StringUtils.equals(codes, goodsCode) && nType == _keyLine.value()) {
			setRangeDiagramBindData(nType);
		}
	}

	@Override
	public void onSaleRealQuote(String codes) {
		super.onRealQuote(codes);
		if (codes != null && codes.contains(goodsCode)) {
			android_ui_handler.sendEmptyMessage(TraderAbstractActivity.MSG_REAL_QUOTE);
		}
	}

	@Override
	public boolean onDoubleClick(UISuperDiagramView view, MotionEvent e) {
		Bundle bundle = new Bundle();
		bundle.putString("goodsCode", goodsCode);
		// The landscape activity receives the code and the period enum's name string.
		bundle.putString("KDataType", _keyLine.toString());
		getTraderActivity().changeTo(SaleDiagramLandscapeActivity.class, bundle);
		return false;
	}

	@Override
	public boolean onSingleClick(UISuperDiagramView view, MotionEvent e) {
		return false;
	}
}
