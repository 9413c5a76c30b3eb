/*
 * Shows the saved option goods and lets the user remove them. load() reads the saved codes from
 * appRuntime and keeps only codes whose goods name is non-blank. Each row shows "name(code)" with
 * a button. Tapping the button removes that code, saves the remaining list back as the setting and
 * redraws the rows.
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
 * 自选设置
 *
 */
public class SaleManagerOptionGoodsActivity extends SaleTraderActivity{

	UIListView jcListView;
	SaleManagerGoodsViewAdapter saleManagerGoodsViewAdapter;
	List<String> goodsCodes = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_manager_option_goods);
		jcListView = (UIListView) findViewById(R.id.jc_sale_listview);
		saleManagerGoodsViewAdapter = new SaleManagerGoodsViewAdapter(this, R.layout.view_item_sale_manager_option_goods);
		jcListView.setAdapter(saleManagerGoodsViewAdapter);
	}

	@Override
	public void load() {
		// A null setting leaves goodsCodes and the rows unchanged.
		String[] strs = appRuntime.getSaleSetting();
		if(strs != null) {
			goodsCodes.clear();
			for(String str: strs) {
				String name = TraderManager.sharedEngine().getSaleGoodsName(str);
				if(StringUtils.isNotBlank(name)) {
					goodsCodes.add(str);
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
			if (mConvertView == null) {
				mConvertView = mInflater.inflate(id_row_layout, null);
				goodsViewHolder = new SaleGoodsViewHolder(mConvertView);
				goodsViewHolder.imagebutton_sale_goods.setOnClickListener(this);
			} else {
				goodsViewHolder = (SaleGoodsViewHolder) mConvertView.getTag();
			}
			String goodsCode = goodsCodes.get(mPosition);
			// Formatted as "name(code)", for example a code A01 named Tea shows as "Tea(A01)".
			goodsViewHolder.textview_sale_goods.setText(String.format("%s(%s)", TraderManager.sharedEngine().getSaleGoodsName(goodsCode), goodsCode));
			// The row position stored here is parsed back in onClick.
			goodsViewHolder.imagebutton_sale_goods.setTag(mPosition);
			return mConvertView;
		}

		@Override
		public void onClick(View view) {
			int index = Integer.parseInt(view.getTag().toString());
			String goodsCode = goodsCodes.get(index);
			// The code was just read from goodsCodes, so it is present, and remove(Object) drops
			// its first occurrence.
			if(goodsCodes.contains(goodsCode)) {
				goodsCodes.remove(goodsCode);
			}
			// What gets saved is the filtered list, so a removal also drops any saved codes that
			// had no name. For example, a setting of [A, X, B] where X has no name shows [A, B];
			// tapping A saves [B], and X is gone from the setting.
			String[] goods = new String[goodsCodes.size()];
			goods = goodsCodes.toArray(goods);
			appRuntime.saveSaleSetting(goods);
			notifyDataSetChanged();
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
