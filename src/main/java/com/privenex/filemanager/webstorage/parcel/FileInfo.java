package com.privenex.filemanager.webstorage.parcel;

/**
 * One file or folder on a web storage, as the plug-in reports it.
 */
public class FileInfo
{
	/**
	 * Every field starts non-null, so a FileInfo built here can be written to a parcel as it is.
	 */
	public String id = "";
	public String name = "";				// 확장자를 포함한 이름
	public String parentPath = "/";			// 상위 폴더, "" 또는 null 은 root
	public boolean isFolder = false;
	public long size = 0L;
	public long updateTime = 0L;			// ms
	public String contentSrc = "";			// download 요청(1005)에 그대로 돌려주는 값
	public String exportFormat = "";		// 웹 문서의 export 확장자, 일반 파일은 ""
}
