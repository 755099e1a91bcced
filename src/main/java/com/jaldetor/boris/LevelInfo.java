/*
 * Builds one entry of the level list. Its display name comes from a string resource per level
 * number, its vehicle logo from GameConstants.isScooterLevel, and its star icon from the saved
 * star flags. toString returns the name, which an ArrayAdapter shows as the row text.
 */
package com.jaldetor.boris;

import android.content.Context;
import android.content.SharedPreferences;

public class LevelInfo {

	public final String name;
	public final int vehicleLogo;
	public final int starIcon;
	public int level;

	public LevelInfo(int level, SharedPreferences levelSettings, int highestUnlockedLevel, Context context) {
		// Without preferences, the zero-star icon is used and the lock check is skipped as well.
		if (levelSettings != null) {
			levelSettings.getInt("SavedScore" + level, 0);
			starIcon = computeStarIcon(levelSettings, level, highestUnlockedLevel);

		} else {
			starIcon = R.drawable.stars0000_low;
		} // end if/else
		// Level numbers without a case, such as 16 or 100, keep this plain label.
		String levelName = "Level";
		switch (level) {
		case 1:
			levelName = context.getString(R.string.level_1);
			break;
		case 2:
			levelName = context.getString(R.string.level_2);
			break;
		case 3:
			levelName = context.getString(R.string.level_3);
			break;
		case 4:
			levelName = context.getString(R.string.level_4);
			break;
		case 5:
			levelName = context.getString(R.string.level_5);
			break;
		case 6:
			levelName = context.getString(R.string.level_6);
			break;
		case 7:
			levelName = context.getString(R.string.level_7);
			break;
		case 8:
			levelName = context.getString(R.string.level_8);
			break;
		case 9:
			levelName = context.getString(R.string.level_9);
			break;
		case 10:
			levelName = context.getString(R.string.level_10);
			break;
		case 11:
			levelName = context.getString(R.string.level_11);
			break;
		case 12:
			levelName = context.getString(R.string.level_12);
			break;
		case 13:
			levelName = context.getString(R.string.level_13);
			break;
		case 14:
			levelName = context.getString(R.string.level_14);
			break;
		case 15:
			levelName = context.getString(R.string.level_15);
			break;
		case 103:
			levelName = context.getString(R.string.level_103);
			break;
		case 104:
			levelName = context.getString(R.string.level_104);
			break;
		}// end switch
		// Any level that isScooterLevel rejects gets the walking logo.
		if (!GameConstants.isScooterLevel(level)) {
			vehicleLogo = R.drawable.walking_logo_low;
		} else {
			vehicleLogo = R.drawable.scooter_logo_low;
		} // end if/else
		name = levelName;

		this.level = level;
	}// end constructor

	private int computeStarIcon(SharedPreferences levelSettings,
			int level, int highestUnlockedLevel) {

		int starIcon;

		// A level above highestUnlockedLevel gets the locked icon, whatever stars it has saved.
		if (level > highestUnlockedLevel) {
			starIcon = R.drawable.stars0000locked_low;
		} else {
			String levelKey = "SavedStar" + level;
			int stars = 0;
			// Counts the set flags under SavedStar<level>1..3, the keys that LevelResultSaver
			// writes. Which star is set does not matter: stars 1 and 3 give the same icon as stars
			// 1 and 2.
			if (levelSettings.getBoolean(levelKey + "1", false)) {
				stars++;
			} // end if
			if (levelSettings.getBoolean(levelKey + "2", false)) {
				stars++;
			} // end if
			if (levelSettings.getBoolean(levelKey + "3", false)) {
				stars++;
			} // end if
			// One, two or three stars map to stars1000, stars1100 and stars1110.
			if (stars == 0) {
				starIcon = R.drawable.stars0000_low;
			} else if (stars == 1) {
				starIcon = R.drawable.stars1000_low;
			} else if (stars == 2) {
				starIcon = R.drawable.stars1100_low;
			} else if (stars == 3) {
				starIcon = R.drawable.stars1110_low;
			} else {
				starIcon = R.drawable.stars0000_low;
			}// end if/else
		} // end if/else
		return starIcon;
	}// end method computeStarIcon(SharedPreferences, int, int)

	@Override
	public String toString() {
		return name;
	}// end method toString()
}
