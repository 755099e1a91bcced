/*
 * Pause menu that Game opens for a result. Continue closes it with no result set, so Game keeps
 * the level. Back to menu returns RESULT_OK, which makes Game save progress and open LevelChoice.
 */
package com.jaldetor.boris;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 
 * Pausescreen with additional options.
 * 
 */
public class PauseScreen extends Activity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pausescreen);

		View cView = findViewById(R.id.continue_button);
		View nView = findViewById(R.id.backtomenu_button);

		cView.setOnClickListener(this);
		nView.setOnClickListener(this);
	}

	/** Check if the pause screen's buttons are pressed. */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_button:
			System.out.println("Back to game clicked, nothong passed back");
			finish();
			break;
		case R.id.backtomenu_button:
			setResult(RESULT_OK, null);
			System.out.println("Backtomenu clicked, RESULT_OK passed back");
			finish();
			break;
		}
	}
}
