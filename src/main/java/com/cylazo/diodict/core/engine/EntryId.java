/*
 * Holds three ints that identify a result entry and lets them travel through Android's Parcel
 * mechanism, writing and reading the fields in one fixed order.
 */
package com.cylazo.diodict.core.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class EntryId implements Parcelable {
	private int		mEntryNum;
	private int		mHeadType;
	private int		mHeadSn;

	/**
	 * Reads the ints in the same order writeToParcel writes them; changing either order without
	 * the other would swap fields on the receiving side.
	 */
	public static final Parcelable.Creator<EntryId> CREATOR = new Parcelable.Creator<EntryId>() {
															public EntryId createFromParcel(
															Parcel source) {
																EntryId entryId = new EntryId();
																entryId.mEntryNum = source.readInt();
																entryId.mHeadType = source.readInt();
																entryId.mHeadSn = source.readInt();

																return entryId;
															}

															public EntryId[] newArray(
															int size) {
																return new EntryId[size];
															}
														};

	/**
	 * -1 in each field marks an entry with no identifier set; CREATOR starts from this state and
	 * overwrites all three fields.
	 */
	public EntryId() {
		super();

		mEntryNum = -1;
		mHeadType = -1;
		mHeadSn = -1;
	}

	/**
	 * Takes the first three array elements by position as mEntryNum, mHeadType and mHeadSn; an
	 * array shorter than three throws.
	 */
	public EntryId(int[] arrHeadId) {
		super();

		mEntryNum = arrHeadId[0];
		mHeadType = arrHeadId[1];
		mHeadSn = arrHeadId[2];
	}

	public int getEntryNum() {
		return mEntryNum;
	}

	public int getHeadType() {
		return mHeadType;
	}

	public int getHeadSn() {
		return mHeadSn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mEntryNum);
		dest.writeInt(mHeadType);
		dest.writeInt(mHeadSn);
	}

}
