/*
 * Process-wide holder for at most one current dialog and its type. show() builds the class bound
 * to a DialogType by reflection, through its (Context, DialogType, DialogManager) constructor, and
 * shows it. Lifecycle and locale calls are forwarded to that instance while it exists. The dialog
 * calls FinalizeDialogInstance on dismissal, which clears the reference so later forwarding does
 * nothing.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;

import java.lang.reflect.Constructor;

public class DialogManager
{
	/* [GUIDE : TO ADD A NEW DIALOG]
	 * A. If you don't conditional branches, only do '1'
	 *  1. add a new dialog type.
	 * 
	 *  B. If you want to choose other dialog by conditional branches,
	 *  1. add a new dialog type to DialogType enum.
	 *  2. add a code you want to show your new dialog which is instance of Dialogable interface.
	 */
	
	public static enum DialogType {
		SEARCH_RESULT(OneButtonDialog.class),
		REPLACE_RESULT(OneButtonDialog.class),
		PROTECT_READ_ONLY(OneButtonDialog.class),
		SHEET_MERGE(TwoButtonDialog.class),
		SHEET_DELETE(TwoButtonDialog.class),
		WRITE_PASSWORD_ONLY(OneButtonDialog.class),
		READ_PASSWORD_ONLY(OneButtonDialog.class),
		EDIT_PROTECT(OneButtonDialog.class),
		PRINT_NO_CONTENT(OneButtonDialog.class);
		
		/**
		 * Must declare a constructor taking Context, DialogType and DialogManager, because
		 * create() looks it up reflectively.
		 */
		private Class mClass = null;
		
		DialogType( Class a_class )
		{
			mClass = a_class;
		}
		
		public Class getDialogClass()
		{
			return mClass;
		}
	}
	
	private static DialogManager sInstance = null;
	private Dialogable mDialogInstance = null;
	private DialogType mType;
	
	/**
	 * Created on first call; show() passes this shared instance to each dialog it builds.
	 */
	public static DialogManager instance() {
		if ( sInstance == null ) {
			sInstance = new DialogManager();
		}

		return sInstance;
	}
	
	public void FinalizeDialogInstance()
	{
		mDialogInstance = null;
	}
	
	public void onPause() {
		if ( mDialogInstance != null )
			mDialogInstance.onPause();
	}
	
	public void onResume() {
		if ( mDialogInstance != null )
			mDialogInstance.onResume();
	}

	public void onDismiss() {
		if ( mDialogInstance != null )
			mDialogInstance.dismiss();
	}
	
	/**
	 * Cancels only a dialog that is on screen, whereas onDismiss dismisses any held instance.
	 */
	public void onCancel() {
		if ( this.isShowing() )
			mDialogInstance.cancel();
	}

	public void onLocaleChanged() {
		if ( mDialogInstance != null ) {
			mDialogInstance.onLocaleChanged();
		}
	}
	
	public boolean isShowing() {
		return mDialogInstance == null ? false : mDialogInstance.isShowing();
	}
	
	/**
	 * True only while a dialog exists and was last shown for a_type; mType itself is not cleared
	 * when the dialog is finalised.
	 */
	public boolean isValidType(DialogType a_type) {
		boolean isVaildInstance = (mDialogInstance != null);
		boolean isSameType = (mType == a_type);
		
		if(isVaildInstance && isSameType)
			return true;
		else
			return false;
	}
	
	public void show(Context a_context, DialogType a_type, Object... a_args) {
		mType = a_type;
		mDialogInstance = create(a_context, a_type, sInstance);
		mDialogInstance.show(a_args);
	}
	
	/**
	 * Any failure to find or invoke the constructor, or to cast the result, is printed and yields
	 * null.
	 */
	private Dialogable create(Context a_context, DialogType a_type, DialogManager sInstance) {
		try {
			Class dialogClass = a_type.getDialogClass();
			Constructor con = dialogClass.getDeclaredConstructor(Context.class, DialogType.class, DialogManager.class);
			mDialogInstance = (Dialogable) con.newInstance(a_context, a_type, sInstance);
		} catch (Exception e) {
			System.err.println(e.toString());
			mDialogInstance = null;
		}

		return mDialogInstance;
	}

	public interface Dialogable {
		public void show( Object... a_args );
		public void dismiss();
		public void cancel();
		public void onPause();
		public void onResume();
		public void onLocaleChanged();
		public boolean isShowing();
	}
}
