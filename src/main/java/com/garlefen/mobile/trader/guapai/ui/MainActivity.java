/*
 * Declares an activity that adds nothing of its own and takes all its behaviour from
 * TraderActivity.
 */
package com.garlefen.mobile.trader.guapai.ui;

import com.garlefen.mobile.trader.TraderActivity;

public class MainActivity extends TraderActivity {
}
