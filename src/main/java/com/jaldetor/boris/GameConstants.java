/*
 * Holds game-wide tuning numbers, integer codes for tiles, sprites and object types, and fixed
 * sets of IDs queried by static lookup methods. Every lookup method scans its array from the start
 * and returns true at the first equal entry. An ID absent from the set, or an empty set, gives
 * false. All fields are public static and not final, so any code can change them while the game
 * runs. Values derived from other fields are computed once at class load and do not follow later
 * changes.
 */
package com.jaldetor.boris;

/**
 * 
 * Contains different numerical constants and ID sets that are used
 * throughout the game.
 * 
 */
public class GameConstants {

	public static int pixelScale = 2;
	public static double damping = 0.25;
	public static int viewHeight = 200;

	public static int tileSize = 14;
	public static int screenWidth = 320;
	/**
	 * Integer division before the cast: 320 / 14 is 22 with the remainder dropped, so tileScale is
	 * 22.0, not 22.857.
	 */
	public static float tileScale = (screenWidth / tileSize);
	public static int frameRate = 60;

	public static int walkSpeed = 100;
	public static int jumpSpeed = 150;

	public static int fireInterval = 30;
	public static double turnRatio = 0.4;
	public static double unitSpeed = 1;
	/**
	 * 7 * 22.0 = 154.0, truncated to 154.
	 */
	public static int sevenUnits = (int) (7 * GameConstants.tileScale);
	public static int gridSize = 9;

