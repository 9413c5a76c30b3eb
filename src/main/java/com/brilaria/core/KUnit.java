/*
 * Holds one bar's prices, volume, moving averages, MACD values, their display strings and its
 * drawing point, and turns its packed time into short labels.
 */
package com.brilaria.core;

import android.annotation.SuppressLint;

public class KUnit {
    public long    time;
    public double  open,high,low,close,vol,turnoverFunds;
    public double  kMA1, kMA2, kMA3, kMA4;
    public double  kDif,kDea,kMacd;
    public float   nX,nY;

    public String str_open,str_high,str_low,str_close,str_vol, str_funds;
    public String str_kMA1,str_kMA2,str_kMA3,str_kMA4;
    public String str_kDea,str_kDif,str_kMacd;


    @SuppressLint("DefaultLocale")
    public String getDate() {
        if(time == 0)
            return "--";

        // time packs its digits as MMddHHmmss with any year above them, and dropping the last six
        // digits leaves the date part: 715143000 gives 715, shown as "07-15".
        int d = (int) (time / 1000000);
        int month = d / 100 % 100;
        int day = d % 100;

        return String.format("%02d-%02d", month, day);

    }

    @SuppressLint("DefaultLocale")
    public String getTime() {
        if(time == 0)
            return "--";

        // With the same 715143000 this gives hour 14 and minute 30, so "14:30", and seconds are
        // dropped.
        int hour = (int) (time / 10000 %100);
        int min = (int) (time / 100 % 100);

        // A stamp at 00:00 shows "--" instead of a clock time.
        if(hour == 0 && min == 0) {
            return "--";
        }

        return String.format("%02d:%02d", hour, min);
    }



}
