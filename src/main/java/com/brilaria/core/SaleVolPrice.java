/*
 * One depth level: an integer price and its fractional quantity.
 */
package com.brilaria.core;

public class SaleVolPrice {
	public int price;
	public double qty;
}
