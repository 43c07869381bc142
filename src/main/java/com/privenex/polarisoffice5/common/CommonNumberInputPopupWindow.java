/*
 * Shows a bottom-anchored popup with an on-screen digit keypad for entering a number between a
 * minimum and a maximum, and reports the confirmed value to a listener. Callers configure it
 * through the chained setters and then call show(), which inflates the layout and looks up its
 * views, then wires the keypad, text watcher and OK button; initEvent depends on the views that
 * onCreateView finds, so that order matters. Keypad clicks edit the text at the cursor, and the
 * text watcher clamps each edit back into range with a warning toast and enables OK only for
 * usable text. In float modes the value, the bounds and the default are all kept as tenths. The
 * static mPopup holds the latest instance so configuration changes and cleanup can reach it.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice5.R;

public class CommonNumberInputPopupWindow extends PopupWindow {
	
	private static final String LOG_TAG = "CommonNumberInputPopupWindow";
	private Activity mActivity				= null;

	/**
	 * Chooses the layout that onCreateView inflates: the spinner type uses its own layout, any
	 * other value the default one.
	 */
	public static final int POPUP_TYPE_DEFAULT = 0;
	public static final int POPUP_TYPE_SPINNER = 1;

	/**
	 * INTEGER edits whole numbers and FLOAT edits one decimal place held as tenths; FLOAT2 is
	 * parsed like FLOAT but gets no initial text and no dot key.
	 */
	public static final int INPUT_TYPE_INTEGER = 0;
	public static final int INPUT_TYPE_FLOAT = 1;
	public static final int INPUT_TYPE_FLOAT2 = 2;
	
	private int mTitleRes;
	private int mMax;
	private int mMin;
	private int mFieldType;
	private int mPopupType;
	/**
	 * Current value in field units, in tenths for float types; it is set by confirm and saveValue
	 * and becomes the initial text.
	 */
	private int mValue;
	/**
	 * Value the popup opened with; confirming that same value closes the popup without calling the
	 * listener.
	 */
	private int mDefaultValue;
	private Toast m_ToastMsg		= null;

	boolean isDot = false;
	boolean isDel = false;
	boolean wasSecondnumberZero = false;
	boolean canMinus = false;
	int savePos = 0;
	
	private InputNumberListener mListener;
	
	private TextView mTitle;
	private ImageButton mBtnOk;
	private EditText mEditNumber;
	
	private Button button0;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button button_del;
	private Button button_dot;
	
	/**
	 * Length limits computed in initEvent; mMaxLen caps the text and mMinLen decides when the
	 * watcher starts checking the range.
	 */
	private int mMaxLen;
	private int mMinLen;
	private boolean isConf = false;
	private OnKeyListener mOnKeyListener = null;
	
	public CommonNumberInputPopupWindow( Activity aActivity )
	{
		super();
		this.mActivity = aActivity;
		
		// Every view, resource and window lookup goes through the activity, so a null one is
		// rejected at construction.
		if( this.mActivity == null )
		{
			throw new NullPointerException("CommonNumberInputPopupWindow create failed, activity is NULL");
		}
		
		onCreate();
	}

	/**
	 * Most recently created popup, shared by createInputNumberPopupWindow, configurationChanged
	 * and finalizeCommonNumberInputPopupWindow.
	 */
	public static CommonNumberInputPopupWindow mPopup = null;
	
    public static CommonNumberInputPopupWindow createInputNumberPopupWindow(Activity aActivity){
		// A previous popup that is still visible is dismissed first so only one is on screen; a
		// failure while dismissing is ignored and a new instance replaces it in every case.
		if(mPopup != null && mPopup.isShowing()){
			try{				
				mPopup.dismiss();
				mPopup = null;
			}catch(Exception e){}
		}	
		mPopup = new CommonNumberInputPopupWindow(aActivity);
		
		return mPopup;
	}
	
	/**
	 * Resets the configuration to integer input with zero bounds and no title and sets window
	 * behaviour only; the views are built later by show().
	 */
	private void onCreate(){
		this.mMax = 0;
		this.mMin = 0;
		this.mDefaultValue = 0;
		this.mPopupType = POPUP_TYPE_DEFAULT;
		this.mFieldType = INPUT_TYPE_INTEGER;
		this.mTitleRes = -1;	
		
		setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setInputMethodMode( INPUT_METHOD_NOT_NEEDED );
		setFocusable( true );
		setTouchable( true );
		setOutsideTouchable( true );
		// A touch outside the window dismisses it and is consumed; other touches go on to the
		// content.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				if( event.getAction() == MotionEvent.ACTION_OUTSIDE ) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	public void onCreateView(){

		View inputNumberView = null;
		LayoutInflater inflator = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both layouts must define the view ids looked up below.
		if(this.mPopupType == POPUP_TYPE_SPINNER) {
			inputNumberView = inflator.inflate(R.layout.common_input_number_popup_spinner, null);			
		} else {
			inputNumberView = inflator.inflate(R.layout.common_input_number_popup, null);			
		}
		
		setContentView(inputNumberView);
		
		this.mTitle = (TextView) inputNumberView.findViewById(R.id.tvTitle);
		this.mBtnOk = (ImageButton) inputNumberView.findViewById(R.id.btnOk);
		this.mEditNumber = (EditText) inputNumberView.findViewById(R.id.edit_num);			
		this.button0 = (Button) inputNumberView.findViewById(R.id.key0);
		this.button1 = (Button) inputNumberView.findViewById(R.id.key1);
		this.button2 = (Button) inputNumberView.findViewById(R.id.key2);
		this.button3 = (Button) inputNumberView.findViewById(R.id.key3);
		this.button4 = (Button) inputNumberView.findViewById(R.id.key4);
		this.button5 = (Button) inputNumberView.findViewById(R.id.key5);
		this.button6 = (Button) inputNumberView.findViewById(R.id.key6);
		this.button7 = (Button) inputNumberView.findViewById(R.id.key7);
		this.button8 = (Button) inputNumberView.findViewById(R.id.key8);
		this.button9 = (Button) inputNumberView.findViewById(R.id.key9);
		this.button_del = (Button) inputNumberView.findViewById(R.id.button_del);
		// The spare key beside the digits serves as the dot or minus key; initEvent decides which,
		// if either.
		this.button_dot = (Button) inputNumberView.findViewById(R.id.button_empty);
	}

	public void initEvent(){
		
		if( this.mTitleRes != -1 ) {
			this.mTitle.setText(mTitleRes);	
		}
		this.mEditNumber.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
		
		InputFilter[] filters = new InputFilter[1];
		// The maximum length is the digit count of mMax plus one, plus one more when negatives or
		// a decimal point are allowed; e.g. mMax 100 gives 4, or 5 when mMin is below zero, and a
		// float mMax of 1000 gives 6, room for 100.0.
		this.mMaxLen =  String.format( "%d", this.mMax ).length() + 1;
		this.mMinLen =  String.format( "%d", this.mMin ).length();
		
		if(this.mMin < 0 || this.mFieldType == INPUT_TYPE_FLOAT) {
			this.mMaxLen++;
		}
		filters[0] = new InputFilter.LengthFilter( this.mMaxLen );
		this.mEditNumber.setFilters(filters);
		
		// Integer text starts empty when the value is below the minimum; float text shows the
		// tenths with one decimal, e.g. 125 becomes 12.5.
		if(this.mFieldType == INPUT_TYPE_INTEGER){
			if(mValue < mMin){
				this.mEditNumber.setText("");
			}
			else {
				this.mEditNumber.setText( String.format( "%d", this.mValue ) );			
			}
		} else if(this.mFieldType == INPUT_TYPE_FLOAT) {
			this.mEditNumber.setText(String.format( Locale.US, "%.1f" , mValue / 10.f));
		}

		// The watcher is attached after the initial text is set, so the starting value is not
		// clamped or warned about.
		this.mEditNumber.addTextChangedListener(textwatcher);		
		this.button0.setOnClickListener(mClickListener);
		this.button1.setOnClickListener(mClickListener);
		this.button2.setOnClickListener(mClickListener);
		this.button3.setOnClickListener(mClickListener);
		this.button4.setOnClickListener(mClickListener);
		this.button5.setOnClickListener(mClickListener);
		this.button6.setOnClickListener(mClickListener);
		this.button7.setOnClickListener(mClickListener);
		this.button8.setOnClickListener(mClickListener);
		this.button9.setOnClickListener(mClickListener);
		this.button0.setOnClickListener(mClickListener);
		this.button_del.setOnClickListener(mClickListener);

		Resources resource = mActivity.getResources();
		if(this.mFieldType == INPUT_TYPE_FLOAT) {
			this.button_dot.setText(".");
			this.button_dot.setShadowLayer(0.5f, 0.f, resource.getInteger(R.integer.po_shadow_dy_common_numer_input_activity), resource.getColor(R.color.po_common_numer_input_activity_shadow_color));
			this.button_dot.setBackgroundResource(R.drawable.common_default_btn_bg_darker);
		}
		
		// A negative minimum turns the spare key into a minus key even in float mode, overriding
		// the dot set above.
		if(this.mMin < 0) {
			this.button_dot.setText("-");
			this.button_dot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.33f );
			this.button_dot.setShadowLayer(0.5f, 0.f, resource.getInteger(R.integer.po_shadow_dy_common_numer_input_activity), resource.getColor(R.color.po_common_numer_input_activity_shadow_color));
			this.button_dot.setBackgroundResource(R.drawable.common_default_btn_bg_darker);
		}
		
		// The spare key stays disabled unless it acts as dot or minus.
		this.button_dot.setFocusable(false);
		this.button_dot.setClickable(false);

		if(this.mFieldType == INPUT_TYPE_FLOAT || this.mMin < 0) {
			this.button_dot.setOnClickListener(mClickListener);
			this.button_dot.setFocusable(true);
			this.button_dot.setClickable(true);
		}

		// OK starts disabled for empty text, and minus is allowed only into empty text; the
		// watcher keeps both up to date afterwards.
		if(this.mEditNumber.getText().toString().length() == 0) {
			this.mBtnOk.setEnabled(false);
			canMinus = true;
		} else {
			this.mBtnOk.setEnabled(true);
			canMinus = false;
		}
		
		this.mBtnOk.setOnClickListener(mConfirmClickListener);
	}
	
	//OK
	private android.view.View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onConfirmClick();
		}
	};
	
	/**
	 * Float text is converted to tenths and truncated, e.g. 12.5 becomes 125. An out-of-range
	 * value shows the bounds toast and keeps the popup open; otherwise the listener is called only
	 * when the value differs from the default, and the popup closes.
	 */
	private void onConfirmClick(){
		if(this.mFieldType == INPUT_TYPE_INTEGER){		 
			this.mValue = Integer.valueOf(this.mEditNumber.getText().toString()).intValue();
		}
		else{
			this.mValue = (int) (Float.valueOf(this.mEditNumber.getText().toString()) * 10);
		}
		if( this.mValue < this.mMin || this.mValue > this.mMax ) {
			warning();
			return;
		}
		if( this.mValue != this.mDefaultValue && this.mListener != null) {
			this.mListener.onConfirmed(mValue);
		}
		
		dismiss();
	}
	
	/**
	 * Formats both bounds into the error string; float types show them converted from tenths, e.g.
	 * 5 and 1000 appear as 0.5 and 100.0.
	 */
	private void warning(){
		String temp = null;
		if(this.mFieldType == INPUT_TYPE_INTEGER){
			temp = this.mActivity.getResources().getString(R.string.dm_value_field_err);
			
			if(temp != null)
				onToastMessage(String.format(temp, this.mMin, this.mMax));
		}
		else{
			temp = this.mActivity.getResources().getString(R.string.dm_value_field_err_float);
			
			if(temp != null)
				onToastMessage(String.format(temp, (float) this.mMin / 10.f, (float) this.mMax / 10.f));
		}
	}
	
	private void onToastMessage(String strMsg)
	{
		// One Toast is reused, so repeated warnings replace its text instead of queueing new
		// toasts.
		if(m_ToastMsg == null)
		{
			m_ToastMsg = Toast.makeText(mActivity.getBaseContext(), strMsg, Toast.LENGTH_SHORT);
		}
		else
		{
			m_ToastMsg.setText(strMsg);
		}
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
	
	/**
	 * Rebuilds the views and listeners on every call, then anchors the popup to the bottom of the
	 * activity's decor view.
	 */
	public void show(){
		initializeShow();
		showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Stores whatever the user typed in mValue so a rebuild starts from it; empty or unparsable
	 * text leaves the previous value.
	 */
	public void saveValue(){
		if( this.mEditNumber.getText().toString().length() > 0 ) { 
			try {
				if(this.mFieldType == INPUT_TYPE_INTEGER){		 
					this.mValue = Integer.valueOf(this.mEditNumber.getText().toString()).intValue();
				}
				else {
					this.mValue = (int) (Float.valueOf(this.mEditNumber.getText().toString()) * 10);
				}	
			} catch(NumberFormatException e) {
			}
		}
	}
	
	private void initializeShow() {
		
		CMLog.i(LOG_TAG, "show input number popup");
		CMLog.i(LOG_TAG, "popup type : " + this.mPopupType + " , input type : " + this.mFieldType + " , default value : " + this.mDefaultValue + " , min : " + this.mMin + " , mMax : " + this.mMax + " , title id : " + this.mTitleRes );
		
		onCreateView();
		initEvent();
	}

	/**
	 * Handles the digit, delete and spare keys: each case picks the string to insert at the
	 * cursor, then any selection is removed, the string is inserted and the optional key listener
	 * receives the new text.
	 */
	private View.OnClickListener mClickListener = new android.view.View.OnClickListener() {
		String value =null;
		@Override
		public void onClick(View v) {
			
  			// Starts as the current text; in float mode the dot case relies on this to insert
  			// nothing when the field is empty.
  			value = mEditNumber.getText().toString();
  			
  		    switch (v.getId()) {
  		    case R.id.key0: 
  		    	// A zero typed right after a leading minus is dropped, so a number like -05 cannot
  		    	// form.
  		    	if(mEditNumber.getText().toString().startsWith("-") && mEditNumber.getSelectionStart() == 1) {
  		    		value = "";
  		    	} else {
  		    		value="0"; 
  		    	}
  		    	break;
  		    case R.id.key1: value="1"; break;	
  		    case R.id.key2: value="2"; break;
  		    case R.id.key3: value="3"; break;
  		    case R.id.key4: value="4"; break;
  		    case R.id.key5: value="5"; break;
  		    case R.id.key6: value="6"; break;
  		    case R.id.key7: value="7"; break;
  		    case R.id.key8: value="8"; break;
  		    case R.id.key9: value="9"; break;
  		    case R.id.button_empty: 
  		    	// A dot is added only when the text is non-empty and has no dot yet; e.g. 12
  		    	// becomes 12. while a second press adds nothing.
  		    	if(mFieldType == INPUT_TYPE_FLOAT && mMin >= 0){
  		    		if(mEditNumber.getText().toString().contains(".")){
  		    			value="";
  		    		}
  		    		else{
  		    			if(value.length() >= 1){
  		    				value = ".";		
  		    			}
  		    		}
  		    	} else {
  		    		if(mMin < 0) {
  		    			// Minus goes in only when canMinus is set or the whole text is selected,
  		    			// so it replaces everything and never lands inside a number.
  		    			if(canMinus || (!canMinus && mEditNumber.getSelectionStart() == 0 && mEditNumber.getSelectionEnd() == mEditNumber.getText().length())) {
  		    				value = "-";
  		    			} else {
  		    				value = "";  
  		    			}
  		    			
  		    		}
  		    	}
  		    	
  		    	break;
  		    case R.id.button_del: 
  		    	// Without a selection, delete removes the character before the cursor; with a
  		    	// selection, the shared block below removes the selected text instead.
  		    	if(mEditNumber.getText().length() != 0  && mEditNumber.getSelectionStart() > 0 && mEditNumber.getSelectionStart() == mEditNumber.getSelectionEnd()) {
  		    		mEditNumber.getText().delete(mEditNumber.getSelectionStart() - 1, mEditNumber.getSelectionStart());  		    		
  		    	}  		  
  		    	value = "";
  		    	break;
  		    }
  		    
  			// Nothing is inserted once the text is longer than mMaxLen, and the field's
  			// LengthFilter also cuts input that would grow past it.
  			if(mEditNumber.getText().toString().length() <= mMaxLen) {	
				if(mEditNumber.getSelectionStart() != mEditNumber.getSelectionEnd()) {
					mEditNumber.getText().replace(mEditNumber.getSelectionStart(), mEditNumber.getSelectionEnd(), "");    		  		    		
				}
         	
         		// A lone zero is cleared before a digit is added, so pressing 7 on 0 gives 7
         		// rather than 07, while a dot still gives 0.
         		if(mEditNumber.getText().length() == 1 && mEditNumber.getText().charAt(0) == '0' && !value.matches("")) {
         			if(Character.isDigit(value.charAt(0))) {
         				mEditNumber.getText().clear();    				
         			}
         		}
				mEditNumber.getText().insert(mEditNumber.getSelectionStart(), value);
         	}
        	
        	if(mOnKeyListener != null) {
        		mOnKeyListener.onKey(mEditNumber.getText().toString());
        	}
		}	 
	};
	
	/**
	 * Runs after every edit, from the keypad or elsewhere, to update canMinus, clamp the value
	 * into range, trim float input and enable or disable OK.
	 */
	private TextWatcher textwatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			int intValue = 0;
			boolean isError = false;
			float floatValue = 0.f;
			
			if(button_dot != null) {
				// canMinus is true only when the text is empty or fully selected.
				if(mEditNumber.getText().length() != 0 && (mEditNumber.getSelectionStart() != 0 || mEditNumber.getSelectionEnd() != mEditNumber.getText().length())) {
					canMinus = false;
				} else {
					canMinus = true;
				}
			}
			if(s.length() != 0){	 
				boolean bCheckLimit = false;
				int nNumLen =  mEditNumber.getText().toString().length();
				
				// Range checks wait until the text is as long as mMin's text, one shorter for a
				// negative minimum, or a lone zero; e.g. with mMin 10, typing 1 is not pushed up
				// to 10, so 15 can still be entered.
				if( nNumLen >= mMinLen ) {
					bCheckLimit = true;
				}else if( mMin < 0 && nNumLen == mMinLen-1 ) { // Minus 값 고려 
					bCheckLimit = true;
				}else if( mEditNumber.getText().toString().matches("0") ) {
					bCheckLimit = true;
				}
				
				if(bCheckLimit)
				{
					// Unparsable text only raises the bounds warning and is left in place; e.g.
					// with mMin -5, a lone minus fails to parse.
					try{
						if(mFieldType == INPUT_TYPE_INTEGER)
							intValue = Integer.valueOf(mEditNumber.getText().toString()).intValue();
						else
							floatValue = Float.valueOf(mEditNumber.getText().toString()).floatValue() * 10.f;
					}catch(NumberFormatException e){
						isError = true;
						warning();
					}
					
					if(!isError){
						if(mFieldType == INPUT_TYPE_INTEGER){
							// Out-of-range values are clamped to the nearer bound and written back
							// with the cursor at the end, e.g. 150 becomes 100 when mMax is 100;
							// setText runs this watcher again, which then finds the value in
							// range.
							if(intValue < mMin || intValue > mMax){
								intValue = Math.max(intValue, mMin);
								intValue = Math.min(intValue, mMax);
								mEditNumber.setText(String.format("%d", intValue));		
								mEditNumber.setSelection(mEditNumber.getText().toString().length());
								warning();		
							}
						}
						else{
							// The same clamping works in tenths: with mMax 1000, typing 150.5
							// gives 1505 and the text becomes 100.0.
							if(floatValue < mMin || floatValue > mMax){
								floatValue = Math.max(floatValue, mMin);
								floatValue = Math.min(floatValue, mMax);
								mEditNumber.setText(String.format(Locale.US, "%.1f", floatValue / 10.f));	
								mEditNumber.setSelection(mEditNumber.getText().toString().length());
								warning();	
							}
						}
						
						String TempString = mEditNumber.getText().toString();
						if(TempString.contains(".")) {
							int idx = TempString.indexOf('.');
							String underDot = TempString.substring(idx);
							
							if(mFieldType == INPUT_TYPE_FLOAT || mFieldType == INPUT_TYPE_FLOAT2){
								// The watcher is detached while the text is rewritten so the trim
								// does not run it again; with two or more digits after the dot the
								// last one is cut, e.g. 1.25 becomes 1.2, and the cursor moves to
								// the end.
								mEditNumber.removeTextChangedListener(textwatcher);
								
								TempString = TempString.substring(0, TempString.length() -1);
								if(underDot.length() > 2){
									mEditNumber.setText(String.format(Locale.US, "%.1f", Float.valueOf(TempString).floatValue()));
								}else if(underDot.length() > 3){
									mEditNumber.setText(String.format(Locale.US, "%.2f", Float.valueOf(TempString).floatValue()));
								}
								
								mEditNumber.setSelection(mEditNumber.getText().toString().length());
								mEditNumber.addTextChangedListener(textwatcher);
							}
						}
					}				
				}
			}
			String check = mEditNumber.getText().toString();
			// OK is disabled for empty text or text made only of spaces, only dots or only minus
			// signs.
			if(check.length() == 0 || check.matches("^\\s*$") || check.matches("^\\.*$") || check.matches("^\\-*$")){
				mBtnOk.setEnabled(false);
			}
			else{
				mBtnOk.setEnabled(true);
			}
		}	
	};
	
	/**
	 * Sets both the default and the current value; like the other setters it takes effect at the
	 * next show(), where initEvent reads it.
	 */
	public CommonNumberInputPopupWindow setDefaultValue( int aDefaultValue ) {
		this.mDefaultValue = aDefaultValue;
		this.mValue = aDefaultValue;
		return this;
	}
	
	public CommonNumberInputPopupWindow setTitle( int aTitleRes ) {
		this.mTitleRes = aTitleRes;		
		return this;
	}
	
	/**
	 * In float modes the bounds are given in tenths, e.g. 5 for 0.5.
	 */
	public CommonNumberInputPopupWindow setMin( int aMinValue ) {
		this.mMin = aMinValue;
		return this;
	}
	
	public CommonNumberInputPopupWindow setMax( int aMaxValue ) {
		this.mMax = aMaxValue;
		return this;
	}
	
	public CommonNumberInputPopupWindow setFieldType( int aFieldType ) {
		this.mFieldType = aFieldType;
		return this;
	}
	
	public CommonNumberInputPopupWindow setPopupType( int aType ) {
		this.mPopupType = aType;
		return this;		
	}		
	
	public CommonNumberInputPopupWindow setInputNumberListener( InputNumberListener aListener ) {
		this.mListener = aListener;
		return this;
	}
	
	public void setOnKeyListener(OnKeyListener onKeyListener) {
		mOnKeyListener = onKeyListener;
	}
	
	/**
	 * Runs only when the memory-leak check flag is on; drops the static popup's view and listener
	 * references and then the popup itself.
	 */
	public static void finalizeCommonNumberInputPopupWindow(){
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK() && mPopup != null){
			if(mPopup.mEditNumber != null){
				mPopup.mEditNumber.addTextChangedListener(null);
				mPopup.mEditNumber = null;
			}	
			if(mPopup.mBtnOk != null){
				mPopup.mBtnOk.setOnClickListener(null);
				mPopup.mBtnOk = null;
			}
				
			if(mPopup.mListener != null){
				mPopup.mListener = null;
			}
				
			mPopup.mOnKeyListener = null;		
			mPopup.mClickListener = null;
			mPopup.mConfirmClickListener = null;
			mPopup = null;
		}
	}
	
	/**
	 * Receives the confirmed int value widened to float, in tenths for float types.
	 */
	public interface InputNumberListener {
		public void onConfirmed( float aValue );
	}
	
	/**
	 * Gets the full field text after each keypad press.
	 */
	public interface OnKeyListener {
		public void onKey( String aText );
	}
	
	public int getDefaultValue(){
		return this.mDefaultValue;	
	}
	
	public int getTitleRes(){
		return this.mTitleRes;
	}
	
	public int getMin(){
		return this.mMin;
	}
	
	public int getMax(){
		return this.mMax;
	}
	
	public int getFiledType(){
		return this.mFieldType;
	}
	
	public int getPopupType(){
		return this.mPopupType;
	}
	
	public InputNumberListener getInputNumberListener(){
		return mListener;
	}
	
	/**
	 * Stores the typed value, dismisses the showing popup and rebuilds its views for the new
	 * configuration, then shows it again.
	 */
	public static void configurationChanged(){
		if(mPopup != null && mPopup.isShowing()){
			mPopup.saveValue();
			mPopup.dismiss();
			mPopup.onCreateView();
			mPopup.initEvent();
			mPopup.update();
			mPopup.show();
		}
	}
}
