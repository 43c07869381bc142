/*
 * Maps a FileManager result code to a localized message through a switch over string resources.
 * WSError falls back to this method for codes it does not map itself.
 */
package com.privenex.filemanager.porting;

import android.content.Context;

import com.privenex.polarisoffice5.R;

/**
 * Turns a FileManager result code into a message.
 */
public class FileError
{
	public static String getErrorMessage(Context context, int code)
	{
		int nResId;
		switch( code )
		{
			case -2:	nResId = R.string.fm_err_same_folder;			break;
			case -3:	nResId = R.string.fm_err_already_exist;			break;
			case -4:	nResId = R.string.fm_err_src_not_defined;		break;
			case -6:	nResId = R.string.fm_err_not_supported;			break;
			case -7:	nResId = R.string.fm_err_canceled_by_user;		break;
			case -11:	nResId = R.string.fm_err_recursive_folder;		break;
			case -14:	nResId = R.string.fm_err_delete_failed;			break;
			case -15:	nResId = R.string.fm_err_move_failed;			break;
			case -16:	nResId = R.string.fm_err_folder_not_empty;		break;
			case -29:	nResId = R.string.fm_err_insufficient_memory;	break;
			// -1 shares the default branch, so an explicit -1 and any unlisted code, such as -5 or
			// a positive value, give the same unknown-error text.
			case -1:
			default:	nResId = R.string.fm_err_unknown;				break;
		}
		// The id is resolved through context, so context must not be null.
		return context.getString(nResId);
	}
}
