/*
 * Moves a sprite toward a target point and draws its current animation frame on every tick.
 * Callers set a target with moveTo or moveWithReturn, then call draw with the elapsed time. draw
 * steps the position, advances frameIndex through the frame list that frameType picks, and paints
 * the bitmap that the list's Integer entry selects from SpriteCache. arrived is polled afterwards
 * to detect that the target was reached; after moveWithReturn it first turns the sprite back
 * toward its start. frame, raised by nextFrame, changes the drawn bitmap's size.
 */
package com.jaldetor.boris;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

public class AnimatedSprite {

	/**
	 * Added to the screen y only for frame types outside 2-12, which draw from defaultFrames.
	 */
	public int extraOffsetY = 0;
	/**
	 * Size step used by drawFrame, from 0 to 2; nextFrame never raises it past 2.
	 */
	protected int frame = 0;

	public int priority = 0;

	public int dirX = -1;
	public int dirY = -1;

	/**
	 * Selects the frame list that draw and advanceFrame use: 2-12 pick frames2-frames12, and any
	 * other value picks defaultFrames.
	 */
	protected int frameType = 1;
	/**
	 * Set only by moveWithReturn; while it is true, arrived sends the sprite back to startX/startY
	 * instead of reporting arrival.
	 */
	protected boolean moving = false;
	protected double startX;
	protected double startY;
	protected double targetX;
	protected double targetY;
	/**
	 * Screen y origin added after scaling; like the other GameState values, it is read once when
	 * the sprite is built.
	 */
	protected int baseY = GameState.getInstance().stage;

	/**
	 * Step factor in draw: each tick moves deltaTime*speed*unitSize along the line to the target.
	 */
	public double unitSize = GameState.getInstance().scale;

	// horizontal and vertical drawing scale
	public double scaleX = GameState.getInstance().offsetX;
	public double scaleY = GameState.getInstance().offsetY;
	boolean mirrored = false;

	public int offsetX = 0;
	public int offsetY = 0;

	protected int slot = -1;
	protected int rank = -1;

	double prevX = 0;
	double prevY = 0;
	public boolean paused = false;

	public float speed = GameConstants.defaultSpeed;

	double frameRate;

	/**
	 * Fractional position in the current frame list; truncated to pick an element, and -1 when
	 * that list is empty.
	 */
	protected double frameIndex;
	/**
	 * draw moves the sprite only in states 1 and 4; other states keep it in place but still
	 * animate it.
	 */
	protected int state;

	Vector defaultFrames;
	Vector frames2;
	Vector frames3;
	Vector frames4;
	Vector frames5;
	Vector frames6;
	Vector frames7;
	Vector frames8;
	Vector frames9;
	Vector frames10;
	Vector frames11;
	Vector frames12;

	/**
	 * Distance to the target from the latest move step; stays 9999999 until draw first moves the
	 * sprite.
	 */
	public double distance;
	protected double posX;
	protected double posY;

	public AnimatedSprite(Vector frames1, Vector frames2, Vector frames3, Vector frames4,
			Vector frames5, Vector frames6, Vector frames7, Vector frames8,
			Vector frames9, Vector frames10, Vector frames11, Vector frames12,
			int stage, int frameRate) {
		this.frameRate = frameRate;
		frameIndex = 0;
		state = 1;

		defaultFrames = frames1;

		// Either branch stores the argument as it is, so a null list stays null; draw checks this
		// only for frameType 2, which then uses defaultFrames.
		if (frames2 == null) {
			this.frames2 = null;
		} else {
			this.frames2 = frames2;
		} // end if/else
		if (frames3 == null) {
			this.frames3 = null;
		} else {
			this.frames3 = frames3;
		} // end if/else
		if (frames4 == null) {
			this.frames4 = null;
		} else {
			this.frames4 = frames4;
		} // end if/else
		if (frames5 == null) {
			this.frames5 = null;
		} else {
			this.frames5 = frames5;
		} // end if/else
		if (frames6 == null) {
			this.frames6 = null;
		} else {
			this.frames6 = frames6;
		} // end if/else
		if (frames7 == null) {
			this.frames7 = null;
		} else {
			this.frames7 = frames7;
		} // end if/else
		if (frames8 == null) {
			this.frames8 = null;
		} else {
			this.frames8 = frames8;
		} // end if/else
		if (frames9 == null) {
			this.frames9 = null;
		} else {
			this.frames9 = frames9;
		} // end if/else
		if (frames10 == null) {
			this.frames10 = null;
		} else {
			this.frames10 = frames10;
		} // end if/else
		if (frames11 == null) {
			this.frames11 = null;
		} else {
			this.frames11 = frames11;
		} // end if/else
		if (frames12 == null) {
			this.frames12 = null;
		} else {
			this.frames12 = frames12;
		} // end if/else
		distance = 9999999;
		posX = 0;
		posY = 0;
	}

