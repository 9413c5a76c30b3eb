/*
 * Top-level screen that hosts MainFragment in the container view, asks for confirmation on back,
 * and shuts down the app runtime when destroyed. The fragment is added only on a fresh create,
 * because after recreation the fragment manager restores it and adding it again would stack a
 * duplicate.
 */
package com.garlefen.mobile.trader.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.garlefen.mobile.trader.R;
import com.garlefen.mobile.trader.TraderActivity;
import com.brilaria.core.ui.widget.UIDialog;

@SuppressLint("InflateParams")
public class MainActivity extends TraderActivity {

	MainFragment mMainFragment = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The runtime is destroyed first, and then the whole process exits, so leaving this screen
		// ends the app.
		appRuntime.destroy();
		System.exit(0);
	}

	@Override
	public void onBackPressed() {
		UIDialog dialog = new UIDialog(this, UIDialog.DialogType.Confirm);
		dialog.setOnDialogListener(new UIDialog.OnDialogListener() {
			@Override
			public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
				// Only the Yes button finishes the activity; any other button leaves it open.
				if (mButtons == UIDialog.Buttons.Yes) {
					finish();
				}
				return false;
			}
		});
		dialog.show(getString(R.string.string_tip_exit_system));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		hideBack();
		if (savedInstanceState == null) {
			mMainFragment = new MainFragment();
			Bundle bundle = new Bundle();
			mMainFragment.setArguments(bundle);
			getFragmentManager().beginTransaction().add(R.id.container, mMainFragment).commit();
		}
	}
}
