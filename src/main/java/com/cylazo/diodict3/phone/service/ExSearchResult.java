/*
 * Holds one dictionary's search result for passing across Binder. It keeps lists of matched
 * keywords and entry ids, a list of equivalent words, the index of the chosen item, an exact-match
 * flag and a DB version. getKeyword, getSuid and getEntryId all index the keyword and entry-id
 * lists by the same mKeywordPos. Those lists must therefore be filled, and the position must lie
 * inside both, before these getters are called. writeToParcel and readFromParcel handle the fields
 * in one fixed order.
 */
package com.cylazo.diodict3.phone.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylazo.diodict.core.engine.EntryId;

import java.util.ArrayList;
import java.util.List;

public final class ExSearchResult implements Parcelable {
	// #. 사전 종류(DICTYPE) 정보이다.
	private int mDicType;

	// #. 검색한 단어리스트이다.
	private List<String> mKeywordList = new ArrayList<String>();

	// #. 동의어 리스트이다.
	private List<String> mEquivList = new ArrayList<String>();

	// #. 검색한 entry id 리스트이다.
	private List<EntryId> mEntryIdList = new ArrayList<EntryId>();

	// #. mKeywordList 에서 선택된 아이템의 위치이다.
	private int mKeywordPos;

	// #. 검색 단어와 해당 사전에서 찾는 단어가 같은지 알려준다.(true:같음. false:다름)
	private int mbExactMatch;

	/** 호출 executer에 사용되는 DB 버전입니다. */
	private int mDBVersion;

	/** DB 버전 값. */
	public static final int DIODICT_DB_VERSION_3 = 3;
	public static final int DIODICT_DB_VERSION_4 = 4;

	/**
	 * This constructor replaces the field-initialized lists with null, so callers must supply
	 * lists through the setters before the getters use them; setSuidList and setEntryIdList
	 * recreate the entry-id list on their own.
	 */
	public ExSearchResult() {
		mDicType = -1;
		mKeywordList = null;
		mEquivList = null;
		mEntryIdList = null;
		mKeywordPos = -1;
		mbExactMatch = 0;

		mDBVersion = DIODICT_DB_VERSION_3;
	}

	/**
	 * Here the empty lists from the field initializers stay in place, mKeywordPos stays 0, and
	 * mDBVersion stays 0 rather than DIODICT_DB_VERSION_3.
	 */
	public ExSearchResult(int dictype) {
		mDicType = dictype;
	}

	/**
	 * Relies on the field initializers, because readFromParcel reads into the empty lists created
	 * there.
	 */
	private ExSearchResult(Parcel in) {
		readFromParcel(in);
	}

	public @Override
	int describeContents() {
		return 0;
	}

	public @Override
	void writeToParcel(Parcel out, int flags) {
		out.writeInt(mDicType);
		out.writeList(mKeywordList);
		out.writeList(mEquivList);
		// Each EntryId is written through its own writeToParcel, matching readTypedList with
		// EntryId.CREATOR on the reading side.
		out.writeTypedList(mEntryIdList);
		out.writeInt(mKeywordPos);
		out.writeInt(mbExactMatch);
		out.writeInt(mDBVersion);
	}

	public void setSearchInfo(int dictype, int dbVersion) {
		mDicType = dictype;
		mDBVersion = dbVersion;
	}

	public void setEquivList(List<String> equiv) {
		mEquivList = equiv;
	}

	/**
	 * Appends rather than replaces: each suid becomes an EntryId of {suid, 0, 0}, so a list [7, 9]
	 * adds two entries after any already present. A null or empty list adds nothing.
	 */
	public void setSuidList(ArrayList<Integer> suid) {
		if (mEntryIdList == null)
			mEntryIdList = new ArrayList<EntryId>();
		if (suid != null && suid.size() > 0) {
			for (int s : suid)
				mEntryIdList.add(new EntryId(new int[]{s, 0, 0}));
		}
	}

	/**
	 * Like setSuidList, this appends the given ids to the existing list instead of replacing it.
	 */
	public void setEntryIdList(ArrayList<EntryId> entryIdList) {
		if (mEntryIdList == null)
			mEntryIdList = new ArrayList<EntryId>();
		if (entryIdList != null && entryIdList.size() > 0) {
			for (EntryId entryId : entryIdList)
				mEntryIdList.add(entryId);
		}
	}

	public void setSearchWordList(List<String> wordlist) {
		mKeywordList = wordlist;
	}

	public void setKeywordPos(int pos) {
		mKeywordPos = pos;
	}

	public void setExactMatch(boolean equalword) {
		// Stored as 1 or 0 so it can go through writeInt; isExactMatch treats only 1 as true.
		mbExactMatch = equalword ? 1 : 0;
	}

	public int getDicType() {
		return mDicType;
	}

	public String getKeyword() {
		return mKeywordList.get(mKeywordPos);
	}

	public int getSuid() {
		return mEntryIdList.get(mKeywordPos).getEntryNum();
	}

	public EntryId getEntryId() {
		return mEntryIdList.get(mKeywordPos);
	}

	public boolean isExactMatch() {
		return (mbExactMatch == 1);
	}

	public List<String> getSearchWordList() {
		return mKeywordList;
	}

	public List<String> getEquivList() {
		return mEquivList;
	}

	/**
	 * Builds a new array of entry numbers in list order; for example, entries added from suids 7
	 * and 9 yield {7, 9}.
	 */
	public int[] getSuidList() {
		int[] suidList = new int[mEntryIdList.size()];
		for (int i = 0; i < mEntryIdList.size(); ++i)
			suidList[i] = mEntryIdList.get(i).getEntryNum();
		return suidList;
	}

	public List<EntryId> getEntryIdList() {
		return mEntryIdList;
	}

	public int getKeywordPos() {
		return mKeywordPos;
	}

	/**
	 * 호출 executer에 사용되는 DB 버전을 반환합니다.
	 * 
	 * @return int
	 */
	public int getDBVersion() {
		return mDBVersion;
	}

	/**
	 * Must follow the write order exactly. The lists are filled in place, so they must be non-null
	 * here, which the field initializers ensure.
	 */
	private void readFromParcel(Parcel in) {
		mDicType = in.readInt();
		in.readList(mKeywordList, null);
		in.readList(mEquivList, null);
		in.readTypedList(mEntryIdList, EntryId.CREATOR);
		mKeywordPos = in.readInt();
		mbExactMatch = in.readInt();
		mDBVersion = in.readInt();
	}

	public static final Creator<ExSearchResult> CREATOR = new Creator<ExSearchResult>() {
		public ExSearchResult createFromParcel(Parcel in) {
			return new ExSearchResult(in);
		}

		public ExSearchResult[] newArray(int size) {
			return new ExSearchResult[size];
		}
	};

	/**
	 * Empties the lists in place and keeps them. The null checks cover the null lists left by the
	 * no-argument constructor.
	 */
	public void recycle() {
		if (mKeywordList != null)
			mKeywordList.clear();
		if (mEquivList != null)
			mEquivList.clear();
		if (mEntryIdList != null)
			mEntryIdList.clear();
	}
}
