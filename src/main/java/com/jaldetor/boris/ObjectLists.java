/*
 * Groups twelve Vectors, each created empty by the constructor, plus row and column counts that
 * start at zero; all fields are public, so callers fill and read them directly.
 */
package com.jaldetor.boris;

import java.util.Vector;

/**
 * 
 * Contains lists of objects.
 * 
 */
public class ObjectLists {
	public Vector listA;
	public Vector listB;
	public Vector listC;
	public Vector listD;
	public Vector listE;
	public Vector listF;
	public Vector listG;
	public Vector listH;
	public Vector listI;
	public Vector listJ;
	public Vector listK;
	public Vector listL;

	public int rowCount;
	public int columnCount;

	public ObjectLists() {
		listA = new Vector();
		listB = new Vector();
		listC = new Vector();
		listD = new Vector();
		listE = new Vector();
		listF = new Vector();
		listG = new Vector();
		listH = new Vector();
		listI = new Vector();
		listJ = new Vector();
		listK = new Vector();
		listL = new Vector();

	}
}
