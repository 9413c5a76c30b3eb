/*
 * Holds one series of K-line bars for a chart with the scale it is drawn against: price range,
 * peak volume, MACD range, axis label strings and decimal places. Callers fill kData and every
 * summary field, since the class computes none of them.
 */
package com.brilaria.core;

public class HisKData {
	
	public KUnit[]  kData = null;
	public String[]	strDegrees = null;
	public int      degreesCount = 0x8;   //刻度数
    
	public String[]	strXDegrees = null;
	public int      xDegreesCount = 0x8;   //刻度数
	
	public int 		Count;          //合约总数
	public int 		maxCount; 		//最大容器

	public double 	max, min;		//最高-低价
	public double 	price;          //最新价（昨收价）
	public double 	maxVol;			//最大成交量
	public double	macd_max;		//macd最大值
	public double	macd_min;		//macd最小值
	public int      decimal;		//小数位数
	
	public String	str_max = null; //最高字符串
	public String	str_min = null; //最低字符串
	public String	str_price = null; //最新字符串
	public String	str_vol = null; //最大成交量描述
	
	public String	str_macd_max = null;
	public String	str_macd_min = null;
		
	public HisKData(){
		kData = new KUnit[2048];
		Count = 0;
		maxCount = 0;
	}

	/**
	 * Unlike the other constructors, this one sizes kData to count rather than 2048, while Count
	 * and maxCount keep their default 0.
	 */
	public HisKData(int degree,int count){
		kData = new KUnit[count];
		degreesCount = degree;
		strDegrees = new String[degreesCount];
	}
	
	public HisKData(int count){
		this();
		degreesCount = count;
		strDegrees = new String[degreesCount];
	}
	
	public void cleaar()
	{		
		kData = null;
	}
	
}
