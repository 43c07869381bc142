/*
 * Builds the input filters for sheet name text. The first filter drops the characters isValid
 * rejects, stops at the first line break and cuts input to the room left under
 * MAX_SHEET_NAME_LENGTH, showing a toast when it has removed invalid characters. The second filter
 * is a plain InputFilter.LengthFilter. Callers take the array from getFilters, and Android runs
 * the filters in array order.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice5.R;

public class SheetNameFilter {
	/** Error Reason */
	private static final int ERROR_INVALID_CHAR = 0;
	private static final int ERROR_LENGTH = 1;

	/** Input Filter Length */
	private static final int INPUT_FILTER_LENGTH = 2;

	/** Sheet Name Maximum Length */
	public static int MAX_SHEET_NAME_LENGTH = 31;

	/** Filter Instance */
	private InputFilter[] filters;

	/** Context */
	private Context mContext;

	/**
	 * Sheet Name Filter Constructor
	 */
	public SheetNameFilter(Context context) {
		mContext = context;
		filters = new InputFilter[INPUT_FILTER_LENGTH];

		filters[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Room left after the edit: the maximum minus the characters of dest that survive
				// the replacement. With 29 characters in dest and nothing selected, nRest is 2, so
				// typing "abc" keeps "ab".
				int nRest = MAX_SHEET_NAME_LENGTH - (dest.length() - (dend - dstart));
				String checked = null;

				// Returning null accepts the source unchanged.
				if (nRest < 0) {
					// It needn't over max length
					return null;
				} else {
					checked = new String();
				}

				if ((end - start) > 0) {
					for (int nIdx = 0; nIdx < end - start; nIdx++) {
						if (isValid(source.charAt(nIdx)) == true) {
							// Only valid characters count against the room; once it is full the
							// rest is dropped without a toast.
							if (checked.length() < nRest) {
								checked += source.charAt(nIdx);
							} else {
								return checked;
							}
						}

						// Collection ends at the first \n or \r, and anything after it is
						// discarded.
						if (isCarriageReturn(source.charAt(nIdx)) == true) {
							return checked;
						}
					}

					// Reached only when every character was examined; a difference then means
					// invalid characters were removed, e.g. "a/b" becomes "ab" and the toast is
					// shown.
					if (checked.equals(source.toString()) == false) {
						onToastMessage(ERROR_INVALID_CHAR);
						return checked;
					}
				}
				// nothing to filter, keep the input as is
				return null;
			}
		};

		// LengthFilter takes MAX_SHEET_NAME_LENGTH once here, while the first filter reads the
		// field on each call, so later changes to that static field reach only the first filter.
		filters[INPUT_FILTER_LENGTH - 1] = new InputFilter.LengthFilter(MAX_SHEET_NAME_LENGTH);
	}

	/**
	 * Show Reason Toast
	 */
	protected void onToastMessage(int err) {
		String errMsg;
		// ERROR_LENGTH fills the maximum length into a format string; unknown codes are logged and
		// get the generic invalid-name message.
		switch (err) {
		case ERROR_INVALID_CHAR:
			errMsg = mContext.getResources().getString(R.string.sheetname_error_msg);
			break;
		case ERROR_LENGTH:
			String formattedString = mContext.getResources().getString(R.string.fm_err_invalid_filelength);
			errMsg = String.format(formattedString, MAX_SHEET_NAME_LENGTH);
			break;
		default:
			CMLog.w("", "Invalid Error Type : " + err);
			errMsg = mContext.getResources().getString(R.string.fm_err_invalid_filename);
			break;
		}

		final Toast toast = Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * invalid it belongs in the character \ / : * ? " < > | [ ]
	 */
	private boolean isValid(char ch) {
		// Every character outside these eleven cases, line breaks included, counts as valid.
		switch (ch) {
		case '\\':
		case '/':
		case ':':
		case '*':
		case '?':
		case '"':
		case '<':
		case '>':
		case '|':
		case '[':
		case ']':
			return false;
		default:
			return true;
		}
	}

	/**
	 * is Carriage Return?
	 */
	private boolean isCarriageReturn(char ch) {
		switch (ch) {
		case '\n':
		case '\r':
			return true;
		default:
			return false;
		}
	}

	/**
	 * Get SheetNameFilter
	 */
	public InputFilter[] getFilters() {
		// Returns the internal array itself, not a copy.
		return filters;
	}
}
