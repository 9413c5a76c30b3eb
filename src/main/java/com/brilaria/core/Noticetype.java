/*
 * Converts between notice kinds and their int codes. The three named kinds use 0x31 to 0x33, and
 * Other uses 0.
 */
package com.brilaria.core;

/**
 *通知类型
 */
public enum Noticetype {
	Other,
	Reading,
	Directional,
	Ordinary;

	/**
	 *其它
	 */
	public static final int Other_VALUE =0x0;
	/**
	 *通告
	 */
	public static final int Reading_VALUE =0x31;
	/**
	 *指定
	 */
	public static final int Directional_VALUE =0x32;
	 /**
	  *普通
	  */
	public static final int Ordinary_VALUE =0x33;
	 /**
	  * 获取枚举数据
	  */
	public int value() {
		int value = Other_VALUE;
		switch (this) {
		case Reading:
			value = Reading_VALUE;
			break;
		case Directional:
			value = Directional_VALUE;
			break;
		case Ordinary:
			value = Ordinary_VALUE;
			break;
		}
		return value;
	}
	
	 /**
	  * 根据数字转换枚举
	  */
	public static Noticetype valueOf(int dwVal) {
		switch (dwVal) 
		{
			case Reading_VALUE:
			{
				return Reading;
			}
			case Directional_VALUE:
			{
				return Directional;
			}
			case Ordinary_VALUE:
			{
				return Ordinary;
			}
			// Any other code, such as 0x30 or 0x34, becomes Other, so valueOf(n.value()) returns n
			// for each of the four constants.
			default:
			{
				return Other; 
			}
		}
    }
}
