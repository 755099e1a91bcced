package com.jaldetor.boris;

import java.io.Serializable;

/**
 * Starts a level: Game reads it from the "data1" extra. destroyedAt is the column where a paid
 * continue puts the player back, 0 for a fresh start.
 */
public class LevelData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int level;
	private final int destroyedAt;

	public LevelData(int level, int destroyedAt) {
		this.level = level;
		this.destroyedAt = destroyedAt;
	}

	public int getDifficulty() {
		return level;
	}

	public int getRestartColumn() {
		return destroyedAt;
	}

	/** The level's time in seconds; later levels are longer and get more. */
	public int getTimeLimit() {
		return 60 + 10 * level;
	}
}
