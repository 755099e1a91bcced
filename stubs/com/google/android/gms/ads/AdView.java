// Stand-in for Google's banner view (Google Mobile Ads is not rebuilt here): a plain banner area
// that shows the word "Ad" once a request is loaded. It fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest request;
	private boolean paused;
	private final Paint paint = new Paint();

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20 * context.getResources().getDisplayMetrics().density);
	}

	/** Loads a banner for the request. */
	public void loadAd(AdRequest adRequest) {
		request = adRequest;
		invalidate();
	}

	/** Pauses the banner. */
	public void pause() {
		paused = true;
	}

	/** Resumes the banner. */
	public void resume() {
		paused = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (request != null && !paused) {
			canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.7f, paint);
		}
	}
}
