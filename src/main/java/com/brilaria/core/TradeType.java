/*
 * Converts the open or close kind of a trade to and from integer codes; Open and Close round-trip,
 * and every unrecognised code, like 0, becomes Other.
 */
package com.brilaria.core;

/**
 *成交类型
 */
public enum TradeType {
	Other,
	Open,
	Close;

	/**
	 *其它
	 */
	private static final int Other_VALUE = 0x0;
	/**
	 *开仓
	 */
	private static final int Open_VALUE = 0x31;
	/**
	 *平仓
	 */
	private static final int Close_VALUE = 0x32;

	/**
	 * 获取枚举数据
	 */
	public int value() {
		int value = Other_VALUE;
		switch (this) {
		case Open:
			value = Open_VALUE;
			break;
		case Close:
			value = Close_VALUE;
			break;
		}
		return value;
	}

	/**
	 * 根据数字转换枚举，未知数字为Other
	 */
	public static TradeType valueOf(int dwVal) {
		switch (dwVal) {
		case Open_VALUE:
			return Open;
		case Close_VALUE:
			return Close;
		default:
			return Other;
		}
	}
}
