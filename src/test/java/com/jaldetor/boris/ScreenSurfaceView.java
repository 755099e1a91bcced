package com.jaldetor.boris;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The screen's part of a SurfaceView: its holder hands the render thread a Canvas on a Bitmap and
 * posts about 60 frames a second, as a display would.
 */
@Implements(SurfaceView.class)
public class ScreenSurfaceView extends ShadowSurfaceView {

	private final Screen screen = new Screen();

	@Implementation
	protected SurfaceHolder getHolder() {
		return screen;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return screen;
	}

	public static class Screen extends FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		volatile int frames;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
