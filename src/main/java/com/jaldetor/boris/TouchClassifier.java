/*
 * Turns Android touch events into small integer commands by splitting the view along x into left,
 * right, jump and action zones. One instance carries state across events: the held direction, the
 * last chosen direction and the pointer id of the finger holding it. Every event of a gesture must
 * be passed in order, because moves and releases are classified from what earlier events stored.
 */
package com.jaldetor.boris;

import android.view.MotionEvent;
import android.view.View;

public class TouchClassifier {

	/**
	 * Bounds are view x coordinates compared strictly. With leftZoneStart 0 and leftZoneEnd 100, x
	 * 50 hits the left zone, but x 0 and x 100 do not. The jump zone has no upper bound.
	 */
	final int leftZoneStart;
	final int leftZoneEnd;
	final int rightZoneStart;
	final int rightZoneEnd;
	final int jumpZoneStart;
	final int actionZoneStart;
	final int actionZoneEnd;
	
	// 1 after a left-zone touch, -1 after a right-zone touch
	private int lastDirection = 0;
	
	/**
	 * 0 when no direction is held, 1 while the left zone is held, and -1 while the right zone is
	 * held. Unlike lastDirection, it goes back to 0 on release.
	 */
	private int mTouchState = 0;

	// The pointer id of the finger that holds the direction.
	private int directionPointer = -1;
	
	public TouchClassifier(int leftZoneStart, int leftZoneEnd, int rightZoneStart, int rightZoneEnd, int jumpZoneStart, int actionZoneStart, int actionZoneEnd) {
		this.leftZoneStart = leftZoneStart;
		this.leftZoneEnd = leftZoneEnd;
		this.rightZoneStart = rightZoneStart;
		this.rightZoneEnd = rightZoneEnd;
		this.jumpZoneStart = jumpZoneStart;
		this.actionZoneStart = actionZoneStart;
		this.actionZoneEnd = actionZoneEnd;
	}

	/*
	 * Returns 1 / 2 for the left / right zones, 4 / 5 / 3 for the jump zone and
	 * 6 / 7 / 3 for the action zone depending on the direction, 0 on release
	 * and -1 when no zone was hit.
	 */
	public int classifyTouch(View view, MotionEvent event) {
		int pointerCount = event.getPointerCount();
		int action = event.getActionMasked();
		
		if(action == MotionEvent.ACTION_DOWN)
        {
			int tx = (int) event.getX(0);
    		int ty = (int) event.getY(0);
    		
        	// A direction is taken only from the first finger and only when none is held. Left is
        	// tested before jump, so where the zones overlap, the direction wins.
        	if (leftZoneStart < tx && tx < leftZoneEnd && mTouchState == 0) {
        		mTouchState = 1;
        		lastDirection = mTouchState;
        		directionPointer = event.getPointerId(0);
        		return 1;
			} else if (rightZoneStart < tx && tx < rightZoneEnd && mTouchState == 0) {
				mTouchState = -1;
				lastDirection = mTouchState;
				directionPointer = event.getPointerId(0);
				return 2;
			} else if (jumpZoneStart < tx) {
				return ((lastDirection == 1)?
						    4:
						    ((lastDirection == -1)?
								5:
								3));
			} else if (actionZoneStart < tx && tx < actionZoneEnd) {
				return ((lastDirection == 1)?
					6:
						((lastDirection == -1)?
							7:
							3
						));
			}
			return -1;
        } else if(action == MotionEvent.ACTION_POINTER_DOWN) {
        	if (pointerCount > 0) {
        		int tx = (int) event.getX(event.getActionIndex());
        		int ty = (int) event.getY(event.getActionIndex());
    			
                if (jumpZoneStart < tx) {
                	return ((mTouchState == 1)?
			    		4:
			    			((mTouchState == -1)?
			    				5:
			    				3));
    			} else if (actionZoneStart < tx && tx < actionZoneEnd) {
    				mTouchState = 0;
    				return ((lastDirection == 1)?
    					6:
    						((lastDirection == -1)?
    							7:
    								3
    						));
    			}
    			return -1;
        	}
        } else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
        		|| (action == MotionEvent.ACTION_POINTER_UP && mTouchState != 0
        			&& event.getPointerId(event.getActionIndex()) == directionPointer)) {
        	// The gesture ends, or the finger holding the direction lifts.
        	mTouchState = 0;
        	return 0;
        }
		
		// Moves and the lifting of other fingers repeat the held direction, so a finger kept on
		// the left zone yields 1 on every move event.
		if(mTouchState == 1)
		{
			return 1;
		}
		else if(mTouchState == -1)
		{
			return 2;
		}
		
		return -1;
	}

	public boolean isPrimaryDirection() {
		return lastDirection == 1;
	}
}
