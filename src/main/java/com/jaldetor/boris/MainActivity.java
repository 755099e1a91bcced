/*
 * Start screen. onCreate wires the about, start and exit buttons and shows an EulaDialog, and
 * onResume checks Google Play services. The start button builds a dialog of seven LevelInfo
 * entries from the stored unlock level, with the total score in its title. A choice there goes to
 * LevelClickListener.
 */
package com.jaldetor.boris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * The main class listening for clicks etc for the first screen of the app.
 * 
 */
public class MainActivity extends Activity implements OnClickListener {

	/**
	 * Read from "Unlocked", which Game raises when a level is won, and handed to every LevelInfo.
	 */
	int unlockedLevel;
	final int firstLevel = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		View aboutView = findViewById(R.id.about_button);
		View startView = findViewById(R.id.start_button);
		View exitView = findViewById(R.id.exit_button);
		if (aboutView != null) {
			aboutView.setOnClickListener(this);
		}
		if (startView != null) {
			startView.setOnClickListener(this);
		}
		if (exitView != null) {
			exitView.setOnClickListener(this);
		}

		EulaDialog dialog = new EulaDialog(this);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Play services are checked on every resume. Any result other than SUCCESS is passed, with
		// this activity and request code 1, to showErrorDialogFragment.
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (errorCode != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.showErrorDialogFragment(errorCode, this, 1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("MyString", "Welcome back");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_button:
			showLevelDialog();
			break;
		case R.id.about_button:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.exit_button:
			finish();
			break;
		}
	}

	public void showLevelDialog() {
		// Seven matches LevelChoice, which treats level 7 as the last.
		int levelcount = 7;
		int totalScore = 0;

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		if (settings != null) {
			unlockedLevel = settings.getInt("Unlocked", 1);
			totalScore = settings.getInt("TotalScore", 0);
		}

		LevelInfo[] li = new LevelInfo[levelcount];
		// Levels are numbered from 1 but stored from index 0, so level 1 sits at li[0].
		for (int i = 1; i <= levelcount; i++) {
			li[i - 1] = new LevelInfo(i, settings, unlockedLevel, this);
		}
		// Cloning an array copies only the references, so levels holds the same LevelInfo objects
		// as li.
		LevelInfo[] levels = li.clone();
		ListAdapter levelAdapter = new LevelAdapter(this, this, android.R.layout.select_dialog_item, android.R.id.text1, levels, levels);
		new AlertDialog.Builder(this).setTitle(getString(R.string.choose_a_level) + totalScore)
				.setAdapter(levelAdapter, new LevelClickListener(this, levels)).show();
	}
}
