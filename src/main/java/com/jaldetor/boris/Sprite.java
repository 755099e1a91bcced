/*
 * Contract the game uses to position, move, animate and draw a sprite. Enemy implements it on top
 * of AnimatedSprite, which supplies moveTo, moveWithReturn, arrived, nextFrame, resetPosition and
 * the base draw.
 */
package com.jaldetor.boris;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Sprite {

	/**
	 * A null constant, so comparing a sprite against it is a null check.
	 */
	public AnimatedSprite EMPTY = null;

	public int getId();

	public void setX(double x);

	public void setY(double y);

	public double getX();

	public double getY();

	public void setSpeed(int speed);

	public double getTargetX();

	public double getTargetY();

	public int getDirX();

	public int getDirY();

	public int getLane();

	public boolean isShielded();

	public void setOffsetY(int i);

	public boolean isPushable();

	public boolean isBreakable();

	public void setState(int i);

	public int getState();

	public void setFrameType(int frameType);

	public void setOffsetX(int offsetX);

	public void setLane(int lane);

	public int getReward();

	public void moveTo(double x, double y, int dirX, int dirY);

	public void moveWithReturn(double spawnX, double spawnY, int dirX, int dirY, double destX, double destY);

	public void setTarget(Sprite target);

	public Sprite getTarget();

	public void setSlot(int i);

	public void resetPosition();

	public boolean arrived();

	public void nextFrame();

	public int getFrame();

	public void draw(Canvas g, double deltaTime, int cameraX, int brightness, Paint pen);

	public void setRank(int rank);

	public int getRank();

	/**
	 * Enemy restarts a state 1 flight from (initX, initY), taking its velocity from the angle in
	 * radians and launchSpeed, and launchAccel as its vertical acceleration.
	 */
	public void launch(double pathAngle, double launchSpeed, double launchAccel, double initX, double initY);
}
