package com.jaldetor.boris;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The display's part of a SurfaceView: its holder hands the render thread a Canvas on a Bitmap
 * and shows about 60 frames a second. It keeps the texts of the last frame shown.
 */
@Implements(SurfaceView.class)
public class ScreenSurfaceView extends ShadowSurfaceView {

	private final Screen screen = new Screen();

	@Implementation
	protected SurfaceHolder getHolder() {
		return screen;
	}

	@Override
	public Screen getFakeSurfaceHolder() {
		return screen;
	}

	public static class Screen extends FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		private List<String> drawing = new Vector<String>();
		volatile List<String> texts = new Vector<String>();

		@Override
		public Canvas lockCanvas(Rect dirty) {
			drawing = new Vector<String>();
			return new Canvas(bitmap) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					drawing.add(text);
					super.drawText(text, x, y, paint);
				}
			};
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			texts = drawing;
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