	/**
	 * The negative codes and playerType 0 lie apart from the positive codes below, which start at
	 * 101.
	 */
	public static int dogId = -2;
	public static int weakEnemyId = -1;
	public static int mediumEnemyId = -3;
	public static int strongEnemyId = -4;
	public static int blockType = -5;
	public static int blinkingEnemyId = -10;
	public static int playerType = 0;
	/**
	 * Codes 101 to 120 here are the ones squareSpriteIds lists; 106 and 115 sit in that set with
	 * no named constant.
	 */
	public static int typeV = 101;
	public static int typeW = 102;
	public static int typeX = 103;
	public static int typeY = 104;
	public static int typeZ = 105;
	public static int valueA2 = 107;
	public static int typeB = 108;
	public static int typeC = 109;
	public static int valueD2 = 110;
	public static int valueE2 = 111;
	public static int typeF = 112;
	public static int valueG2 = 113;
	public static int typeH = 114;
	public static int valueI2 = 116;
	public static int valueJ2 = 117;
	public static int valueK2 = 118;
	public static int valueL2 = 119;
	public static int valueM2 = 120;
	public static int valueN2 = 127;
	public static int typeO = 128;
	public static int typeP = 129;
	public static int typeQ = 130;
	/**
	 * Equals the single entry of poleIds, so isPole(poleType) is true.
	 */
	public static int poleType = 131;
	public static int typeS = 132;
	public static int typeT = 133;
	public static int valueU2 = 190;
	public static int valueV2 = 191;
	public static int valueW2 = 192;
	public static int valueX2 = 205;
	public static int valueY2 = 206;
	public static int valueZ2 = 180;
	public static int valueAa = 181;
	public static int valueAc2 = 207;
	public static int valueAc = 208;
	public static int valueAd = 209;
	/**
	 * Some codes share a value: valueAd and valueAe are both 209, and valueBm to valueBo repeat
	 * valueBp to valueBr (283 to 285), so a lookup for one also matches the other.
	 */
	public static int valueAe = 209;
	public static int valueAf = 210;
	public static int valueAg = 211;
	public static int valueAh = 212;
	public static int valueAi = 213;
	public static int valueAj = 214;
	public static int valueAk = 215;
	public static int valueAl = 216;
	public static int valueAm = 217;
	public static int valueAn = 218;
	public static int valueAo = 219;
	public static int valueAp = 220;
	public static int valueAq = 221;
	public static int valueAr = 222;
	public static int valueAs = 223;
	public static int valueAt = 224;
	public static int valueAu = 225;
	public static int valueAv = 226;
	public static int valueAw = 227;
	public static int valueAx = 228;
	public static int valueAy = 229;
	public static int valueAz = 182;
	public static int valueAA = 244;
	public static int valueAB = 245;
	public static int valueAC = 246;
	public static int valueAD = 247;
	public static int valueAE = 248;
	public static int valueAF = 251;
	public static int valueAG = 250;
	public static int valueAH = 253;
	public static int valueAI = 252;
	public static int valueAJ = 255;
	public static int valueAK = 254;
	public static int valueAL = 257;
	public static int valueAM = 256;
	public static int valueAN = 258;
	public static int typeAO = 259;
	public static int valueAP = 260;
	public static int valueAQ = 261;
	public static int valueAR = 262;
	public static int valueAS = 263;
	public static int valueAT = 264;
	public static int valueAU = 265;
	public static int valueAV = 266;
	public static int valueAW = 267;
	public static int valueAX = 268;
	public static int valueAY = 269;
	public static int typeAZ = 270;
	public static int valueBa = 271;
	public static int valueBb = 272;
	public static int valueBc = 273;
	public static int valueBd = 274;
	public static int valueBe = 275;
	public static int valueBf = 276;
	public static int valueBg = 277;
	public static int typeBh = 278;
	public static int typeBi = 279;
	public static int stoneSprite = 280;
	public static int coinSprite1 = 281;
	public static int coinSprite2 = 282;
	public static int valueBm = 283;
	public static int valueBn = 284;
	public static int valueBo = 285;
	public static int valueBp = 283;
	public static int valueBq = 284;
	public static int valueBr = 285;
	public static int valueBs = 286;
	public static int valueBt = 287;
	public static int valueBu = 288;
	public static int valueBv = 289;
	public static int valueBw = 290;
	public static int valueBx = 291;
	public static int valueBy = 292;
	public static int valueBz = 293;
	public static int valueBA = 294;
	public static int valueBB = 295;
	public static int valueBC = 296;
	public static int valueBD = 297;
	public static int valueBE = 298;
	public static int valueBF = 299;
	public static int valueBG = 300;
	public static int valueBH = 301;
	public static int valueBI = 302;
	public static int valueBJ = 303;
	public static int valueBK = 304;
	public static int valueBL = 305;
	public static int valueBM = 306;
	public static int valueBN = 307;
	public static int valueBO = 308;
	public static int valueBP = 309;
	public static int typeBQ = 310;
	public static int typeBR = 311;
	public static int typeBS = 312;
	public static int typeBT = 313;
	public static int typeBU = 314;
	public static int typeBV = 315;
	public static int valueBW = 316;
	public static int valueBX = 317;
	public static int valueBY = 318;
	public static int valueBZ = 319;
	public static int bulletSprite1 = 323;
	public static int bulletSprite2 = 324;
	public static int racingFrame1 = 328;
	public static int racingFrame2 = 329;
	public static int racingSingleFrame = 330;
	public static int valueCf = 331;
	public static int valueCg = 332;
	public static int valueCh = 333;
	public static int valueCi = 334;
	public static int valueCj = 335;
	public static int valueCk = 336;
	public static int racingAltFrame1 = 337;
	public static int racingAltFrame2 = 338;
	public static int valueCn = 340;
	public static int valueCo = 341;
	public static int valueCp = 342;
	public static int valueCq = 343;

	/** SpriteCache slots of the particles; no tile code uses them. */
	public static int glassSprite = 360;
	public static int bloodSprite = 361;
	/** The two frames of the blinking enemy, the sitting dog's first two. */
	public static int blinkingEnemyFrame1 = 80;
	public static int blinkingEnemyFrame2 = 81;
	/**
	 * Speed in design pixels a second of a sprite that sets none: falling objects, particles and
	 * the player's first drop.
	 */
	public static float defaultSpeed = 100f;

	// Sets of IDs checked by the contains methods below
	private final static int quarterWidthIds[] = { 127, 128, 129, 130, 131, 132, 133 };
	/**
	 * quarterWidthIds covers valueN2 to typeT (127 to 133). poleIds holds only 131, so isPole
	 * implies isQuarterWidth.
	 */
	private final static int poleIds[] = { 131 };

