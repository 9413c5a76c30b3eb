/*
 * Converts fund-flow entry types to and from integer codes through two explicit switches: value()
 * for enum to code and valueOf(int) for code to enum. The two switches must be kept in step,
 * because a constant added to one but not the other either reports 0 or is never recognised. Other
 * stands for code 0 and for every unknown code.
 */
package com.brilaria.core;

/**
 *资金流水类型
 */
public enum FundsFlowType {
	/**
	 * Codes are assigned by the switches, not by position, so reordering these constants does not
	 * change them; as declared, the constant at position n, counting from 1, has code 0x30 + n.
	 */
	Other,
	In,
	Out,
	Pl,
	Swap_Zf,
	Swap_Sq,
	Charge_Zf,
	Charge_Sq,
	Delivery_Fund_Zf,
	Delivery_Fund_Sq,
	Delivery_Charge_Zf,
	Delivery_Charge_Sq,
	OUT_FUND_Charge_Zf,
	OUT_FUND_Charge_Sq,
	Interest_Sq,
	Interest_Zf,
	Sub_Fund,
	Add_Fund,
	Funds_In_Out_Ad_In,
	Funds_In_Out_Ad_Out,
	Cut_Back,
	Settlement_Pl,
	Cz,
	Pl_Hz,
	Settlement_Pl_Hz,
	Change_Hz;

	/**
	 *其它
	 */
	private static final int Other_VALUE = 0x0;
	/**
	 * The codes run without gaps from 0x31 to 0x49, one per constant after Other; the case labels
	 * need them to stay distinct compile-time constants.
	 */
	private static final int In_VALUE = 0x31;
	private static final int Out_VALUE = 0x32;
	private static final int Pl_VALUE = 0x33;
	private static final int Swap_Zf_VALUE = 0x34;
	private static final int Swap_Sq_VALUE = 0x35;
	private static final int Charge_Zf_VALUE = 0x36;
	private static final int Charge_Sq_VALUE = 0x37;
	private static final int Delivery_Fund_Zf_VALUE = 0x38;
	private static final int Delivery_Fund_Sq_VALUE = 0x39;
	private static final int Delivery_Charge_Zf_VALUE = 0x3a;
	private static final int Delivery_Charge_Sq_VALUE = 0x3b;
	private static final int OUT_FUND_Charge_Zf_VALUE = 0x3c;
	private static final int OUT_FUND_Charge_Sq_VALUE = 0x3d;
	/**
	 * Unlike the other pairs, the Sq code here comes before the Zf code, so code order cannot be
	 * used to tell the two apart.
	 */
	private static final int Interest_Sq_VALUE = 0x3e;
	private static final int Interest_Zf_VALUE = 0x3f;
	private static final int Sub_Fund_VALUE = 0x40;
	private static final int Add_Fund_VALUE = 0x41;
	private static final int Funds_In_Out_Ad_In_VALUE = 0x42;
	private static final int Funds_In_Out_Ad_Out_VALUE = 0x43;
	private static final int Cut_Back_VALUE = 0x44;
	private static final int Settlement_Pl_VALUE = 0x45;
	private static final int Cz_VALUE = 0x46;
	private static final int Pl_Hz_VALUE = 0x47;
	private static final int Settlement_Pl_Hz_VALUE = 0x48;
	private static final int Change_Hz_VALUE = 0x49;

