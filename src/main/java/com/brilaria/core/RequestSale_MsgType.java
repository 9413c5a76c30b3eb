/*
 * Converts between query kinds and their int codes. Eight kinds use 0x32 to 0x39, and Other uses
 * 0. QueryHistory_SettleOrder and QueryHistory_LimitOrder have no code, so value() gives 0 for
 * them and valueOf never returns them. A round trip through value() and valueOf returns the same
 * constant only for the other nine.
 */
package com.brilaria.core;

/**
 *类型
 */
public enum RequestSale_MsgType {
	Other,
	QueryHistory_SettleOrder,
	QueryHistory_LimitOrder,
	QueryPurchase_Order,
	QueryPurchase_SettleOrder,
	QueryPurchase_Issue_Goods,
	Query_SettleOrder,
	Query_LimitOrder,
	Query_HoldOrder,
	Query_Funds_Flow,
	Query_Placement;

	/**
	 *其它
	 */
	public static final int Other_VALUE =0x0;
	 /**
	  *购买报盘
	  */
	public static final int QueryPurchase_Order_VALUE =0x32;
	 /**
	  *结算报盘
	  */
	public static final int QueryPurchase_SettleOrder_VALUE =0x33;
	 /**
	  * 购买已发货
	  */
	public static final int QueryPurchase_Issue_Goods_VALUE =0x34;
	 /**
	  * 已结算报盘
	  */
	public static final int Query_SettleOrder_VALUE =0x35;
	 /**
	  * 限价单
	  */
	public static final int Query_LimitOrder_VALUE =0x36;
	 /**
	  * 持仓单
	  */
	public static final int Query_HoldOrder_VALUE =0x37;
	 /**
	  * 资金流水
	  */
	public static final int Query_Funds_Flow_VALUE =0x38;
	 /**
	  * 出售报盘
	  */
	public static final int Query_Placement_VALUE =0x39;
	 /**
	  * 获取枚举数据
	  */
	public int value() {
		// The two QueryHistory constants match no case, just like Other, and so keep this 0.
		int value = Other_VALUE;
		switch (this) {
		case QueryPurchase_Order:
			value = QueryPurchase_Order_VALUE;
			break;
		case QueryPurchase_SettleOrder:
			value = QueryPurchase_SettleOrder_VALUE;
			break;
		case QueryPurchase_Issue_Goods:
			value = QueryPurchase_Issue_Goods_VALUE;
			break;
		case Query_SettleOrder:
			value = Query_SettleOrder_VALUE;
			break;
		case Query_LimitOrder:
			value = Query_LimitOrder_VALUE;
			break;
		case Query_HoldOrder:
			value = Query_HoldOrder_VALUE;
			break;
		case Query_Funds_Flow:
			value = Query_Funds_Flow_VALUE;
			break;
		case Query_Placement:
			value = Query_Placement_VALUE;
			break;
		}
		return value;
	}
	
	 /**
	  * 根据数字转换枚举
	  */
	public static RequestSale_MsgType valueOf(int dwVal) {
		// No case covers 0x31, so that code goes to the default along with 0 and any code above
		// 0x39.
		switch (dwVal) 
		{
			// Cases follow declaration order: QueryPurchase_Order is 0x32, each later kind adds
			// one, and Query_Placement ends at 0x39.
			case QueryPurchase_Order_VALUE:
			{
				return QueryPurchase_Order;
			}
			case QueryPurchase_SettleOrder_VALUE:
			{
				return QueryPurchase_SettleOrder;
			}
			case QueryPurchase_Issue_Goods_VALUE:
			{
				return QueryPurchase_Issue_Goods;
			}
			case Query_SettleOrder_VALUE:
			{
				return Query_SettleOrder;
			}
			case Query_LimitOrder_VALUE:
			{
				return Query_LimitOrder;
			}
			case Query_HoldOrder_VALUE:
			{
				return Query_HoldOrder;
			}
			case Query_Funds_Flow_VALUE:
			{
				return Query_Funds_Flow;
			}
			case Query_Placement_VALUE:
			{
				return Query_Placement;
			}
			default:
			{
				return Other; 
			}
		}
    }
}
