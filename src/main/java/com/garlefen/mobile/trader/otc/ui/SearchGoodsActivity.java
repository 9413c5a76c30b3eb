/*
 * Lets the user pick which goods codes are shown and keeps the picks saved as a setting. The codes
 * come from the trader manager as one comma-separated string, and the saved picks are read into
 * displays at start. Each row's check box adds or removes its code in displays and writes the
 * whole list back through ConfigurationManager on every change. A row click only flips the box, so
 * the save happens in the box's listener.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品
 */
public class SearchGoodsActivity extends TraderActivity {

	/**
	 * Codes from the trader manager in row order, so row n maps to symbols[n]; a code string of
	 * "100,200" gives two entries and two rows.
	 */
	String[] symbols;
	/**
	 * Checked codes, seeded from the saved setting, so it can also hold codes that are not in
	 * symbols; those are kept and saved back.
	 */
	List<String> displays = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods_code);
		if (appRuntime.getTraderManager().getGoodsCodeCount() > 0)
			symbols = appRuntime.getTraderManager().getGoodsCodes()
					.split(",");
		else
			symbols = new String[0];
		String[] settings = ConfigurationManager.sharedConfig().getSetting();
		if (settings != null) {
			for (int i = 0; i < settings.length; i++)
				displays.add(settings[i]);
		}
		ListView lv = (ListView) findViewById(R.id.jcyhListView);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				CheckBox mCheckBox = (CheckBox) view
						.findViewById(R.id.selected);
				// Flipping the box fires its checked-change listener, which updates displays and
				// saves before the lines below run.
				mCheckBox.setChecked(!mCheckBox.isChecked());
				String symbol = symbols[position];
				if (mCheckBox.isChecked()) {
					// the checked-change listener may already have added it
					if (!displays.contains(symbol)) {
						displays.add(symbol);
					}

				} else {
					displays.remove(symbol);
				}
			}
		});
		lv.setAdapter(new JCYHListViewAdapter());

	}

	public class JCYHListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return symbols != null ? symbols.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String symbol = symbols[position];
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = inflateView(R.layout.view_search_goods_code_item);
				mViewHolder = new ViewHolder();
				mViewHolder.symbol = findTextViewById(convertView,
						R.id.textView);
				mViewHolder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.selected);
				// Attached once per inflated row and reads the code from the box's tag, so a
				// recycled row acts on whichever code it shows now.
				mViewHolder.mCheckBox
						.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								String goodsCode = buttonView
										.getTag().toString();
								if (isChecked) {
									if (!displays.contains(goodsCode)) {
										displays.add(goodsCode);

									}
								} else {
									displays.remove(goodsCode);
								}
								String[] settings = new String[displays.size()];
								settings = displays.toArray(settings);
								ConfigurationManager.sharedConfig().saveSetting(
										settings);
							}
						});
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			if (symbol != null) {
				// The tag has to be set before any setChecked below, because setChecked fires the
				// listener, which reads the tag.
				mViewHolder.mCheckBox.setTag(symbol);
				mViewHolder.symbol.setText(String.format("%s(%s)", appRuntime
						.getTraderManager().getGoodsName(symbol), symbol));
				// Syncs a recycled box with displays; a state change here also runs the listener,
				// which saves the setting again, and its contains check keeps duplicates out.
				boolean found = false;
				for (String s : displays) {
					if (!symbol.equals(s)) {
						continue;
					}
					if (!mViewHolder.mCheckBox.isChecked()) {
						mViewHolder.mCheckBox.setChecked(true);
					}
					found = true;
					break;
				}
				if (!found && mViewHolder.mCheckBox.isChecked()) {
					mViewHolder.mCheckBox.setChecked(false);
				}
			}

			return convertView;
		}

	}

	public class ViewHolder {

		public TextView symbol;
		public CheckBox mCheckBox;

	}

}