	/**
	 * Besides 101 to 120, holds 290 and 291, the values of valueBw and valueBx.
	 */
	private final static int squareSpriteIds[] = { 101, 102, 103, 104, 105, 106, 107, 108,
			109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 290,
			291 };

	/**
	 * 213 to 215 are valueAi, valueAj and valueAk, and 269 is valueAY; 197 and 199 have no named
	 * constant.
	 */
	private final static int mirroredIds[] = { 213, 214, 215, 269, 197, 199 };
	/**
	 * Sets that name constants copy their values at class load, so later changes to those fields
	 * do not reach the sets. 294 (valueBA) is also in breakableIds, so one ID may match
	 * several sets.
	 */
	private final static int pushableIds[] = { 190, 193, 204, valueAc, valueBf, valueAp,
			valueAt, valueBA };

	/**
	 * Mixes named constants with the literal 322, which no field names; both 180 and 181 (valueZ2
	 * and valueAa) are included.
	 */
	private final static int breakableIds[] = { valueY2, valueAN, valueBg, valueBt,
			valueBu, valueBv, valueZ2, valueAa, valueBc, valueBd, valueBe,
			valueAA, valueX2, valueBz, valueBA, 322 };

	/**
	 * Holds 216 to 219 (valueAl to valueAo) with 245, 246 and 271.
	 */
	private final static int shieldedEnemyIds[] = { valueAl, valueAm, valueAn, valueAo,
			valueAB, valueAC, valueBa };

	private final static int decorationIds[] = { valueM2, valueBb, valueAD, valueAE,
			valueAx, valueAy, valueAu, valueAw, valueAR, valueAV, typeAZ };

	/**
	 * largeSpriteIds and threeFrameIds hold the same two IDs, so isLargeSprite and hasThreeFrames
	 * always agree. Both IDs are also in pushableIds.
	 */
	private final static int largeSpriteIds[] = { 190, 193 };
	private final static int threeFrameIds[] = { 190, 193 };

	/** Codes whose art spans the whole screen width; no tile has such art. */
	private final static int fullWidthIds[] = {};

	/**
	 * These two sets hold small numbers (14 and 15, and 12 and 13), below every tile code, so they
	 * share no value with the tile sets above.
	 */
	private final static int scooterLevelIds[] = { 14, 15 };
	private final static int idsCC[] = { 12, 13 };

	/** Check if an ID belongs to one of the sets. */
	public static boolean isMirrored(int id) {
		// Shared pattern of every lookup below: result starts false, and break stops the scan at
		// the first match; duplicate entries change nothing.
		boolean result = false;
		for (int i : mirroredIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isPushable(int id) {
		boolean result = false;
		for (int i : pushableIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isSquareSprite(int id) {
		boolean result = false;
		for (int i : squareSpriteIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Example: isBreakable(294) and isPushable(294) are both true, so a caller that checks these
	 * in order gets the first check's branch.
	 */
	public static boolean isBreakable(int id) {
		boolean result = false;
		for (int i : breakableIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isShieldedEnemy(int id) {
		boolean result = false;
		for (int i : shieldedEnemyIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isDecoration(int id) {
		boolean result = false;
		for (int i : decorationIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isPole(int id) {
		boolean result = false;
		for (int i : poleIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isQuarterWidth(int id) {
		boolean result = false;
		for (int i : quarterWidthIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Always false, since fullWidthIds has no entries and the loop body never runs.
	 */
	public static boolean isFullWidth(int id) {
		boolean result = false;
		for (int i : fullWidthIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isLargeSprite(int id) {
		boolean result = false;
		for (int i : largeSpriteIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean hasThreeFrames(int id) {
		boolean result = false;
		for (int i : threeFrameIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Example: isScooterLevel(14) is true while isScooterLevel(13) is false; containsCC(13) is
	 * true.
	 */
	public static boolean isScooterLevel(int id) {
		boolean result = false;
		for (int i : scooterLevelIds) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean containsCC(int id) {
		boolean result = false;
		for (int i : idsCC) {
			if (i == id) {
				result = true;
				break;
			}
		}
		return result;
	}

}
