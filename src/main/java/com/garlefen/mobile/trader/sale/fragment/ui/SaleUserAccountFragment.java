/*
 * Shows the sale market's fund figures for the current account. When the view is created, each
 * text field gets one value read from the shared trader engine for MarketType.SALE_VALUE, and a
 * pie chart splits available margin, total freeze and market value. onCreateView does all the work
 * in one pass and calls showChart last, which asks getData for the chart data. The figures are a
 * snapshot and are read again only when the view is recreated. The chart, click and scroll
 * callbacks take no action.
 */
package com.garlefen.mobile.trader.sale.fragment.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.garlefen.mobile.trader.R;
import com.brilaria.core.MarketType;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.ObservableScrollView;

import java.util.ArrayList;

public class SaleUserAccountFragment extends SaleBaseFragment implements
		OnChartValueSelectedListener, ObservableScrollView.ScrollViewListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated through the base class helper, but the navigation bar is looked
		// up in the host activity's own view tree, so it is found only if the activity's layout
		// holds that id.
		View rootView = inflateView(R.layout.fragment_sale_user_account);
		layout = (LinearLayout) getTraderActivity().findViewById(
				R.id.navigation_bar);
		scrollView = (ObservableScrollView) rootView.findViewById(R.id.root);
		// Registering the fragment means the scroll view calls onScrollChanged, which does nothing
		// here.
		scrollView.setScrollViewListener(this);
		// Each call pairs one text view in rootView with one engine value for the sale market;
		// values are read once here, so later fund changes show only after the view is rebuilt.
		getTraderActivity().setText(rootView,
				R.id.textview_sale_openbalance,
				TraderManager.sharedEngine().getFundOpenBalance(MarketType.SALE_VALUE));
		getTraderActivity().setText(rootView,
				R.id.textview_sale_out_monery,
				TraderManager.sharedEngine().getFundOutFunds(MarketType.SALE_VALUE));
		getTraderActivity().setText(rootView,
				R.id.textview_sale_in_monery,
				TraderManager.sharedEngine().getFundInFunds(MarketType.SALE_VALUE));
		getTraderActivity().setText(rootView,
				R.id.textview_sale_buypayment,
				TraderManager.sharedEngine().getFundBuyPayment(MarketType.SALE_VALUE));
		getTraderActivity().setText(rootView,
				R.id.textview_sale_sellpayment,
				TraderManager.sharedEngine().getFundSellPayment(MarketType.SALE_VALUE));
		getTraderActivity().setText(rootView,
				R.id.textview_sale_today_purchase_notfreeze,
				TraderManager.sharedEngine().getFundRollbackIssueFreeze(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_today_purchase_freeze,
				TraderManager.sharedEngine().getFundIssueFreeze(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_freeze,
				TraderManager.sharedEngine().getFundTradeFreeze(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_other_freeze,
				TraderManager.sharedEngine().getFundOtherFreeze(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_purchase_service_charg,
				TraderManager.sharedEngine().getFundIssueCharge(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_trade_charg,
				TraderManager.sharedEngine().getFundTradeCharge(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_delivery_charg,
				TraderManager.sharedEngine().getFundDeliveryCharg(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_other_charg,
				TraderManager.sharedEngine().getFundOtherCharge(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_use,
				TraderManager.sharedEngine().getFundAvailablMargin(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_market_value,
				TraderManager.sharedEngine().getFundMarkValue(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_all_freeze,
				TraderManager.sharedEngine().getFundFreeze(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_purchase_all_freeze,
				TraderManager.sharedEngine().getFundPurchaseFreeze(MarketType.SALE_VALUE));
		getTraderActivity().setText(
				rootView,
				R.id.textview_sale_networth,
				TraderManager.sharedEngine().getFundNetWorth(MarketType.SALE_VALUE));
		// The chart is set up last, after every text field is filled; showChart works partly
		// through mChart, so the field must be assigned before the call.
		mChart = (PieChart) rootView.findViewById(R.id.chart1);
		showChart(mChart);
		return rootView;
	}

	/**
	 * Pie chart from the inflated layout, set in onCreateView before showChart runs.
	 */
	PieChart mChart;

	/**
	 * Both hole and transparent-circle radii are zero, so the pie draws as a full disc. Slices
	 * show as percentages of the three-value total, the legend sits right of the chart in white
	 * text, any highlight is cleared, and the chart animates over 1500 ms on each axis.
	 */
	void showChart(PieChart pieChart) {
		pieChart.setHoleColorTransparent(true);

		pieChart.setTransparentCircleRadius(0);
		pieChart.setHoleRadius(0);
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);
		pieChart.setUsePercentValues(true);
		pieChart.setCenterText("");
		mChart.setData(getData());
		Legend mLegend = mChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		mLegend.setXEntrySpace(7);
		mLegend.setYEntrySpace(5);
		mLegend.setTextColor(Color.WHITE);
		// Passing null clears any highlighted slice before the redraw.
		mChart.highlightValues(null);
		mChart.invalidate();
		pieChart.animateXY(1500, 1500);
	}

	/**
	 * 可用资金、冻结资金、持仓市值的饼图数据
	 */
	private PieData getData() {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		// These three engine strings feed both the slice sizes and the labels; Float.parseFloat
		// throws on a null or non-numeric string, so each must be a plain number such as
		// "1200.50".
		String use = TraderManager.sharedEngine().getFundAvailablMargin(MarketType.SALE_VALUE);
		String freeze = TraderManager.sharedEngine().getFundFreeze(MarketType.SALE_VALUE);
		String value = TraderManager.sharedEngine().getFundMarkValue(MarketType.SALE_VALUE);
		// The second Entry argument is the x index, which ties each value to the label and color
		// at the same position: 0 available, 1 freeze, 2 market value. With use 100, freeze 50 and
		// value 50, percent mode gives 50%, 25% and 25%.
		yVals1.add(new Entry(Float.parseFloat(use), 0));
		yVals1.add(new Entry(Float.parseFloat(freeze), 1));
		yVals1.add(new Entry(Float.parseFloat(value), 2));
		ArrayList<String> xVals = new ArrayList<String>();
		// Each label is the resource text followed directly by the raw value string, with no
		// separator added here.
		xVals.add(getActivity().getString(R.string.string_user_account_use)
				+ use);
		xVals.add(getActivity().getString(R.string.string_user_account_freeze)
				+ freeze);
		xVals.add(getActivity().getString(
				R.string.string_user_account_market_value)
				+ value);
		PieDataSet dataSet = new PieDataSet(yVals1, "");
		// 设置饼块之间的间隔
		dataSet.setSliceSpace(3f);
		// Colors go to slices in list order, so the first color belongs to index 0, the
		// available-margin slice.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.rgb(48, 102, 74));
		colors.add(Color.rgb(255, 0, 0));
		colors.add(Color.rgb(238, 78, 30));
		dataSet.setColors(colors);
		PieData data = new PieData(xVals, dataSet);
		// With value drawing turned off, the percent formatter, text size and text color set below
		// apply only if drawing is turned on again.
		data.setDrawValues(false);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		return data;
	}

	/**
	 * Host activity's navigation bar, looked up in onCreateView.
	 */
	LinearLayout layout;
	/**
	 * Root scroll view of the layout, with this fragment as its scroll listener.
	 */
	ObservableScrollView scrollView;

	/**
	 * Selecting a slice takes no action.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Clicks take no action in this fragment.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Scroll changes from the registered scroll view take no action.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
	}
}
