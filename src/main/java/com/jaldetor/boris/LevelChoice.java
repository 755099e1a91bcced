/*
 * Shows the result of the level just played, read from the preference keys that Game writes.
 * onCreate fills the three star containers, labels the continue button, and stores selectedLevel
 * and destroyedAt for onClick. onClick uses them to start Game with a new LevelData, to close the
 * screen, or, for 200 coins taken from TotalScore, to replay from the point of a loss.
 */
package com.jaldetor.boris;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * Choose a level based on statistics.
 * 
 */
public class LevelChoice extends Activity implements OnClickListener {
	private int selectedLevel;
	/**
	 * Zero unless the last run was lost; then it holds the stored "DestroyedAt" for the paid
	 * continue.
	 */
	private int destroyedAt;
	private int totalScore;
	/**
	 * Kept as a field so onClick can write the reduced TotalScore.
	 */
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelchoice);

		settings = PreferenceManager.getDefaultSharedPreferences(this);

		int lastlevelplayed = 1;
		int tempscore = 0;
		int timeplayed = 0;
		Boolean tempStar1 = false;
		Boolean tempStar2 = false;
		Boolean tempStar3 = false;
		destroyedAt = 0;
		selectedLevel = 1;

		if (settings != null) {
			settings.getString("Name", "Not played yet");
			lastlevelplayed = settings.getInt("LastLevelPlayed", 1);
			tempscore = settings.getInt("TempScore", 0);
			tempStar1 = settings.getBoolean("TempStar1", false);
			tempStar2 = settings.getBoolean("TempStar2", false);
			tempStar3 = settings.getBoolean("TempStar3", false);
			timeplayed = settings.getInt("LastTimePlayed", 0);
		}

		TextView scoreText1 = (TextView) findViewById(R.id.scoreLevel1);
		// Integer division: 47 seconds left gives a bonus of 4. The bonus is only displayed here
		// and is not added to any score.
		int timeBonus = timeplayed / 10;

		LayoutInflater lpi = getLayoutInflater();
		LinearLayout starcontainer1 = (LinearLayout) findViewById(R.id.containerStar1);
		LinearLayout starcontainer2 = (LinearLayout) findViewById(R.id.containerStar2);
		LinearLayout starcontainer3 = (LinearLayout) findViewById(R.id.containerStar3);

		totalScore = settings.getInt("TotalScore", 0);

		if (!tempStar1) {
			String inserted = getString(R.string.you_lost);
			destroyedAt = settings.getInt("DestroyedAt", 0);
			View pView = findViewById(R.id.continue_and_pay_button);

			TextView moneyInfo = (TextView) findViewById(R.id.moneyinfo11);
			moneyInfo.setText(getString(R.string.amount_of_coins) + " " + totalScore);

			pView.setEnabled(false);
			// Strictly above 200: with exactly 200 coins the pay button stays disabled and gets no
			// listener.
			if (totalScore > 200) {
				pView.setEnabled(true);
				pView.setOnClickListener(this);
			}

			lpi.inflate(R.layout.starfailedfragment, starcontainer1);
			TextView t = (TextView) findViewById(R.id.starInfo);
			t.setText(R.string.completing_level_star_fail);
			// Each inflated fragment brings a view with id starInfo. Clearing this id after
			// setting its text makes the next findViewById(R.id.starInfo) reach the fragment
			// inflated next rather than this one.
			t.setId(0);
			scoreText1.setText(inserted);
		} else {
			String inserted = getString(R.string.you_won);

			LinearLayout l10 = (LinearLayout) findViewById(R.id.linearLayout10);
			LinearLayout l11 = (LinearLayout) findViewById(R.id.linearLayout11);
			l10.removeAllViews();
			l11.removeAllViews();

			lpi.inflate(R.layout.startgainedfragment, starcontainer1);
			TextView t = (TextView) findViewById(R.id.starInfo);
			t.setText(R.string.completing_level_star);
			t.setId(0);

			scoreText1.setText(inserted + getString(R.string.total_score) + tempscore + "(" + getString(R.string.time_bonus) + timeBonus + ")");
		}
		if (!tempStar2) {
			lpi.inflate(R.layout.starfailedfragment, starcontainer2);
			TextView t = (TextView) findViewById(R.id.starInfo);
			t.setText(R.string.enemies_star_fail);
			t.setId(0);
		} else {
			lpi.inflate(R.layout.startgainedfragment, starcontainer2);
			TextView t = (TextView) findViewById(R.id.starInfo);
			t.setText(R.string.enemies_star);
			t.setId(0);
		}
		if (!tempStar3) {
			lpi.inflate(R.layout.starfailedfragment, starcontainer3);
			TextView t = (TextView) findViewById(R.id.starInfo);
			t.setText(R.string.all_broken_star_fail);
			t.setId(0);
		} else {
			lpi.inflate(R.layout.startgainedfragment, starcontainer3);
			TextView t = (TextView) findViewById(R.id.starInfo);
			t.setText(R.string.all_broken_star);
			t.setId(0);
		}

		View nView = findViewById(R.id.backtomenu_button);
		nView.setOnClickListener(this);

		Button bView = (Button) findViewById(R.id.continue_button);

		if (tempStar1) {
			// Level 7 is the last. Winning it sets selectedLevel to 8, which onClick treats as
			// nothing left to play.
			if (lastlevelplayed == 7) {
				bView.setText(R.string.finish_level);
			} else {
				bView.setText(R.string.play_next_level);
				destroyedAt = 0;
			}
			selectedLevel = lastlevelplayed + 1;
		} else {
			bView.setText(R.string.retry_level);
			selectedLevel = lastlevelplayed;
		}

		bView.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backtomenu_button:
			finish();
			break;
		case R.id.continue_button:
			// Level 8 does not exist, so continue only closes this screen.
			if (selectedLevel != 8) {
				Intent i = new Intent(this, Game.class);
				i.putExtra("data1", new LevelData(selectedLevel, 0));
				startActivity(i);
			}
			finish();
			break;
		case R.id.continue_and_pay_button:
			if (selectedLevel != 8) {
				// The cost is saved with commit, which writes before returning, so the new Game
				// sees the reduced total.
				totalScore -= 200;
				if (settings != null) {
					SharedPreferences.Editor editor = settings.edit();
					if (editor != null) {
						editor.putInt("TotalScore", totalScore);
						editor.commit();
					}
				}
				Intent i = new Intent(this, Game.class);
				// Passes destroyedAt as LevelData's second value, where the plain continue passes
				// 0.
				i.putExtra("data1", new LevelData(selectedLevel, destroyedAt));
				startActivity(i);
			}
			finish();
			break;
		}
	}
}
