package com.privenex.filemanager.webstorage.objects;

/**
 * Reply of the plug-in to a property request (1010).
 */
public class WebFileProperty
{
	/**
	 * Plain holder. Every field stays 0 until set from the reply.
	 */
	public int folderCount = 0;
	public int fileCount = 0;
	public long size = 0L;
	public int entryNo = 0;

	public WebFileProperty()
	{
	}
}
