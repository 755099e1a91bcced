/*
 * Names the three kinds of actor: object, player and ai.
 */
package com.jaldetor.boris;

enum ActorType {
	object, player, ai;
}