	/**
	 * 获取枚举数据
	 */
	public int value() {
		// Starting from Other_VALUE means any constant without a case below reports 0.
		int value = Other_VALUE;
		switch (this) {
		case In:
			value = In_VALUE;
			break;
		case Out:
			value = Out_VALUE;
			break;
		case Pl:
			value = Pl_VALUE;
			break;
		case Swap_Zf:
			value = Swap_Zf_VALUE;
			break;
		case Swap_Sq:
			value = Swap_Sq_VALUE;
			break;
		case Charge_Zf:
			value = Charge_Zf_VALUE;
			break;
		case Charge_Sq:
			value = Charge_Sq_VALUE;
			break;
		case Delivery_Fund_Zf:
			value = Delivery_Fund_Zf_VALUE;
			break;
		case Delivery_Fund_Sq:
			value = Delivery_Fund_Sq_VALUE;
			break;
		case Delivery_Charge_Zf:
			value = Delivery_Charge_Zf_VALUE;
			break;
		case Delivery_Charge_Sq:
			value = Delivery_Charge_Sq_VALUE;
			break;
		case OUT_FUND_Charge_Zf:
			value = OUT_FUND_Charge_Zf_VALUE;
			break;
		case OUT_FUND_Charge_Sq:
			value = OUT_FUND_Charge_Sq_VALUE;
			break;
		case Interest_Sq:
			value = Interest_Sq_VALUE;
			break;
		case Interest_Zf:
			value = Interest_Zf_VALUE;
			break;
		case Sub_Fund:
			value = Sub_Fund_VALUE;
			break;
		case Add_Fund:
			value = Add_Fund_VALUE;
			break;
		case Funds_In_Out_Ad_In:
			value = Funds_In_Out_Ad_In_VALUE;
			break;
		case Funds_In_Out_Ad_Out:
			value = Funds_In_Out_Ad_Out_VALUE;
			break;
		case Cut_Back:
			value = Cut_Back_VALUE;
			break;
		case Settlement_Pl:
			value = Settlement_Pl_VALUE;
			break;
		case Cz:
			value = Cz_VALUE;
			break;
		case Pl_Hz:
			value = Pl_Hz_VALUE;
			break;
		case Settlement_Pl_Hz:
			value = Settlement_Pl_Hz_VALUE;
			break;
		case Change_Hz:
			value = Change_Hz_VALUE;
			break;
		}
		return value;
	}

	/**
	 * 根据数字转换枚举，未知数字为Other
	 */
	public static FundsFlowType valueOf(int dwVal) {
		// For example, valueOf(0x45) returns Settlement_Pl, while 0x4a or a negative number falls
		// to the default.
		switch (dwVal) {
		case In_VALUE:
			return In;
		case Out_VALUE:
			return Out;
		case Pl_VALUE:
			return Pl;
		case Swap_Zf_VALUE:
			return Swap_Zf;
		case Swap_Sq_VALUE:
			return Swap_Sq;
		case Charge_Zf_VALUE:
			return Charge_Zf;
		case Charge_Sq_VALUE:
			return Charge_Sq;
		case Delivery_Fund_Zf_VALUE:
			return Delivery_Fund_Zf;
		case Delivery_Fund_Sq_VALUE:
			return Delivery_Fund_Sq;
		case Delivery_Charge_Zf_VALUE:
			return Delivery_Charge_Zf;
		case Delivery_Charge_Sq_VALUE:
			return Delivery_Charge_Sq;
		case OUT_FUND_Charge_Zf_VALUE:
			return OUT_FUND_Charge_Zf;
		case OUT_FUND_Charge_Sq_VALUE:
			return OUT_FUND_Charge_Sq;
		case Interest_Sq_VALUE:
			return Interest_Sq;
		case Interest_Zf_VALUE:
			return Interest_Zf;
		case Sub_Fund_VALUE:
			return Sub_Fund;
		case Add_Fund_VALUE:
			return Add_Fund;
		case Funds_In_Out_Ad_In_VALUE:
			return Funds_In_Out_Ad_In;
		case Funds_In_Out_Ad_Out_VALUE:
			return Funds_In_Out_Ad_Out;
		case Cut_Back_VALUE:
			return Cut_Back;
		case Settlement_Pl_VALUE:
			return Settlement_Pl;
		case Cz_VALUE:
			return Cz;
		case Pl_Hz_VALUE:
			return Pl_Hz;
		case Settlement_Pl_Hz_VALUE:
			return Settlement_Pl_Hz;
		case Change_Hz_VALUE:
			return Change_Hz;
		// Unknown codes are not rejected, so a caller cannot tell a bad code from a genuine Other,
		// and value() on the result gives 0, not the code passed in.
		default:
			return Other;
		}
	}
}
