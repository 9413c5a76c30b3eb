/*
 * Acts as the application-wide hub for sale-trading callbacks. On creation it registers itself
 * with the TraderManager from getTraderManager() and forwards each sale response unchanged to a
 * single delegate that screens can install and replace. While no delegate is set, incoming
 * responses are dropped. It also saves and loads per-site sale code and label arrays through the
 * ConfigurationManager singleton, keyed by defaultSiteId().
 */
package com.garlefen.trader.app;

import android.annotation.SuppressLint;

import com.brilaria.core.ConfigurationManager;
import com.brilaria.core.TraderManager;

/**
 * 配售应用自定义全局单例
 */
@SuppressLint("DefaultLocale")
public abstract class SaleApplication
        extends BaseApplication
        implements ConfigurationManager.OnPermissionListener, // 权限检查回调
        TraderManager.OnSaleTradeBizListener,  // 实现此接口处理配售业务回调
        TraderManager.OnTradeBizListener {  // 实现此接口处理公共业务回调

    /**
     * The one current receiver of forwarded sale responses; it is null by default, and setting a
     * new one replaces the old, so only the latest registrant hears responses.
     */
    private TraderManager.OnSaleTradeBizListener onSaleTradeBizListener;

    @Override public void onCreate() {
        super.onCreate();
        // Called after super.onCreate() so the base class finishes its own setup before this
        // object starts receiving sale responses.
        getTraderManager().setOnSaleTradeBizListener(this);
    }

    //region save/load configs

    /**
     * 保存品种设置
     */
    public void saveSaleSetting(String[] codes) {
        // Stored under the base class's defaultSiteId(); getSaleSetting reads with the same key,
        // so a different site id yields a separate setting.
        ConfigurationManager.getInstance().saveSaleSetting(super.defaultSiteId(), codes);
    }

    /**
     * 获取品种设置
     */
    public String[] getSaleSetting() {
        return ConfigurationManager.getInstance().getSaleSetting(super.defaultSiteId());
    }

    /**
     * 保存名称设置
     */
    public void saveSaleLabelSetting(String[] names) {
        // Labels are saved apart from the codes, under the same site id.
        ConfigurationManager.getInstance().saveSaleLabelSetting(super.defaultSiteId(), names);
    }

    /**
     * 获取名称设置
     */
    public String[] getSaleLabelSetting() {
        return ConfigurationManager.getInstance().getSaleLabelSetting(super.defaultSiteId());
    }

    //endregion

    //region sale biz callback
    public TraderManager.OnSaleTradeBizListener getOnSaleTradeBizListener() {
        return onSaleTradeBizListener;
    }

    /**
     * Pass null to stop forwarding; responses arriving afterwards are discarded by the null checks
     * below.
     */
    public void setOnSaleTradeBizListener(TraderManager.OnSaleTradeBizListener onSaleTradeBizListener) {
        this.onSaleTradeBizListener = onSaleTradeBizListener;
    }

    @Override
    public void onSalePurchaseRsp(int nSeq, int nRet, String msg) {
        // Each callback checks for a delegate; with none set the response is ignored rather than
        // raising NullPointerException.
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSalePurchaseRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleOpenOrderRsp(int nSeq, int nRet, String msg) {
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleOpenOrderRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleQueryPurchaseOrderRsp(int nSeq, int nRet, String msg) {
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleQueryPurchaseOrderRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleQueryPurchaseSettleOrderRsp(int nSeq, int nRet, String msg) {
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleQueryPurchaseSettleOrderRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleQueryIssueGoodsRsp(int nSeq, int nRet, String msg) {
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleQueryIssueGoodsRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleRealQuote(String msg) {
        // Quote pushes carry only the message string, with no sequence number or result code.
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleRealQuote(msg);
        }
    }

    @Override
    public void onSaleSTKQuoteRsp(int nRet, String msg, int nNum) {
        // Arguments are forwarded in the order they arrive: result code, message, then count.
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleSTKQuoteRsp(nRet, msg, nNum);
        }
    }

    @Override
    public void onSaleHistoryQuoteRsp(int nRet, String msg, short nPeriod, int totalNum) {
        // nPeriod and totalNum pass through untouched; nothing here interprets them.
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleHistoryQuoteRsp(nRet, msg, nPeriod, totalNum);
        }
    }

    //endregion

    //region sale biz callback
    @Override
    public void onSaleQueryLimitRsp(int nSeq, int nRet, String msg) {
        // This second group follows the same pattern: same delegate, same null check, arguments
        // passed through unchanged.
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleQueryLimitRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleQuerySettleOrderRsp(int nSeq, int nRet, String msg) {
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleQuerySettleOrderRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleQueryHoldOrdersRsp(int nSeq, int nRet, String msg) {
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleQueryHoldOrdersRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleQueryFundsFlowRsp(int nSeq, int nRet, String msg) {
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleQueryFundsFlowRsp(nSeq, nRet, msg);
        }
    }

    @Override
    public void onSaleQueryPlacementOrderRsp(int nSeq, int nRet, String msg) {
        // nSeq is relayed as given, so any matching of a response to its request happens in the
        // delegate.
        if (null != onSaleTradeBizListener) {
            onSaleTradeBizListener.onSaleQueryPlacementOrderRsp(nSeq, nRet, msg);
        }
    }

    //endregion
}
