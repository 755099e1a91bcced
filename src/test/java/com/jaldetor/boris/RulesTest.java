/*
 * Tests the game's rules apart from the render loop: the touch classifier fed hand-built
 * multi-finger events, GameView.endGame on a view never shown, LevelResultSaver's writes, and what
 * Game saves when torn down after a win. Each test sets state directly in fields or preferences,
 * runs one call or the activity's teardown, and checks the resulting numbers and keys.
 */
package com.jaldetor.boris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules that the game's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final SharedPreferences settings = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Builds an event with one pointer per x, ids equal to indexes and all at y 100; callers put a
	 * POINTER_DOWN's pointer index in the action's bits from 8 up.
	 */
	private static MotionEvent event(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchZonesGiveMovesByTheHeldDirection() {
		// The zones GameView sets for a 320 pixel wide surface.
		TouchClassifier touches = new TouchClassifier(0, 44, 44, 88, 281, 237, 281);
		// Results seen here: 1 left, 2 right, 0 stop, 3 an action or jump zone with no direction
		// held, 4 and 5 jump left or right, 6 and 7 act left or right, and -1 nothing.
		assertEquals("action before any direction", 3,
				touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 260)));
		// x 44 sits on the edge between the left and right zones and counts as neither.
		assertEquals("on a zone's edge", -1, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 44)));

		assertEquals(1, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 20)));
		assertTrue(touches.isPrimaryDirection());
		assertEquals("held left", 1, touches.classifyTouch(null, event(MotionEvent.ACTION_MOVE, 20)));
		assertEquals(0, touches.classifyTouch(null, event(MotionEvent.ACTION_UP, 20)));
		// After the finger lifts, the last direction still decides the jump and the action.
		assertEquals("jump left", 4, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 300)));
		assertEquals("act left", 6, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 260)));

		assertEquals(2, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 66)));
		assertFalse(touches.isPrimaryDirection());
		assertEquals("second finger jumps right", 5,
				touches.classifyTouch(null, event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 66, 300)));
		assertEquals("second finger acts right", 7,
				touches.classifyTouch(null, event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 66, 260)));
		// An action lets go of the held direction, so the next jump gives 3.
		assertEquals("the action let go of the direction", 3,
				touches.classifyTouch(null, event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 66, 300)));
		assertEquals(0, touches.classifyTouch(null, event(MotionEvent.ACTION_UP, 66)));

		// The finger going down is the one classified, and lifting the direction's finger stops it.
		assertEquals(1, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 20)));
		// With three fingers, only the one named by the action's index, index 2 at 260, is
		// classified.
		assertEquals("third finger acts left", 6,
				touches.classifyTouch(null, event(MotionEvent.ACTION_POINTER_DOWN | (2 << 8), 20, 300, 260)));
		assertEquals(1, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 20)));
		// A POINTER_UP with index 0 lifts the direction's finger and gives 0, and a later move in
		// the jump zone gives -1.
		assertEquals("direction let go", 0,
				touches.classifyTouch(null, event(MotionEvent.ACTION_POINTER_UP, 20, 300)));
		assertEquals(-1, touches.classifyTouch(null, event(MotionEvent.ACTION_MOVE, 300)));

		// A cancelled gesture lets go of the direction.
		assertEquals(2, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 66)));
		// A cancel stops the direction, and a new down on the left is classified as usual.
		assertEquals(0, touches.classifyTouch(null, event(MotionEvent.ACTION_CANCEL, 66)));
		assertEquals(1, touches.classifyTouch(null, event(MotionEvent.ACTION_DOWN, 20)));
	}

	@Test
	public void aGameEndsOnceWithTheTimeBonusOnlyWhenFinished() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is never shown; the fields this test needs are set by hand.
		GameView won = new GameView(host, null, new LevelData(1, 0));
		won.pieces = new Vector();
		won.pieceStack = new Vector();
		won.reachedGoal = true;
		won.score = 30;
		won.timeLeft = 125;
		// Called twice: 30 plus a bonus of 12 from 125 seconds gives 42 only once, not 54.
		won.endGame(10);
		won.endGame(10);
		assertEquals("the bonus is added once", 42, won.score);
		// With empty piece lists both stars hold, and the host activity finishes.
		assertTrue(won.enemiesBeaten && won.allBroken && won.finished);
		assertTrue(host.isFinishing());

		GameView lost = new GameView(host, null, new LevelData(1, 0));
		lost.score = 30;
		lost.timeLeft = 125;
		// A loss zeroes the score and keeps the given column, 14, as destroyedAt.
		lost.endGame(14);
		assertEquals(0, lost.score);
		assertEquals(14, lost.destroyedAt);
		assertFalse(lost.enemiesBeaten || lost.allBroken);
	}

	@Test
	public void savedResultsOnlyImprove() {
		settings.edit().putInt("SavedScore3", 80).putBoolean("SavedStar31", true).commit();
		SharedPreferences.Editor editor = settings.edit();
		// After the level and score come the three star flags; the test commits the editor itself
		// after the constructor runs.
		new LevelResultSaver(3, 50, false, true, false, settings, editor);
		editor.commit();
		// A lower score keeps 80, a star not earned this time stays saved, and a star never earned
		// is not written at all.
		assertEquals(80, settings.getInt("SavedScore3", 0));
		assertTrue(settings.getBoolean("SavedStar31", false));
		assertTrue(settings.getBoolean("SavedStar32", false));
		assertFalse(settings.contains("SavedStar33"));

		editor = settings.edit();
		new LevelResultSaver(3, 90, false, false, false, settings, editor);
		editor.commit();
		// A higher score replaces the saved one.
		assertEquals(90, settings.getInt("SavedScore3", 0));
	}

	@Test
	public void coinsAddUpAndUnlockingNeverGoesBack() {
		settings.edit().putInt("Unlocked", 5).putInt("TotalScore", 150).commit();
		Intent intent = new Intent().putExtra("data1", new LevelData(2, 0));
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class, intent).setup();
		GameView view = (GameView) controller.get().findViewById(1982);
		// With finished set by hand, the score of 40 is saved unchanged as TempScore.
		view.finished = true;
		view.reachedGoal = true;
		view.score = 40;
		view.timeLeft = 55.7;
		controller.pause().stop().destroy();

		// Unlocked stays at 5 though level 2 was won, the coins go from 150 to 190, and 55.7
		// seconds are stored as 55.
		assertEquals(5, settings.getInt("Unlocked", 0));
		assertEquals(190, settings.getInt("TotalScore", 0));
		assertEquals(40, settings.getInt("TempScore", 0));
		assertEquals(55, settings.getInt("LastTimePlayed", 0));
		assertEquals(2, settings.getInt("LastLevelPlayed", 0));
		assertEquals("Congratulations!", settings.getString("Name", ""));
	}
}
