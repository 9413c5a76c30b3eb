/*
 * Lists goods codes open for subscription, with each row showing the code's issue price, amount
 * and end time. onCreate builds the list and asks the trader manager for the codes only if it
 * holds none yet. The reply arrives through onSaleQueryIssueGoodsRsp, which posts
 * MSG_SALE_QUERY_ISSUE_GOODS to the UI handler; handleMessage then calls load(). load() fills
 * goodsCodes from the manager's comma-separated string and refreshes the adapter. goodsCodes is
 * shared by the adapter and onItemClick, so a row position and a tapped position index the same
 * entry, and a tap opens the detail screen for that code.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIHScrollView;
import com.brilaria.ui.widget.UIListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 认购行情
 *
 */
public class SaleIssueGoodsQueryActivity extends SaleTraderActivity implements AdapterView.OnItemClickListener {

	UIListView jcListView;
	SalePurchaseGoodsViewAdapter purchaseGoodsViewAdapter;
	/**
	 * Backing list for both the adapter rows and the click handler; it holds only non-blank codes,
	 * in the order the manager returned them.
	 */
	List<String> goodsCodes = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_issue_goods);
		jcListView = (UIListView) findViewById(R.id.jc_sale_listview);
		jcListView.setOnItemClickListener(this);
		purchaseGoodsViewAdapter = new SalePurchaseGoodsViewAdapter(this, R.layout.view_item_sale_issue_goods);
		jcListView.setAdapter(purchaseGoodsViewAdapter);
		// A count above zero means codes are already cached, so no new query is sent.
		if (appRuntime.getTraderManager().getSaleIssueGoodsCodeCount() <= 0) {
			appRuntime.getTraderManager().requestSaleIssueGoodsQuery();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// No handling of its own here beyond what super.handleMessage does.
			case MSG_TIME_OUT: {
			}
			break;
			// issue goods codes response
			case MSG_SALE_QUERY_ISSUE_GOODS: {
				load();
			}
			break;
		}
	}

	@Override
	public void onSaleQueryIssueGoodsRsp(int nSeq, int nRet, String strCodesList) {
		// Only the sequence number and return code travel as arg1 and arg2; strCodesList is not
		// passed on, because load() reads the codes back from the trader manager.
		android_ui_handler.obtainMessage(MSG_SALE_QUERY_ISSUE_GOODS, nSeq, nRet).sendToTarget();
	}

	@Override
	public void load() {

		// If codes are already held, the list is rebuilt now. Otherwise the current rows stay
		// until the 153 reply to the query sent in onCreate calls load() again.
		if (appRuntime.getTraderManager().getSaleIssueGoodsCodeCount() > 0) {
			// Cleared before refilling so that a repeated reply does not append duplicate codes.
			goodsCodes.clear();
			// For example "A01,,B02," splits to "A01", "" and "B02" (split drops trailing empty
			// strings), and the blank middle entry is skipped by the isNotBlank check.
			String[] strs = appRuntime.getTraderManager().getSaleIssueGoodsCodes().split(",");
			for (String str : strs) {
				if(StringUtils.isNotBlank(str)) {
					goodsCodes.add(str);
				}
			}

		}

		// Skipped if the adapter has not been built yet.
		if (purchaseGoodsViewAdapter != null) purchaseGoodsViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Position indexes goodsCodes, the same list getCount reports, so the tapped row maps to
		// its code.
		bundle.putString("goodsCode", goodsCodes.get(position));
		changeTo(SaleIssueGoodsDetailedActivity.class, bundle);
	}

	public class SalePurchaseGoodsViewAdapter extends BaseAdapter {

		int id_row_layout;
		LayoutInflater mInflater;

		public SalePurchaseGoodsViewAdapter(Context mContext, int id_row_layout) {
			this.id_row_layout = id_row_layout;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return goodsCodes.size();
		}

		public Object getItem(int mPosition) {
			return null;
		}

		public long getItemId(int mPosition) {
			return 0;
		}

		public View getView(int mPosition, View mConvertView, ViewGroup mParent) {
			SaleGoodsViewHolder goodsViewHolder;
			// A new row gets a holder, which stores itself as the row's tag; a recycled row gets
			// that holder back from the tag.
			if (mConvertView == null) {
				mConvertView = mInflater.inflate(id_row_layout, null);
				goodsViewHolder = new SaleGoodsViewHolder(mConvertView);
			} else {
				goodsViewHolder = (SaleGoodsViewHolder) mConvertView.getTag();
			}
			String goodsCode = goodsCodes.get(mPosition);
			goodsViewHolder.textview_sale_purchase_goods.setText(goodsCode);
			// Price, amount and end time are looked up from the shared engine each time a row is
			// bound, so a redraw shows the engine's current values.
			goodsViewHolder.textview_sale_purchase_goods_price.setText(TraderManager.sharedEngine().getSaleGoodsIssuePrice(goodsCode));
			goodsViewHolder.textview_sale_purchase_goods_amount.setText(TraderManager.sharedEngine().getSaleGoodsIssueAmount(goodsCode));
			goodsViewHolder.textview_sale_purchase_goods_end_date.setText(TraderManager.sharedEngine().getSaleGoodsIssueEndTime(goodsCode));
			return mConvertView;
		}

		class OnScrollChangedListenerImp implements UIHScrollView.OnScrollChangedListener {
			UIHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(UIHScrollView scrollView) {
				mScrollViewArg = scrollView;
			}

			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Mirrors a scroll: when the observed view reports offsets (l, t), the held view
				// smooth-scrolls to the same offsets.
				mScrollViewArg.smoothScrollTo(l, t);
			}
		}

		class SaleGoodsViewHolder {
			public TextView textview_sale_purchase_goods;
			public TextView textview_sale_purchase_goods_price;
			public TextView textview_sale_purchase_goods_amount;
			public TextView textview_sale_purchase_goods_end_date;
			public SaleGoodsViewHolder(View mViewRow) {
				textview_sale_purchase_goods = (TextView) mViewRow.findViewById(R.id.textview_sale_purchase_goods);
				textview_sale_purchase_goods_price = (TextView) mViewRow.findViewById(R.id.textview_sale_purchase_goods_price);
				textview_sale_purchase_goods_amount = (TextView) mViewRow.findViewById(R.id.textview_sale_purchase_goods_amount);
				textview_sale_purchase_goods_end_date = (TextView) mViewRow.findViewById(R.id.textview_sale_purchase_goods_end_date);
				mViewRow.setTag(this);
			}
		}
	}
}
