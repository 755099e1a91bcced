/*
 * Keeps one shared, mutable record of camera x, stage, scale, x and y offsets and movement mode,
 * created on the first getInstance call.
 */
package com.jaldetor.boris;

public class GameState {

	public int cameraX;
	public int stage;

	public double scale;
	public double offsetX;
	public double offsetY; 
	public MovementType mode;
	
	//singleton
	private static GameState instance = null;
	 
	protected GameState()
	{
	}
	
	public static GameState getInstance()
	{
		if(instance == null)
		{
			instance = new GameState();
		}
		return instance;
	}
}
