/*
 * Trader screen with two extra rules. When its exit flag is set, back asks for confirmation, and
 * destroying the screen tears down the application and ends the process. On every resume it
 * finishes itself if the trader manager reports no login.
 */
package com.garlefen.mobile.trader;

import com.brilaria.core.ui.widget.UIDialog;

public abstract class TraderActivity extends TraderAbstractActivity {
	
	/**
	 * When true, back asks before finishing, and onDestroy calls appRuntime.destroy() and
	 * System.exit(0).
	 */
	private boolean exit = false;
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(exit)
		{
			appRuntime.destroy();
			System.exit(0);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		if(exit)
		{
			final UIDialog dialog = new UIDialog(this, UIDialog.DialogType.Confirm);
			dialog.setOnDialogListener(new UIDialog.OnDialogListener() {
				
				@Override
				public boolean onDialogClick(UIDialog dialog, UIDialog.Buttons mButtons) {
					// Only the Yes button finishes the activity; any other button just closes the
					// dialog.
					if(mButtons == UIDialog.Buttons.Yes)
					{
						finish();
					}
					return false;
				}
				
			});
			dialog.show(getString(R.string.string_tip_exit_system));
		}
		else
		{
			super.onBackPressed();
		}
		
	}
	
	public boolean isExit() {
		return exit;
	}

	public void setExit(boolean exit) {
		this.exit = exit;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the base onResume has registered the trade listener and called load().
		if(!appRuntime.getTraderManager().getTradeLogined()) {
			finish();
		}
	}
}
