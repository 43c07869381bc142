/*
 * An EditText that shows a clear ("x") icon as its right compound drawable while it holds text,
 * and empties the text when that icon is tapped or chosen with the keyboard. init() must be called
 * after construction: it captures the icon, records the right padding and registers this view as
 * its own touch, focus, key and text-change listener. The public setters for those listeners only
 * store the caller's listener, which is then called from this view's handlers. Text changes show
 * or hide the icon. Touches and the D-pad right, left and Enter keys move between a text state and
 * a button state, swapping normal and pressed drawables, and clearing notifies an optional
 * Listener.
 */
package com.privenex.common.control.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.EditText;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;

public class ClearableEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcherAdapter.TextWatcherListener, View.OnKeyListener 
{
	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	/**
	 * Replaced by setButtonPressed and setButtonNormal, so its intrinsic width, used for the hit
	 * test in onTouch, is that of whichever drawable was loaded last.
	 */
	private Drawable mClearDrawable =  null;		// mClearDrawable : x 버튼 이미지에 대한 Drawable
	private Listener listener =  null;				// listener : x 버튼 클릭에 대한 커스텀 리스너 객체
	/**
	 * Restored when the icon is hidden; while the icon is shown the right padding is 0.
	 */
	private int	nInitPaddingRight = 0;				// nInitPaddingRight : x 버튼을 감싸고 있는 View 의 Padding 값
	/**
	 * The caller's listeners; the real View slots hold this view itself after init, so these are
	 * called from inside this view's handlers.
	 */
	private View.OnTouchListener mTouchListener;
	private View.OnFocusChangeListener mFocusChangeListener;
	private View.OnKeyListener mKeyListener;
	
	/**
	 * Set in init and used as the next-focus-right target, so the right key keeps focus on this
	 * view while in the text state; mNextViewId stays -1 until setNextViewId is called.
	 */
	private int mEditTextId = -1;   //edittext 아이디
	private int mNextViewId = -1;   //다음 view 아이디;
	
	/**
	 * Read on every swap in setButtonPressed and setButtonNormal; init uses the normal id only
	 * when the layout declares no right drawable.
	 */
	private int mDrawableNormalId  = R.drawable.textfield_delete_normal;
	private int mDrawablePressedId = R.drawable.textfield_delete_pressed;
	
	/**
	 * Holds an X_STATE value; Enter clears the text only while it is PRESSED.
	 */
	private int mStateX =  0;
	
	/**
	 * When set, every touch on this view first clears that activity's dictionary panel.
	 */
	private EvBaseViewerActivity mParentActivity =  null;
	
	// AddParent : editText를 생성한 Activity를 저장한다
	// param : EvBaseViewerActivity ebva -> editText를 생성한 Activity
	public void AddParent( EvBaseViewerActivity ebva )
	{
		mParentActivity = ebva;
	}
	
	// 오른쪽 키로 이동할 다음 view 아이디 설정
	public void setNextViewId(int nextViewId)
	{
		mNextViewId = nextViewId;
	}
	
	public void setDrawableId(int normal, int pressed)
	{
		mDrawableNormalId = normal;
		mDrawablePressedId = pressed;
	}
	
	// 포커스 상태 
	interface EDITTEXT_STATE
	{
		/**
		 * TEXT means the caret is in the text; BUTTON means the D-pad has moved onto the x icon.
		 */
		int TEXT = 1;
		int BUTTON = 2;
	}
	
	interface X_STATE
	{
		int NORMAL = 0;
		int PRESSED = 1;
	}

	public ClearableEditText(Context context)
	{
		super(context);
		
	}
	
	public ClearableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ClearableEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Reads getId() here, so an id assigned after init is not used as the right-key target.
	 */
	public void init()
	{		
		mEditTextId = this.getId() ;
		
		// 레이아웃적용을 위해 setCompoundDrawablesWithIntrinsicBounds 를 사용하면서 xml로 지정한 컴파운드 드로어블의 Drawable 객체를 저장
		mClearDrawable = getCompoundDrawables()[2];
		
		// setBounds is needed because setCompoundDrawables uses the drawable's own bounds, not its
		// intrinsic size.
		if ( mClearDrawable == null )
			mClearDrawable = getResources().getDrawable(mDrawableNormalId);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		
		// Padding값을 저장한다.
		nInitPaddingRight = getPaddingRight();	
		
		// x 버튼 초기 상태는 Empty 이므로 invisible 시켜준다.
		setClearIconVisible(false);
		
		// super is used because the overrides below only store outside listeners.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		super.setOnKeyListener(this);
		
		
		// This view is passed as both the watched view and the listener, through which
		// onTextChanged below is reached.
		addTextChangedListener( new TextWatcherAdapter(this, this) );
		
		setNextFocusRightId(mEditTextId);
	}

