/*
 * Shows the about screen: it sets the layout, then fills the version text view with the version
 * string from appRuntime.
 */
package com.garlefen.mobile.trader.ui;

import android.os.Bundle;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;

public class AboutActivity extends TraderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setText(R.id.textview_about_version, appRuntime.getVersion());
    }

}
