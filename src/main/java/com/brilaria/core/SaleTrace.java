/*
 * Holds a fixed-size array of trade entries sized by the constructor.
 */
package com.brilaria.core;

/**
 * 分笔成交（由本地库填写，每个位置在存入前为null）
 */
public class SaleTrace {
	public SaleTraceUnit[] units;

	public SaleTrace(int count) {
		units = new SaleTraceUnit[count];
	}
}
