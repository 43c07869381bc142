/*
 * Turns a flat int array of alternating values into a vector of pairs, reading each even-index
 * value as the first item and the next odd-index value as the second.
 */
package com.cylazo.diodict.core.engine;

import android.util.Pair;

import java.util.Vector;

public class CoordList {
	private Vector<Pair<Integer, Integer>>	mCoordList;

	@SuppressWarnings("unchecked")
	public CoordList(int[] arrList) {
		super();

		mCoordList = new Vector<Pair<Integer, Integer>>();
		Pair<Integer, Integer> coord;
		int i, j = 0, k = 0;

		mCoordList.clear();
		if (arrList != null) {
			// !Important - you should make a copy of first pair, and add second
			// pair
			for (i = 0; i < arrList.length; i++) {
				if (i % 2 == 0)
					k = arrList[i];
				else {
					j = arrList[i];
					coord = new Pair<Integer, Integer>(k, j);
					mCoordList.add(coord);
				}
			}
		}
	}

	public Vector<Pair<Integer, Integer>> getCoordList() {
		return mCoordList;
	}
}
