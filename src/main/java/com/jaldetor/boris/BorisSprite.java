/*
 * Builds on AnimatedSprite as a sprite that holds only an id, position, state, rank, offsets and
 * slot, and keeps all of them except the id in inherited fields. Its targeting, lane, launch and
 * frame methods either do nothing or return fixed values (0, false or null). Its position
 * therefore changes only through setX and setY.
 */
package com.jaldetor.boris;

import java.util.Vector;

public class BorisSprite extends AnimatedSprite implements Sprite 
{
	/**
	 * Set once in the constructor and returned by getId; nothing in this class changes it.
	 */
	private int id;

	public int bonus = 0;
	
	public BorisSprite(int id, Vector frames, int stage)
	{
		// Only frames and stage are passed through; every other AnimatedSprite constructor
		// argument is null, and the last one is fixed at 12.
		super(frames, null, null, null, null, null, null, null, null, null, null, null, stage, 12);
		// Starts in state 0 whatever the superclass set; setState and getState then read and write
		// this same inherited field.
		state = 0;
		this.id = id;
	}

	@Override
	public void setTarget(Sprite target) 
	{
	}

	@Override
	public Sprite getTarget() {
		return null;
	}

	@Override
	public void setY(double y) {
		posY = y;
	}

	@Override
	public void setX(double x) {
		posX = x;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public double getX() {
		return posX;
	}

	@Override
	public double getY() {
		return posY;
	}

	@Override
	public void setLane(int lane) {
	}

	@Override
	public void nextFrame() {
	}

	@Override
	public int getFrame() {
		return 0;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	public int getRank() {
		return rank;
	}

	@Override
	public void setFrameType(int type) {
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void setOffsetX(int offset) {
		offsetX = offset;
	}

	@Override
	public void setOffsetY(int offset) {
		offsetY = offset;
	}


	@Override
	public void launch(double posX, double posY, double dirX, double dirY, double speed) {
	}

	@Override
	public int getLane() {
		return 0;
	}

	@Override
	public int getDirX() {
		return 0;
	}

	@Override
	public int getDirY() {
		return 0;
	}

	@Override
	public boolean isPushable() {
		return false;
	}

	@Override
	public boolean isBreakable() {
		return false;
	}

	@Override
	public boolean isShielded() {
		return false;
	}

	@Override
	public void setSlot(int slot) {
		this.slot = slot;
	}

	@Override
	public int getReward() {
		return 0;
	}
}
