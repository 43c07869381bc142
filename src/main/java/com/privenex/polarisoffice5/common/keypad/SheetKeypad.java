/*
 * Runs the sheet editor's input area, switching one target EditText among a custom number keypad,
 * a custom text keypad and the platform soft keyboard. A current and previous status pair drives
 * each switch. changeKeypad and requestShow hide the keypad tied to one status, then post a
 * delayed showKeypad that either adds the matching layout into the IME frame or asks
 * InputMethodManager for the soft input. Key events from both custom layouts return through the
 * OnSheetKeypadActionListener callbacks, which either edit the target text here or pass confirm
 * and format events to the registered OnSheetKeypadListener. A long press on delete starts a
 * background loop that deletes on the UI thread for as long as the touch flag stays set.
 */
package com.privenex.polarisoffice5.common.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

/**
 * Portrait and landscape each have their own keypad selector row, and the activity's reported
 * orientation picks which one is shown.
 */
public class SheetKeypad implements OnSheetKeypadActionListener {

	/**
	 * Several methods cast this to SheetEditorActivity, so the activity passed in must be of that
	 * type or those casts throw ClassCastException.
	 */
	Activity mActivity;

	/**
	 * Holds the portrait selector and the IME frame; isShowing and setVisibility act on this view
	 * alone.
	 */
	LinearLayout mContainer;

	// android keypad.
	InputMethodManager mImm;

	/**
	 * eStatus_None means no keypad is active; requestShow turns None into eStatus_Android on the
	 * first show.
	 */
	public enum SheetKeypadStatus {
		eStatus_None, eStatus_Number, eStatus_Text, eStatus_Android,
	};

	/**
	 * The previous status; requestShow compares it with mStatus to decide whether anything must be
	 * hidden and shown again.
	 */
	SheetKeypadStatus mBeforeStatus;
	/**
	 * The current status; requestHide resets it and mBeforeStatus to None.
	 */
	SheetKeypadStatus mStatus;

	// Is Long pressed ??
	boolean isLongPressed;

	// Is menu selected ??
	boolean bMenuSelected;

	static private final String LOG_TAG = "Keypad";

	// controls
	FrameLayout mImeLayout;
	/**
	 * The landscape selector is found through the activity rather than the container, so it can
	 * live outside mContainer.
	 */
	RelativeLayout mInputLayout, mInputLayout_land;
	LinearLayout mIconContainer, mIconContainer_land;
	/**
	 * Each keypad type has a portrait and a landscape button, and all six share
	 * mKeypadClickListener.
	 */
	ImageButton mibKeypadNum, mibKeypadNum_land;
	ImageButton mibKeypadText, mibKeypadText_land;
	ImageButton mibKeypadKeypad, mibKeypadKeypad_land;

	// Layout
	SheetKeypadNumberLayout mKeyNumberLayout;
	SheetKeypadTextLayout mKeyTextLayout;

	// Listener
	OnSheetKeypadListener mListener;

	// repeats delete while the delete key is long pressed.
	DeleteAsyncTask mDelTask;

	/**
	 * Target of all key edits; while it is null the key callbacks return without doing anything.
	 */
	EditText mEditText;

	/**
	 * Created lazily by the first showKeypadSelectPopup and reused after that.
	 */
	SheetKeypadPopupWindow mPopup;
	SoftInputResultReceiver mSoftInputResultReceiver = null;

	// keypad type buttons (portrait / landscape).
	View.OnClickListener mKeypadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a target there is nothing to switch a keypad for.
			if (mEditText == null)
				return;

			// Clearing all six buttons first leaves only the tapped one selected.
			clearSelection();
			v.setSelected(true);

			// Records that the keypad came from the selector; only setMenuSelected clears it
			// again.
			bMenuSelected = true;
			SheetKeypadStatus aStatus;

