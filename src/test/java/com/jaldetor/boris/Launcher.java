package com.jaldetor.boris;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, with Robolectric as the host, and prints what the screen then
 * shows. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				ShadowAlertDialog shown = Shadows.shadowOf((AlertDialog) dialog);
				System.out.println("Dialog: " + shown.getTitle() + "\n" + shown.getMessage() + "\n");
			}
		}
		for (int id : new int[] { R.id.start_button, R.id.about_button, R.id.exit_button }) {
			System.out.println("Button: " + ((Button) menu.findViewById(id)).getText());
		}
	}
}
