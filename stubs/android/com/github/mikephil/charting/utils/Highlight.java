/*
 * Stand-in for MPAndroidChart 2.0.x's com.github.mikephil.charting.utils.Highlight: a selected
 * entry (the app only ever passes none).
 */
package com.github.mikephil.charting.utils;

public class Highlight {
}
