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

	private int maxHits = 5;

	public Enemy(int id, Vector defaultFrames, Vector leftFrames,
			Vector topFrames, Vector rightFrames, Vector bottomLeftFrames,
			Vector topLeftFrames, Vector topRightFrames,
			Vector bottomRightFrames, Vector staticFrames, Vector hitFrames,
			Vector deathFrames, Vector healFrames, double firingAngle,
			double acceleration, double slider2, int stone, boolean wall,
			int stage, int frameRate) {
		super(defaultFrames, leftFrames, topFrames, rightFrames,
				bottomLeftFrames, topLeftFrames, topRightFrames,
				bottomRightFrames, staticFrames, hitFrames, deathFrames,
				healFrames, stage, frameRate);
		this.id = id;
		// stone becomes the landing y, slider2 the vertical acceleration, and wall selects
		// fixed-frame flight.
		stopY = stone;
		accel = slider2;
		// Initial velocity from an angle in radians: angle 0 and acceleration 3 give velX 3, velY
		// 0; angle pi/2 gives velX about 0, velY 3.
		velX = Math.cos(firingAngle) * acceleration;
		velY = Math.sin(firingAngle) * acceleration;
		fixedFrame = wall;
	}// end constructor

	@Override
	public void setX(double x) {
		posX = x;
	}// end method setX(double)

	@Override
	public void launch(double firingAngle, double acceleration, double slider2,
			double rocketX, double rocketY) {
		// Setting state 1 lets draw resume flight from the new point.
		state = 1;
		posX = rocketX;
		posY = rocketY;
		accel = slider2;
		velX = Math.cos(firingAngle) * acceleration;
		velY = Math.sin(firingAngle) * acceleration;
	}

	@Override
	public void draw(Canvas g, double deltaTime, int prevToStageDist,
			int brightness, Paint graphicPen) {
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
				g.drawBitmap(frame, (int) (scaleX * (posX - offsetX + prevToStageDist)),
						(int) (scaleY * (posY - offsetY) + baseY + extraOffsetY),
						graphicPen);
			} // end if
		} else {
			super.draw(g, deltaTime, prevToStageDist, brightness, graphicPen);
		} // end if/else
	}// end method draw(Canvas, double, int, int, Paint)

	@Override
	public void setTarget(Sprite enemy) {
		target = enemy;
	}// end method setTarget(Sprite)

	@Override
	public void setLane(int collisionLane) {
		lane = collisionLane;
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
	public void setFrameType(int hostType) {
		frameType = hostType;
	}// end method setFrameType(int)

	@Override
	public int getMaxHits() {
		return maxHits;
	}// end method getMaxHits()

	@Override
	public int getDirX() {
		return dirX;
	}// end method getDirX()

	@Override
	public void setState(int enemyState) {
		state = enemyState;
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
	 * 2, then -2 and true. maxHits is separate and unaffected.
	 */
	public boolean takeDamage(int damage) {
		hits -= damage;
		return hits <= 0;
	}// end method takeDamage(int)

	@Override
	public int getLane() {
		return lane;
	}// end method getLane()

	public void setMaxHits(int hits) {
		maxHits = hits;
	}// end method setMaxHits(int)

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
