package com.privenex.common.database;

import com.privenex.filemanager.file.FileListItem;

/**
 * A file with the document properties that the thumbnail database keeps for it.
 */
public class ThumbnailItem extends FileListItem
{
	/**
	 * Fixed so serialized items stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public String	docAuthor		= null;
	public String	docTitle		= null;
	public String	docLastEditor	= null;
	public int		docPage			= 0;
	public int		docWord			= 0;
}
