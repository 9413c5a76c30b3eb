/*
 * Lists notice titles of one type and opens a notice when its row is tapped. onCreate reads the
 * type from the "Noticetype" extra and attaches the adapter. load fetches the id array for that
 * type and refreshes the list. NoticeAdapter draws each row from ids, and onItemClick passes the
 * tapped id to NoticeActivity.
 */
package com.garlefen.mobile.trader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.Noticetype;
import com.brilaria.core.TraderManager;
import com.brilaria.ui.widget.UIListView;

import org.apache.commons.lang.StringUtils;

public class NoticeListActivity extends TraderActivity  implements AdapterView.OnItemClickListener{
	UIListView zlListView;
	NoticeAdapter mNoticeAdapter;
	/**
	 * Notice ids of the chosen type. It stays null until load finds a non-empty list, and while it
	 * is null the adapter shows no rows.
	 */
	long[] ids;
	
	boolean isShowHome = false;
	/**
	 * Other is kept when the extra is blank. A non-blank value must name a Noticetype constant, or
	 * valueOf throws.
	 */
	Noticetype noticetype= Noticetype.Other;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		
		if(getIntent()!=null){
			String type = getIntent().getStringExtra("Noticetype");
			if(StringUtils.isNotBlank(type)){
				noticetype = Noticetype.valueOf(type);
				if(noticetype==Noticetype.Directional)
					setTitle(R.string.string_sale_left_notice);
			}
		}
		zlListView = (UIListView) findViewById(R.id.jc_listview);
		zlListView.setOnItemClickListener(this);
		// 公告列表
		mNoticeAdapter = new NoticeAdapter();
		zlListView.setAdapter(mNoticeAdapter);
	}

	
	@Override
	public void load() {
		// When the count is zero, ids is not reset, so an earlier array stays on screen.
		if(noticetype==Noticetype.Other){
			if(TraderManager.sharedEngine().getNoticeCount() > 0){
				ids = TraderManager.sharedEngine().getNoticeAllId();
			}
		}else if(noticetype==Noticetype.Directional){
			if(TraderManager.sharedEngine().getMeNoticeCount() > 0){
				ids = TraderManager.sharedEngine().getMeNoticeAllId();
			}
		}else if(noticetype==Noticetype.Ordinary){
			if(TraderManager.sharedEngine().getSystemNoticeCount() > 0){
				ids = TraderManager.sharedEngine().getSystemNoticeAllId();
			}
		}
		mNoticeAdapter.notifyDataSetChanged();
	}

 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent =new Intent();
		// The id goes under "notice", which NoticeActivity reads with getLongExtra.
		intent.putExtra("notice", ids[position]);
		intent.setClass(this, NoticeActivity.class);
		changeWindow(intent);
	}
	
	public class NoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ids!=null?ids.length:0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return the position itself. The notice id is looked up in ids
			// by getView and onItemClick.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public long getItemId(int position) {
			return position;
		} 

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			long id = ids[position];  
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflateView(R.layout.view_item_notice);
				mViewHolder.textview_notice_title = (TextView) convertView
						.findViewById(R.id.textview_notice_title);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The title is fetched from the engine on every bind; it is not cached in the holder.
			mViewHolder.textview_notice_title.setText(TraderManager.sharedEngine().getNoticeTitle(id));

			return convertView;
		}
	}

	public class ViewHolder {
		public TextView textview_notice_title;
	}
	

}
