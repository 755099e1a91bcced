/*
 * Inflates the about layout as the activity's whole content when it is created, and keeps no
 * state.
 */
package com.jaldetor.boris;

import android.app.Activity;
import android.os.Bundle;

/** Shows the about text. */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
