/*
 * Carries a keyword and its meaning as CharSequence values across Binder by flattening both into a
 * Parcel. writeToParcel and readFromParcel must keep the same order: keyword first, then meaning.
 */
package com.cylazo.diodict3.phone.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class ExMeanResult implements Parcelable {
	private CharSequence mKeyword = null;
	private CharSequence mMeaning = null;

	public @Override
	int describeContents() {
		return 0;
	}

	public @Override
	void writeToParcel(Parcel out, int flags) {
		// TextUtils.writeToParcel keeps the style spans of a Spanned value and accepts null, which
		// reads back as null.
		TextUtils.writeToParcel(mKeyword, out, 0);
		TextUtils.writeToParcel(mMeaning, out, 0);
	}

	public ExMeanResult() {
		mKeyword = null;
		mMeaning = null;
	}

	public ExMeanResult(CharSequence csKeyword, CharSequence csMeaning) {
		mKeyword = csKeyword;
		mMeaning = csMeaning;
	}

	public void setKeyword(CharSequence csKeyword) {
		mKeyword = csKeyword;
	}

	public void setMeaning(CharSequence csMeaning) {
		mMeaning = csMeaning;
	}

	public CharSequence getKeyword() {
		return mKeyword;
	}

	public CharSequence getMeaning() {
		return mMeaning;
	}

	private ExMeanResult(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		// The values are read back in the order they were written, so the keyword is read before
		// the meaning.
		mKeyword = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		mMeaning = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
	}

	public static final Parcelable.Creator<ExMeanResult> CREATOR = new Parcelable.Creator<ExMeanResult>() {
		public ExMeanResult createFromParcel(Parcel in) {
			return new ExMeanResult(in);
		}

		public ExMeanResult[] newArray(int size) {
			return new ExMeanResult[size];
		}
	};

	/**
	 * Only drops the references; the setters can fill the object again afterwards.
	 */
	public void recycle() {
		mKeyword = null;
		mMeaning = null;
	}
}
