/*
 * Memo panel shown inside an editor activity; init must run first to inflate memo_layout and wire
 * the previous, next and delete buttons. For doc type 2, whose activity is cast to
 * SheetEditorActivity, the buttons call the engine's comment methods. For other types every action
 * goes through IMemoCommand with the interface's shared MEMO_CMD_DATA object, whose fields each
 * call reads and overwrites. A text watcher sets bMemoModified; moving to another memo or hiding
 * the panel first writes edited text back for the active memo id. show fetches the first and last
 * memo ids for doc types 1 and 6, which setActiveMemoId uses to disable prev and next at the ends.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

import java.util.ArrayList;

public class MemoView extends LinearLayout implements LocaleChangeListener {

	private ImageButton 	mPrevBtn 		= null;
	private ImageButton 	mNextBtn 		= null;
	private ImageButton		mDeleteBtn = null;
	private EditText 		mMemoText 	= null;
	private TextView 		mTitleText	= null;
	private EvInterface 	mInterface 	= null;
	private int				mDocType = 0;
	private	boolean 		bMemoModified = false;
	private EvBaseEditorActivity mActivity = null;
	/**
	 * -1 means no memo is active; navigation and delete do nothing then.
	 */
	private	int 			mActiveMemoId = -1;
	/**
	 * Filled only by show for doc types 1 and 6; otherwise both stay -1 and never disable the
	 * buttons for a real memo id.
	 */
	private int				mFirstMemoId = -1;
	private int 			mLastMemoId = -1;

	public MemoView(Context context) {
		super(context);		
	}

	public MemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	public void init(EvBaseEditorActivity act) {
		mActivity = act;
	
		mInterface = mActivity.mEvInterface;
		mDocType	= mActivity.getDocType();

		LinearLayout layout = (LinearLayout)mActivity.getLayoutInflater().inflate(R.layout.memo_layout, this);

		mPrevBtn = (ImageButton) findViewById(R.id.memo_prev_btn);
		mNextBtn = (ImageButton) findViewById(R.id.memo_next_btn);
		mDeleteBtn = (ImageButton)findViewById(R.id.memo_delete_btn);
		mMemoText = (EditText) findViewById(R.id.memo_text);

		RelativeLayout titleParent = (RelativeLayout)findViewById(R.id.titleMemo);
		mTitleText = (TextView)titleParent.getChildAt(0);

		mPrevBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			

				if(mDocType == 2){
					mInterface.IGetPrevCommentText();
				}else{
					if(mActiveMemoId != -1 ){
						EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();

						memo.nMemoId = mActiveMemoId;
						mInterface.IMemoCommand(10, memo);
						if(memo.nMemoId != -1)
						{
							// Read before the save below, because that call reuses the same memo
							// object and overwrites nMemoId.
							int prev_id = memo.nMemoId;

							// Saving first keeps the edits, since setActiveMemoId reloads the text
							// and resets the modified flag.
							if (bMemoModified) {
								String newset = getText();
								memo.strMemo = newset;
								memo.nMemoId = mActiveMemoId;

								mInterface.IMemoCommand(3, memo);
							}
							setActiveMemoId(prev_id);
							memo.clear();
							if(mActiveMemoId != -1){
								memo.nMemoId = mActiveMemoId;
								mInterface.IMemoCommand(12, memo);
							}
							memo.clear();
						}
					}
				}
			}
		});
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

				if(mDocType == 2){
					mInterface.IGetNextCommentText();
				}else{
					if(mActiveMemoId != -1 ){
						EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();

						memo.nMemoId = mActiveMemoId;
						mInterface.IMemoCommand(11, memo);
						if(memo.nMemoId != -1)
						{
							int next_id = memo.nMemoId;

							if (bMemoModified) {
								String newset = getText();
								memo.strMemo = newset;
								memo.nMemoId = mActiveMemoId;

								mInterface.IMemoCommand(3, memo);
							}
							// Same order as the previous button: the new id is kept before the
							// pending text is saved.
							setActiveMemoId(next_id);
							memo.clear();
							if(mActiveMemoId != -1){
								memo.nMemoId = mActiveMemoId;
								mInterface.IMemoCommand(12, memo);
							}
							memo.clear();
						}
					}
				}
			}
		});
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mDocType == 2){
					// This branch casts mActivity to SheetEditorActivity, so doc type 2 requires
					// that activity.
					mInterface.ISheetDeleteCommentText();
					((SheetEditorActivity)mActivity).getSheetBar().show(true);
					setText(null);
					setMemoModified(false);
					hide();	
					((SheetEditorActivity)mActivity).onChangeImm(false);
				}else{
					if(mActiveMemoId != -1 ){
						EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();
						memo.nMemoId = mActiveMemoId;
						mInterface.IMemoCommand(4, memo);

						// Cleared before hide so hide does not write the deleted memo's text back.
						bMemoModified = false;
						mActiveMemoId = -1;

						hide();
					}
				}
			}
		});

		// line
		ArrayList<View> dividerViews = new ArrayList<View>();
		dividerViews.add( (View)findViewById(R.id.memo_separate_line));
		Utils.setMemoLine(getContext(), dividerViews);

		if (mDocType == 2)
		{
			mNextBtn.setVisibility( View.GONE );
			mPrevBtn.setVisibility( View.GONE );
		}
		
		// In viewer mode the memo is read-only: no delete button and a disabled editor.
		if( mActivity.IsViewerMode() )
		{
			mDeleteBtn.setVisibility( View.GONE );
			mMemoText.setEnabled( false );
			mTitleText.setText( R.string.dm_memo_on );
		}
		
		mMemoText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Also fires for setText calls, which is why setActiveMemoId resets the flag after
				// loading text.
				bMemoModified = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 	{}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	public void setTextEnabled( boolean enabled )
	{
		mMemoText.setEnabled( enabled );
		mDeleteBtn.setVisibility( enabled? View.VISIBLE : View.GONE );
		mTitleText.setText( enabled? R.string.dm_memo: R.string.dm_memo_on );		
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// The action bar is hidden only in landscape
		MainActionBar mab = mActivity.getMainActionBar();
		if (mab != null)
		{
			boolean portrait = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

			if(!portrait)
				mab.hide();
		}
		
		if( mDocType == 1 || mDocType == 6 )
		{
			// Each IMemoCommand call leaves its result in memo.nMemoId, so the id is read right
			// after each call, before the object is reused.
			EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();
			mInterface.IMemoCommand(13, memo);	
			mFirstMemoId = memo.nMemoId;
			
			mInterface.IMemoCommand(14, memo);
			mLastMemoId = memo.nMemoId;
		}
		
		if( mActivity.IsViewerMode() == false )
		{
			mMemoText.setFocusable(true);
			mMemoText.requestFocus();
		}
	}

	/**
	 * Example: with first id 3 and last id 7, activating 3 disables prev and enables next, and
	 * activating 7 does the reverse.
	 */
	public void setActiveMemoId(int nMemoId) {
		EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();

		memo.nMemoId = nMemoId;
		mInterface.IMemoCommand(9, memo);
		mInterface.IMemoCommand(6, memo);

		// The text is read from memo.strMemo after both engine calls on the same object.
		mMemoText.setText( memo.strMemo );
		// Reset after setText, whose change event has just set the flag.
		bMemoModified = false;
		mActiveMemoId = nMemoId;
		
		mPrevBtn.setEnabled( mActiveMemoId != mFirstMemoId );
		mNextBtn.setEnabled( mActiveMemoId != mLastMemoId );
		mMemoText.setEnabled( mActivity.IsViewerMode() == false );
	}
	
	public void finallizeMemoView()
	{
		// After this the view holds no activity or interface, so no other method may be called on
		// it.
		mPrevBtn = null;
		mNextBtn = null;
		mMemoText = null;
		mInterface = null;
		
		removeAllViews();
		mActivity = null;
	}

	public void hide() {
		// Doc types 2 and 38 skip the save and the engine-side clear; only the visibility and
		// action bar change.
		if (mDocType != 2 && mDocType != 38) {
			if (mActiveMemoId != -1 && bMemoModified) {
				EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();
				String newset = getText();
				memo.strMemo = newset;
				memo.nMemoId = mActiveMemoId;

				mInterface.IMemoCommand(3, memo);
				memo.clear();
			}
			
			bMemoModified = false;
			mActiveMemoId = -1;
			EV.MEMO_CMD_DATA memo = mInterface.getMemoCmdData();
			memo.nMemoId = -1;
			mInterface.IMemoCommand(9, memo);		// 최종으로 클리어를 했다.
			memo.clear();
		}

		setVisibility(View.GONE);

		// The action bar is shown again even in portrait, where show left it visible.
		MainActionBar mab = mActivity.getMainActionBar();
		if (mab != null)
			mab.show();
	}

	public void setText(String memo_content) {
		mMemoText.setText(memo_content);
	}
	
	public void setMemoModified(boolean modified) {
		this.bMemoModified = modified;
	}

	public String getText() {
		return mMemoText.getText().toString();
	}
	
	public boolean isMemoModified() {
		return bMemoModified;
	}

	/**
	 * Checks only this view's own visibility, unlike View.isShown, which also requires every
	 * ancestor to be visible.
	 */
	public boolean isShown() {
		return (getVisibility() == View.VISIBLE) ? true : false;
	}

	@Override
	public void onLocaleChanged() 
	{
		// Re-applies the title for the current mode; setTextEnabled can also change it.
		if( mActivity.IsViewerMode() )
		{
			mTitleText.setText( R.string.dm_memo_on );
		}
		else
		{
			mTitleText.setText( R.string.dm_memo );
		}
	}
	
}
