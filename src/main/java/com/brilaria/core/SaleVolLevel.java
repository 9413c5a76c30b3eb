/*
 * Pairs a buy level with a sell level, and the constructor creates both.
 */
package com.brilaria.core;

public class SaleVolLevel {
	
	public SaleVolLevel(){
		buy = new SaleVolPrice();
		sell = new SaleVolPrice();
	}
	
	public SaleVolPrice buy;
    public SaleVolPrice sell;

}
