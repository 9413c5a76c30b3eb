/*
 * Holds a series of SaleKUnit bars with the price and MACD range, decimal places and label strings
 * used to scale them.
 */
package com.brilaria.core;

public class SaleHisKData {
	
	public SaleKUnit[]  kData = null;
	public String[]	strDegrees = null;
	public int      degreesCount = 0x8;   //刻度数
    
	public int 		Count = 0x0;          //合约总数
	public int 		maxCount = 0x0; 		//最大容器

	public double 	max, min;		//最高-低价
	public double 	price;          //最新价（昨收价）
	
	public double	macd_max;		//macd最大值
	public double	macd_min;		//macd最小值
	public int      decimal;		//小数位数
	
	public String	str_max; //最高字符串
	public String	str_min; //最低字符串
	public String	str_price; //最新字符串
	
	public String	str_macd_max;
	public String	str_macd_min;
		
	public SaleHisKData(){
		kData = new SaleKUnit[2048];
	}

	/**
	 * The no-argument constructor runs first, so kData still has 2048 slots, and degree sets how
	 * many label strings strDegrees holds.
	 */
	public SaleHisKData(int degree){
		this();
		degreesCount = degree;
		strDegrees = new String[degreesCount];
	}

}
