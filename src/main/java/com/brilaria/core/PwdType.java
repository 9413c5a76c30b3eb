/*
 * Converts password kinds to and from integer codes; LoginPwd and FundsPwd round-trip through
 * value() and valueOf(int), and any unknown code becomes Other, whose value is 0.
 */
package com.brilaria.core;

/**
 *密码类型
 */
public enum PwdType {
	Other,
	LoginPwd,
	FundsPwd;

	/**
	 *其它
	 */
	private static final int Other_VALUE = 0x0;
	/**
	 *登录密码
	 */
	private static final int LoginPwd_VALUE = 0x31;
	/**
	 *资金密码
	 */
	private static final int FundsPwd_VALUE = 0x32;

	/**
	 * 获取枚举数据
	 */
	public int value() {
		int value = Other_VALUE;
		switch (this) {
		case LoginPwd:
			value = LoginPwd_VALUE;
			break;
		case FundsPwd:
			value = FundsPwd_VALUE;
			break;
		}
		return value;
	}

	/**
	 * 根据数字转换枚举，未知数字为Other
	 */
	public static PwdType valueOf(int dwVal) {
		switch (dwVal) {
		case LoginPwd_VALUE:
			return LoginPwd;
		case FundsPwd_VALUE:
			return FundsPwd;
		default:
			return Other;
		}
	}
}
