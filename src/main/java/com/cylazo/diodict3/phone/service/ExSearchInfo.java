package com.cylazo.diodict3.phone.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylazo.diodict.core.engine.EntryId;

/**
 * Search request holding dictionary type, keyword, entry id and search mode, passed between
 * processes.
 */
public final class ExSearchInfo implements Parcelable {
	// #. 사전 종류(DICTYPE) 정보이다.
	// dic type 을 알기 위해서는 getDicType() 이용하여 dic type을 알수 있다.
	private int mDicType;
	// #. 검색하고자 하는 keyword 이다. (ex : "apple")
	private String mKeyword;
	// #. 검색하고자 하는 suid entry id 이다. (ex: 2565)
	private EntryId mEntryId;
	// #. 검색단어의 타입이다.
	private int mSearchType;

	// #. 정상적으로 검색하고자 하는 경우.
	public static final int MAIN_SEARCH_NORMAL = 0;
	// #. 같은 단어가 있는 사전에 대해서만 검색하고 싶은 경우.
	public static final int MAIN_SEARCH_SAMEWORD = 1;
	// #. 원형을 검색하고 싶은 경우.(ex: "bought" 를 검색할 경우 원형인 "buy" 를 찾음)
	public static final int MAIN_SEARCH_ORIGIN = 2;

	/**
	 * Search type always starts as MAIN_SEARCH_NORMAL; change it with setSearchType.
	 */
	public ExSearchInfo(int dictype, String keyword, int suid) {
		mDicType = dictype;
		mKeyword = keyword;
		mEntryId = new EntryId(new int[]{suid, 0, 0});
		mSearchType = MAIN_SEARCH_NORMAL;
	}

	public ExSearchInfo() {
		mDicType = -1;
		// Keyword defaults to null here, while ExMeanInfo defaults to an empty string.
		// Parcel.writeString accepts null and reads it back as null.
		mKeyword = null;
		mEntryId = null;
		mSearchType = MAIN_SEARCH_NORMAL;
	}

	private ExSearchInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Read order must mirror writeToParcel: int, string, parcelable, int.
	 */
	private void readFromParcel(Parcel in) {
		mDicType = in.readInt();
		mKeyword = in.readString();
		mEntryId = in.readParcelable(EntryId.class.getClassLoader());
		mSearchType = in.readInt();
	}

	public @Override
	void writeToParcel(Parcel out, int flags) {
		out.writeInt(mDicType);
		out.writeString(mKeyword);
		out.writeParcelable(mEntryId, flags);
		out.writeInt(mSearchType);
	}

	/**
	 * Does not touch mSearchType, so a value set earlier with setSearchType survives.
	 */
	public void setSearchInfo(int dictype, String keyword, int suid) {
		mDicType = dictype;
		mKeyword = keyword;
		mEntryId = new EntryId(new int[]{suid, 0, 0});
	}

	public void setSearchInfo(int dictype, String keyword, EntryId entryId) {
		mDicType = dictype;
		mKeyword = keyword;
		mEntryId = entryId;
	}

	public void setSearchType(int type) {
		mSearchType = type;
	}

	public int getDicType() {
		return mDicType;
	}

	public String getKeyword() {
		return mKeyword;
	}

	/**
	 * Returns 0 when no entry id is set.
	 */
	public int getSuid() {
		return mEntryId != null ? mEntryId.getEntryNum() : 0;
	}

	public EntryId getEntryId() {
		return mEntryId;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public @Override
	int describeContents() {
		return 0;
	}

	public static final Creator<ExSearchInfo> CREATOR = new Creator<ExSearchInfo>() {
		public ExSearchInfo createFromParcel(Parcel in) {
			return new ExSearchInfo(in);
		}

		public ExSearchInfo[] newArray(int size) {
			return new ExSearchInfo[size];
		}
	};

	public void recycle() {
		mKeyword = null;
	}
}