	public void moveTo(double destX, double destY, int dirX, int dirY) {
		this.dirX = dirX;
		this.dirY = dirY;
		targetX = destX;
		targetY = destY;
		// Clearing moving makes arrived report true on reaching this target instead of turning
		// back.
		moving = false;
	}

	public void moveWithReturn(double spawnX, double spawnY, int dirX, int dirY,
			double destX, double destY) {
		this.dirX = dirX;
		this.dirY = dirY;
		startX = spawnX;
		startY = spawnY;
		targetX = destX;
		targetY = destY;
		moving = true;
	}

	/**
	 * Adds frameRate*deltaTime to frameIndex and wraps it to the chosen list's size. Example:
	 * frameRate 10, deltaTime 0.05 and 4 frames take 3.8 to 4.3, then 4.3 % 4 = 0.3, which is
	 * element 0. A frameType outside 1-12 leaves frameCount at 1.
	 */
	protected void advanceFrame(double deltaTime, int frameType) {
		int frameCount = 1;
		if (frameType == 1) {
			frameCount = defaultFrames.size();
		} else if (frameType == 2) {
			frameCount = frames2
					.size();
		} else if (frameType == 3) {
			frameCount = frames3
					.size();
		} else if (frameType == 4) {
			frameCount = frames4
					.size();
		} else if (frameType == 5) {
			frameCount = frames5
					.size();
		} else if (frameType == 6) {
			frameCount = frames6
					.size();
		} else if (frameType == 7) {
			frameCount = frames7
					.size();
		} else if (frameType == 8) {
			frameCount = frames8
					.size();
		} else if (frameType == 9) {
			frameCount = frames9
					.size();
		} else if (frameType == 10) {
			frameCount = frames10
					.size();
		} else if (frameType == 11) {
			frameCount = frames11
					.size();
		} else if (frameType == 12) {
			frameCount = frames12
					.size();
		} // end if/else
		frameIndex += frameRate * deltaTime;
		// An empty list gives -1, which makes draw return before it looks up a bitmap.
		if (frameCount == 0) {
			frameIndex = -1;
		} else if (frameIndex >= frameCount) {
			frameIndex %= frameCount;
		} // end if/else
	}// end method advanceFrame(double, int)

	private void drawFrame(Canvas g, int brightness, Bitmap bitmap, float rawX, float rawY, boolean mirrored,
			Paint pen) {

		// Tints through the pen: brightness 200 gives the multiplier rgb(200,200,227) with 1 added
		// per channel. Zero or less leaves whatever filter the pen already carries.
		if (brightness > 0) {
			int color = Color.rgb(brightness, brightness, brightness/2 + 127);
			pen.setColorFilter(new LightingColorFilter(color, 1));
		}// end if
		// Under the flip, screen x is the negated dest x, so left = -rawX - width places the image
		// at rawX..rawX+width when frame is 0; each frame step adds 20% width, growing leftward on
		// screen, with the height unchanged.
		if (mirrored) {
			int left = (int) -rawX - bitmap.getWidth();
			Rect dest = new Rect(left,
					(int) rawY,
					(int) (bitmap.getWidth() * (1 + frame * 0.2)) + left,
					(int) (bitmap.getHeight() + rawY));

			// if mirrored, flip the canvas horizontally
			g.save();
			g.scale(-1, 1);
			g.drawBitmap(bitmap, null, dest, pen);
			g.restore();
		} else {
			// Unmirrored, each frame step shrinks width and height by 10% from the top-left
			// corner, so frame 2 draws at 80%.
			int left = (int) rawX;
			Rect dest = new Rect(left,
					(int) rawY,
					(int) (bitmap.getWidth() * (1 + -0.1 * frame)) + left,
					(int) (rawY + bitmap.getHeight() * (1 + -0.1 * frame)));
			g.drawBitmap(bitmap, null, dest, pen);
		} // end if/else
	}// end drawFrame(Canvas, int, Bitmap, float, float, boolean, Paint)

