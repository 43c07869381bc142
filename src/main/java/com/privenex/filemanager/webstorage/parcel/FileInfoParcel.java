/*
 * Lets a FileInfo travel inside an Android Parcel. writeToParcel flattens its eight fields, and
 * CREATOR rebuilds a new FileInfo by reading them back, so the two methods must list the fields in
 * the same order.
 */
package com.privenex.filemanager.webstorage.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a FileInfo in the plug-in's reply intents. Field order in the parcel: id, name,
 * parentPath, isFolder (int), size, updateTime, contentSrc, exportFormat.
 */
public class FileInfoParcel implements Parcelable
{
	/**
	 * Holds the caller's object itself, not a copy, so getFileInfo returns that same instance.
	 */
	private FileInfo fileInfo;

	public FileInfoParcel(FileInfo info)
	{
		fileInfo = info;
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them. A mismatch would shift every later
	 * value into the wrong field.
	 */
	private FileInfoParcel(Parcel in)
	{
		fileInfo = new FileInfo();
		fileInfo.id = in.readString();
		fileInfo.name = in.readString();
		fileInfo.parentPath = in.readString();
		// isFolder travels as an int written as 1 or 0. Any nonzero value reads back as true.
		fileInfo.isFolder = in.readInt() != 0;
		fileInfo.size = in.readLong();
		fileInfo.updateTime = in.readLong();
		fileInfo.contentSrc = in.readString();
		fileInfo.exportFormat = in.readString();
	}

	public FileInfo getFileInfo()
	{
		return fileInfo;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(fileInfo.id);
		dest.writeString(fileInfo.name);
		dest.writeString(fileInfo.parentPath);
		dest.writeInt(fileInfo.isFolder ? 1 : 0);
		dest.writeLong(fileInfo.size);
		dest.writeLong(fileInfo.updateTime);
		dest.writeString(fileInfo.contentSrc);
		dest.writeString(fileInfo.exportFormat);
	}

	public static final Parcelable.Creator<FileInfoParcel> CREATOR = new Parcelable.Creator<FileInfoParcel>()
	{
		@Override
		public FileInfoParcel createFromParcel(Parcel in)
		{
			return new FileInfoParcel(in);
		}

		@Override
		public FileInfoParcel[] newArray(int size)
		{
			return new FileInfoParcel[size];
		}
	};
}
