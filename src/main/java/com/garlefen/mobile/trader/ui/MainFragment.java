/*
 * Builds the home screen: a grid of menu entries that open other screens, and two quote rows taken
 * from one named sale-quote label. load rebuilds the whole screen each time. It clears the
 * entries, refills them through getData, refreshes the adapter and recomputes the grid height,
 * then blanks and refills the quote rows. The items list is shared by MenuAdapter, which draws
 * each entry, and by onItemClick, which launches the entry's activity or backs out for the exit
 * entry.
 */
package com.garlefen.mobile.trader.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment;
import com.brilaria.core.Noticetype;
import com.brilaria.core.TraderManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class MainFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	// Menu entries in display order. The grid position, the index passed to getView and the click
	// position all index this same list.
	List<MenuItem> items;
	MenuAdapter menuAdapter;
	GridView gridView;
	TextView textview_market_otc_goods, textview_market_otc_last_price,
			textview_market_otc_last_price_risk,
			textview_market_sale_goods, textview_market_sale_last_price,
			textview_market_sale_last_price_risk;
	// Read from the "showHome" argument in getData. When true, the OTC and sale entries are left
	// out and the flag is added to the extras of every activity opened from the menu.
	boolean isShowHome = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflateView(R.layout.fragment_main);
		gridView = (GridView) rootView.findViewById(R.id.gridview_menu);

		// The adapter reads items directly, so the list must exist before the adapter is attached.
		// It stays empty until load fills it.
		items = new ArrayList<MenuItem>();
		menuAdapter = new MenuAdapter();
		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(this);
		
		textview_market_otc_goods = (TextView) rootView
				.findViewById(R.id.textview_market_otc_goods);
		textview_market_otc_last_price = (TextView) rootView
				.findViewById(R.id.textview_market_otc_last_price);
		textview_market_otc_last_price_risk = (TextView) rootView
				.findViewById(R.id.textview_market_otc_last_price_risk);
		
		textview_market_sale_goods = (TextView) rootView
				.findViewById(R.id.textview_market_sale_goods);
		textview_market_sale_last_price = (TextView) rootView
				.findViewById(R.id.textview_market_sale_last_price);
		textview_market_sale_last_price_risk = (TextView) rootView
				.findViewById(R.id.textview_market_sale_last_price_risk);
		
		return rootView;
	}

	@Override
	protected void onInitListener() {
	}

	@Override
	public void load() {
		super.load();
		// getData only appends, so without this clear each load would duplicate every entry.
		items.clear();
		Bundle bundle = this.getArguments();
		getData(bundle);
		menuAdapter.notifyDataSetChanged();
		// The height is computed after the adapter is notified, so the measurement uses the new
		// entry count.
		setListViewHeightBasedOnChildren(gridView);
		
		// All six quote fields are blanked first, so they stay empty when no label matches or the
		// label has no goods codes.
		textview_market_otc_goods.setText("");
		textview_market_otc_last_price.setText("");
		textview_market_otc_last_price_risk.setText("");
		
		textview_market_sale_goods.setText("");
		textview_market_sale_last_price.setText("");
		textview_market_sale_last_price_risk.setText("");
		
		// Label ids arrive as one comma-separated string. Only a label whose name equals the fixed
		// text below is used, and its first two goods codes fill the upper and lower quote rows.
		if(TraderManager.sharedEngine().getSaleQuoteLabelCount()>0){
			String[] labels = TraderManager.sharedEngine().getSaleQuoteLabels().split(",");
			for(int i=0;i<labels.length;i++){
				String labelId = labels[i];
				String labelName = TraderManager.sharedEngine().getSaleQuoteLabelName(labelId);
				if(StringUtils.equals("热门交易品", labelName)){
					if(TraderManager.sharedEngine().getSaleQuoteLabelGoodsCodeCount(labelId)>0){
						String[] goodsCodes = TraderManager.sharedEngine().getSaleQuoteLabelGoodsCodes(labelId).split(",");
						if(goodsCodes.length>0 && StringUtils.isNotBlank(goodsCodes[0])){
							textview_market_otc_goods.setText(TraderManager.sharedEngine().getSaleGoodsName(goodsCodes[0]));
							textview_market_otc_last_price.setText(TraderManager.sharedEngine().getSaleRealLastPrice(goodsCodes[0]));
							// The risk line is the rise/fall value and the rise/fall risk joined
							// by four spaces.
							String risk = String.valueOf(TraderManager.sharedEngine().getSaleRealRiseFall(goodsCodes[0]))
									+"    "+TraderManager.sharedEngine().getSaleRealRiseFallRisk(goodsCodes[0]);
							textview_market_otc_last_price_risk.setText(risk);
						}	
						// The second code fills the lower row even though it comes from the same
						// sale-quote label as the first.
						if(goodsCodes.length>1 && StringUtils.isNotBlank(goodsCodes[1])){
							textview_market_sale_goods.setText(TraderManager.sharedEngine().getSaleGoodsName(goodsCodes[1]));
							textview_market_sale_last_price.setText(TraderManager.sharedEngine().getSaleRealLastPrice(goodsCodes[1]));
							String risk = String.valueOf(TraderManager.sharedEngine().getSaleRealRiseFall(goodsCodes[1]))
									+"    "+TraderManager.sharedEngine().getSaleRealRiseFallRisk(goodsCodes[1]);
							textview_market_sale_last_price_risk.setText(risk);
						}			
					}		
				}
			}
		}
	}

	// Appends entries in the order they appear: the market entries when allowed, then funds,
	// password, notices, about and exit.
	void getData(Bundle bundle) {
		if (bundle != null) {
			isShowHome = bundle.getBoolean("showHome", false);
		}

		// Each market entry also needs the trader manager to report support for that market.
		if (!isShowHome) {
			if(appRuntime.getTraderManager().isSupportOTC())
				addMenuItem(R.drawable.icon_main_otc,
						R.string.string_sale_main_otc,
						com.garlefen.mobile.trader.otc.ui.MainActivity.class);
			if(appRuntime.getTraderManager().isSupportSale())
				addMenuItem(R.drawable.icon_main_sale,
						R.string.string_sale_main_sale,
						com.garlefen.mobile.trader.sale.ui.MainActivity.class);
		}
		
		addMenuItem(R.drawable.icon_main_inout_monery,
				R.string.string_sale_main_inout_monery,
				InOutMoneryActivity.class);
		addMenuItem(R.drawable.icon_main_modfiy_passwd,
				R.string.string_sale_main_modfiy,
				ModifyPasswordActivity.class);
		// The notice list reads this "Noticetype" extra to choose which notices to list.
		Bundle noticeExtras = new Bundle();
		noticeExtras.putString("Noticetype", Noticetype.Ordinary.toString());
		addMenuItem(R.drawable.icon_main_notice,
				R.string.string_sale_main_notice,
				NoticeListActivity.class,noticeExtras
				);
		addMenuItem(R.drawable.icon_main_about,
				R.string.string_sale_main_about,
				AboutActivity.class);
		// A null class marks the exit entry, which onItemClick handles with onBackPressed instead
		// of opening an activity.
		addMenuItem(R.drawable.icon_main_exit,
				R.string.string_sale_main_exit,
				null);
	}

	// Sets the grid height to the sum of its row heights plus padding, so the whole grid is laid
	// out at once. One view per row is measured, stepping by four columns, and 10dp is added for
	// each block of eight entries. With 7 entries, blocks is 1, so the height is dp2px(10) plus
	// the measured heights of views 0 and 4.
	public void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0, columns = 4, blocks = (items.size() / 8) + 1, blockPadding = 10;
			totalHeight = getTraderActivity().dp2px(blocks * blockPadding);
			for (int i = 0; i < listAdapter.getCount(); i += columns) {
				View listItem = listAdapter.getView(i, null, listView);
				// Zero specs mean unspecified, so each view reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
	}

	void addMenuItem(int imgRes, int strRes, Class<?> cls) {
		items.add(new MenuItem(strRes, imgRes, cls));
	}

	void addMenuItem(int imgRes, int strRes, Class<?> cls, Bundle extras) {
		items.add(new MenuItem(strRes, imgRes, cls, extras));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Entries come straight from items by position, because the adapter's getItem returns
		// null.
		MenuItem item = items.get(position);
		if(item.getCls()!=null){
			Bundle extras = item.getBundle();
			
			// An existing item Bundle is changed in place, so the notice entry's extras keep the
			// flag on later clicks.
			if (isShowHome) {
				if (extras == null) {
					extras = new Bundle();
				}
				extras.putBoolean("showHome", isShowHome);
			}
			getTraderActivity().changeTo(item.getCls(),extras);
		}else{//退出
			getTraderActivity().onBackPressed();
		}
	}

	class MenuItem {
		int imgRes, strRes;
		Class<?> cls;
		Bundle bundle;
		public MenuItem(int strRes, int imgRes, Class<?> cls) {
			super();
			this.strRes = strRes;
			this.imgRes = imgRes;
			this.cls = cls;
		}
		
		public MenuItem(int strRes, int imgRes, Class<?> cls,Bundle bundle) {
			this(strRes, imgRes, cls);
			this.bundle = bundle;
		}

		public Class<?> getCls() {
			return cls;
		}

		public int getImgRes() {
			return imgRes;
		}

		public int getStrRes() {
			return strRes;
		}

		public Bundle getBundle() {
			return bundle;
		}
		
		
	}

	// getItem and getItemId return fixed placeholders. getCount and getView read the fragment's
	// items list.
	class MenuAdapter extends BaseAdapter {
		public MenuAdapter() {
			super();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return items.size();
		}


		class MainViewHolder {
			public ImageView imageview_image;
			public TextView textview_title;

			public MainViewHolder(View item) {
				this.imageview_image = (ImageView) item
						.findViewById(R.id.imageview_image);
				this.textview_title = (TextView) item
						.findViewById(R.id.textview_title);
				// The holder stores itself as the view's tag, and getView reads it back when a
				// recycled view is passed in.
				item.setTag(this);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MainViewHolder holder;
			if (convertView == null) {
				// With a null root, the item layout's own root layout params are not applied.
				convertView = LayoutInflater.from(getTraderActivity()).inflate(R.layout.gridview_item, null);
				holder = new MainViewHolder(convertView);
			} else {
				holder = (MainViewHolder) convertView.getTag();
			}

			MenuItem item = items.get(position);
			holder.imageview_image.setImageResource(item.getImgRes());
			holder.textview_title.setText(item.getStrRes());
			return convertView;
		}
	}

}
