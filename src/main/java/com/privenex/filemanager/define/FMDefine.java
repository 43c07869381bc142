package com.privenex.filemanager.define;

/**
 * Holds only constants. MAX_FILENAME_LENGTH works out as (80 + 5) × 3 = 255 bytes.
 */
public class FMDefine {
	/**
	 * Longest file or folder name in characters, without the extension (callers allow 5 more for
	 * one). 80 + 5 characters of 3-byte UTF-8 stay within the 255-byte name limit of the file system.
	 */
	public static final int MAX_FILENAME_LENGTH = 80;
}
