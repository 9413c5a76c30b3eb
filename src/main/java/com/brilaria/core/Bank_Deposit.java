/*
 * Converts account types to and from integer codes. value() and valueOf(int) round-trip for Public
 * and Private; Other gives 0, and any unrecognised code, 0 included, comes back as Other.
 */
package com.brilaria.core;

/**
 *银行账户类型
 */
public enum Bank_Deposit {
	Other,
	Public,
	Private;

	/**
	 *其它
	 */
	private static final int Other_VALUE = 0x0;
	/**
	 *对公
	 */
	private static final int Public_VALUE = 0x31;
	/**
	 *对私
	 */
	private static final int Private_VALUE = 0x32;

	/**
	 * 获取枚举数据
	 */
	public int value() {
		int value = Other_VALUE;
		switch (this) {
		case Public:
			value = Public_VALUE;
			break;
		case Private:
			value = Private_VALUE;
			break;
		}
		return value;
	}

	/**
	 * 根据数字转换枚举，未知数字为Other
	 */
	public static Bank_Deposit valueOf(int dwVal) {
		switch (dwVal) {
		case Public_VALUE:
			return Public;
		case Private_VALUE:
			return Private;
		default:
			return Other;
		}
	}
}
