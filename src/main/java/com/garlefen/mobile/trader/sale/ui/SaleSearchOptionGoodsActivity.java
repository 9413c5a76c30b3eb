/*
 * Searches sale goods by code or by the first letters of the goods name, then either returns the
 * picked code or lets the user mark goods in a saved list. onCreate reads the "click" extra, which
 * picks the row layout and whether a tap returns a code. It also loads the saved codes into
 * displays and all goods codes into goodsCodes. searchGoods filters goodsCodes into
 * search_goodscode, which is what the adapter shows. In the layout that has a toggle button, each
 * tap adds or removes a code in displays and saves the whole list back to the runtime.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIEditText;
import com.brilaria.ui.widget.UIListView;
import com.brilaria.utils.Cn2Spell;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint("DefaultLocale")
public class SaleSearchOptionGoodsActivity extends SaleTraderActivity
		implements AdapterView.OnItemClickListener {
	SaleSearchOptionGoodsViewAdapter saleManagerGoodsViewAdapter;
	/**
	 * Current search results. The adapter and onItemClick both index this list by position.
	 */
	List<String> search_goodscode = new ArrayList<String>();
	/**
	 * All sale goods codes, read in onCreate; every search runs against this list.
	 */
	List<String> goodsCodes = new ArrayList<String>();
	/**
	 * Codes from the saved sale setting. A row's button shows the delete icon when its code is
	 * here and the add icon when it is not.
	 */
	List<String> displays = new ArrayList<String>();
	UIListView jcListView;
	UIEditText editText;
	/**
	 * Set from the intent's "click" extra. When true, the result layout is used and item taps
	 * return a code.
	 */
	boolean isclick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_search_option_goods);
		if (getIntent() != null)
			isclick = getIntent().getBooleanExtra("click", false);
		editText = new UIEditText(this);
		editText.setHint(R.string.string_search_goods_hint);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setSingleLine(true);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(12));
		// Searches when Enter reaches the field. Returning false still passes the key on for
		// normal handling.
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					searchGoods(editText.getText().toString());
				}
				return false;
			}
		});
		setNavigationContent(editText);
		setNavigationRightButtonImageResource(R.drawable.titlebar_search_normal_dark);
		jcListView = (UIListView) findViewById(R.id.jc_sale_listview);
		jcListView.setOnItemClickListener(this);
		if (isclick)
			saleManagerGoodsViewAdapter = new SaleSearchOptionGoodsViewAdapter(this,
					R.layout.view_item_sale_search_goods);
		else
			saleManagerGoodsViewAdapter = new SaleSearchOptionGoodsViewAdapter(this,
					R.layout.view_item_sale_search_option_goods);
		jcListView.setAdapter(saleManagerGoodsViewAdapter);
		// Blank saved entries are dropped.
		String[] savedCodes = TraderActivity.appRuntime.getSaleSetting();
		if (savedCodes != null) {
			for (String str : savedCodes) {
				if (StringUtils.isNotBlank(str))
					displays.add(str);
			}
		}
		// The count is checked first, so the code string is only read when goods exist. Blank
		// pieces of the comma split are skipped.
		if (TraderManager.sharedEngine().getSaleGoodsCodeCount() > 0) {
			String strs[] = TraderManager.sharedEngine()
					.getSaleGoodsCodes()
					.split(",");
			goodsCodes.clear();
			for (String str : strs) {
				if (StringUtils.isNotBlank(str))
					goodsCodes.add(str);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only in pick mode: the tapped code is returned under "goodsCode" with RESULT_OK and the
		// screen closes. Otherwise a tap does nothing here.
		if (isclick) {
			Intent intent = new Intent();
			intent.putExtra("goodsCode", search_goodscode.get(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.navigation_button_right:
				searchGoods(editText.getText().toString());
				break;

			default:
				break;
		}
	}

	/**
	 * Hides the keyboard, then rebuilds search_goodscode from scratch; a blank query leaves it
	 * empty. Codes match case-insensitively: "ab" matches "XAB01" because "xab01" contains it. A
	 * code that fails is tried again on the first-spell form of its goods name, compared with the
	 * lowercased query.
	 */
	void searchGoods(String search) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		search_goodscode.clear();
		if (StringUtils.isNotBlank(search)) {
			String s = search.toLowerCase();
			for (String str : goodsCodes) {
				if (StringUtils.contains(str.toLowerCase(), s))
					search_goodscode.add(str);
				else {
					String pin = Cn2Spell.converterToFirstSpell(appRuntime
							.getTraderManager()
							.getSaleGoodsName(str));
					if (StringUtils.contains(pin, s))
						search_goodscode.add(str);
				}
			}
		}
		if (saleManagerGoodsViewAdapter != null)
			saleManagerGoodsViewAdapter.notifyDataSetChanged();
	}

	public class SaleSearchOptionGoodsViewAdapter extends BaseAdapter implements View.OnClickListener {
		int id_row_layout;
		LayoutInflater mInflater;

		public SaleSearchOptionGoodsViewAdapter(Context context, int id_row_layout) {
			this.id_row_layout = id_row_layout;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return search_goodscode.size();
		}

		@Override
		public Object getItem(int position) {
			return search_goodscode.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			SaleSearchOptionGoodsViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(id_row_layout, null);
				holder = new SaleSearchOptionGoodsViewHolder(convertView);
				// The row layout may have no button. The adapter becomes the button's click
				// listener, and this is set only when the row is inflated.
				if (holder.imagebutton_sale_goods != null)
					holder.imagebutton_sale_goods.setOnClickListener(this);
			}
			else
				holder = (SaleSearchOptionGoodsViewHolder)convertView.getTag();
			String str = search_goodscode.get(position);
			holder.textview_sale_goods.setText(String.format("%s(%s)",
					TraderManager.sharedEngine().getSaleGoodsName(str),
					str));
			if (holder.imagebutton_sale_goods != null) {
				// The tag is reset on every bind, so a recycled button reports the row it now
				// shows.
				holder.imagebutton_sale_goods.setTag(position);
				if (displays.contains(str))
					holder.imagebutton_sale_goods.setImageResource(R.drawable.titlebar_del_normal_dark);
				else
					holder.imagebutton_sale_goods.setImageResource(R.drawable.titlebar_add_normal_dark);
			}
			return convertView;
		}

		@Override
		public void onClick(View view) {
			// Reads back the position tag set in getView and finds that code in the current
			// results.
			String goodsCode = search_goodscode.get(Integer.parseInt(view.getTag().toString()));
			if (displays.contains(goodsCode))
				displays.remove(goodsCode);
			else
				displays.add(goodsCode);
			// The array is sized to displays, so toArray fills it and the whole list is saved each
			// time. notifyDataSetChanged then swaps the add and delete icons.
			String[] codes = new String[displays.size()];
			appRuntime.saveSaleSetting(displays.toArray(codes));// 保存配置
			notifyDataSetChanged();
		}

		class SaleSearchOptionGoodsViewHolder {
			public TextView textview_sale_goods;
			public ImageButton imagebutton_sale_goods;

			public SaleSearchOptionGoodsViewHolder(View convertView) {
				textview_sale_goods = (TextView) convertView.findViewById(R.id.textview_sale_goods);
				imagebutton_sale_goods = (ImageButton) convertView.findViewById(R.id.imagebutton_sale_goods);
				convertView.setTag(this);
			}
		}
	}
}