			// A portrait button and its landscape twin map to the same status.
			if (v.equals(mibKeypadNum) || v.equals(mibKeypadNum_land))
				aStatus = SheetKeypadStatus.eStatus_Number;
			else if (v.equals(mibKeypadText) || v.equals(mibKeypadText_land))
				aStatus = SheetKeypadStatus.eStatus_Text;
			else if (v.equals(mibKeypadKeypad) || v.equals(mibKeypadKeypad_land))
				aStatus = SheetKeypadStatus.eStatus_Android;
			else {
				// Any other view wired to this listener fails fast instead of falling through to
				// an undefined status.
				throw new IllegalStateException("CurStatus is : " + mStatus
						+ ", but not exist status call !");
			}

			changeKeypad(aStatus);
		}
	};

	/**
	 * The container must hold the portrait views and the activity must hold the landscape layout,
	 * because onCreate looks up both without null checks.
	 */
	public SheetKeypad(Activity aActivity, LinearLayout aContainerLayout)
	{
		// save activity, container.
		mActivity		= aActivity;
		mContainer		= aContainerLayout;

		// get inputmethodmanager service.
		mImm			= (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// create controls.
		onCreate();

		// Listeners can only be attached here, after onCreate has looked the buttons up.
		mibKeypadNum.setOnClickListener(mKeypadClickListener);
		mibKeypadText.setOnClickListener(mKeypadClickListener);
		mibKeypadKeypad.setOnClickListener(mKeypadClickListener);

		mibKeypadNum_land.setOnClickListener(mKeypadClickListener);
		mibKeypadText_land.setOnClickListener(mKeypadClickListener);
		mibKeypadKeypad_land.setOnClickListener(mKeypadClickListener);

		// set listener.
		mKeyNumberLayout.setOnFunctionKeyClickListener(this);
		mKeyTextLayout.setOnFunctionKeyClickListener(this);

		// init status.
		mStatus			= SheetKeypadStatus.eStatus_None;
		// Both start at None, so the first requestShow sees a difference once it promotes the
		// status to Android.
		mBeforeStatus	= SheetKeypadStatus.eStatus_None;
	}

	private void onCreate()
	{
		// create layout.

		mInputLayout				= (RelativeLayout)mContainer.findViewById(R.id.inputLayout);
		mImeLayout					= (FrameLayout)mContainer.findViewById(R.id.imeLayout);
		mIconContainer				= (LinearLayout)mContainer.findViewById(R.id.llFuncIconContainer);

		// The landscape icon container and buttons are looked up inside this layout, so it must
		// exist in the activity's view tree.
		mInputLayout_land			= (RelativeLayout)mActivity.findViewById(R.id.inputLayout_land);
		mIconContainer_land			= (LinearLayout)mInputLayout_land.findViewById(R.id.llFuncIconContainer);

		//controls.
		// portrait.
		mibKeypadNum				= (ImageButton)mContainer.findViewById(R.id.ibKeyPadNumber);
		mibKeypadText				= (ImageButton)mContainer.findViewById(R.id.ibKeyPadText);
		mibKeypadKeypad				= (ImageButton)mContainer.findViewById(R.id.ibKeyPadKeypad);

		// landscape.
		mibKeypadNum_land			= (ImageButton)mInputLayout_land.findViewById(R.id.ibKeyPadNumber);
		mibKeypadText_land			= (ImageButton)mInputLayout_land.findViewById(R.id.ibKeyPadText);
		mibKeypadKeypad_land		= (ImageButton)mInputLayout_land.findViewById(R.id.ibKeyPadKeypad);

		// Both keypad layouts are only created here; showKeypad attaches one of them to mImeLayout
		// later.
		mKeyNumberLayout			= new SheetKeypadNumberLayout(mActivity);
		mKeyTextLayout				= new SheetKeypadTextLayout(mActivity);

		mKeyNumberLayout.setOnFunctionKeyClickListener(this);
		mKeyTextLayout.setOnFunctionKeyClickListener(this);

		mSoftInputResultReceiver = new SoftInputResultReceiver();
	}

	// Release Control for Memory Leak.
	public void finalizeSheetKeypad() {
		// Check Memory Leak Release Controls
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK())
		{
			// This only runs when the memory-leak check flag is on; afterwards the keypad layouts
			// and several views are null, so the object should no longer be used to show or hide
			// keypads.
			if( mInputLayout != null ) {
				mInputLayout = null;
			}
			if( mImeLayout != null ) {
				mImeLayout = null;
			}
			if( mIconContainer != null ) {
				mIconContainer = null;
			}
			if( mInputLayout_land != null ) {
				mInputLayout_land = null;
			}
			if( mIconContainer_land != null ) {
				mIconContainer_land = null;
			}
			if( mibKeypadNum != null ) {
				mibKeypadNum = null;
			}
			if( mibKeypadText != null ) {
				mibKeypadText = null;
			}

			if( mKeyTextLayout != null ) {
				mKeyTextLayout.finalizeSheetKeypadTextLayout();
				mKeyTextLayout = null;
			}

			if( mKeyNumberLayout != null ) {
				mKeyNumberLayout.finalizeSheetKeypadNumberLayout();
				mKeyNumberLayout = null;
			}
		}
	}

	/**
	 * Moves the current status into the previous slot and sets the new one, then lets requestShow
	 * do the hide and delayed show; v must be an EditText. For example, Number to Text sets
	 * before=Number and status=Text, requestShow removes the number layout, and 200 ms later it
	 * adds the text layout. The listener is not notified on this path.
	 */
	public void ChangeWithoutTextChanged(View v, SheetKeypadStatus aChangeStatus) {

		setKeypadBeforeStatus(getKeypadStatus());
		setKeypadStatus(aChangeStatus);

		requestShow((EditText)v);
	}

	public void changeKeypad(final SheetKeypadStatus aChangeStatus)
	{
		// 1. popup should be off.
		if (mPopup != null && mPopup.isShowing())
		{
			mPopup.dismiss();
		}

		// 2. change status, before status.
		if (mStatus != aChangeStatus) {
			// The keypad must be hidden before mStatus is overwritten, because hideKeypad uses the
			// old status to choose between removing views and hiding the soft input.
			hideKeypad(mStatus);

			// change status.
			mBeforeStatus = mStatus;
			mStatus = aChangeStatus;

		}

		// 3. all of the key is no longer long pressed.
		isLongPressed = false;
		// 4. post delayed, show keypad.
		Handler handler = new Handler();
		// The runnable reads mStatus when it fires, so a status change inside the 200 ms window is
		// what gets shown. It also runs when the status did not change, which shows the same
		// keypad again.
		handler.postDelayed(new Runnable() {
			public void run() {
				showKeypad(mStatus);
			}
		}, 200);

		// 5. notify change.
		if (mListener != null) {
			// The listener hears about the change right away, before the delayed show has run.
			mListener.OnKeypadChanged(mStatus);
		}
	}

	public void updateNumberKeypad(boolean nUnit, boolean nPercent) {
		mKeyNumberLayout.updateKeySelection(nUnit, nPercent);
	}

	public boolean isNumUnitSelected() {
		// get number keypad selection status
		return mKeyNumberLayout.isUnitSelected();
	}

	public boolean isNumPercentSelected() {
		// get number keypad selection status
		return mKeyNumberLayout.isPercentSelected();
	}

	public void clearSelection()
	{
		// clear all selection.

		mibKeypadNum.setSelected(false);
		mibKeypadText.setSelected(false);
		mibKeypadKeypad.setSelected(false);

		mibKeypadNum_land.setSelected(false);
		mibKeypadText_land.setSelected(false);
		mibKeypadKeypad_land.setSelected(false);
	}

	/**
	 * Only the button for the current orientation is selected; None selects nothing.
	 */
	public void setSelection(SheetKeypadStatus aStatus)
	{
		int nOrienTation = ((SheetEditorActivity)mActivity).getOrientation();
		ImageButton imgBtn = null;

		// set selection according to a status.
		switch (aStatus) {
		case eStatus_Number:
			imgBtn = (nOrienTation == Configuration.ORIENTATION_PORTRAIT) ? mibKeypadNum : mibKeypadNum_land;
			break;
		case eStatus_Text:
			imgBtn = (nOrienTation == Configuration.ORIENTATION_PORTRAIT) ? mibKeypadText : mibKeypadText_land;
			break;
		case eStatus_Android:
			imgBtn = (nOrienTation == Configuration.ORIENTATION_PORTRAIT) ? mibKeypadKeypad : mibKeypadKeypad_land;
			break;
		default :
			break;
		}

		if( imgBtn != null )
			imgBtn.setSelected(true);
	}

	public void setVisibility(int aVisibility)
	{
		mContainer.setVisibility(aVisibility);
	}

	public void setOnSheetKeypadListener(OnSheetKeypadListener aListener)
	{
		mListener = aListener;
	}

	public void setEditText(EditText aEditText)
	{
		// set target edittext.
		mEditText =  aEditText;

		// Drops any repeat-delete task, cancelling it if it is running, so it stops tracking the
		// previous target.
		clearAllTasks();
	}

	public boolean isShowing()
	{
		// Reflects only the container's visibility, not which keypad is up or whether the soft
		// input is actually shown.
		return mContainer.getVisibility() == View.VISIBLE;
	}

	public void setKeypadBeforeStatus(final SheetKeypadStatus aStatus)
	{
		mBeforeStatus = aStatus;
	}

	public void setKeypadStatus(final SheetKeypadStatus aStatus)
	{
		mStatus = aStatus;
	}

	public SheetKeypadStatus getBeforeKeypadStatus()
	{
		return mBeforeStatus;
	}

	public SheetKeypadStatus getKeypadStatus() {
		return mStatus;
	}

	public void requestShow(EditText focusedEditText)
	{
		setEditText(focusedEditText);

		// if first call.
		if( SheetKeypadStatus.eStatus_None == mStatus )
		{
			// On the first show the platform keyboard is the default.
			mStatus = SheetKeypadStatus.eStatus_Android;
		}

		// 2. hide a before keypad.
		if ( mStatus != mBeforeStatus ) {
			hideKeypad(mBeforeStatus);

			// delay to show input layout
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					showKeypad(mStatus);
				}
			}, 200);
		}
	}

	public void requestHide(EditText focusedEditText)
	{
		// 1. hide both input layouts.
		if( mInputLayout.getVisibility() == View.VISIBLE )
			mInputLayout.setVisibility(View.GONE);

		if( mInputLayout_land.getVisibility() == View.VISIBLE )
			mInputLayout_land.setVisibility(View.GONE);

		// This has to run before setEditText below, because hiding the Android soft input uses the
		// old target's window token.
		hideKeypad(mStatus);

		// 2. dismiss popup menu.
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}

		// 3. set value of edittext.
		setEditText(focusedEditText);

		// Resetting both statuses makes the next requestShow start again from the Android default.
		mBeforeStatus = SheetKeypadStatus.eStatus_None;
		mStatus		  = SheetKeypadStatus.eStatus_None;

		// 4. set condition of container
		setVisibility(View.GONE);
	}

	public boolean showKeypad(final SheetKeypadStatus aStatus)
	{
		boolean bResult = false;

		// 2. show condition.
		int nOrientation = ((SheetEditorActivity)mActivity).getOrientation();

		// Any orientation other than portrait is treated as landscape.
		boolean bVisible = nOrientation == Configuration.ORIENTATION_PORTRAIT;

		mInputLayout.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		mInputLayout_land.setVisibility(bVisible ? View.GONE : View.VISIBLE);

		setVisibility(View.VISIBLE);

		// 3. select keypad.
		clearSelection();
		// The selection follows mStatus, not aStatus; callers in this class pass mStatus.
		setSelection(mStatus);

		// 4. show keypad according to a status
		switch (aStatus)
		{
		case eStatus_Number:

			bResult = true;

			// add the keypad view after a short delay.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// The empty-frame check stops a second keypad from being stacked. If the
					// previous keypad view is still attached when this fires, nothing is added.
					if (mImeLayout.getChildCount() == 0) {
						mImeLayout.addView(mKeyNumberLayout);
					}
				}
			}, 250);

			break;

		case eStatus_Text:

			bResult = true;

			// add the keypad view after a short delay.
			Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				public void run() {
					if (mImeLayout.getChildCount() == 0) {
						mImeLayout.addView(mKeyTextLayout);
					}
				}
			}, 250);

			break;

		case eStatus_Android:
			// The Android case needs mEditText to be set, because it is used without a null check
			// here.
			if( !mEditText.isFocused() )
				mEditText.requestFocus();

			// request focus first, then show the soft input after a short delay.
			Handler handler3 = new Handler();

		// The 50 ms delay lets the focus request settle before the soft input is asked for.
		handler3.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mImm.showSoftInput(mEditText, 0);
			}
		}, 50);

			bResult = true;
			break;

		default:
			break;
		}

		return bResult;
	}

	/**
	 * Returns true when a hide was done for a known status; it returns false for None, or for
	 * Android when there is no target.
	 */
	public boolean hideKeypad(final SheetKeypadStatus aStatus)
	{
		boolean bResult = false;

		switch (aStatus)
		{
		case eStatus_Number:
		case eStatus_Text:
			// hide.
			if (mImeLayout.getChildCount() > 0)
				mImeLayout.removeAllViews();

			bResult = true;
			break;

		case eStatus_Android:
			if( mEditText != null )
			{
				mImm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
			else return bResult;

			bResult = true;
			break;

		default:
			break;
		}

		return bResult;
	}

	/**
	 * Replaces both keypad layouts with fresh instances. A layout already attached to mImeLayout
	 * stays there until hideKeypad clears the frame; only then can the new instance be added.
	 */
	public void invalidate()
	{
		if (mPopup != null && mPopup.isShowing())
		{
			mPopup.dismiss();
		}

		if( mKeyNumberLayout != null )
		{
			mKeyNumberLayout = null ;
			mKeyNumberLayout = new SheetKeypadNumberLayout(mActivity);
			mKeyNumberLayout.setOnFunctionKeyClickListener(this);
		}
		if( mKeyTextLayout != null )
		{
			mKeyTextLayout = null;
			mKeyTextLayout = new SheetKeypadTextLayout(mActivity);
			mKeyTextLayout.setOnFunctionKeyClickListener(this);
		}
	}

	@Override
	public void OnKeyClick(KeypadItem item) {

		if (mEditText == null)
			return;

		// Dispatch is by the item's numeric type; any type without a case here, such as 2 or 8, is
		// ignored.
		switch (item.mType) {
		case 0:	// insert
			// While the main action bar is visible, the activity's function and inline fields are
			// emptied before the value is inserted.
			if ( ((SheetEditorActivity)mActivity).getMainActionBar().isVisible() ) {
				((SheetEditorActivity)mActivity).getFunctionEdit().setText("");
				((SheetEditorActivity)mActivity).getInlineEdit().setText("");
			}
			onClickInsertKey(item.mValue);
			break;

		case 1:	// delete
			onClickDeleteKey();
			break;

		case 3:	// function
			String cmd = item.mValue;
			// Only "+" and "&" toggle the text keypad; other function values do nothing.
			if ((cmd.equals("+") || cmd.equals("&")) && mKeyTextLayout != null) {
				mKeyTextLayout.toggle(cmd);
			}
			break;

		case 4:	// sign
			// Toggles a leading minus: "12" becomes "-12" and "-12" becomes "12", while an empty
			// field is left alone.
			if (mEditText.getText().length() == 0)
				break;
			boolean isMinus = (mEditText.getText().charAt(0) == '-') ? true : false;
			if (isMinus) {
				mEditText.getText().delete(0, 1);
			} else {
				mEditText.getText().insert(0, "-");
			}
			break;

		case 5:	// direction
			String nDirection = item.mValue;

			((SheetEditorActivity)mActivity).setFormulaSelectionEnabled(false);

			if( mListener != null )
				mListener.OnKeypadConfirm(nDirection);
			break;

		// Format types are only forwarded; this class applies no formatting itself.
		case 6:
		case 7:
		case 9:
		case 10:
			// format keys.
			if( mListener != null )
			{
				mListener.OnKeypadFormat(item);
			}
			break;

		case 11:	// function done
			SheetEditorActivity sSheetActivity = (SheetEditorActivity)mActivity;
			sSheetActivity.SheetKeypadFunctionDone();
			break;

		default:
			break;
		}
	}

	/**
	 * Repeat delete starts only while isLongPressed is still set by a DOWN touch; any earlier task
	 * is cleared first so only one loop runs.
	 */
	@Override
	public void OnKeyLongClick(KeypadItem item) {

		CMLog.d(LOG_TAG, "onKeyLongClick : type : " + item.mType + " , mValue = " + item.mValue);

		if (mEditText == null)
			return;

		switch (item.mType)
		{
		case 1:	// delete
		{
			if (isLongPressed == true) {
				if (mDelTask != null) {
					clearAllTasks();
				}

				mDelTask = new DeleteAsyncTask();
				mDelTask.execute();
			}
		}
			break;
			default:
				break;
		}
	}

	// store the touch action for the delete key's long click.
	@Override
	public void onKeyTouched(KeypadItem item, int aAction) {
		// Only DOWN, UP and CANCEL change the flag. MOVE and other actions leave it as it is, so a drag
		// that stays on the key keeps the repeat delete going.
		if( aAction == MotionEvent.ACTION_UP || aAction == MotionEvent.ACTION_CANCEL ) {
			isLongPressed = false;
		} else if( aAction == MotionEvent.ACTION_DOWN ) {
			isLongPressed = true;
		}

	}


	/**
	 * Insert event
	 * @param value
	 */
	public void onClickInsertKey(String value) {

		// Without a target the insert is ignored.
		if (mEditText == null)
			return;

		// Get Text from EditText.
		String inputText = mEditText.getText().toString();

		int selectStart;

		// An unfocused field inserts at its end. For example, unfocused "SUM(A1" gives selectStart
		// 6.
		if (mEditText.hasFocus())
			selectStart = mEditText.getSelectionStart();
		else
			selectStart = mEditText.length();

		int selectEnd = mEditText.getSelectionEnd();

		// Any selected range is removed first, and the value then goes in at selectStart.
		if (selectEnd - selectStart > 0) {
			// selected exist.
			inputText = SheetKeypadUtil.getSelectRemoveString(inputText,
					selectStart, selectEnd);

		} else if(
		 		((SheetEditorActivity)mActivity).GetFunctionStatus()
		 		&& mStatus == SheetKeypadStatus.eStatus_Text
		 		&& !mEditText.hasFocus()
		 		&& selectStart > 0
		 		// get last char.
		 		&& mEditText.getText().charAt(selectStart-1) == ')')
		{
		// if the last char is ")", insert before it.
				selectStart = selectStart-1;
		}

		// With function mode on, the text keypad active, an unfocused field and a trailing ")",
		// the insert point has moved back one. For example, "SUM()" plus "A1" gives selectStart 4
		// and the result "SUM(A1)".
		String left = inputText.substring(0, selectStart);
		String right = inputText.substring(selectStart, inputText.length());
		String total = left + value + right;

		// start change.
		mEditText.requestFocus();
		mEditText.setText(total);
		// The cursor goes just after the inserted value, unless the text has reached 1024
		// characters, in which case it stays at selectStart. For example, inserting "5" at 3 puts
		// the cursor at 4.
		if( mEditText.getText().length() < 1024 )
			mEditText.setSelection(selectStart + value.length());
		else
			mEditText.setSelection(selectStart);
		// end change.
	}

	/**
	 * Without a selection it deletes the character before the cursor: "123" with the cursor at 3
	 * becomes "12", and a cursor at 0 deletes nothing.
	 */
	public void onClickDeleteKey() {
		// check null.
		if (mEditText == null)
			return;

		// if nothing exists, skip delete action.
		if( mEditText.getText().length() == 0 )
			return;


		mEditText.requestFocus();
		int selectStart = mEditText.getSelectionStart();
		int selectEnd = mEditText.getSelectionEnd();

		// just delete.
		if (mEditText.getText().length() != 0 && selectStart == selectEnd) {
			// when textview has content, delete key is valid.
			if(selectStart != 0)
			{
				mEditText.getText().delete(selectStart - 1, selectStart);
			}
		} else {
			// This branch runs when start and end differ; only a forward range is removed, and the
			// cursor is then put back at selectStart.
			String inputText = mEditText.getText().toString();

			if(selectEnd - selectStart > 0)
			{
				inputText = SheetKeypadUtil.getSelectRemoveString(inputText,selectStart, selectEnd);
			}
			mEditText.setText(inputText);
			mEditText.setSelection(selectStart);
		}
	}

	// Delete Long click task.
	public class DeleteAsyncTask extends AsyncTask<Void,Void,String>
	{
		// delay value.
		private static final int DELAY_TIME = 70;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread and publishes one progress step every 70 ms, about 14 deletes a
		 * second, until onKeyTouched clears isLongPressed on UP or CANCEL.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			while(isLongPressed)
			{
				publishProgress();
				SystemClock.sleep(DELAY_TIME);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// The delete runs here because progress updates are delivered on the UI thread, where
			// the EditText may be changed.
			onClickDeleteKey();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Only a running task is cancelled; a pending or finished task is just dropped.
	 */
	private void clearAllTasks()
	{
		if( mDelTask != null )
		{
			if( mDelTask.getStatus() == AsyncTask.Status.RUNNING )
				mDelTask.cancel(true);

				// The reference is cleared whatever the task status is, despite the indentation.
				mDelTask = null;
		}
	}

	public boolean isMenuSelected()
	{
		return bMenuSelected;
	}

	public void setMenuSelected(boolean a_bSelected)
	{
		bMenuSelected = a_bSelected;
	}

	public LinearLayout getNumberKeypadLayout()
	{
		return mKeyNumberLayout;
	}

	public LinearLayout getFunctionKeypadLayout()
	{
		return mKeyTextLayout;
	}

	/**
	 * Returns the selector row that matches the activity's current orientation.
	 */
	public RelativeLayout getInputSelectorLayout()
	{
		int nOrientation = ((SheetEditorActivity)mActivity).getOrientation();
		return (nOrientation == Configuration.ORIENTATION_PORTRAIT) ? mInputLayout : mInputLayout_land;
	}

	/**
	 * The popup keeps the anchor it was first built with. Each call toggles it, dismissing it if
	 * it is showing and otherwise showing it with the current status selected.
	 */
	public void showKeypadSelectPopup(Activity aActivity, View aAnchor) {

		if (mPopup == null)
			mPopup = new SheetKeypadPopupWindow(aActivity, aAnchor);

		if (mPopup.isShowing())
			mPopup.dismiss();
		else {
			mPopup.setCurrentStatus(mStatus);
			mPopup.show();
		}

	}

	// Popup for selecting the keypad type.
	public class SheetKeypadPopupWindow extends PopupWindow {

		/**
		 * These fields hide the outer fields of the same name; mStatus here is the popup's own
		 * copy, set by setCurrentStatus.
		 */
		private Activity mActivity = null;
		private View mAnchor = null;
		private SheetKeypadStatus mStatus = SheetKeypadStatus.eStatus_None;

		public SheetKeypadPopupWindow(Activity aActivity, View aAnchor) {
			mActivity = aActivity;
			mAnchor = aAnchor;

			onCreate();
			onCreateView();
		}

		private void onCreate() {
			setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_bg));

			// With the popup focusable and touches outside enabled, a tap outside reaches the
			// popup and dismisses it.
			setFocusable(true);
			setTouchable(true);
			setOutsideTouchable(true);
		}

		ImageButton mibNum;
		ImageButton mibText;
		ImageButton mibKeypad;

		private void onCreateView() {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.keypad_popup, null);

			// controls.
			mibNum = (ImageButton)popupView.findViewById(R.id.ibKeyPadNumber);
			mibText = (ImageButton)popupView.findViewById(R.id.ibKeyPadText);
			mibKeypad = (ImageButton)popupView.findViewById(R.id.ibKeyPadKeypad);

			// 1. set status event.
			mibNum.setOnClickListener(mClickListener);
			mibText.setOnClickListener(mClickListener);
			mibKeypad.setOnClickListener(mClickListener);

			// 2. set view.
			setContentView(popupView);
		}

		/**
		 * Uses the same mapping as the selector buttons, but bMenuSelected and changeKeypad belong
		 * to the outer SheetKeypad, while mStatus in the message is the popup's copy.
		 */
		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 1. dismiss popup.
				if (isShowing())
					dismiss();

				// 2. set menu selected.
				bMenuSelected = true;
				SheetKeypadStatus aStatus = SheetKeypadStatus.eStatus_None;

				// 3. set status.
				if (v.equals(mibNum))
					aStatus = SheetKeypadStatus.eStatus_Number;
				else if (v.equals(mibText))
					aStatus = SheetKeypadStatus.eStatus_Text;
				else if (v.equals(mibKeypad))
					aStatus = SheetKeypadStatus.eStatus_Android;
				else {
					throw new IllegalStateException("CurStatus is : " + mStatus
							+ ", but not exist status call !");
				}

				// 4. change keypad.
				changeKeypad(aStatus);
			}
		};

		public void setCurrentStatus(SheetKeypadStatus aStatus) {
			mStatus = aStatus;
		}

		/**
		 * Resets all three buttons, then selects the one matching the stored status; None leaves
		 * all of them unselected.
		 */
		public void preShow() {
			// 1. set enable status.
			mibKeypad.setSelected(false);
			mibNum.setSelected(false);
			mibText.setSelected(false);

			// 2. select by status.
			switch (mStatus) {
			case eStatus_None:
				break;
			case eStatus_Number:
				mibNum.setSelected(true);
				break;
			case eStatus_Text:
				mibText.setSelected(true);
				break;
			case eStatus_Android:
				mibKeypad.setSelected(true);
				break;
			default:
				break;
			}
		}

		public void show() {
			// preShow must run before showAsDropDown so the right button is selected when the
			// popup appears.
			preShow();
			showAsDropDown(mAnchor, 0, 0);
			update();
		}
	}

	/**
	 * Logs the soft-input result codes it receives; its callbacks run on softInputHandler.
	 */
	public class SoftInputResultReceiver extends ResultReceiver
	{
		public SoftInputResultReceiver() {
			super(softInputHandler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			super.onReceiveResult(resultCode, resultData);

			switch (resultCode) {
			// 			Android KeypadShown Result.
			case InputMethodManager.RESULT_UNCHANGED_SHOWN :
				CMLog.d("SoftInputDbg", "[SheetKeypad] InputMethodManager.RESULT_UNCHANGED_SHOWN");
				break;
			case InputMethodManager.RESULT_UNCHANGED_HIDDEN :
				CMLog.d("SoftInputDbg", "[SheetKeypad] InputMethodManager.RESULT_UNCHANGED_HIDDEN");
				break;
			case InputMethodManager.RESULT_SHOWN:
				CMLog.d("SoftInputDbg", "[SheetKeypad] InputMethodManager.RESULT_SHOWN");
				break;
			case InputMethodManager.RESULT_HIDDEN :
				CMLog.d("SoftInputDbg", "[SheetKeypad] InputMethodManager.RESULT_HIDDEN");
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Field initializers run before the constructor body, so this handler already exists when
	 * onCreate builds the SoftInputResultReceiver; its handleMessage does nothing.
	 */
	private Handler softInputHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{

		}
	};
}
