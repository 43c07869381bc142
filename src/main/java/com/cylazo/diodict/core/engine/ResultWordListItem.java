/*
 * Bundles one search result by building its EntryId, CoordList and Preview from raw arrays and a
 * JSON string.
 */
package com.cylazo.diodict.core.engine;

public class ResultWordListItem {

	private EntryId		mEntryId;
	private CoordList	mCoordList;
	private Preview		mPreview;

	/**
	 * arrHeadId needs at least three elements, while a null arrCoordList or invalid JSON still
	 * yields an item.
	 */
	public ResultWordListItem(int[] arrHeadId, int[] arrCoordList, String jsonPreview) {
		super();

		mEntryId = new EntryId(arrHeadId);
		mCoordList = new CoordList(arrCoordList);
		mPreview = new Preview(jsonPreview);
	}

	public EntryId getEntryId() {
		return mEntryId;
	}

	public CoordList getCoordList() {
		return mCoordList;
	}
	
	public Preview getPreview() {
		return mPreview;
	}
}
