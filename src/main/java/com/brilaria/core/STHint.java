package com.brilaria.core;

/**
 * 止损止盈提示（由本地库填写，字段名不可更改）
 */
public class STHint {
	public String slPriceDirection;	//止损价方向
	public String slPrice;			//止损价
	public String tpPriceDirection;	//止盈价方向
	public String tpPrice;			//止盈价
}
