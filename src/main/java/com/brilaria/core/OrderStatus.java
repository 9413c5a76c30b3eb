/*
 * Converts between order statuses and their int codes. Type_All is 0x30, the statuses from Un_Deal
 * to PartDeal take 0x31 to 0x37 in declaration order, and Other is 0, so value() and valueOf
 * round-trip for all nine constants.
 */
package com.brilaria.core;

/**
 *申报状态
 */
public enum OrderStatus {
	Other,
	Type_All,
	Un_Deal,
	Deal,
	Cancel,
	Part_Close,
	All_Close,
	PartCancle,
	PartDeal;

	/**
	 *其它
	 */
	public static final int Other_VALUE =0x0;
	/**
	 *全部
	 */
	public static final int Type_All_VALUE =0x30;
	/**
	 *未成交
	 */
	public static final int Un_Deal_VALUE =0x31;
	/**
	 *已成交
	 */
	public static final int Deal_VALUE =0x32;
	 /**
	  *已取消
	  */
	public static final int Cancel_VALUE =0x33;
	 /**
	  * 部分平
	  */
	public static final int Part_Close_VALUE =0x34;
	 /**
	  * 已平仓
	  */
	public static final int All_Close_VALUE =0x35;
	 /**
	  * 部分取消
	  */
	public static final int PartCancle_VALUE =0x36;
	 /**
	  *部分成交
	  */
	public static final int PartDeal_VALUE =0x37;
	 /**
	  * 获取枚举数据
	  */
	public int value() {
		// The switch has no case for Other, so Other falls through with this starting 0.
		int value = Other_VALUE;
		switch (this) {
		case Type_All:
			value = Type_All_VALUE;
			break;
		case Un_Deal:
			value = Un_Deal_VALUE;
			break;
		case Deal:
			value = Deal_VALUE;
			break;
		case Cancel:
			value = Cancel_VALUE;
			break;
		case Part_Close:
			value = Part_Close_VALUE;
			break;
		case All_Close:
			value = All_Close_VALUE;
			break;
		case PartCancle:
			value = PartCancle_VALUE;
			break;
		case PartDeal:
			value = PartDeal_VALUE;
			break;
		}
		return value;
	}
	
	 /**
	  * 根据数字转换枚举
	  */
	public static OrderStatus valueOf(int dwVal) {
		switch (dwVal) 
		{
			// Type_All has a code like any status, so a caller reading 0x30 gets Type_All back,
			// not Other.
			case Type_All_VALUE:
			{
				return Type_All;
			}
			case Un_Deal_VALUE:
			{
				return Un_Deal;
			}
			case Deal_VALUE:
			{
				return Deal;
			}
			case Cancel_VALUE:
			{
				return Cancel;
			}
			case Part_Close_VALUE:
			{
				return Part_Close;
			}
			case All_Close_VALUE:
			{
				return All_Close;
			}
			case PartCancle_VALUE:
			{
				return PartCancle;
			}
			case PartDeal_VALUE:
			{
				return PartDeal;
			}
			// Any code outside 0x30 to 0x37 maps to Other.
			default:
			{
				return Other; 
			}
		}
    }
}
