/*
 * Fills level-list rows: ArrayAdapter builds each row with its item's toString text, then getView
 * adds the level's star icon on the left and its vehicle logo on the right, taken from levels by
 * the same position.
 */
package com.jaldetor.boris;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class LevelAdapter extends ArrayAdapter {

	private final LevelInfo[] levels;
	final MainActivity activity;

	LevelAdapter(MainActivity activity, Context context, int resource,
			int textViewResourceId, LevelInfo[] objects, LevelInfo[] levels) {
		super(context, resource, textViewResourceId, objects);
		this.activity = activity;
		this.levels = levels;

	}// end constructor

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView tv = (TextView) view
				.findViewById(android.R.id.text1);
		tv.setCompoundDrawablesWithIntrinsicBounds(
				levels[position].starIcon, 0,
				levels[position].vehicleLogo, 0);
		Resources r = activity.getResources();
		// 5 dp in pixels, rounded to nearest: density 1.5 gives 7.5 + 0.5 = 8 px.
		int px = (int) (5 * r.getDisplayMetrics().density + 0.5f);
		tv.setCompoundDrawablePadding(px);
		return view;
	}// end method getView(int, View, ViewGroup)
}
