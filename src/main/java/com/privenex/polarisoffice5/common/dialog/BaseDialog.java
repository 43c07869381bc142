/*
 * Base for alert dialogs built from resource ids and listeners that subclasses set before show().
 * show() lets inflateDialog copy into the builder whichever fields differ from the -1 sentinel,
 * then creates and displays the dialog with a dismiss listener attached. On dismissal the fields
 * are reset and the owning DialogManager drops its reference.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.privenex.common.define.CMModelDefine;

abstract public class BaseDialog implements DialogManager.Dialogable {

	protected Context mContext = null;
	
	protected int mTitleId;
	protected int mMessageId;
	protected String mStrMsg;

	protected int mPositiveId;
	protected int mNeutralId;
	protected int mNegativeId;

	protected AlertDialog.Builder mBuilder;
	protected DialogInterface.OnClickListener mClickListener = null; // if you only want to dismiss dialog.
	protected DialogInterface.OnKeyListener mKeyListener = null;
	protected DialogInterface.OnCancelListener mCancelListener = null;
	protected AlertDialog mDialog;
	protected View mDialogView;
	
	/**
	 * Manager told through FinalizeDialogInstance when this dialog is dismissed.
	 */
	protected DialogManager mFinalizableInstance = null;
	
	public interface Finalizable
	{
		public void FinalizeDialogInstance();
	}
	
	/**
	 * Resetting here also nulls mContext and sets every id back to the sentinel, so a later
	 * onLocaleChanged skips every id and string.
	 */
	DialogInterface.OnDismissListener mDialogDismissListener = new DialogInterface.OnDismissListener() {
		@Override public void onDismiss(DialogInterface dialog)
		{
	        init();
	        mFinalizableInstance.FinalizeDialogInstance();
		}
	};
	
	public BaseDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
		// init() runs first because it nulls mContext; assigning the context afterwards keeps it.
		init();
		
		mFinalizableInstance = a_Instance;
		mContext = a_context;
		mBuilder = new AlertDialog.Builder(mContext, CMModelDefine.I.DIALOG_THEME());
	}

	public void init() {
		mContext = null;
		
		mTitleId = getDefaultValue();
		mMessageId = getDefaultValue();
        mStrMsg = null;
		mPositiveId = getDefaultValue();
		mNeutralId = getDefaultValue();
		mNegativeId = getDefaultValue();

		mClickListener = null;
		mKeyListener = null;
		mCancelListener = null;
	}

	/**
	 * The builder is created once in the constructor, so whatever inflateDialog sets builds up on
	 * it before create().
	 */
	@Override
	public void show(Object... a_args) {
		inflateDialog(a_args);
		
		mDialog = mBuilder.create();
		mDialog.setOnDismissListener( mDialogDismissListener );
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	public void dismiss() {
		if ( mDialog != null )
           mDialog.dismiss();
	}

	@Override
	public void cancel() {
		if ( mDialog != null )
			mDialog.cancel();
	}

	@Override
	public boolean isShowing() {
		return mDialog != null ? mDialog.isShowing() : false;
	}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}
	
	/**
	 * Reapplies the stored resources to the live dialog so its text follows a new locale; it needs
	 * show() to have created mDialog.
	 */
	@Override
	public void onLocaleChanged() {
		if ( mTitleId != getDefaultValue() )
			mDialog.setTitle( mTitleId );

		if ( mMessageId != getDefaultValue() )
			mDialog.setMessage( mContext.getString( mMessageId ) );

		// Checked after the message id, so a literal string wins when both are set; inflateDialog
		// uses the same order.
		if ( mStrMsg != null )
			mDialog.setMessage( mStrMsg );

		if ( mPositiveId != getDefaultValue() )
			mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( mPositiveId );

		if ( mNegativeId != getDefaultValue() )
			mDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( mNegativeId );

		if ( mNeutralId != getDefaultValue() )
			mDialog.getButton( DialogInterface.BUTTON_NEUTRAL ).setText( mNeutralId );
	}
	
	protected void inflateDialog(Object... a_args) {
		if ( mTitleId != getDefaultValue() )
			mBuilder.setTitle( mTitleId );

		if ( mMessageId != getDefaultValue() )
			mBuilder.setMessage( mContext.getString( mMessageId ) );

		if ( mStrMsg != null )
			mBuilder.setMessage( mStrMsg );

		if ( mPositiveId != getDefaultValue() )
			mBuilder.setPositiveButton( mPositiveId, mClickListener );

		if ( mNeutralId != getDefaultValue() )
			mBuilder.setNeutralButton( mNeutralId, mClickListener );

		if ( mNegativeId != getDefaultValue() )
			mBuilder.setNegativeButton( mNegativeId, mClickListener );

		if(mKeyListener != null)
		    mBuilder.setOnKeyListener(mKeyListener);
		
		if(mCancelListener != null)
		    mBuilder.setOnCancelListener(mCancelListener);
	}
	
	/**
	 * Sentinel meaning "not set" for every id field; subclasses can override it.
	 */
	protected int getDefaultValue() {
		return -1;
	}
}
