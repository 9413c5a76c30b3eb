/*
 * Converts between market kinds and their int codes, 0 to 3.
 */
package com.brilaria.core;

/**
 *市场类型
 */
public enum MarketType {
	Other,
	OTC,
	GUAPAI,
	SALE;

	/**
	 *其它
	 */
	public static final int Other_VALUE =0x0;
	/**
	 *场内
	 */
	public static final int OTC_VALUE =0x1;
	/**
	 *挂牌
	 */
	public static final int GUAPAI_VALUE =0x2;
	/**
	 *特卖
	 */
	public static final int SALE_VALUE =0x3;
	 /**
	  * 获取枚举数据
	  */
	public int value() {
		// Other has no case below, so it keeps this starting 0.
		int value = Other_VALUE;
		switch (this) {
			case OTC:
				value = OTC_VALUE;
				break;
			case GUAPAI:
				value = GUAPAI_VALUE;
				break;
			case SALE:
				value = SALE_VALUE;
				break;
		}
		return value;
	}
	
	 /**
	  * 根据数字转换枚举
	  */
	public static MarketType valueOf(int dwVal) {
		switch (dwVal) 
		{
			case OTC_VALUE:
			{
				return OTC;
			}
			case GUAPAI_VALUE:
			{
				return GUAPAI;
			}
			case SALE_VALUE:
			{
				return SALE;
			}
			// Every code outside 1 to 3, negative ones included, maps to Other, so value() and
			// valueOf round-trip for all four constants.
			default:
			{
				return Other; 
			}
		}
    }
}
