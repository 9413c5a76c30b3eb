/*
 * Converts funds operation types to and from integer codes: value() uses one switch and
 * valueOf(int) the reverse one, and both must list the same pairs. Other maps to 0 and absorbs
 * every unknown code.
 */
package com.brilaria.core;

/**
 *出入金类型
 */
public enum InOut_Funds_Type {
	Other,
	Contract,
	Stop_contract,
	In,
	Out,
	Add,
	Sub,
	Ad_In,
	Ad_Out;

	/**
	 *其它
	 */
	private static final int Other_VALUE = 0x0;
	/**
	 *签约
	 */
	private static final int Contract_VALUE = 0x31;
	/**
	 *解约
	 */
	private static final int Stop_contract_VALUE = 0x32;
	/**
	 *入金
	 */
	private static final int In_VALUE = 0x33;
	/**
	 *出金
	 */
	private static final int Out_VALUE = 0x34;
	/**
	 * These four codes continue the sequence after Out, so 0x31 to 0x38 are all taken.
	 */
	private static final int Add_VALUE = 0x35;
	private static final int Sub_VALUE = 0x36;
	private static final int Ad_In_VALUE = 0x37;
	private static final int Ad_Out_VALUE = 0x38;

	/**
	 * 获取枚举数据
	 */
	public int value() {
		// Any constant without a case below keeps the 0 default.
		int value = Other_VALUE;
		switch (this) {
		case Contract:
			value = Contract_VALUE;
			break;
		case Stop_contract:
			value = Stop_contract_VALUE;
			break;
		case In:
			value = In_VALUE;
			break;
		case Out:
			value = Out_VALUE;
			break;
		case Add:
			value = Add_VALUE;
			break;
		case Sub:
			value = Sub_VALUE;
			break;
		case Ad_In:
			value = Ad_In_VALUE;
			break;
		case Ad_Out:
			value = Ad_Out_VALUE;
			break;
		}
		return value;
	}

	/**
	 * 根据数字转换枚举，未知数字为Other
	 */
	public static InOut_Funds_Type valueOf(int dwVal) {
		// For example, valueOf(0x37) returns Ad_In, while 0x39 or 0 returns Other, whose value()
		// is 0.
		switch (dwVal) {
		case Contract_VALUE:
			return Contract;
		case Stop_contract_VALUE:
			return Stop_contract;
		case In_VALUE:
			return In;
		case Out_VALUE:
			return Out;
		case Add_VALUE:
			return Add;
		case Sub_VALUE:
			return Sub;
		case Ad_In_VALUE:
			return Ad_In;
		case Ad_Out_VALUE:
			return Ad_Out;
		default:
			return Other;
		}
	}
}
