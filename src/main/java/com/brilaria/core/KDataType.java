/*
 * Maps each bar period to the short code used for it and back. Intraday periods use their minute
 * count (0x3c for sixty minutes), and day, week and month use 0x64 to 0x66, so every code is
 * distinct.
 */
package com.brilaria.core;

/**
 *K线类型
 */
public enum KDataType {
	MinuteOne,
	MinuteFive,
	MinuteTen,
	MinuteFifteen,
	MinuteThirty,
	MinuteSixty,
	Day,
	Week,
	Month;
	
	/**
	 *一分钟
	 */
	public static final short MinuteOne_VALUE =0x1;
	/**
	 *五分钟
	 */
	public static final short MinuteFive_VALUE =0x5;
	/**
	 *十分钟
	 */
	public static final short MinuteTen_VALUE =0xa;
	/**
	 *十五分钟
	 */
	public static final short MinuteFifteen_VALUE =0xf;
	/**
	 *三十分钟
	 */
	public static final short MinuteThirty_VALUE =0x1e;
	/**
	 *六十分钟
	 */
	public static final short MinuteSixty_VALUE =0x3c;
	/**
	 *日
	 */
	public static final short Day_VALUE =0x64;
	 /**
	  *周
	  */
	public static final short Week_VALUE =0x65;
	/**
	 *月
	 */
	public static final short Month_VALUE =0x66;

	 /**
	  * 获取枚举数据
	  */
	public short value() {
		// This default is always overwritten, because the switch has a case for all nine
		// constants.
		short value = MinuteOne_VALUE;
		switch (this) {
		case MinuteOne:
			value = MinuteOne_VALUE;
			break;
		case MinuteFive:
			value = MinuteFive_VALUE;
			break;
		case MinuteTen:
			value = MinuteTen_VALUE;
			break;
		case MinuteFifteen:
			value = MinuteFifteen_VALUE;
			break;
		case MinuteThirty:
			value = MinuteThirty_VALUE;
			break;
		case MinuteSixty:
			value = MinuteSixty_VALUE;
			break;
		case Day:
			value = Day_VALUE;
			break;
		case Week:
			value = Week_VALUE;
			break;
		case Month:
			value = Month_VALUE;
			break;

		}
		return value;
	}
	
	 /**
	  * 根据数字转换枚举
	  */
	public static KDataType valueOf(short dwVal) {
		// Overloads the implicit valueOf(String) with a lookup by short code, and each case
		// mirrors one branch of value(), so valueOf(k.value()) returns k for every constant.
		switch (dwVal) 
		{
			case MinuteOne_VALUE:
			{
				return MinuteOne;
			}
			case MinuteFive_VALUE:
			{
				return MinuteFive;
			}
			case MinuteTen_VALUE:
			{
				return MinuteTen;
			}
			case MinuteFifteen_VALUE:
			{
				return MinuteFifteen;
			}
			case MinuteThirty_VALUE:
			{
				return MinuteThirty;
			}
			case MinuteSixty_VALUE:
			{
				return MinuteSixty;
			}
			case Day_VALUE:
			{
				return Day;
			}
			case Week_VALUE:
			{
				return Week;
			}
			case Month_VALUE:
			{
				return Month;
			}
		}
        // An unknown code such as 0 or 0x3 does not fail but falls back to MinuteOne, so callers
        // get a one-minute period for it.
        return MinuteOne;
    }
}
