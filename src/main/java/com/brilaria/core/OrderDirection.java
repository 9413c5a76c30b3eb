/*
 * Converts the buy or sell side to and from integer codes; Buy and Sell round-trip, and any other
 * number, 0 included, becomes Other, which reports 0.
 */
package com.brilaria.core;

/**
 *买卖方向
 */
public enum OrderDirection {
	Other,
	Buy,
	Sell;

	/**
	 *其它
	 */
	private static final int Other_VALUE = 0x0;
	/**
	 *买入
	 */
	private static final int Buy_VALUE = 0x31;
	/**
	 *卖出
	 */
	private static final int Sell_VALUE = 0x32;

	/**
	 * 获取枚举数据
	 */
	public int value() {
		int value = Other_VALUE;
		switch (this) {
		case Buy:
			value = Buy_VALUE;
			break;
		case Sell:
			value = Sell_VALUE;
			break;
		}
		return value;
	}

	/**
	 * 根据数字转换枚举，未知数字为Other
	 */
	public static OrderDirection valueOf(int dwVal) {
		switch (dwVal) {
		case Buy_VALUE:
			return Buy;
		case Sell_VALUE:
			return Sell;
		default:
			return Other;
		}
	}
}
