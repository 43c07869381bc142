/*
 * Pairs an image resource id with a text label, both fixed at construction.
 */
package com.privenex.polarisoffice5.common;

public class ListViewItem {
	
	private int mListImage = 0;
	private String mListText = null;
	
	public ListViewItem(int ResourceId, String text) {
		mListImage = ResourceId;
		mListText = text;
	}
}
