/*
 * Opens the Game activity for a chosen level, passing LevelData(level, 0) as the "data1" extra.
 */
package com.jaldetor.boris;

import android.content.DialogInterface;
import android.content.Intent;

class LevelClickListener implements DialogInterface.OnClickListener {

	private final LevelInfo[] levels;
	final MainActivity activity;

	LevelClickListener(MainActivity activity, LevelInfo[] levels) {
		this.activity = activity;
		this.levels = levels;
	}// end constructor

	@Override
	public void onClick(DialogInterface dialog, int selected) {
		int level = levels[selected].level;
		// A level above unlockedLevel does nothing when chosen; selected indexes levels, so levels
		// must follow the dialog's item order.
		if (level <= activity.unlockedLevel) {
			Intent intent = new Intent(activity, Game.class);
			LevelData data = new LevelData(level, 0);

			intent.putExtra("data1", data);
			activity.startActivity(intent);
		} // end if
	}// end method onClick(DialogInterface, int)

}
