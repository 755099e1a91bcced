/*
 * Drives the real Game activity through Robolectric with a shadowed surface whose holder draws
 * into a bitmap, so the render thread runs and each frame's texts and pixels can be read. Each
 * test opens a level through the data1 extra, gives the surface its size and then its creation,
 * sends touches, and polls the view's fields from the test thread until a condition holds or a
 * deadline fails the test. The @After step takes any still-open activity through pause, stop and
 * destroy, and the tests that check saved settings read them only after that.
 */
package com.jaldetor.boris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays level 1 of LevelLayout (the main ones, by column: pits at 9 and 17, a bin at 13, a crate at
 * 23, a thug at 31, a step at 35, the edge at 39) through Game, GameView and RenderThread, with
 * touches in the zones of a 320 pixel wide surface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * Touch x positions on the 320 pixel wide surface: 20 and 66 fall in the left and right
	 * walking zones, 260 and 300 in the action and jump zones, and 150 in none.
	 */
	private static final float LEFT = 20;
	private static final float RIGHT = 66;
	private static final float NO_ZONE = 150;
	private static final float ACTION = 260;
	private static final float JUMP = 300;

	private ActivityController<Game> controller;
	private Game game;
	private GameView view;
	private ScreenSurfaceView.Screen screen;
	/**
	 * Set once the activity has been paused, so close does not pause it a second time; a test that
	 * pauses it itself sets this too.
	 */
	private boolean paused;

	/** Starts the level as LevelChoice does. */
	private void open(int level, int destroyedAt) {
		// Game reads the level number and the restart column from the data1 extra; destroyedAt 0
		// starts at the beginning.
		Intent intent = new Intent().putExtra("data1", new LevelData(level, destroyedAt));
		controller = Robolectric.buildActivity(Game.class, intent).setup();
		game = controller.get();
		view = (GameView) game.findViewById(1982);
		screen = ((ScreenSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
	}

	/**
	 * The window's part: the surface's size, then its creation, which starts the render thread.
	 * The size comes first so that the thread's set-up, which reads it, never runs before it.
	 */
	private void showSurface() {
		screen.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 240);
		createSurface();
		// Waits for the render thread to report running before any input, then for the player to
		// stand idle, so that later column checks start from rest.
		waitFor(() -> view.running, 5000);
		waitIdle();
	}

	private void start(int level, int destroyedAt) {
		open(level, destroyedAt);
		showSurface();
	}

	private void createSurface() {
		for (SurfaceHolder.Callback callback : screen.getCallbacks()) {
			callback.surfaceCreated(screen);
		}
	}

	/** What Android does once the activity has finished: pause, stop, destroy. */
	private void close() {
		if (!paused) {
			controller.pause();
			paused = true;
		}
		controller.stop().destroy();
		controller = null;
	}

	@After
	public void closeGame() {
		if (controller != null) {
			close();
		}
	}

	/**
	 * Builds a one-pointer event at y 100 with the current time and hands it to the view's
	 * dispatcher, so GameView's own touch handling runs; the event is recycled afterwards.
	 */
	private void touch(int action, float x) {
		long now = System.currentTimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 100, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(float x) {
		touch(MotionEvent.ACTION_DOWN, x);
		touch(MotionEvent.ACTION_UP, x);
	}

	/** Holds a finger on a zone until the player reaches the column. */
	private void hold(float x, int column) {
		touch(MotionEvent.ACTION_DOWN, x);
		// Also returns once the level has finished, so a fall or a catch ends the wait instead of
		// timing out; the finger lifts either way.
		waitFor(() -> column(player()) == column || view.finished, 8000);
		touch(MotionEvent.ACTION_UP, x);
	}

	/**
	 * Polls every 5 milliseconds; the assertion fails with "timed out" only after the deadline,
	 * and an interrupt becomes a test failure.
	 */
	private static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private void waitIdle() {
		waitFor(() -> player().getLane() == 0 && player().arrived(), 5000);
	}

	private Sprite player() {
		// The tests take the first piece as the player; levelIsBuiltAndTheClockRuns checks that it
		// has id 0.
		return (Sprite) view.pieces.elementAt(0);
	}

	private Sprite enemy() {
		for (Object piece : view.pieces) {
			if (((Sprite) piece).getId() < 0) {
				return (Sprite) piece;
			}
		}
		return null;
	}

	private static int column(Sprite sprite) {
		return GameView.toColumn(sprite.getX());
	}

	private static int row(Sprite sprite) {
		return GameView.toRow(sprite.getY());
	}

	/**
	 * Counts the sprites stacked in a column: 0 at the pit at 9, and 2 where a pushed bin sits on
	 * the ground.
	 */
	private int height(int column) {
		return ((Vector) view.columns.elementAt(column)).size();
	}

	private SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(game);
	}

	/** The action button shows the icon of the power on offer, once the screen has faded in. */
	private void showsOnTheActionButton(Bitmap icon) {
		// Compares one pixel: the icon's centre against the screen pixel at the same offset from
		// the button's left and bottom limits, polling because earlier frames are still fading in.
		int x = (int) view.leftLimit + icon.getWidth() / 2;
		int y = (int) view.bottomLimit + icon.getHeight() / 2;
		int colour = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
		waitFor(() -> screen.bitmap.getPixel(x, y) == colour, 5000);
	}

	@Test
	public void levelIsBuiltAndTheClockRuns() {
		// The surface is not shown yet, so the tap below arrives before any render thread exists.
		open(1, 0);
		// A touch before the surface is ready is taken and ignored.
		tap(RIGHT);
		showSurface();

		// Column 2's lowest sprite is ground with id 107 at row 0; column 0 stacks three sprites
		// and the pit column 9 none.
		Sprite ground = (Sprite) ((Vector) view.columns.elementAt(2)).elementAt(0);
		assertEquals(107, ground.getId());
		assertEquals(0, row(ground));
		assertEquals(3, height(0));
		assertEquals(0, height(9));
		assertEquals(0, player().getId());
		assertEquals(3, column(player()));
		assertEquals(1, row(enemy()));
		assertEquals(-1, enemy().getId());
		assertFalse(view.scenery.isEmpty());

		// A frame draws two texts: the score, padded to " 000", and the seconds left.
		waitFor(() -> screen.texts.size() == 2, 2000);
		assertEquals(" 000", screen.texts.get(0));
		int time = Integer.parseInt(screen.texts.get(1).trim());
		// Level 1 allows 60 + 10 * 1 = 70 seconds; the first reading may already be one or two
		// below that.
		assertTrue(time <= 70 && time >= 68);
		// Waiting for exactly one second less shows the clock counting down in whole seconds.
		waitFor(() -> Integer.parseInt(screen.texts.get(1).trim()) == time - 1, 2000);
		assertFalse(view.finished);
	}

	@Test
	public void walksBothWaysJumpsAPitAndPushesABin() {
		start(1, 0);
		// Walking right stops at column 8, before the pit at 9; a jump from rest then lands on
		// column 10 at row 1.
		hold(RIGHT, 8);
		waitIdle();
		tap(JUMP);
		waitFor(() -> column(player()) == 10, 3000);
		waitIdle();
		assertEquals(1, row(player()));

		// The bin at 13 stops the walk at 12; the action pushes it one column on.
		hold(RIGHT, 12);
		waitIdle();
		// rightPower 2 is the push offered against the bin, and the icon check waits until it is
		// drawn.
		waitFor(() -> view.rightPower == 2, 1000);
		showsOnTheActionButton(SpriteCache.getInstance().bitmapI);
		tap(ACTION);
		waitFor(() -> column(player()) == 13, 3000);
		// The push moves the bin onto column 14, so 14 holds two sprites and 13 only its ground.
		waitFor(() -> height(14) == 2, 3000);
		assertEquals(1, height(13));

		waitIdle();
		hold(LEFT, 11);
		waitIdle();
		assertEquals(11, column(player()));
		// A touch between the zones does nothing.
		tap(NO_ZONE);
		// Lane still 0 after the tap shows that the player did not start moving.
		assertEquals(0, player().getLane());
		assertFalse(view.finished);
	}

	@Test
	public void breaksACrateForCoins() {
		// Restart column 22 puts the player right in front of the crate at 23.
		start(1, 22);
		assertEquals(22, column(player()));
		// Facing the crate: the step is blocked, and the action breaks it.
		tap(RIGHT);
		waitIdle();
		assertEquals(22, column(player()));
		// rightPower 1 is the offer to break, drawn with a different icon than the push.
		waitFor(() -> view.rightPower == 1, 1000);
		showsOnTheActionButton(SpriteCache.getInstance().bitmapG);
		tap(ACTION);
		// Breaking leaves only ground in column 23, and the crate's coins bring the score to 5.
		waitFor(() -> height(23) == 1, 3000);
		waitFor(() -> view.score == 5, 3000);
	}

	@Test
	public void throwsAtAThugAcrossAPitUntilItFallsAndLeavesCoins() {
		// Level 2: a thug walks between the pit at 35 and the step at 41.
		start(2, 33);
		// Stops at 34, at the pit's edge, with the thug on the far side.
		hold(RIGHT, 34);
		waitIdle();
		Sprite thug = null;
		// The last piece in order that stands beyond the pit is taken as the thug.
		for (Object piece : view.pieces) {
			if (column((Sprite) piece) > 35) {
				thug = (Sprite) piece;
			}
		}
		Sprite target = thug;
		// Throws only once the thug has come to column 37 or nearer.
		waitFor(() -> column(target) <= 37, 8000);
		tap(ACTION);
		// Waits for the stone to rise and then land, so that the second throw is a separate one.
		waitFor(() -> view.projectileFlying, 1000);
		waitFor(() -> !view.projectileFlying, 3000);
		assertTrue("one stone is not enough", view.pieces.contains(thug));
		waitFor(() -> column(target) <= 37, 8000);
		tap(ACTION);
		waitFor(() -> !view.pieces.contains(target), 3000);
		waitFor(() -> view.score == 5, 3000);
		assertFalse(view.finished);
	}

	@Test
	public void thugsMoveAndFight() {
		// Level 6 puts a thug (-1) beside a sportsman (-4), who beats it.
		start(6, 0);
		Sprite sportsman = null;
		for (Object piece : view.pieces) {
			if (((Sprite) piece).getId() == -4) {
				sportsman = (Sprite) piece;
			}
		}
		assertNotNull(sportsman);
		// Succeeds once no piece with the thug's id -1 remains, while the sportsman (-4) must
		// still be there.
		waitFor(() -> {
			for (Object piece : view.pieces) {
				if (((Sprite) piece).getId() == -1) {
					return false;
				}
			}
			return true;
		}, 8000);
		assertTrue(view.pieces.contains(sportsman));
	}

	@Test
	public void aThugThatCatchesThePlayerEndsTheLevelAsLost() {
		// Starting at 25 with no input lets the thug from 31 reach the player.
		start(1, 25);
		Sprite boris = player();
		waitFor(() -> view.finished, 15000);
		assertFalse(view.reachedGoal);
		assertEquals("You lost!", view.label);
		assertFalse(view.pieces.contains(boris));
		assertTrue(game.isFinishing());
	}

	@Test
	public void fallingIntoAPitEndsTheLevelAsLostAndSavesIt() {
		start(1, 0);
		// The finger is never lifted, so the player walks on into the pit at 9.
		touch(MotionEvent.ACTION_DOWN, RIGHT);
		waitFor(() -> view.finished, 8000);
		assertFalse(view.reachedGoal);
		assertEquals("You did not survive. You lost!", view.label);
		// The loss stores column 6 as the point a paid continue would restart from.
		assertEquals(6, view.destroyedAt);

		// Settings are read only after close, which expects the save to be done by the end of
		// pause, stop and destroy.
		close();
		assertEquals(6, settings().getInt("DestroyedAt", 0));
		assertEquals(1, settings().getInt("LastLevelPlayed", 0));
		assertFalse(settings().getBoolean("TempStar1", true));
		assertEquals(LevelChoice.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void runningOutOfTimeEndsTheLevelAsLost() {
		start(1, 0);
		// Setting the field directly leaves a fifth of a second, so the timeout falls well inside
		// the wait.
		view.timeLeft = 0.2;
		waitFor(() -> view.finished, 3000);
		assertFalse(view.reachedGoal);
		assertEquals("You ran out of time! You lost!", view.label);
	}

	@Test
	public void reachingTheEdgeWinsWithStarsAndSavesThem() {
		// From the step at 35 no thug is near; the crate at 23 stays whole.
		start(1, 35);
		hold(RIGHT, 39);
		waitFor(() -> view.finished, 3000);
		assertTrue(view.reachedGoal);
		assertTrue("no thug left", view.enemiesBeaten);
		assertFalse("the crate is whole", view.allBroken);
		int score = view.score;
		// The score is checked as a range because it depends on how much of the 70 seconds is left
		// at the finish.
		assertTrue(score >= 6 && score <= 7);

		close();
		SharedPreferences settings = settings();
		// Winning level 1 unlocks level 2, and with no earlier coins the total equals this score.
		assertEquals(2, settings.getInt("Unlocked", 1));
		assertEquals(score, settings.getInt("TotalScore", 0));
		assertEquals(score, settings.getInt("SavedScore1", 0));
		// Star keys join the level and star numbers: level 1's stars 1 and 2 are saved, but star 3
		// is not, because the crate was left whole.
		assertTrue(settings.getBoolean("SavedStar11", false));
		assertTrue(settings.getBoolean("SavedStar12", false));
		assertFalse(settings.getBoolean("SavedStar13", false));
		assertTrue(settings.getBoolean("TempStar1", false));
		assertEquals(LevelChoice.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pauseScreenResumesOrSavesAndLeaves() {
		start(1, 0);
		game.onBackPressed();
		ShadowActivity.IntentForResult pause = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(PauseScreen.class.getName(), pause.intent.getComponent().getClassName());
		// The pause screen covers the game: it pauses, and its surface goes.
		controller.pause();
		for (SurfaceHolder.Callback callback : screen.getCallbacks()) {
			callback.surfaceDestroyed(screen);
		}
		double frozen = view.timeLeft;
		sleep(300);
		// The clock must not move at all over 300 milliseconds while paused.
		assertEquals(frozen, view.timeLeft, 0);

		PauseScreen screenOne = Robolectric.buildActivity(PauseScreen.class).setup().get();
		// Continue finishes the pause screen with RESULT_CANCELED; the game is then resumed and
		// given a new surface by hand.
		screenOne.findViewById(R.id.continue_button).performClick();
		assertTrue(screenOne.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screenOne).getResultCode());
		controller.resume();
		createSurface();
		// More than 0.2 seconds passing shows that the clock runs again.
		waitFor(() -> view.timeLeft < frozen - 0.2, 2000);

		game.onBackPressed();
		pause = shadowOf(game).getNextStartedActivityForResult();
		controller.pause();
		paused = true;
		PauseScreen screenTwo = Robolectric.buildActivity(PauseScreen.class).setup().get();
		screenTwo.findViewById(R.id.backtomenu_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screenTwo).getResultCode());
		// Delivers the OK result to the game, which must then finish, open the result screen and
		// record level 1 as played but not finished.
		shadowOf(game).receiveResult(pause.intent, Activity.RESULT_OK, null);
		assertTrue(game.isFinishing());
		assertEquals(LevelChoice.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, settings().getInt("LastLevelPlayed", 0));
		assertFalse(settings().getBoolean("TempStar1", true));
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
