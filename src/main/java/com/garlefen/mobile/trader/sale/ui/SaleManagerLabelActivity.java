/*
 * Lets the user choose at most two quote labels and saves the choice. labelCodes holds every label
 * the engine reports that has a non-blank name, except the one named "热门交易品". labels holds the
 * selected codes; it is seeded in onCreate from the saved setting, and any code with no name is
 * dropped from it. Each tap on a row button toggles that code. A selection that would exceed two
 * is undone with a message, and any other change is saved and redrawn.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 标签设置
 *
 */
public class SaleManagerLabelActivity extends SaleTraderActivity{

	UIListView jcListView;
	SaleManagerGoodsViewAdapter saleManagerGoodsViewAdapter;
	List<String> labelCodes = new ArrayList<>();
	List<String> labels = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_manager_option_goods);
		jcListView = (UIListView) findViewById(R.id.jc_sale_listview);
		saleManagerGoodsViewAdapter = new SaleManagerGoodsViewAdapter(this, R.layout.view_item_sale_manager_option_goods);
		jcListView.setAdapter(saleManagerGoodsViewAdapter);
		String[] savedCodes = appRuntime.getSaleLabelSetting();
		if (savedCodes != null) {
			for(String code : savedCodes) {
				String labelName = TraderManager.sharedEngine().getSaleQuoteLabelName(code);
				// Keeps only saved codes whose name is non-blank, so stale codes drop out of the
				// selection.
				if(!StringUtils.isNotBlank(labelName)) continue;
				labels.add(code);
			}
		}
	}

	@Override
	public void load() {
		labelCodes.clear();
		String[] strs = TraderManager.sharedEngine().getSaleQuoteLabels().split(",");
		if(strs!= null) {
			for(String str : strs) {
				String label = TraderManager.sharedEngine().getSaleQuoteLabelName(str);
				// Blank-named codes and the label with that exact name are left out of the list.
				if(StringUtils.isNotBlank(label) && !StringUtils.equals("热门交易品", label)) {
					labelCodes.add(str);
				}
			}
		}
		if (saleManagerGoodsViewAdapter != null) saleManagerGoodsViewAdapter.notifyDataSetChanged();
	}

	public class SaleManagerGoodsViewAdapter extends BaseAdapter implements View.OnClickListener {

		int id_row_layout;
		LayoutInflater mInflater;

		public SaleManagerGoodsViewAdapter(Context mContext, int id_row_layout) {
			this.id_row_layout = id_row_layout;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return labelCodes.size();
		}

		public Object getItem(int mPosition) {
			return null;
		}

		public long getItemId(int mPosition) {
			return 0;
		}

		public View getView(int mPosition, View mConvertView, ViewGroup mParent) {
			SaleGoodsViewHolder goodsViewHolder;
			if (mConvertView == null) {
				mConvertView = mInflater.inflate(id_row_layout, null);
				goodsViewHolder = new SaleGoodsViewHolder(mConvertView);
				// The listener is attached once, when a row is inflated; recycled rows keep it,
				// and only the position tag changes.
				goodsViewHolder.imagebutton_sale_goods.setOnClickListener(this);
			} else {
				goodsViewHolder = (SaleGoodsViewHolder) mConvertView.getTag();
			}
			String labelCode = labelCodes.get(mPosition);
			goodsViewHolder.textview_sale_goods.setText(String.format("%s(%s)", TraderManager.sharedEngine().getSaleQuoteLabelName(labelCode), labelCode));
			// The position stored here is read back in onClick to find which label was tapped.
			goodsViewHolder.imagebutton_sale_goods.setTag(mPosition);
			// The check image comes from membership in labels, so every redraw reflects the
			// current selection.
			if(labels.contains(labelCode)) {
				goodsViewHolder.imagebutton_sale_goods.setImageResource(R.drawable.check_on);
			} else {
				goodsViewHolder.imagebutton_sale_goods.setImageResource(R.drawable.check_off);
			}

			return mConvertView;
		}

		@Override
		public void onClick(View view) {
			int index = Integer.parseInt(view.getTag().toString());
			String labelCode = labelCodes.get(index);
			if(labels.contains(labelCode)) {
				labels.remove(labelCode);
			}else {
				labels.add(labelCode);
			}

			// Worked case: with labels [A, B], tapping C adds it, the size becomes 3, and C is
			// removed again with a message, so nothing is saved. Tapping A instead leaves [B],
			// which is saved.
			if(labels.size()>2) {
				// over the limit: undo the selection just made
				labels.remove(labelCode);
				makeText(R.string.string_sale_quote_label_count);
			}else {
				// The list is copied into an array sized to the selection, which is the form
				// saveSaleLabelSetting takes.
				String[] selectedCodes = new String[labels.size()];
				selectedCodes = labels.toArray(selectedCodes);
				appRuntime.saveSaleLabelSetting(selectedCodes);
				notifyDataSetChanged();
			}
		}

		class SaleGoodsViewHolder {
			public TextView textview_sale_goods;
			public ImageButton imagebutton_sale_goods;

			public SaleGoodsViewHolder(View mViewRow) {
				textview_sale_goods = (TextView) mViewRow
						.findViewById(R.id.textview_sale_goods);
				imagebutton_sale_goods = (ImageButton) mViewRow
						.findViewById(R.id.imagebutton_sale_goods);
				mViewRow.setTag(this);
			}
		}
	}
}
