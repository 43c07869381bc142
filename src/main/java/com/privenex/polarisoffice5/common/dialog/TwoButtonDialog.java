/*
 * Shows a yes/no dialog whose details are set by a helper chosen in the constructor from the
 * dialog type. inflateDialog and onLocaleChanged call that helper before the BaseDialog version,
 * so helper-written fields are set first. Only SHEET_MERGE and SHEET_DELETE set a helper; other
 * types leave mTwoDialog null.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.privenex.polarisoffice5.R;

public class TwoButtonDialog extends BaseDialog {
	
	private TwoDialogable mTwoDialog;
	
	public TwoButtonDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
		super(a_context, a_type, a_Instance);
		mPositiveId = R.string.cm_btn_yes;
		mNegativeId = R.string.cm_btn_no;
		
		// Both helpers run after the yes/no defaults above and replace them with OK/Cancel.
		switch (a_type) {
		case SHEET_MERGE: mTwoDialog = new SheetMergeCellDialog(); break;
		case SHEET_DELETE: mTwoDialog = new SheetDeleteDialog(); break;
		default: break;
		}
	}
	
	@Override
	protected void inflateDialog(Object... a_args) {
		// Helper runs first so its listeners are set before the base inflate.
		mTwoDialog.inflateDialog(a_args);
		super.inflateDialog(a_args);
	}
	
	@Override
	public void onLocaleChanged() {
		mTwoDialog.onLocaleChanged();
		super.onLocaleChanged();
	}
	
	private interface TwoDialogable {
		void inflateDialog(Object... a_args);
		void onLocaleChanged();
	}
	
	private abstract class abstractDialog implements TwoDialogable {
		@Override public void inflateDialog(Object... a_args) {}
		@Override public void onLocaleChanged() {}
	}
	
	private class SheetMergeCellDialog extends abstractDialog {
		
		public SheetMergeCellDialog() {
			super();
			mMessageId = R.string.dm_merge_cells_msg;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}
		
		@Override
		public void inflateDialog(Object... a_args) {
			// Only a click listener is read; other args are ignored.
			mClickListener = (DialogInterface.OnClickListener) a_args[0];
		}
	}
	
	private class SheetDeleteDialog extends abstractDialog {
		
		public SheetDeleteDialog() {
			super();
			mMessageId = R.string.dm_msg_confirm_delete;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}
		
		@Override
		public void inflateDialog(Object... a_args) {
			// Expects a click listener then a key listener.
			mClickListener = (DialogInterface.OnClickListener) a_args[0];
			mKeyListener = (DialogInterface.OnKeyListener) a_args[1];
		}
	}
}
