/*
 * Checks the result screen by writing the temporary values Game leaves in the default preferences,
 * then building LevelChoice and reading its texts, star labels and buttons. Button clicks are
 * checked through the next started intent, whose data1 extra carries the level and restart column,
 * and through whether the screen finishes.
 */
package com.jaldetor.boris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result screen, from the values Game saves before it opens it. */
@RunWith(RobolectricTestRunner.class)
public class LevelChoiceTest {

	private final SharedPreferences settings = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private LevelChoice open(boolean won, boolean enemies, boolean broken, int level, int coins) {
		// The flags fill the three TempStar keys, while TempScore 57, LastTimePlayed 95 and
		// DestroyedAt 17 stay fixed; commit writes them before the screen reads them.
		settings.edit().putBoolean("TempStar1", won).putBoolean("TempStar2", enemies)
				.putBoolean("TempStar3", broken).putInt("LastLevelPlayed", level)
				.putInt("TotalScore", coins).putInt("TempScore", 57).putInt("LastTimePlayed", 95)
				.putInt("DestroyedAt", 17).commit();
		return Robolectric.buildActivity(LevelChoice.class).setup().get();
	}

	private static String text(LevelChoice screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String star(LevelChoice screen, int container) {
		// A star's label is the first child of its container.
		return ((TextView) ((ViewGroup) screen.findViewById(container)).getChildAt(0)).getText()
				.toString();
	}

	private static LevelData started(LevelChoice screen) {
		Intent game = shadowOf(screen).getNextStartedActivity();
		assertEquals(Game.class.getName(), game.getComponent().getClassName());
		// Fails unless the next activity is Game, then returns its level data.
		return (LevelData) game.getSerializableExtra("data1");
	}

	@Test
	public void wonShowsScoreStarsAndPlaysTheNextLevel() {
		LevelChoice screen = open(true, true, false, 2, 300);
		// The expected bonus of 9 matches the 95 stored seconds divided by ten and rounded down.
		assertEquals("You won! Score: 57(time bonus: 9)", text(screen, R.id.scoreLevel1));
		assertEquals("Level finished", star(screen, R.id.containerStar1));
		assertEquals("All thugs beaten", star(screen, R.id.containerStar2));
		assertEquals("Not everything broken", star(screen, R.id.containerStar3));
		// A won level shows no paid continue, and its main button goes on to the next level from
		// column 0.
		assertNull(screen.findViewById(R.id.continue_and_pay_button));
		assertEquals("Play next level", text(screen, R.id.continue_button));

		screen.findViewById(R.id.continue_button).performClick();
		LevelData next = started(screen);
		assertEquals(3, next.getDifficulty());
		assertEquals(0, next.getRestartColumn());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void lostShowsCoinsRetriesAndSellsAContinueHere() {
		// Losing shows the coin count and a retry, plus an enabled paid continue when 250 coins
		// are stored.
		LevelChoice screen = open(false, false, false, 4, 250);
		assertEquals("You lost!", text(screen, R.id.scoreLevel1));
		assertEquals("Level not finished", star(screen, R.id.containerStar1));
		assertEquals("Coins: 250", text(screen, R.id.moneyinfo11));
		assertEquals("Retry level", text(screen, R.id.continue_button));
		Button pay = (Button) screen.findViewById(R.id.continue_and_pay_button);
		assertTrue(pay.isEnabled());

		pay.performClick();
		// 250 coins minus the 200 the continue costs leave 50, and the new game restarts at the
		// stored column 17.
		assertEquals(50, settings.getInt("TotalScore", 0));
		LevelData again = started(screen);
		assertEquals(4, again.getDifficulty());
		assertEquals(17, again.getRestartColumn());

		// A fresh screen with the same values shows that a plain retry restarts from column 0.
		screen = open(false, false, false, 4, 250);
		screen.findViewById(R.id.continue_button).performClick();
		again = started(screen);
		assertEquals(4, again.getDifficulty());
		assertEquals(0, again.getRestartColumn());
	}

	@Test
	public void twoHundredCoinsAreNotEnoughToContinueHere() {
		LevelChoice screen = open(false, false, false, 4, 200);
		Button pay = (Button) screen.findViewById(R.id.continue_and_pay_button);
		// With exactly 200 coins the button is disabled, and a click starts nothing and spends
		// nothing.
		assertFalse(pay.isEnabled());
		pay.performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(200, settings.getInt("TotalScore", 0));
	}

	@Test
	public void theLastLevelWonJustCloses() {
		LevelChoice screen = open(true, true, true, 7, 0);
		// Winning level 7 turns the button into Finish, which opens no next level and only closes
		// the screen.
		assertEquals("Finish", text(screen, R.id.continue_button));
		assertEquals("Everything broken", star(screen, R.id.containerStar3));
		screen.findViewById(R.id.continue_button).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backToMenuCloses() {
		LevelChoice screen = open(false, false, false, 1, 0);
		screen.findViewById(R.id.backtomenu_button).performClick();
		// Back to menu closes the screen without starting anything.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
	}
}
