package com.privenex.filemanager.media;

import android.net.Uri;

/**
 * One file whose media database entry must follow a file operation. dbAction is 1 for a copy,
 * 2 for a delete and 3 for a move; the media fields are filled in before the scan.
 */
public class MediaItem
{
	public String	sourcePath	= null;
	public String	targetPath	= null;
	public String	mimeType	= null;
	public int		dbAction	= 0;
	/**
	 * -1 means no media row. MediaScanner updates or deletes a row only when this is 0 or more and
	 * mediaUri is set.
	 */
	public int		contentId	= -1;
	public int		mediaType	= 0;		// 0 none, 1 image, 2 audio, 3 video, 4 document
	public Uri		mediaUri	= null;

	public MediaItem( String sourcePath )
	{
		this.sourcePath = sourcePath;
	}
}
