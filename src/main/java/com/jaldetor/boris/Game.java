/*
 * Runs one level of the game. onCreate takes the LevelData passed under "data1", builds a GameView
 * from it, adds that view below an ad banner and keeps the view's RenderThread. The back key opens
 * PauseScreen for a result. A RESULT_OK from it, or a level that GameView marks finished when the
 * activity pauses, leads to saveProgressAndShowLevelChoice. That method writes the outcome to the
 * default SharedPreferences and starts LevelChoice. onDestroy halts the thread and waits for it to
 * end.
 */
package com.jaldetor.boris;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The main activity for starting the game with the game loop and thread etc.
 * 
 */
public class Game extends Activity {

	private RenderThread gameThread;
	private GameView gameView;

	private AdView adView;

	/**
	 * Request code for PauseScreen, matched in onActivityResult; any other code or result leaves
	 * the level running.
	 */
	private static final int REQUEST_EXIT = 1986;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("Activity result cought");
		// PauseScreen's continue button closes it without setting a result, so Android reports
		// RESULT_CANCELED and the game carries on; only its menu button sends RESULT_OK.
		if (requestCode == REQUEST_EXIT) {
			System.out.println(" REQUEST_EXIT cought");
			if (resultCode == RESULT_OK) {
				System.out.println(" RESULT_OK cought");
				saveProgressAndShowLevelChoice();
				// Finishing after LevelChoice starts takes this game off the back stack, so back
				// from LevelChoice does not return to it.
				finish();
			}
		}
	}

	/** The back key pauses the game and shows the pause screen. */
	@Override
	public void onBackPressed() {
		startActivityForResult(new Intent(this, PauseScreen.class), REQUEST_EXIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a LevelData under "data1", as LevelChoice supplies;
		// without any extras, extras is null and onCreate throws.
		LevelData startData = (LevelData) extras.get("data1");

		GameView view = new GameView(this, null, startData);

		// Use ViewHolder to add admob
		setContentView(R.layout.viewholder);
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		((LinearLayout) findViewById(R.id.viewh)).addView(view);
		view.setId(1982);
		gameView = view;
		// The thread is taken from the view here because onDestroy halts and joins it through this
		// field.
		gameThread = gameView.getThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.out.println("OnDestroy: Stopping thread..");
		// halt comes first; join then blocks until the thread's run ends, and the loop retries the
		// join after each InterruptedException until it returns.
		gameThread.halt();

		// This is necessary to finish the thread gracefully
		boolean retry = true;
		if (!gameThread.running) {
			System.out.println("mrun false");
		}
		while (retry) {
			try {
				gameThread.join();
				retry = false;
				System.out.println("OnDestroy: joined thread");
			} catch (InterruptedException e) {
			}
		}
		System.out.println("Stopped thread");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("Game - onResume");

		adView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();

		System.out.println("Game - onPause");
		if (gameView != null) {
			System.out.println("onPause: force pausing thread.");
			// The thread is stopped on every pause, including when PauseScreen covers the game.
			gameView.stopThread();
			System.out.println("av not null");
			// A finished level is saved here, so leaving or finishing a level both reach
			// LevelChoice.
			if (gameView.finished) {
				System.out.println("finish level");
				saveProgressAndShowLevelChoice();
			}
		}
	}

	/** Saves progress, unlocks further levels and shows the level choice screen. */
	private void saveProgressAndShowLevelChoice() {
		System.out.println("Finishlevel called");
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Game.this);
		if (settings != null) {
			System.out.println("preferences read");
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				System.out.println("editor read");
				String name = "";
				// Score and star flags are written first so that a run that is not finished, such
				// as one left from the pause menu, still reaches LevelChoice with all stars false,
				// which it shows as a loss.
				editor.putInt("TempScore", gameView.score);
				editor.putBoolean("TempStar1", false);
				editor.putBoolean("TempStar2", false);
				editor.putBoolean("TempStar3", false);
				if (gameView != null) {
					if (gameView.finished) {
						if (gameView.reachedGoal) {
							name = getString(R.string.congratulations);
							// Example: reaching the goal on difficulty 3 gives levelnr 4;
							// "Unlocked" becomes 4 only if the stored value is lower, so it is
							// never lowered.
							int levelnr = gameView.difficulty + 1;
							int unlocked = settings.getInt("Unlocked", 1);
							if (unlocked < levelnr) {
								editor.putInt("Unlocked", levelnr);
							}
						} else {
							name = gameView.label;
							editor.putInt("DestroyedAt", gameView.destroyedAt);
						}
						editor.putInt("TempScore", gameView.score);
						// Scores add up over plays: a stored 150 plus a run scoring 40 gives 190.
						int totalscore = settings.getInt("TotalScore", 0) + gameView.score;
						editor.putInt("TotalScore", totalscore);
						// LevelChoice treats TempStar1 as the win flag, so reachedGoal decides whether
						// it offers the next level or a retry.
						editor.putBoolean("TempStar1", gameView.reachedGoal);
						editor.putBoolean("TempStar2", gameView.enemiesBeaten);
						editor.putBoolean("TempStar3", gameView.allBroken);

						// Store the result for this level
						new LevelResultSaver(gameView.difficulty, gameView.score, gameView.reachedGoal, gameView.enemiesBeaten, gameView.allBroken, settings, editor);
					}

				}
				editor.putInt("LastLevelPlayed", gameView.difficulty);
				// timeLeft is cut to an int; LevelChoice divides it by 10 for the time bonus it
				// shows.
				editor.putInt("LastTimePlayed", (int) gameView.timeLeft);
				editor.putString("Name", name);
				EditorCompat.apply(editor);
			}
		}
		System.out.println("starting levelchoice");
		startActivity(new Intent(this, LevelChoice.class));
	}

}