	/**
	 * Moves first, then draws; offSetX is added to the world x as a camera shift before scaling.
	 */
	public void draw(Canvas g, double deltaTime, int offSetX, int brightness, Paint pen) {
		if (state == 1 || state == 4) {
			double gapY = (targetY - posY);
			double gapX = (targetX - posX);
			distance = Math.sqrt(gapY * gapY + gapX * gapX);
			// Guards the division below; with a zero gap, dx and dy are 0, so the sprite stays on
			// its target.
			if (distance == 0) {
				distance = 1;
			} // end if
			// gapY/distance is the unit direction, so the step length is deltaTime*speed*unitSize.
			// Example: unitSize 1, speed 2, deltaTime 0.5, target 3 away on x gives step 1 < 3, so
			// posX += 1; with 0.5 left, step 1 is not below 0.5, so the sprite snaps to the
			// target.
			double dy = gapY * deltaTime * speed
					/ (distance / unitSize);
			double dx = gapX * deltaTime * speed
					/ (distance / unitSize);

			if (Math.sqrt(dx * dx + dy * dy) < distance / unitSize) {
				posX += dx;
				posY += dy;

			} else {
				// Snapping makes the position exactly equal to the target, which arrived relies
				// on.
				posX = targetX;
				posY = targetY;
			} // end if/else
		} // end if

		// Frame advance runs whether or not the sprite moved, so stationary states still animate.
		advanceFrame(deltaTime, frameType);
		if (frameIndex < 0) {
			return;
		} // end if
		// Types 3, 5, 8, 10, 11 and 12 draw mirrored; 2, 4, 6, 7 and 9 draw normally. The screen
		// position is scaleX*(posX - offsetX + offSetX), scaleY*(posY - offsetY) + baseY.
		if (frameType == 2 && frames2 != null) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames2.elementAt((int) frameIndex)).intValue()];
			// A missing bitmap in the cache is skipped for that tick.
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), false, pen);
			} // end if
		} else if (frameType == 3) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames3.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), true, pen);
			} // end if
		} else if (frameType == 4) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames4.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), false, pen);
			} // end if
		} else if (frameType == 5) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames5.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), true, pen);
			} // end if
		} else if (frameType == 6) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames6.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), false, pen);
			} // end if
		} else if (frameType == 7) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames7.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), false, pen);
			} // end if
		} else if (frameType == 8) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames8.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), true, pen);
			} // end if
		} else if (frameType == 9) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames9.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), false, pen);
			} // end if
		} else if (frameType == 10) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames10
					.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), true, pen);
			} // end if
		} else if (frameType == 11) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames11
					.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), true, pen);
			} // end if
		} else if (frameType == 12) {
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) frames12
					.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(g, brightness, frame, (int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY), true, pen);
			} // end if
		} else {
			// The default list also covers frameType 2 when frames2 is null; only this branch adds
			// extraOffsetY.
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) defaultFrames
					.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				drawFrame(
						g,
						brightness,
						frame,
						(int) (scaleX * (posX - offsetX + offSetX)),
						(int) (scaleY * (posY - offsetY) + baseY + extraOffsetY),
						false, pen);
			} // end if
		} // end if/else
	}// end method draw(Canvas, double, int, int, Paint)

	/**
	 * For a moveWithReturn trip, reaching the destination retargets to startX/startY, clears
	 * moving and still returns false; true comes only on reaching a target while moving is false.
	 * Exact comparisons work because draw snaps to the target.
	 */
	public boolean arrived() {
		boolean arrived = false;
		if (!moving) {
			if (targetX == posX && targetY == posY) {
				arrived = true;
			} // end if
		} else {
			if (targetX == posX && targetY == posY) {
				targetX = startX;
				targetY = startY;

				moving = false;

			} // end if
		} // end if/else
		return arrived;
	}

	public void setSpeed(int newSpeed) {
		speed = newSpeed;
	}// end setSpeed(int)

	/**
	 * Caps frame at 2, so drawFrame's size change stops at 80%, or 140% width when mirrored.
	 */
	public void nextFrame() {
		if (frame < 2) {
			frame++;
		} // end if
	}

	public int getFrame() {
		return frame;
	}

	public double getTargetX() {
		return targetX;
	}

	public double getTargetY() {
		return targetY;
	}

	/**
	 * Pinning the target to the current position stops further movement in draw; dirX goes back to
	 * its initial -1.
	 */
	public void resetPosition() {
		targetX = posX;
		targetY = posY;
		dirX = -1;
	}

}
