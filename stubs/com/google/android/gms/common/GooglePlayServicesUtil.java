// Stand-in for Google Play services' availability check (Play services are not rebuilt here): it
// asks the package manager whether the Play services package is installed, and tells the user in
// a plain dialog when it is not.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {

	static final String PACKAGE = "com.google.android.gms";

	/** Returns SUCCESS when Play services are installed, SERVICE_MISSING otherwise. */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** Shows the user what is wrong with Play services; returns whether a dialog was shown. */
	public static boolean showErrorDialogFragment(int errorCode, Activity activity,
			int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return false;
		}
		String message = errorCode == ConnectionResult.SERVICE_MISSING
				? "This app needs Google Play services, which are not installed on this device."
				: "Google Play services are not available (error " + errorCode + ").";
		new AlertDialog.Builder(activity).setTitle("Google Play services").setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
		return true;
	}
}
