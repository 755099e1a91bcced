/*
 * Builds a sprite for an id, choosing BorisSprite or Enemy, then sets Enemy flags from
 * GameConstants checks on that id.
 */
package com.jaldetor.boris;

import java.util.Vector;

public class SpriteFactory {
	public static Sprite create(int id, Vector frames, Vector right, Vector back,
			Vector left, Vector diagUpLeft, Vector diagDownLeft,
			Vector diagDownRight, Vector diagUpRight, Vector fixedRight, Vector fixedLeft,
			Vector stickman, Vector back2, double angle, double accel, double jerk,
			int stopY, boolean stopOnce, int frameRate) {
		Sprite sprite;
		int stage = 0;
		// Ids 1000-1999 get stage 1: 1500 gives 1, 2000 gives 0.
		if (id >= 1000 && id < 2000) {
			stage = 1;
		}

		// A jerk above 999 selects BorisSprite, which receives only id, frames and stage.
		if (jerk > 999) {
			sprite = new BorisSprite(id, frames, stage);
		} else {
			// Arguments pass by position: accel becomes Enemy's launchSpeed, jerk its gravity, and
			// stopOnce its fixedFrame.
			Enemy enemy = new Enemy(id, frames, right, back, left, diagUpLeft,
					diagDownLeft, diagDownRight, diagUpRight, fixedRight,
					fixedLeft, stickman, back2, angle, accel, jerk,
					stopY, stopOnce, stage, frameRate);
			sprite = enemy;
			if (id < 0) {
				// Negative ids move at GameConstants.frameRate instead of the default speed.
				enemy.speed = GameConstants.frameRate;
			} // end if
			if (GameConstants.isPushable(id)) {
				enemy.activatePushable();
			} // end if
			if (GameConstants.isBreakable(id)) {
				enemy.activateBreakable();
			} // end if
			if (GameConstants.isShieldedEnemy(id)) {
				enemy.activateShield();
			} // end if
		} // end if/else
		return sprite;
	}// end method create

}
