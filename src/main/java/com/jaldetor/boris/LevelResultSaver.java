/*
 * Merges one level result into the editor, writing only improvements: a score above the stored
 * SavedScore, and stars not yet saved. It never clears a star or lowers a score, and nothing
 * persists until the caller commits or applies the editor.
 */
package com.jaldetor.boris;

import android.content.SharedPreferences;

public class LevelResultSaver {

	public LevelResultSaver(int currentChapter, int score, boolean star1,
			boolean star2, boolean star3,
			SharedPreferences levelPreferences, SharedPreferences.Editor editor) {

		int earlierScore = levelPreferences.getInt("SavedScore"
				+ currentChapter, 0);
		// Example: with 120 stored, a score of 100 writes nothing and a score of 150 writes 150.
		if (score > earlierScore) {
			editor.putInt("SavedScore" + currentChapter,
					score);
		} // end if
		if (!levelPreferences.getBoolean("SavedStar" + currentChapter
				+ "1", false)
				&& star1) {
			editor.putBoolean("SavedStar" + currentChapter
					+ "1", star1);
		} // end if
		if (!levelPreferences.getBoolean("SavedStar" + currentChapter
				+ "2", false)
				&& star2) {
			editor.putBoolean("SavedStar" + currentChapter
					+ "2", star2);
		} // end if
		if (!levelPreferences.getBoolean("SavedStar" + currentChapter
				+ "3", false)
				&& star3) {
			editor.putBoolean("SavedStar" + currentChapter
					+ "3", star3);
		} // end if

	}// end constructor

}
