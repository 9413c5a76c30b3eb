/*
 * Converts between order directions (plain, limit and stop, for buying and selling) and their int
 * codes 0x31 to 0x36, with Other as 0. value() and valueOf undo each other for all seven
 * constants.
 */
package com.brilaria.core;

/**
 *报盘方向
 */
public enum OrderMode {
	Other,
	Buy,
	Sell,
	Buy_Limit,
	Buy_Stop,
	Sell_Limit,
	Sell_Stop;

	/**
	 *其它
	 */
	public static final int OrderMode_Other_VALUE =0x0;
	/**
	 *买入
	 */
	public static final int OrderMode_Buy_VALUE =0x31;
	/**
	 *卖出
	 */
	public static final int OrderMode_Sell_VALUE =0x32;
	/**
	 *限价买入
	 */
	public static final int OrderMode_Buy_Limit_VALUE =0x33;
	/**
	 *止损买入
	 */
	public static final int OrderMode_Buy_Stop_VALUE =0x34;
	 /**
	  *限价卖出
	  */
	public static final int OrderMode_Sell_Limit_VALUE =0x35;
	 /**
	  * 止损卖出
	  */
	public static final int OrderMode_Sell_Stop_VALUE =0x36;
	 /**
	  * 获取枚举数据
	  */
	public int value() {
		// Other has no case below, so it keeps this starting code.
		int value = OrderMode_Other_VALUE;
		switch (this) {
		case Buy:
			value = OrderMode_Buy_VALUE;
			break;
		case Sell:
			value = OrderMode_Sell_VALUE;
			break;
		case Buy_Limit:
			value = OrderMode_Buy_Limit_VALUE;
			break;
		case Buy_Stop:
			value = OrderMode_Buy_Stop_VALUE;
			break;
		case Sell_Limit:
			value = OrderMode_Sell_Limit_VALUE;
			break;
		case Sell_Stop:
			value = OrderMode_Sell_Stop_VALUE;
			break;
		}
		return value;
	}
	
	 /**
	  * 根据数字转换枚举
	  */
	public static OrderMode valueOf(int dwVal) {
		// The codes follow declaration order, so Buy_Limit is 0x33 and Sell_Stop is 0x36, and a
		// new direction needs a constant, a case here and a case in value().
		switch (dwVal) 
		{
			case OrderMode_Buy_VALUE:
			{
				return Buy;
			}
			case OrderMode_Sell_VALUE:
			{
				return Sell;
			}
			case OrderMode_Buy_Limit_VALUE:
			{
				return Buy_Limit;
			}
			case OrderMode_Buy_Stop_VALUE:
			{
				return Buy_Stop;
			}
			case OrderMode_Sell_Limit_VALUE:
			{
				return Sell_Limit;
			}
			case OrderMode_Sell_Stop_VALUE:
			{
				return Sell_Stop;
			}
			// An unknown code such as 0x30 or 0x37 maps to Other rather than throwing.
			default:
			{
				return Other; 
			}
		}
    }
}