	@Override
	public void setOnTouchListener( View.OnTouchListener touchListener )
	{
		this.mTouchListener = touchListener;
	}
	
	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener focusListener)
	{
		this.mFocusChangeListener = focusListener;
	}
	
	@Override
	public void setOnKeyListener(View.OnKeyListener keyListener)
	{
		this.mKeyListener = keyListener;
	}
	
	/**
	 * A touch on the icon is handled here and not forwarded: down shows the pressed icon, up
	 * restores the normal icon and clears the text; both return false, so EditText's own touch
	 * handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean consumed = false;
		{
			if( mParentActivity != null )
			{
				mParentActivity.clearDictionaryPanel();
			}
		}
		
		// The right drawable is non-null only while the icon is shown, that is, while there is
		// text.
		if( getCompoundDrawables()[2] != null)
		{
			// Example: width 300, right padding 0 while the icon is shown and icon width 40, so x
			// above 260 counts as the icon.
			boolean tappedX = (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()));
			
			// The normal icon is restored on any up, even outside the icon, so a pressed state
			// from a down on the icon does not stay.
			if( event.getAction() == MotionEvent.ACTION_UP )
			{
				// 버튼 눌렀을때만 x버튼 아웃라인(?) 보이는 상태에서 일반상태로 변경
				setButtonNormal();
				
				setCursorVisible(true);
				
				if( tappedX )
				{
					excuteButton();
					return consumed;
				}
	
			}
			else if( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				if( tappedX )	
				{
					setButtonPressed();
					return consumed;
				}
			}
		}
		
		if( mTouchListener != null )
		{
			consumed = mTouchListener.onTouch(v , event);
		}
		
		return consumed;
	}
	
	// x 버튼 이미지 보여주거나 숨기는 기능
	protected void setClearIconVisible( boolean visible )
	{
		// A right padding of 0 puts the icon at the right edge, matching the hit test in onTouch;
		// left, top and bottom are passed back unchanged.
		Drawable r = ( visible ) ? mClearDrawable : null;
		
		if( visible )
		{
			setPadding(getPaddingLeft(), getPaddingTop(),  0 , getPaddingBottom());
		}
		else
		{
			setPadding(getPaddingLeft(), getPaddingTop(),  nInitPaddingRight , getPaddingBottom());
		}
		
		// 레이아웃 적용을 위해 컴파운드 드로어블을 다시 설정한다.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1],
				r,
				getCompoundDrawables()[3]);
	}
	

	/**
	 * Any focus change, gained or lost, leaves the button state and points the right key at this
	 * view again; the caret then follows focus, and the outside listener is always called.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus )
	{
		CMLog.i("shjeong","focusChange");
		if(mCurrentState == EDITTEXT_STATE.BUTTON)
		{
			mCurrentState = EDITTEXT_STATE.TEXT;
			setNextFocusRightId(mEditTextId);
			setCursorVisible(true);
		}
				
		if( hasFocus ) setCursorVisible(true);
		else 		   setCursorVisible(false);
		if (mFocusChangeListener != null)
        {
			mFocusChangeListener.onFocusChange(v, hasFocus);
        }
	}

	/**
	 * An empty string hides the icon; any non-empty text shows it.
	 */
	@Override
	public void onTextChanged( EditText view, String text )
	{
		CMLog.i("shjeong","TextChange");
		setClearIconVisible(isNotEmpty(text));
	}
	
	private boolean isNotEmpty(CharSequence text)
	{
		return text.length() > 0;
	}
	
	int mCurrentState = EDITTEXT_STATE.TEXT;
	
	/**
	 * Only ACTION_DOWN changes state; the return value comes only from the outside listener, so
	 * with none set this handler never consumes a key.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				CMLog.i("shjeong","RIGHT");
				// When the caret is at the end and there is text, a right press selects the icon;
				// next-focus-right still points at this view, so focus stays here.
				if(mCurrentState == EDITTEXT_STATE.TEXT && getSelectionEnd() == length())
				{
					CMLog.i("shjeong","RIGHT Button");
					if(isNotEmpty(getText()))
					{
						mCurrentState = EDITTEXT_STATE.BUTTON;
						setCursorVisible(false);
						setButtonPressed();
					}
				}
				else if(mCurrentState == EDITTEXT_STATE.BUTTON)
				{
					CMLog.i("shjeong","RIGHT Text");
					setNextFocusRightId(mNextViewId);
					setButtonNormal();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				CMLog.i("shjeong","LEFT");
				if(mCurrentState == EDITTEXT_STATE.BUTTON)
				{
					CMLog.i("shjeong","LEFT Text");
					setButtonNormal();
					setCursorVisible(true);
				}			
				break;
			case KeyEvent.KEYCODE_ENTER:
				CMLog.i("shjeong","ENTER");
				// PRESSED is set by a D-pad move onto the icon or by a touch down on it.
				if(getStateX() == X_STATE.PRESSED)
				{
					excuteButton();
					if(mCurrentState == EDITTEXT_STATE.BUTTON)
					{
						mCurrentState = EDITTEXT_STATE.TEXT;
						setNextFocusRightId(mEditTextId);
						setButtonNormal();
						setClearIconVisible(false);
					}
				}
				break;
			default:
				break;
			}
		}
		
		if (mKeyListener != null)
        {
			consumed = mKeyListener.onKey(view, keyCode, event);
        }
		
		return consumed;
	}
	
	private void setButtonPressed()
	{
		// Loading the pressed drawable also changes the width that onTouch uses for its hit test.
		mClearDrawable = getResources().getDrawable(mDrawablePressedId);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		mClearDrawable.invalidateSelf();
		
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1],
				mClearDrawable,
				getCompoundDrawables()[3]);
		setStateX(X_STATE.PRESSED);
	}
	
	private void setButtonNormal()
	{
		mClearDrawable = getResources().getDrawable(mDrawableNormalId);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		mClearDrawable.invalidateSelf();
		
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1],
				mClearDrawable,
				getCompoundDrawables()[3]);	
		setStateX(X_STATE.NORMAL);
	}
	
	private void excuteButton()
	{
		// Emptying the text fires onTextChanged, which hides the icon before the listener is told.
		setText("");
		setSoundEffectsEnabled(true);
		playSoundEffect(SoundEffectConstants.CLICK);
		if ( listener != null) 
		{
			listener.didClearText();
		}
		setCursorVisible(true);
	}
	
	private void setStateX(int state)
	{
		mStateX = state;
	}
	
	private int getStateX()
	{
		return mStateX;
	}

	/**
	 * didClearText is called after the text has been set to empty.
	 */
	public interface Listener
	{
		void didClearText();
	}
	
}
