/*
 * Looks up a site by the id typed into a search field and lists the entries configured under it,
 * returning the chosen site id and entry id to the caller. The search runs on a FindConfigThread
 * that refreshes the configuration, fetches the site logo and parses the comma-separated entry
 * ids. It hands the array to handleMessage, which stores it in ids and refreshes the list.
 * SiteAdapter draws one row per entry of ids, and onItemClick passes the tapped entry back through
 * the activity result.
 */
package com.garlefen.mobile.trader.otc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderAbstractActivity;
import com.brilaria.core.ConfigurationManager;
import com.brilaria.core.ui.widget.UIListView;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * Started for a result: back cancels it and a tapped row completes it with RESULT_OK.
 */
public class FindSiteActivity extends TraderAbstractActivity implements AdapterView.OnItemClickListener {

    UIListView zlListView;

    SiteAdapter mSiteAdapter;

    /**
     * The site being shown; the adapter reads its logo and name for every row, and onItemClick
     * returns it to the caller.
     */
    String siteid = "";

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findsite);
        // 设置二级导航
        View barView = View.inflate(this, R.layout.actionbar_search, null);
        // The search bar layout becomes the navigation content in place of a title.
        setNavigationContent(barView);

        zlListView = (UIListView) findViewById(R.id.zlListView);
        zlListView.setOnItemClickListener(this);
        mSiteAdapter = new SiteAdapter();
        zlListView.setAdapter(mSiteAdapter);

        final SearchView view = (SearchView) findViewById(R.id.searchview_edittext);
        view.setIconified(false);// 是否收缩

        // The SearchView's inner text field has no public accessor, so its id is looked up by
        // resource name to make the typed text white.
        int id = view.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(Color.WHITE);

        if (getIntent() != null) {
            siteid = getIntent().getStringExtra("siteid");
        }
        // A site id passed in is shown in the field. The query listener is attached afterwards, so
        // this submit starts no search, and the list is built from the configuration already held
        // instead.
        if (!StringUtils.isEmpty(siteid)) {
            view.setQuery(siteid, true);
            view.clearFocus();

            String siteidstr = ConfigurationManager.getInstance().getConfigurationids(siteid);
            if (StringUtils.isNotBlank(siteidstr)) {
                String[] strs = siteidstr.split(",");
                ids = new int[strs.length];
                // Empty pieces leave a zero in place, so "3,,7" gives {3,0,7}, and a non-numeric
                // piece throws NumberFormatException.
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].length() > 0) {
                        ids[i] = Integer.parseInt(strs[i]);
                    }
                }
            }
        }
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String sid) {
                return find(sid);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

    }

    /**
     * Hides the keyboard from the focused view's window; with no focused view nothing happens.
     */
    void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View v = getCurrentFocus();
            if (v != null) {
                IBinder windowToken = v.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * An empty query returns false so the SearchView handles the submit itself; otherwise the new
     * id is stored before the thread starts so the adapter reads the same site.
     */
    boolean find(String sid) {
        if (StringUtils.isEmpty(sid)) {
            return false;
        }
        hideSoftInput();
        siteid = sid;

        // The search runs off the UI thread. It reports back with message 34: arg1 0 means
        // success with the lines found in obj, -1 means failure.
        FindConfigThread findConfigThread = new FindConfigThread(sid);
        findConfigThread.start();
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Only a timeout tagged in arg2 as a site search closes the dialog and reports.
            case MSG_TIME_OUT: {
                if (msg.arg2 == MSG_FIND_CONFIG) {
                    closeProgressDialog();
                    makeText("搜索超时！");
                }
                break;
            }
            case MSG_FIND_CONFIG:
                closeProgressDialog();
                // The lines the search found (null when it failed) replace ids here, on the UI thread.
                ids = (int[]) msg.obj;
                // On failure ids is null, so the notify empties the list before the retry message
                // is shown.
                if (msg.arg1 == 0) {
                    if (mSiteAdapter != null) {
                        mSiteAdapter.notifyDataSetChanged();
                    }
                } else {
                    mSiteAdapter.notifyDataSetChanged();
                    makeText("搜索站点超时，请重新再试！");
                }
                break;
        }
    }

    /**
     * The entry ids of the current site; null is treated as an empty list.
     */
    int[] ids;

    /**
     * Runs the site lookup on its own thread; every result reaches the UI thread as a message,
     * never by touching views directly.
     */
    class FindConfigThread extends Thread {

        final int MAX_COUNT = 2;
        String sid;
        int iCount = 0;

        public FindConfigThread(String sid) {
            this.sid = sid;
        }

        @Override
        public void run() {
            try {
                // A failed refresh posts a failure message, and the lookup below then continues
                // with whatever configuration is held.
                boolean ok = ConfigurationManager.sharedConfig().refreshConfiguration();
                if (!ok) {
                    android_ui_handler.sendMessage(
                            android_ui_handler.obtainMessage(MSG_FIND_CONFIG, -1, -1));
                }
                String siteName = ConfigurationManager.getInstance().findConfiguration(sid);
                // A site that has a name must also have a downloaded logo with a known path, or
                // the search fails; a site without a name skips the logo step.
                if (!StringUtils.isEmpty(siteName)) {
                    ok = ConfigurationManager.getInstance().downloadLogo(sid);
                    if (ok) {
                        String logo = ConfigurationManager.getInstance().getConfigurationLogo(sid);
                        if (StringUtils.isEmpty(logo))
                            ok = false;
                    }
                    if (!ok) {// 找不到配置文件
                        android_ui_handler.sendMessage(
                                android_ui_handler.obtainMessage(MSG_FIND_CONFIG, -1, -1));
                        return;
                    }
                }

                String siteidstr = ConfigurationManager.getInstance().getConfigurationids(sid);
                // Stays null when the site has no ids, and then the result message carries a
                // failure code.
                int[] found = null;// 站点不存在
                if (siteidstr.length() > 0) {
                    String[] strs = siteidstr.split(",");
                    // The array is filled here and handed to the UI thread with message 34, which
                    // puts it in ids, the array the adapter reads, and then notifies the adapter.
                    found = new int[strs.length];
                    for (int j = 0; j < strs.length; j++) {
                        if (strs[j].length() > 0) {
                            found[j] = Integer.parseInt(strs[j]);
                        }
                    }
                }
                android_ui_handler.sendMessage(
                        android_ui_handler.obtainMessage(MSG_FIND_CONFIG, found != null ? 0 : -1, 0, found));
            } catch (Exception e) {
                android_ui_handler.sendMessage(
                        android_ui_handler.obtainMessage(MSG_FIND_CONFIG, -1, -1));
            }
        }
    }

    /**
     * Has one row per entry id, identified by its position.
     */
    public class SiteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ids != null ? ids.length : 0;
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
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the row's holder when the list recycles a view. The logo and name come from
            // siteid and are the same on every row; only the site-name line depends on the entry
            // id.
            int id = ids[position];
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflateView(R.layout.view_item_site);
                mViewHolder.imageview_logo = (ImageView) convertView.findViewById(R.id.imageview_logo);
                mViewHolder.textview_name = findTextViewById(convertView, R.id.textview_name);
                mViewHolder.textview_site_name = findTextViewById(convertView, R.id.textview_site_name);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            String fileName = ConfigurationManager.getInstance().getConfigurationLogo(siteid);
            if (StringUtils.isNotBlank(fileName)) {
                File file = new File(fileName);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    mViewHolder.imageview_logo.setImageURI(uri);
                }
            }
            mViewHolder.textview_name.setText(ConfigurationManager.getInstance().getConfigurationName(siteid));
            mViewHolder.textview_site_name.setText(ConfigurationManager.getInstance().getConfigurationSiteName(siteid, id));
            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView imageview_logo;
        public TextView textview_name;
        public TextView textview_site_name;
    }

    /**
     * Returns the site id and the entry id at the tapped position, then closes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("siteid", siteid);
        intent.putExtra("id", ids[position]);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
