package com.jaldetor.boris;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class AcceptListener implements DialogInterface.OnClickListener {

	private final SharedPreferences prefs;
	private final String key;
	final EulaDialog owner;

	AcceptListener(EulaDialog eulaDialog, SharedPreferences prefs,
			String eulaKey) {
		this.owner = eulaDialog;
		this.prefs = prefs;
		key = eulaKey;
	}// end constructor

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, true);
		// commit() is synchronous, so acceptance is stored before the dialog closes and show()
		// stays silent for this version.
		edit.commit();
		dialog.dismiss();
	}

}
