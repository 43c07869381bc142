/*
 * Shows a dialog with a single OK button, whose message and listeners come from a helper object
 * picked in the constructor by dialog type. inflateDialog and onLocaleChanged hand off to that
 * helper first and then to the BaseDialog version. The helper therefore writes the shared outer
 * fields (mStrMsg, mMessageId, mTitleId and the three listeners) before the base code runs. Only
 * the seven listed types set a helper; any other type leaves mOneDialog null.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.privenex.polarisoffice5.R;

public class OneButtonDialog extends BaseDialog {
	
	private OneDialogable mOneDialog;
	
	public OneButtonDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
		super(a_context, a_type, a_Instance);
		// The only button gets the OK label; one-button dialogs never set a negative id here.
		mPositiveId = R.string.cm_btn_ok;
		
		// Helper constructors run after the OK default above, so any ids they assign replace the
		// BaseDialog defaults.
		switch (a_type) {
			case SEARCH_RESULT: mOneDialog = new SearchResultDialog(); break;
			case REPLACE_RESULT: mOneDialog = new ReplaceResultDialog(); break;
			case PROTECT_READ_ONLY: mOneDialog = new ReadOnlyDialog(); break;
			case WRITE_PASSWORD_ONLY: mOneDialog = new WritePasswordOnlyDialog(); break;
			case READ_PASSWORD_ONLY: mOneDialog = new ReadPasswordOnlyDialog(); break;
			case EDIT_PROTECT: mOneDialog = new EditProtextDialog(); break;
			case PRINT_NO_CONTENT: mOneDialog = new PrintNoContentDialog(); break;
			default: break;
		}
	}
	
	@Override
	protected void inflateDialog(Object... a_args) {
		// Helper first, so the message and listeners it sets are already in place when the base
		// inflate runs.
		mOneDialog.inflateDialog(a_args);
		super.inflateDialog(a_args);
	}
	
	@Override
	public void onLocaleChanged() {
		mOneDialog.onLocaleChanged();
		super.onLocaleChanged();
	}
	
	/**
	 * Private strategy contract so each dialog type can parse its own argument layout and rebuild
	 * its own text.
	 */
	private interface OneDialogable {
		void inflateDialog(Object... a_args);
		void onLocaleChanged();
	}
	
	/**
	 * No-op defaults for helpers that only fix resource ids in their constructor and need no
	 * arguments or locale refresh.
	 */
	private abstract class abstractDialog implements OneDialogable {
		@Override public void inflateDialog(Object... a_args) {}
		@Override public void onLocaleChanged() {}
	}
	
	private class SearchResultDialog implements OneDialogable {
		
		private Bundle mBundle;
		private String mSearchContent;
		
		@Override
		public void inflateDialog(Object... a_args) {
			// Expected args: Bundle, String key, click listener, cancel listener, key listener, in
			// that order; a wrong type throws ClassCastException.
			mBundle = (Bundle) a_args[0];
			mSearchContent = (String) a_args[1];
			mClickListener = (DialogInterface.OnClickListener) a_args[2];
			mCancelListener = (DialogInterface.OnCancelListener) a_args[3];
			mKeyListener = (DialogInterface.OnKeyListener) a_args[4];
			setMessge();
		}
		
		@Override
		public void onLocaleChanged() {
			setMessge();
		}
		
		private void setMessge() {
			// The bundle maps the key to a string resource id, which is resolved in the current
			// locale; re-running this on locale change swaps the text language.
			mStrMsg = mContext.getResources().getString(mBundle.getInt(mSearchContent));
		}
		
	}
	
	private class ReplaceResultDialog implements OneDialogable {
		
		private int mTotalCnt;
		
		@Override
		public void inflateDialog(Object... a_args) {
			// Expected args: Integer replace count, then click, cancel and key listeners.
			mTotalCnt = (Integer) a_args[0];
			mClickListener = (DialogInterface.OnClickListener) a_args[1];
			mCancelListener = (DialogInterface.OnCancelListener) a_args[2];
			mKeyListener = (DialogInterface.OnKeyListener) a_args[3];
			setMessge();
		}
		
		@Override
		public void onLocaleChanged() {
			setMessge();
		}
		
		private void setMessge() {
			// Counts of 100 or more get a fixed limit message: 150 gives that message, while 42 is
			// formatted into the result string.
			if(mTotalCnt >= 100) {
				mStrMsg = mContext.getString(R.string.dm_replaceall_limit);
			} else {
				mStrMsg = String.format(mContext.getString(R.string.dm_result_allreplace), mTotalCnt);
			}
		}
	}
	
	private class ReadOnlyDialog extends abstractDialog {
		public ReadOnlyDialog() {
			super();
			// Inner class writes the enclosing dialog's message id, so no argument or locale
			// refresh is needed.
			mMessageId = R.string.string_indicate_write_doc_password;
		}
	}
	
	private class WritePasswordOnlyDialog extends abstractDialog {
		public WritePasswordOnlyDialog() {
			super();
			mMessageId = R.string.dm_sheet_write_protect;
		}
	}
	
	private class ReadPasswordOnlyDialog extends abstractDialog {
		public ReadPasswordOnlyDialog() {
			super();
			mMessageId = R.string.fm_err_viewmode_password;
		}
	}
	
	private class EditProtextDialog extends abstractDialog {
		public EditProtextDialog() {
			super();
			mMessageId = R.string.dm_document_edit_protect;
		}
	}
	
	private class PrintNoContentDialog extends abstractDialog {
		public PrintNoContentDialog() {
			super();
			// Only this type also replaces the title.
			mTitleId = R.string.dm_print;
			mMessageId = R.string.dm_print_no_content;
		}
	}
	
}
