package com.jaldetor.boris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Displays a dialog with EULA text the first time a new version of the app is
 * run, until the user accepts.
 */
public class EulaDialog {

	/**
	 * Keys look like "eula_12" for versionCode 12; keys of earlier versions stay stored.
	 */
	private String EULA_PREFIX = "eula_";
	Activity activity;

	public EulaDialog(Activity context) {
		this.activity = context;
	}

	/**
	 * Returns null if the lookup fails.
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}// end method getPackageInfo()

	public void show() {
		PackageInfo versionInfo = getPackageInfo();

		// the eulaKey changes every time the version code changes
		final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		boolean hasBeenShown = prefs.getBoolean(eulaKey, false);

		if (hasBeenShown == false) {

			// Show the Eula
			String title = activity.getString(R.string.app_name) + " v"
					+ versionInfo.versionName;

			// Includes the updates as well so users know what changed.
			String message = activity.getString(R.string.updates) + "\n\n"
					+ activity.getString(R.string.eula);

			// Only OK stores the key. Cancel finishes the activity, and a back press runs neither
			// listener, so in both cases the dialog appears again on the next show().
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AcceptListener(this, prefs, eulaKey))
					.setNegativeButton(android.R.string.cancel,
							new CancelListener(this));
			builder.create().show();
		}// end if
	}// end method show()
}
