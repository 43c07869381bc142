package com.cylazo.diodict3.phone.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylazo.diodict.core.engine.EntryId;

/**
 * Request saying which entry's meaning to fetch and how to format it. It is passed between
 * processes as a Parcelable.
 */
public class ExMeanInfo implements Parcelable {
	// #. 사전 종류(DICTYPE) 정보이다.
	// dic type 을 알기 위해서는 getDicType() 이용하여 dic type을 알수 있다.
	private int mDicType;
	// #. 검색하고자 결과를 조회하고자 하는 keyword 이다. (ex : "abby")
	private String mKeyword;
	// #. 검색하고자 결과를 조회하고자 하는 suid entry id 이다. (ex: 2565)
	private EntryId mEntryId;
	// #. 큰사전,중사전 쪽에서 뜻 정보를 자세히 보거나 요약된 정보를 보여주기 위해 사용된다.
	// RET_TYPE_STRING(결과 반환형태가 스트링) , RET_TYPE_WEBVIEW(결과 반환형태가 웹뷰) 중 하나를 선택 할 수 있다.
	private int mResultType;
	// #. 예문에 어떤 품사를 넣을 것인지 설정
	private int mDispalyMode;
	// #. 뜻에 대한 어떤 정보를 받아 올 것인지 설정
	private int mContainContent;
	// #. 사전 내부에 연결 되어 있는 다른 사전의 뜻을 출력 할것인지 출력하지 않을것인지 설정 (ex: 전자사전인 경우)
	private int mSummaryMeaning;

	/**
	 * 결과 반환형태가 스트링 이다.
	 */
	public static final int RET_TYPE_STRING = 0;
	/**
	 * 결과 반환형태가 웹뷰 이다.
	 */
	public static final int RET_TYPE_WEBVIEW = 1;
	// 예문에 들어갈 MEANING 의 종류를 선언
	public static final int DSP_MEANING = 0x01;
	public static final int DSP_IDIOM = 0x02;
	public static final int DSP_EXAMPLE = 0x04;
	public static final int DSP_ETC = 0x08;
	/**
	 * DSP_MEANING_ALL is 0x0F (0x01|0x02|0x04|0x08). The meaning bits use only the low nibble, so
	 * they combine freely with the keyword bits below.
	 */
	public static final int DSP_MEANING_ALL = DSP_MEANING | DSP_IDIOM | DSP_EXAMPLE | DSP_ETC;
	// 예문에 들어갈 KEYWORD 의 종류를 선언
	public static final int DSP_KEYWORD = 0x10;
	public static final int DSP_PRONOUNCE = 0x20;
	public static final int DSP_FREQUENCY = 0x40;
	/**
	 * DSP_KEYWORD_ALL is 0x70 (0x10|0x20|0x40) and never overlaps the meaning bits.
	 * DSP_MEANING_ALL | DSP_KEYWORD_ALL gives 0x7F.
	 */
	public static final int DSP_KEYWORD_ALL = DSP_KEYWORD | DSP_PRONOUNCE | DSP_FREQUENCY;

	// 뜻을 출력할때는 MEANING 만 출력하거나 MEANING 뒤에 key word 를 붙히거나 key word 만 출력하거나 선택할 수 있다.
	public static final int CONTAIN_KEYWORD_MEANING = 0;
	public static final int CONTAIN_KEYWORD_ONLY = 1;
	public static final int CONTAIN_MEANING_ONLY = 2;
	public static final int CONTAIN_SHORT_MEANING = 3;

	public @Override
	int describeContents() {
		return 0;
	}

	public @Override
	void writeToParcel(Parcel out, int flags) {

		// A null parcel is ignored and nothing is written.
		if (out == null) {
			return;
		}

		// Field order here must match readFromParcel exactly. The parcel holds no field names, so
		// reordering one field shifts every later value.
		out.writeInt(mDicType);
		out.writeString(mKeyword);
		out.writeParcelable(mEntryId, flags);
		out.writeInt(mResultType);
		out.writeInt(mDispalyMode);
		out.writeInt(mContainContent);
		out.writeInt(mSummaryMeaning);
	}

	private void readFromParcel(Parcel in) {
		if (in == null) {
			return;
		}

		mDicType = in.readInt();
		mKeyword = in.readString();
		mEntryId = in.readParcelable(EntryId.class.getClassLoader());
		mResultType = in.readInt();
		mDispalyMode = in.readInt();
		mContainContent = in.readInt();
		mSummaryMeaning = in.readInt();
	}

	/**
	 * Defaults are dic type -1, empty keyword, no entry id, web view result, all meaning parts,
	 * keyword plus meaning, and summary off.
	 */
	public ExMeanInfo() {
		mDicType = -1;
		mKeyword = "";
		mEntryId = null;
		mResultType = RET_TYPE_WEBVIEW;
		mDispalyMode = DSP_MEANING_ALL;
		mContainContent = CONTAIN_KEYWORD_MEANING;

		// 사전 내부에 연결 되어 있는 다른 사전의 뜻을 출력 할것인지 출력하지 않을것인지 설정 (ex: 전자사전인 경우)
		mSummaryMeaning = 0;
	}

	public ExMeanInfo(int dictype, String keyword, int suid) {
		this();
		mDicType = dictype;
		mKeyword = keyword;
		// A bare suid is wrapped as {suid, 0, 0}, and getSuid reads it back through getEntryNum.
		mEntryId = new EntryId(new int[]{suid, 0, 0});
	}

	public ExMeanInfo(int dictype, String keyword, EntryId entryId) {
		this();
		mDicType = dictype;
		mKeyword = keyword;
		mEntryId = entryId;
	}

	/**
	 * Unlike the constructors, this leaves result type, display mode, content and summary as they
	 * were.
	 */
	public void setMeanInfo(int dictype, String keyword, int suid) {
		mDicType = dictype;
		mKeyword = keyword;
		mEntryId = new EntryId(new int[]{suid, 0, 0});
	}

	public void setMeanInfo(int dictype, String keyword, EntryId entryId) {
		mDicType = dictype;
		mKeyword = keyword;
		mEntryId = entryId;
	}

	public void setDisplayMode(int mode) {
		mDispalyMode = mode;
	}

	public void setContainContent(int contain) {
		mContainContent = contain;
	}

	public void setSummary(boolean isOn) {
		mSummaryMeaning = isOn ? 1 : 0;
	}

	public void setResultType(int type) {
		mResultType = type;
	}

	public int getDicType() {
		return mDicType;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public int getSuid() {
		// Returns 0 when no entry id is set.
		return mEntryId != null ? mEntryId.getEntryNum() : 0;
	}

	public EntryId getEntryId() {
		return mEntryId;
	}

	public int getResultType() {
		return mResultType;
	}

	public int getDisplayMode() {
		return mDispalyMode;
	}

	public int getContainContent() {
		return mContainContent;
	}

	public boolean getSummary() {
		return mSummaryMeaning == 0 ? false : true;
	}

	private ExMeanInfo(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator<ExMeanInfo> CREATOR = new Creator<ExMeanInfo>() {
		public ExMeanInfo createFromParcel(Parcel in) {
			return new ExMeanInfo(in);
		}

		public ExMeanInfo[] newArray(int size) {
			return new ExMeanInfo[size];
		}
	};

	/**
	 * Only the keyword is dropped; every other field keeps its value.
	 */
	public void recycle() {
		mKeyword = null;
	}
}
