/*
 * Finishes the activity that owns the EULA dialog when cancel is pressed, so acceptance is not
 * stored.
 */
package com.jaldetor.boris;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

	final EulaDialog owner;

	CancelListener(EulaDialog eulaDialog) {
		this.owner = eulaDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}// end method onClick(DialogInterface, int)

}
