/*
 * Converts funds-request statuses to and from integer codes 0x31 to 0x34. Other maps to 0, and
 * valueOf returns Other for any code it does not know, so the original number is lost.
 */
package com.brilaria.core;

/**
 *出入金申请状态
 */
public enum InOutFundsExchStatus {
	Other,
	Accept,
	Audit,
	Success,
	Invalid;

	/**
	 *其它
	 */
	private static final int Other_VALUE = 0x0;
	/**
	 *已受理
	 */
	private static final int Accept_VALUE = 0x31;
	/**
	 *审核中
	 */
	private static final int Audit_VALUE = 0x32;
	/**
	 *成功
	 */
	private static final int Success_VALUE = 0x33;
	/**
	 *无效
	 */
	private static final int Invalid_VALUE = 0x34;

	/**
	 * 获取枚举数据
	 */
	public int value() {
		int value = Other_VALUE;
		switch (this) {
		case Accept:
			value = Accept_VALUE;
			break;
		case Audit:
			value = Audit_VALUE;
			break;
		case Success:
			value = Success_VALUE;
			break;
		case Invalid:
			value = Invalid_VALUE;
			break;
		}
		return value;
	}

	/**
	 * 根据数字转换枚举，未知数字为Other
	 */
	public static InOutFundsExchStatus valueOf(int dwVal) {
		// For example, valueOf(0x33) is Success and valueOf(0x35) is Other.
		switch (dwVal) {
		case Accept_VALUE:
			return Accept;
		case Audit_VALUE:
			return Audit;
		case Success_VALUE:
			return Success;
		case Invalid_VALUE:
			return Invalid;
		default:
			return Other;
		}
	}
}
