/*
 * Starts MainActivity through Robolectric and checks its buttons, the licence dialog shown until
 * it is accepted for the app's version, the dialog shown when the Play services package is absent,
 * and the level list built from saved stars, unlocks and coins. Dialogs are found among
 * Robolectric's shown dialogs by title prefix, and each start clears that record first so only its
 * own dialogs are seen. Settings live in the app's default preferences, which the tests write
 * before a start and read after a click.
 */
package com.jaldetor.boris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main menu, its licence dialog, the Play services check and the level list. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private MainActivity startApp() {
		ShadowDialog.reset();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The shown dialog whose title starts so, or null. */
	private static AlertDialog dialog(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dismissed dialogs stay in the record, so only those still showing count;
			// String.valueOf turns a missing title into text instead of throwing.
			if (dialog.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith(title)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Test
	public void appStartsToTheMenuWithTheLicenceUntilItIsAccepted() {
		MainActivity menu = startApp();
		assertEquals("Start", ((Button) menu.findViewById(R.id.start_button)).getText());
		assertEquals("About", ((Button) menu.findViewById(R.id.about_button)).getText());
		assertEquals("Exit", ((Button) menu.findViewById(R.id.exit_button)).getText());
		// The title carries the version name, and the message puts the updates text before the
		// licence with a blank line between them.
		AlertDialog eula = dialog("Boris v1.0");
		assertEquals(context.getString(R.string.updates) + "\n\n" + context.getString(R.string.eula),
				String.valueOf(shadowOf(eula).getMessage()));

		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main thread before the stored flag is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(settings().getBoolean("eula_1", false));
		startApp();
		assertNull(dialog("Boris"));

		// A new version asks again.
		PackageInfo info = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName());
		// After the package's version is raised, the stored acceptance no longer counts, and the
		// title shows the new name.
		info.versionCode = 2;
		info.versionName = "2.0";
		startApp();
		assertNotNull(dialog("Boris v2.0"));
	}

	@Test
	public void cancellingTheLicenceClosesTheAppAndStoresNothing() {
		MainActivity menu = startApp();
		// Declining finishes the menu and leaves the key unwritten, rather than stored as false.
		dialog("Boris").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(menu.isFinishing());
		assertFalse(settings().contains("eula_1"));
	}

	@Test
	public void menuButtonsOpenTheLevelListTheAboutTextAndExit() {
		MainActivity menu = startApp();
		menu.findViewById(R.id.start_button).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The list's title shows the stored coins, 0 here, and the list holds seven levels.
		assertEquals("Choose a level. Coins: 0", String.valueOf(shadowOf(list).getTitle()));
		assertEquals(7, list.getListView().getAdapter().getCount());

		menu.findViewById(R.id.about_button).performClick();
		Intent about = shadowOf(menu).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// The about layout's view is the first child of the activity content.
		ViewGroup content = (ViewGroup) aboutScreen.findViewById(android.R.id.content);
		assertEquals(context.getString(R.string.about_text),
				((TextView) content.getChildAt(0)).getText().toString());

		menu.findViewById(R.id.exit_button).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void playServicesAreCheckedOnResume() {
		startApp();
		// Without the services package installed, a start shows its dialog; installing a package
		// under that name makes it go away.
		assertNotNull(dialog("Google Play services"));

		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		shadowOf(context.getPackageManager()).installPackage(services);
		startApp();
		assertNull(dialog("Google Play services"));
	}

	@Test
	public void levelListShowsStarsLocksAndCoinsAndStartsUnlockedLevels() {
		// Levels 1 to 3 are unlocked; level 1 has all three stars, level 2 only its third, and
		// level 5 has a saved star even though it is locked.
		settings().edit().putInt("Unlocked", 3).putInt("TotalScore", 250)
				.putBoolean("SavedStar11", true).putBoolean("SavedStar12", true)
				.putBoolean("SavedStar13", true).putBoolean("SavedStar23", true)
				.putBoolean("SavedStar51", true).commit();
		MainActivity menu = startApp();
		menu.showLevelDialog();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose a level. Coins: 250", String.valueOf(shadowOf(list).getTitle()));
		// The icons run in level order, and the locked icon wins over level 5's saved star.
		int[] icons = { R.drawable.stars1110_low, R.drawable.stars1000_low, R.drawable.stars0000_low,
				R.drawable.stars0000locked_low, R.drawable.stars0000locked_low,
				R.drawable.stars0000locked_low, R.drawable.stars0000locked_low };
		for (int i = 0; i < icons.length; i++) {
			LevelInfo level = (LevelInfo) list.getListView().getAdapter().getItem(i);
			assertEquals("level " + (i + 1), icons[i], level.starIcon);
			assertEquals(R.drawable.walking_logo_low, level.vehicleLogo);
		}
		assertEquals("Level 3: The market",
				((LevelInfo) list.getListView().getAdapter().getItem(2)).name);

		// Level 4 is locked: nothing starts.
		shadowOf(list).clickOnItem(3);
		assertNull(shadowOf(menu).getNextStartedActivity());
		shadowOf(list).clickOnItem(2);
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(Game.class.getName(), game.getComponent().getClassName());
		LevelData data = (LevelData) game.getSerializableExtra("data1");
		assertEquals(3, data.getDifficulty());
		assertEquals(0, data.getRestartColumn());
	}

	@Test
	public void levelInfoWithoutSettingsAndForOtherLevels() {
		SharedPreferences settings = settings();
		// Null settings give the no-star icon and level 14 the scooter logo, while level 103 is
		// named by its number and level 20 only as "Level".
		assertEquals(R.drawable.stars0000_low, new LevelInfo(9, null, 1, context).starIcon);
		assertEquals(R.drawable.scooter_logo_low, new LevelInfo(14, settings, 20, context).vehicleLogo);
		assertEquals("Level 103", new LevelInfo(103, settings, 1, context).name);
		assertEquals("Level", new LevelInfo(20, settings, 1, context).name);
	}
}
