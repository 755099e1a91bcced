/*
 * Two movement modes: walking or racing.
 */
package com.jaldetor.boris;

enum MovementType {
	WALKING, RACING
}
