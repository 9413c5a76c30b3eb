/*
 * Holds one trade record with its price, quantity, totals and five buy/sell depth levels, and
 * formats its quantity and time for display.
 */
package com.brilaria.core;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SaleTraceUnit {
	
	public long time;
	public double qty;
	public double allQty;
	public long allFunds;
	public int price;
	public int turnoverDirec;
	public String strPrice;
	/**
	 * The five slots start null, and each level has to be assigned before its buy or sell side is
	 * read.
	 */
	public SaleVolLevel[]  volLevel = new SaleVolLevel[5];
	
	public String getQty() {
		// A zero or negative quantity shows as an empty string, and any other is shown with two
		// decimals, so 3.456 gives "3.46".
		if(qty > 0)
		{
			return String.format("%.2f", qty);
		}
		else
			return "";
	}
	
	public String getAllQty() {
		if(allQty>0)
		{
			return String.format("%.2f", allQty);
		}
		else
			return "";
	}
	
	 static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
	
	@SuppressLint("DefaultLocale")
	 public String getTime() {
        if(time == 0)
        {
        	return "--";
        }
        else
		{
    		// time is a count of seconds; the base hour of 8 shifts it to UTC+8
    		Calendar cal = Calendar.getInstance();
    		cal.set(1970, 1, 1, 8, 0, 0);
    		// Only the clock part is printed, so time 3600 gives "09:00:00" and whole days drop
    		// out.
    		cal.add(Calendar.SECOND, (int)time);
    		return simpleDateFormat.format(cal.getTime()); 
		}
    }
    

}
