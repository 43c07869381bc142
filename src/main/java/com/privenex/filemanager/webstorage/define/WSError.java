package com.privenex.filemanager.webstorage.define;

import android.content.Context;

import com.privenex.filemanager.porting.FileError;
import com.privenex.polarisoffice5.R;

/**
 * Web-storage errors: the plug-in's RESPONSE codes (40xx) and the negative codes the file
 * manager uses for them.
 *
 *   plug-in   app   cause
 *   4001      -1    failure without a cause
 *   4002      -31   wrong id or password
 *   4003      -19   network failure
 *   4004      -28   no reply in time (set by the app itself)
 *   4005      -30   service busy
 *   4006      -23   file larger than the service takes, or no room left
 *   4007      -20   bad request
 *   4008      -24   authorization expired
 *   4009      -22   access forbidden
 *   4011      -21   path not found
 *   4012      -25   operation not allowed
 *   4013      -18   name already in use
 *   4014      -26   length required
 *   4015      -27   precondition failed
 *   4016      -17   server error
 * The file manager's own codes (-16 folder not empty, -29 no local space, ...) read as in
 * FileError. getErrorMessage takes either kind: the input dialogs pass the plug-in's code as is.
 */
public class WSError
{
	/**
	 * Each row pairs a plug-in code with the app's code. 4010 has no row, so it reads as -1.
	 */
	private static final int[][] CODES = {
		{ 4001,  -1 },
		{ 4002, -31 },
		{ 4003, -19 },
		{ 4004, -28 },
		{ 4005, -30 },
		{ 4006, -23 },
		{ 4007, -20 },
		{ 4008, -24 },
		{ 4009, -22 },
		{ 4011, -21 },
		{ 4012, -25 },
		{ 4013, -18 },
		{ 4014, -26 },
		{ 4015, -27 },
		{ 4016, -17 },
	};

	/**
	 * Linear search of CODES. An unlisted plug-in code gives -1, the generic failure.
	 */
	public static int getErrorDefineCode(Context context, int serviceCode)
	{
		for (int i = 0; i < CODES.length; i++)
		{
			if (CODES[i][0] == serviceCode)
				return CODES[i][1];
		}
		return -1;
	}

	public static String getErrorMessage(Context context, int code)
	{
		// Any code of 4000 or more is taken as a plug-in code. 4013 becomes -18 and shows
		// cm_err_conflict; 4010 becomes -1.
		if (code >= 4000)
			code = getErrorDefineCode(context, code);

		int nResId;
		switch (code)
		{
			case -31:	nResId = R.string.cm_err_invalid_account;			break;
			case -19:	nResId = R.string.cm_err_network_fail;				break;
			case -28:	nResId = R.string.cm_err_network_retry;				break;
			case -30:	nResId = R.string.fm_err_webstorage_busy;			break;
			case -23:	nResId = R.string.cm_err_insufficient_storage;		break;
			case -20:	nResId = R.string.cm_err_bad_request;				break;
			case -24:	nResId = R.string.cm_err_account_unauthorized;		break;
			case -22:	nResId = R.string.cm_err_forbidden;					break;
			case -21:	nResId = R.string.cm_err_path_not_found;			break;
			case -25:	nResId = R.string.cm_err_method_not_allowed;		break;
			case -18:	nResId = R.string.cm_err_conflict;					break;
			case -26:	nResId = R.string.cm_err_length_require;			break;
			case -27:	nResId = R.string.cm_err_precondition;				break;
			case -17:	nResId = R.string.cm_err_server_error;				break;
			// The file manager's own codes and -1 go to FileError, so -1 shows fm_err_unknown.
			default:	return FileError.getErrorMessage(context, code);
		}
		return context.getString(nResId);
	}
}
