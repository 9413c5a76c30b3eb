/*
 * Holds one sale bar's prices, traded funds and quantity, moving averages, MACD values, display
 * strings and drawing point, and builds labels from its time.
 */
package com.brilaria.core;

import android.annotation.SuppressLint;

public class SaleKUnit {
    public long    time;
    public double  open,high,low,close;
    /**
     * Funds are whole numbers here, while the quantity in runoverQty can be fractional.
     */
    public long turnoverFunds;
    public double runoverQty;
    public String strTrunoverQty;
    public String strTurnoverFunds;
    public double  kMA1, kMA2, kMA3, kMA4;
    public double  kDif,kDea,kMacd;

    public float   nX,nY;

    public String str_open,str_high,str_low,str_close;
    public String str_kMA1,str_kMA2,str_kMA3,str_kMA4;
    public String str_kDea,str_kDif,str_kMacd;

    @SuppressLint("DefaultLocale")
    public String getDate() {
        if(time == 0)
            return "--";

        // time is read as digits MMddHHmmss, so 715143000 gives month 7 and day 15, shown as
        // "07-15".
        int d = (int) (time / 1000000);
        int month = d / 100 % 100;
        int day = d % 100;

        return String.format("%02d-%02d", month, day);

    }

    @SuppressLint("DefaultLocale")
    public String getTime() {
        if(time == 0)
            return "--";

        int hour = (int) (time / 10000 %100);
        int min = (int) (time / 100 % 100);

        // A time whose hour and minute are both 0 shows "--", and seconds are never shown.
        if(hour == 0 && min == 0) {
            return "--";
        }

        return String.format("%02d:%02d", hour, min);
    }

}
