package com.jaldetor.boris;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * With fixedFrame set, this sprite flies ballistically down to stopY; otherwise it moves like
 * AnimatedSprite.
 */
public class Enemy extends AnimatedSprite implements Sprite {

	private int id;
	private int lane;

	protected int stopY;
	private double velX;
	private double velY;

	private int hits = 10;
	private int maxHealth = 10;
	private double accel;
	private Sprite target = null;

	private boolean pushable = false;
	private boolean breakable = false;
	private boolean shielded = false;

	private boolean fixedFrame;

	private int reward = 5;

	public Enemy(int id, Vector defaultFrames, Vector leftFrames,
			Vector topFrames, Vector rightFrames, Vector bottomLeftFrames,
			Vector topLeftFrames, Vector topRightFrames,
			Vector bottomRightFrames, Vector staticFrames, Vector hitFrames,
			Vector deathFrames, Vector healFrames, double angle,
			double launchSpeed, double gravity, int stopY, boolean fixedFrame,
			int stage, int frameRate) {
		super(defaultFrames, leftFrames, topFrames, rightFrames,
				bottomLeftFrames, topLeftFrames, topRightFrames,
				bottomRightFrames, staticFrames, hitFrames, deathFrames,
				healFrames, stage, frameRate);
		this.id = id;
		this.stopY = stopY;
		accel = gravity;
		// Initial velocity from an angle in radians: angle 0 and launchSpeed 3 give velX 3, velY
		// 0; angle pi/2 gives velX about 0, velY 3.
		velX = Math.cos(angle) * launchSpeed;
		velY = Math.sin(angle) * launchSpeed;
		this.fixedFrame = fixedFrame;
	}// end constructor

	@Override
	public void setX(double x) {
		posX = x;
	}// end method setX(double)

	@Override
	public void launch(double angle, double launchSpeed, double gravity,
			double x, double y) {
		// Setting state 1 lets draw resume flight from the new point.
		state = 1;
		posX = x;
		posY = y;
		accel = gravity;
		velX = Math.cos(angle) * launchSpeed;
		velY = Math.sin(angle) * launchSpeed;
	}

	@Override
	public void draw(Canvas g, double deltaTime, int cameraX,
			int brightness, Paint pen) {
		if (fixedFrame) {
			// speed scales time. Velocity changes before position: accel 2, velY 0, speed 1,
			// deltaTime 0.5 give velY 1 and a y step of 0.5.
			double newDeltaTime = speed * deltaTime;
			if (state == 1) {
				velY += accel * newDeltaTime;
				posX += velX * newDeltaTime;
				posY += velY * newDeltaTime;
				// Flight ends at stopY: posY is clamped to it and state 0 stops further movement.
				if (posY >= stopY) {
					state = 0;
					posY = stopY;
				} // end if
			} // end if

			// frameIndex is not advanced in this mode, so the same defaultFrames entry is drawn
			// each time, without tint or mirroring.
			Bitmap frame = SpriteCache.getInstance().bitmaps[((Integer) defaultFrames
					.elementAt((int) frameIndex)).intValue()];
			if (frame != null) {
				g.drawBitmap(frame, (int) (scaleX * (posX - offsetX + cameraX)),
						(int) (scaleY * (posY - offsetY) + baseY + extraOffsetY),
						pen);
			} // end if
		} else {
			super.draw(g, deltaTime, cameraX, brightness, pen);
		} // end if/else
	}// end method draw(Canvas, double, int, int, Paint)

	@Override
	public void setTarget(Sprite enemy) {
		target = enemy;
	}// end method setTarget(Sprite)

	@Override
	public void setLane(int lane) {
		this.lane = lane;
	}// end method setLane(int)

	@Override
	public Sprite getTarget() {
		return target;
	}// end method getTarget()

	@Override
	public void setY(double y) {
		posY = y;
	}// end method setY(double)

	@Override
	public void setFrameType(int frameType) {
		this.frameType = frameType;
	}// end method setFrameType(int)

	@Override
	public int getReward() {
		return reward;
	}// end method getReward()

	@Override
	public int getDirX() {
		return dirX;
	}// end method getDirX()

	@Override
	public void setState(int state) {
		this.state = state;
	}// end method setState(int)

	@Override
	public int getDirY() {
		return dirY;
	}// end method getDirY()

	@Override
	public void setSlot(int slot) {
		this.slot = slot;
	}// end method setSlot(int)

	@Override
	public void setRank(int rank) {
		this.rank = rank;
	}// end method setRank(int)

	@Override
	public boolean isShielded() {
		return shielded;
	}// end method isShielded()

	@Override
	public int getId() {
		return id;
	}// end method getId()

	@Override
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}// end method setOffsetY(int)

	@Override
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}// end method setOffsetX(int)

	@Override
	public boolean isBreakable() {
		return breakable;
	}// end method isBreakable()

	public void setHealth(int health) {
		hits = maxHealth = health;
	}// end method setHealth(int)

	@Override
	public boolean isPushable() {
		return pushable;
	}// end method isPushable()

	@Override
	public int getState() {
		return state;
	}// end method getState()

	/**
	 * True once hits reach 0 or below; damage keeps subtracting: from 10, three hits of 4 give 6,
	 * 2, then -2 and true. reward is separate and unaffected.
	 */
	public boolean takeDamage(int damage) {
		hits -= damage;
		return hits <= 0;
	}// end method takeDamage(int)

	@Override
	public int getLane() {
		return lane;
	}// end method getLane()

	public void setReward(int reward) {
		this.reward = reward;
	}// end method setReward(int)

	@Override
	public double getX() {
		return posX;
	}// end method getX()

	@Override
	public double getY() {
		return posY;
	}// end method getY()

	@Override
	public int getRank() {
		return rank;
	}// end method getRank()

	public void activateShield() {
		shielded = true;
	}// end method activateShield()

	public void activateBreakable() {
		breakable = true;
	}// end method activateBreakable()

	public void activatePushable() {
		pushable = true;
	}// end method activatePushable()

}
