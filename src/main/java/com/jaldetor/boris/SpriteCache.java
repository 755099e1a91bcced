/*
 * Singleton created on the first getInstance call and reused afterward. It holds 500 Bitmap slots,
 * enough for every code in GameConstants, which stop at 361, plus ten loose Bitmap fields; all
 * start null.
 */
package com.jaldetor.boris;

import android.graphics.Bitmap;

/**
 * 
 * A simple implementation of a cache to store Bitmap sprites.
 * 
 */
public class SpriteCache {

	private static SpriteCache cache;
	public Bitmap[] bitmaps;
	
	public Bitmap bitmapA;
	public Bitmap bitmapB;
	public Bitmap bitmapC;
	public Bitmap bitmapD;
	public Bitmap bitmapE;
	public Bitmap bitmapF;
	public Bitmap bitmapG;
	public Bitmap bitmapH;
	public Bitmap bitmapI;
	public Bitmap bitmapJ;

	protected SpriteCache() {
		bitmaps = new Bitmap[500];
		for (int i = 0; i < 500; i++) {
			bitmaps[i] = null;
		}
	}

	public static SpriteCache getInstance() {
		if (cache == null) {
			cache = new SpriteCache();
		}
		return cache;
	}
}
