/*
 * Converts the signing state to and from integer codes; yes and no round-trip, while 0 and every
 * unknown code turn into Other, so valueOf never returns null.
 */
package com.brilaria.core;

/**
 *签约状态
 */
public enum Sign_Type {
	Other,
	yes,
	no;

	/**
	 *其它
	 */
	private static final int Other_VALUE = 0x0;
	/**
	 *已签约
	 */
	private static final int yes_VALUE = 0x31;
	/**
	 *未签约
	 */
	private static final int no_VALUE = 0x32;

	/**
	 * 获取枚举数据
	 */
	public int value() {
		int value = Other_VALUE;
		switch (this) {
		case yes:
			value = yes_VALUE;
			break;
		case no:
			value = no_VALUE;
			break;
		}
		return value;
	}

	/**
	 * 根据数字转换枚举，未知数字为Other
	 */
	public static Sign_Type valueOf(int dwVal) {
		switch (dwVal) {
		case yes_VALUE:
			return yes;
		case no_VALUE:
			return no;
		default:
			return Other;
		}
	}
}
