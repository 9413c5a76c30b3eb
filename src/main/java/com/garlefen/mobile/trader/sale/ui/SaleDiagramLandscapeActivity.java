/*
 * Shows a landscape quote screen for one goods code. A header shows prices read from the
 * TraderManager engine, and a two-page pager holds a trace unit fragment and a K-line fragment,
 * switched only by a radio group. Real-time quote callbacks for the code post a message that
 * refreshes the header and the trace page, and they are also forwarded to every fragment. Stock
 * quote responses go only to the trace page and history quote responses only to the K-line page.
 * The code comes from the intent or from an activity result, and onResume pushes it and the
 * current K-line period to the fragments.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.mobile.trader.FragmentPagerAdapter;
import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.sale.fragment.ui.QuoteLandscapeKLineFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.QuoteLandscapeTraceUnitFragment;
import com.garlefen.mobile.trader.sale.fragment.ui.SaleBaseFragment;
import com.brilaria.core.KDataType;
import com.brilaria.core.TraderManager;
import com.brilaria.core.ui.widget.UIViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint({"SimpleDateFormat", "ResourceAsColor"})
public class SaleDiagramLandscapeActivity extends SaleTraderActivity implements RadioGroup.OnCheckedChangeListener {

    // Last price and the two rise/fall views are recoloured by load according to the sign of the
    // engine's direction.
    TextView textview_landscape_last_price;
    TextView textview_landscape_rise_fall;
    TextView textview_landscape_rise_fall_risk;

    TextView textview_landscape_diagram_yesdayclose;
    TextView textview_landscape_diagram_todayopen;
    TextView textview_landscape_diagram_high;
    TextView textview_landscape_diagram_low;
    TextView textview_landscape_diagram_settle_fund;
    TextView textview_landscape_diagram_rurnover;

    // Paging is driven only by the radio group, because initViewPager turns touch off.
    UIViewPager mUIViewPager;
    FragmentPagerAdapter mPagerAdapter;

    // Stays null if the intent has no "goodsCode" extra. load and onResume then return early, and
    // onSaleRealQuote never matches, because StringUtils.contains returns false for a null search
    // string.
    String jCode = null;
    // Position in this list is the pager page. onCreate adds the trace unit fragment first and the
    // K-line fragment second. handleMessage's get(0) and onCheckedChanged's setCurrentItem(0) or
    // setCurrentItem(1) rely on that order.
    List<SaleBaseFragment> fragmentContainters = new ArrayList<SaleBaseFragment>();


    // These fallbacks are replaced in onCreate by the sale_level_rise, sale_level_fall and
    // sale_level_default colour resources.
    public int riseTexColor = Color.RED;
    public int fallTexColor = Color.GREEN;
    public int defaultTexColor = Color.BLACK;

    // Defaults to Day and is replaced by the "KDataType" intent extra and by each K-line radio
    // checked. onResume re-applies this value.
    KDataType _kline = KDataType.Day;
    int index = -1;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Message 13 is posted by onSaleRealQuote, so the header views and the trace page's
            // levels are updated from the UI handler.
            case MSG_REAL_QUOTE:
                load();
                // Index 0 is the trace unit fragment, so only that page is reloaded together with
                // the header.
                fragmentContainters.get(0).load();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaleRealQuote(String ids) {
        // This is a substring test on the ids string, so any ids value that contains the current
        // code triggers the refresh.
        if (StringUtils.contains(ids, jCode)) {
            android_ui_handler.sendEmptyMessage(MSG_REAL_QUOTE);

            // 通知fragment
            for (SaleBaseFragment fragment : fragmentContainters) {
                // Fragments are called directly on the callback's thread. The screen's refresh
                // goes through the handler.
                fragment.onSaleRealQuote(ids);
            }
        }
    }

    @Override
    public void onSaleSTKQuoteRsp(int nRet, String ids, int nMarketID) {
        // Only the trace unit page receives stock quote responses.
        for (SaleBaseFragment fragment : fragmentContainters) {
            if (fragment instanceof QuoteLandscapeTraceUnitFragment) {
                fragment.onSaleSTKQuoteRsp(nRet, ids, nMarketID);
            }
        }
    }

    @Override
    public void onSaleHistoryQuoteRsp(int nRet, String ids, short ktype, int nMarketID) {
        // Only the K-line page receives history quote responses, together with their ktype.
        for (SaleBaseFragment fragment : fragmentContainters) {
            if (fragment instanceof QuoteLandscapeKLineFragment) {
                fragment.onSaleHistoryQuoteRsp(nRet, ids, ktype, nMarketID);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every return to the screen, so a code changed in onActivityResult reaches
        // the fragments here, because Android delivers the result before onResume.
        if (StringUtils.isNotBlank(jCode)) {
            for (SaleBaseFragment fragment : fragmentContainters) {
                fragment.setGoodsCode(jCode);
               if(fragment instanceof QuoteLandscapeKLineFragment){
                   ((QuoteLandscapeKLineFragment)fragment).switchKLine(_kline);
               }
            }
        }
    }

    @Override
    protected void load() {
        if (StringUtils.isBlank(jCode)) {
            return;
        }
        // The sign of the direction picks the text colour and the sign prefix for the rise/fall
        // views. The seven price views are set the same way in every case.
        short direction = TraderManager.sharedEngine().getSaleRealDirection(jCode);
        textview_landscape_last_price.setText(TraderManager.sharedEngine().getSaleRealLastPrice(jCode));
        textview_landscape_diagram_yesdayclose.setText(TraderManager.sharedEngine().getSaleRealYesterdayClose(jCode));
        textview_landscape_diagram_todayopen.setText(TraderManager.sharedEngine().getSaleRealOpenPrice(jCode));
        textview_landscape_diagram_high.setText(TraderManager.sharedEngine().getSaleRealHighPrice(jCode));
        textview_landscape_diagram_low.setText(TraderManager.sharedEngine().getSaleRealLowPrice(jCode));
        textview_landscape_diagram_settle_fund.setText(TraderManager.sharedEngine().getSaleRealSettleFunds(jCode));
        textview_landscape_diagram_rurnover.setText(TraderManager.sharedEngine().getSaleRealTurnoverRisk(jCode));
        if (direction > 0) {
            textview_landscape_rise_fall.setTextColor(riseTexColor);
            textview_landscape_rise_fall_risk.setTextColor(riseTexColor);
            textview_landscape_last_price.setTextColor(riseTexColor);
            // Any '+' in the engine string is removed and a single one is put in front, so "+1.20"
            // and "1.20" both show as "+1.20".
            textview_landscape_rise_fall.setText("+" + TraderManager.sharedEngine().getSaleRealRiseFall(jCode).replace("+",
                    ""));
            textview_landscape_rise_fall_risk.setText("+" + TraderManager.sharedEngine().getSaleRealRiseFallRisk
                    (jCode).replace("+", ""));
        } else if (direction < 0) {
            // Any '-' is removed and one is put back in front, so "-0.50" and "0.50" both show as
            // "-0.50".
            textview_landscape_rise_fall.setText("-" + TraderManager.sharedEngine().getSaleRealRiseFall(jCode).replace("-", ""));
            textview_landscape_rise_fall_risk.setText("-" + TraderManager.sharedEngine().getSaleRealRiseFallRisk
                        (jCode).replace
                        ("-", ""));
            textview_landscape_rise_fall.setTextColor(fallTexColor);
            textview_landscape_rise_fall_risk.setTextColor(fallTexColor);
            textview_landscape_last_price.setTextColor(fallTexColor);
        } else {
            // A zero direction shows the engine strings unchanged, in the default colour.
            textview_landscape_rise_fall.setText(TraderManager.sharedEngine().getSaleRealRiseFall(jCode));
            textview_landscape_rise_fall_risk.setText(TraderManager.sharedEngine().getSaleRealRiseFallRisk(jCode));
            textview_landscape_rise_fall.setTextColor(defaultTexColor);
            textview_landscape_rise_fall_risk.setTextColor(defaultTexColor);
            textview_landscape_last_price.setTextColor(defaultTexColor);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slae_landscape_diagram);
        int status_bar_hight = getStatusBarHeight();
        View status_layout = findViewById(R.id.status_layout);
        // The spacer is resized only when a positive height was measured and the layout contains
        // the view.
        if (status_bar_hight > 0 && status_layout != null) {
            ViewGroup.LayoutParams layoutParams = status_layout.getLayoutParams();
            layoutParams.height = status_bar_hight; ///设置当前控件布局的高度
            status_layout.setLayoutParams(layoutParams);    //将设置好的布局参数应用到控件中
        }
        // fragment
        QuoteLandscapeTraceUnitFragment mTraceUnitFragment = new QuoteLandscapeTraceUnitFragment();
        fragmentContainters.add(mTraceUnitFragment);

        QuoteLandscapeKLineFragment mQuoteKLineFragment = new QuoteLandscapeKLineFragment();
        fragmentContainters.add(mQuoteKLineFragment);

        // Records whether the intent gave a period, so the radio selection at the end of onCreate
        // picks that period instead of the trace unit page.
        boolean kline = false;
        // 取参数，//默认初始化参数
        if (getIntent() != null) {
            // The name and code views are filled even when the extra is missing, so jCode may be
            // null here.
            jCode = getIntent().getStringExtra("goodsCode");
            setText(R.id.textview_landscape_goods_name, appRuntime.getTraderManager().getSaleGoodsName(jCode));
            setText(R.id.textview_landscape_goods_code, jCode);
            String kdatatype = getIntent().getStringExtra("KDataType");
            if (StringUtils.isNotBlank(kdatatype)) {
                // KDataType.valueOf throws IllegalArgumentException when the extra is not an exact
                // constant name.
                _kline = KDataType.valueOf(kdatatype);
                kline = true;
            }
        }

        // 设置缩放按钮的点击监听
        setOnClickListener(R.id.imagebutton_zoomin);
        setOnClickListener(R.id.imagebutton_zoomout);

        // 获取趋势颜色
        riseTexColor = getResources().getColor(R.color.sale_level_rise);
        fallTexColor = getResources().getColor(R.color.sale_level_fall);
        defaultTexColor = getResources().getColor(R.color.sale_level_default);

        textview_landscape_last_price = findTextViewById(R.id.textview_landscape_last_price);
        textview_landscape_rise_fall = findTextViewById(R.id.textview_landscape_rise_fall);
        textview_landscape_rise_fall_risk = findTextViewById(R.id.textview_landscape_rise_fall_risk);

        textview_landscape_diagram_yesdayclose = findTextViewById(R.id.textview_landscape_diagram_yesdayclose);
        textview_landscape_diagram_todayopen = findTextViewById(R.id.textview_landscape_diagram_todayopen);
        textview_landscape_diagram_high = findTextViewById(R.id.textview_landscape_diagram_high);
        textview_landscape_diagram_low = findTextViewById(R.id.textview_landscape_diagram_low);
        textview_landscape_diagram_settle_fund = findTextViewById(R.id.textview_landscape_diagram_settle_fund);
        textview_landscape_diagram_rurnover = findTextViewById(R.id.textview_landscape_diagram_rurnover);

        // viewpager
        mUIViewPager = (UIViewPager) findViewById(R.id.viewpager_diagram);
        // Passing a null transformer leaves pages with no transform effect.
        mUIViewPager.setPageTransformer(false, null);
        initViewPager();

        // 切换k线
        RadioGroup rgQuote = (RadioGroup) findViewById(R.id.sale_quote_landscape_diagram);
        // The listener is set before any radio is checked, so the check below runs
        // onCheckedChanged, which moves the pager and sets the K-line period.
        rgQuote.setOnCheckedChangeListener(this);

        if (kline) {
            // 选中与传入K线类型对应的radio
            for (int i = 0; i < rgQuote.getChildCount(); i++) {
                Object tag = rgQuote.getChildAt(i).getTag();
                if (tag != null && StringUtils.equals(tag.toString(), _kline.toString())) {
                    int resId = rgQuote.getChildAt(i).getId();
                    rgQuote.check(resId);
                }
            }
        } else {
            rgQuote.check(R.id.radiobutton_sale_trace_unit);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radiobutton_sale_trace_unit:
                mUIViewPager.setCurrentItem(0);
                // INVISIBLE hides the zoom buttons but keeps their layout space.
                setVisibility(R.id.linearlayout_zoom, View.INVISIBLE);
                break;
            default:
                mUIViewPager.setCurrentItem(1);
                setVisibility(R.id.linearlayout_zoom, View.VISIBLE);
                // Every radio except the trace unit one needs a tag naming a KDataType. A missing
                // tag throws NullPointerException and an unknown name throws
                // IllegalArgumentException. The field keeps the period for onResume.
                _kline = KDataType.valueOf(findViewById(checkedId).getTag().toString());
                for (SaleBaseFragment fragment : fragmentContainters) {
                    if (fragment instanceof QuoteLandscapeKLineFragment) {
                        ((QuoteLandscapeKLineFragment) fragment).switchKLine(_kline);
                    }
                }
                break;
        }
    }

    void initViewPager() {

        // The adapter serves the fragment list by position, so the page count is the list size,
        // which is 2 after onCreate.
        mPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentContainters.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentContainters.get(position);
            }
        };

        mUIViewPager.setTouchEnabled(false);
        mUIViewPager.setAdapter(mPagerAdapter);
        mUIViewPager.setCurrentItem(0);
        // No page case does anything, so page changes have no side effects beyond the radio
        // handling.
        mUIViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageIndex) {
                switch (pageIndex) {
                    case 0:

                        break;
                    case 1:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Only RESULT_OK is handled. It expects data with extras holding "goodsCode", and it
            // refreshes the name, the code and the header at once.
            case RESULT_OK: {
                jCode = data.getExtras().getString("goodsCode");
                setText(R.id.textview_landscape_goods_name, appRuntime.getTraderManager().getSaleGoodsName(jCode));
                setText(R.id.textview_landscape_goods_code, jCode);
                load();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Zoom buttons act only on the K-line fragment. They are visible only while a K-line
            // radio is checked.
            case R.id.imagebutton_zoomout:
                for (SaleBaseFragment fragment : fragmentContainters) {
                    if (fragment instanceof QuoteLandscapeKLineFragment) {
                        ((QuoteLandscapeKLineFragment) fragment).zommOut();
                    }
                }
                break;
            case R.id.imagebutton_zoomin:
                for (SaleBaseFragment fragment : fragmentContainters) {
                    if (fragment instanceof QuoteLandscapeKLineFragment) {
                        ((QuoteLandscapeKLineFragment) fragment).zommIn();
                    }
                }
                break;
        }
    }

}
