/*
 * Lists the document's bookmarks read from the editor engine, and lets the user jump to one, add
 * one or delete one. onCreate reads the caret and editor modes, fills mSrcListItem through
 * initBookmark, and shows that list through a MultiAdapter that shares it. Every change clears and
 * refills the same list, then notifies the adapter. Jumping returns the name in the result intent
 * and finishes. Adding goes through AddBookmark and the engine, then finishes. Deleting goes
 * through messageHandler and a confirm dialog and keeps the screen open. The mbClick flag stops a
 * second add or delete while one is in progress.
 */
package com.privenex.polarisoffice5.word;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BookmarkActivity extends BaseSwitchableActivity implements E.EV_EDIT_CURSOR_MODE, E.EV_BOOKMARK_EDITOR_MODE
{
	private final String LOG_CAT = "BookmarkActivity";
	/**
	 * Rebuilds the list after a locale switch so the suggested name uses the translated title
	 * text. The adapter is notified after clearing and before refilling, so it never draws rows
	 * that no longer exist.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		
		setTitle(R.string.dm_bookmark);
			
		mSrcListItem.clear();
		mAdapter.notifyDataSetChanged();
	
		initBookmark();
	}
	
	/**
	 * Orders rows by their shown name with a Collator for the default locale, so the order follows
	 * language rules rather than raw char codes. initBookmark applies it after each refill.
	 */
	private static final Comparator<MultiListItem> sDisplayNameComparator = new Comparator<MultiListItem>()
	{
		private final Collator collator = Collator.getInstance();
		 
		public int compare(MultiListItem map1, MultiListItem map2)
		{
			return collator.compare(map1.getText1(), map2.getText1());
		}
	};
	
	private EvInterface	mEvInterface = null;
	private EditText			mAddBookmarkEdit = null;
	private MultiAdapter		mAdapter = null;
	private ImageButton			mAddBtn = null;
	/**
	 * Row index taken from the last delete-button message. It is read again when the delete is
	 * confirmed, so it must not change while the dialog is open.
	 */
	private int	mBtnPos = 0;
	/**
	 * True while an add or delete is under way. Add taps and delete messages are ignored until a
	 * cancel or dialog button resets it, or until the screen finishes.
	 */
	private boolean	mbClick = false;
	private EditInputFilter m_oInputFilter = null;
	/**
	 * Set to false when the engine reports editor mode 0. Then the input bar is hidden and each
	 * row gets false for its last MultiListItem argument.
	 */
	private boolean mbEditMode=true;

	@Override
	protected void onDestroy()
	{
		if(mSrcListItem!=null)
		{
			mSrcListItem.clear();
			mSrcListItem = null;
		}
		m_oInputFilter = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

	}

	/**
	 * Shared by reference with mAdapter. It must be cleared and refilled in place, never replaced,
	 * or the adapter keeps showing the old list.
	 */
	ArrayList<MultiListItem> mSrcListItem = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookclip);
		
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_bookmark);
		mActionTitleBar.show();
		
		mSrcListItem = new ArrayList<MultiListItem>();
		mEvInterface = EvInterface.getInterface();
		mAddBookmarkEdit = (EditText)findViewById(R.id.bookclip_edit);
		m_oInputFilter = new EditInputFilter(getApplicationContext());
		// Caps typed bookmark names at 40 characters through the shared input filter.
		m_oInputFilter.setMaxLength(40);
		mAddBookmarkEdit.setFilters(m_oInputFilter.getFilters());
		
		mAddBtn = (ImageButton)findViewById(R.id.bookclip_add_button);		
		mAddBtn.setOnClickListener(mClickListener);
		
		// Adding is only possible for caret modes 1, 2 and 3
		int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
		if(nCaretMode != 1 && nCaretMode != 2  && nCaretMode != 3)
		{
			mAddBtn.setEnabled(false);
			mAddBtn.setFocusable(false);
			mAddBookmarkEdit.setEnabled(false);
			mAddBookmarkEdit.setFocusable(false);
		}
		else
		{
			mAddBtn.setEnabled(true);
			mAddBookmarkEdit.setEnabled(true);
			mAddBookmarkEdit.addTextChangedListener(bookmarkTextWatcher);
		}
		
		
		// Engine editor mode 0 is treated as read-only.
		if(mEvInterface.IGetEditorMode_Editor()==0)
		{
			mbEditMode = false;
		}
		
		CMLog.d("JONAS", "BookClip mbEditMode= "+mbEditMode);
		// initLayout and initBookmark run before mAdapter is created just below. Neither one uses
		// it.
		initLayout();
		
		initBookmark();
		
		ListView listView = (ListView) findViewById(R.id.BookClipListView);
		mAdapter = new MultiAdapter(this, mSrcListItem, messageHandler);	
		
		// An empty header row is added before setAdapter, as older ListView versions require. It
		// shifts every row position by one, hence position-1 in the click handler.
		View header = new View(this);
		listView.addHeaderView(header, null, true);
		listView.setAdapter(mAdapter);
		listView.setDividerHeight(1);
		
		
		Drawable selector = getResources().getDrawable(R.drawable.bg_pressed_selector);
		listView.setSelector(selector);
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{			
				// Position 0 is the empty header view
				if(position>=1)
				{
					EvUtil.hideIme(getBaseContext(), mAddBookmarkEdit.getWindowToken());
					
					MultiListItem oItem =  mSrcListItem.get(position-1);
					CMLog.d(LOG_CAT, "List Click position  = "+position +  "String = " + oItem.getText1());
					Intent intent = getIntent(); 
					// Mode 1: go to the selected bookmark
					intent.putExtra("BOOKMARKMODE",1);
					intent.putExtra("BOOKMAKRNAME",oItem.getText1());
					setResult(RESULT_OK, intent);
												
					finish();
				}
			}
		});
		
		// In edit mode the keyboard is forced open and the window resizes around it, so the
		// preselected suggestion can be typed over at once.
		if(mbEditMode)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			EvUtil.showIme(mAddBookmarkEdit);
		}
    }
	
	/**
	 * Appends the engine's bookmarks to mSrcListItem, puts a free default name in the edit box,
	 * then sorts. Callers must clear the list first, because items are only appended.
	 */
	private void initBookmark()
	{
		String strTemp = getResources().getString(R.string.dm_bookmark);
		int nRet = mEvInterface.IGetBookmarkCount_Editor();
		CMLog.d(LOG_CAT, "GetBookmark nRet = "+nRet);

		if(nRet > 0)
		{
			String strBookmark ;

			for(int i=0; i<nRet; i++)
			{
				strBookmark = mEvInterface.IGetBookmarkInfo_Editor(i);
				MultiListItem item = new MultiListItem(5, strBookmark, R.drawable.ico_delete,getResources().getColor(R.drawable.editbox_textcolor_selector), mbEditMode);
				mSrcListItem.add(item);
			}
			
			// Suggest the first numbered name that is not taken yet
			for(int k=1; k<nRet+1; k++)
			{
				// Candidates start after the current count. With 3 bookmarks, k=1 tries the title
				// followed by "04", then "05", then "06". If all nRet candidates are taken,
				// strTemp stays the bare title.
				String temp = strTemp + String.format("%02d", mSrcListItem.size()+k);
				if(initBookmarkName(temp))
				{
					strTemp = temp;
					break;
				}
			}
		}
		else
		{
			// With no bookmarks, the suggestion is the title followed by "01".
			strTemp += String.format("%02d", 1);
		}
		 
		mAddBookmarkEdit.setText(strTemp);
		// Selecting the whole suggestion lets the first keystroke replace it.
		mAddBookmarkEdit.setSelection(0, strTemp.length());
		
		// Sorting happens after the free-name search, which does not depend on order.
		Collections.sort(mSrcListItem, sDisplayNameComparator);
	}
	
	/**
	 * Returns true when no listed bookmark has exactly this name. The match is case-sensitive,
	 * unlike the duplicate check in AddBookmark.
	 */
	private boolean initBookmarkName(String strName)
	{
		MultiListItem item;
		
		for(int i=0; i<mSrcListItem.size(); i++)
		{
			item = mSrcListItem.get(i);
			if(item.getText1().compareTo(strName) == 0)
			{
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Rejects the edit box text if any listed name matches it ignoring case. In that case it shows
	 * a dialog and clears mbClick so the user can try again. Otherwise it asks the engine to add
	 * the name, refills the list, shows a toast and finishes.
	 */
	private void AddBookmark()
	{
		
		String strAddBookmark= mAddBookmarkEdit.getText().toString();
		MultiListItem item;
		CMLog.d(LOG_CAT, "AddBookmark return ="+strAddBookmark);
		for(int i=0; i<mSrcListItem.size(); i++)
		{
			item = mSrcListItem.get(i);
			if(item.getText1().equalsIgnoreCase(strAddBookmark))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(	this, CMModelDefine.I.DIALOG_THEME());
				builder.setTitle("");
				builder.setMessage(R.string.dm_book_mark_exists);
				builder.setPositiveButton(R.string.cm_btn_ok, null);
				 
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				mbClick = false;
				return;
			}
		}

		// Set before the engine call so further add taps are ignored while the screen closes.
		mbClick = true;		
		// Mode 0: add a bookmark
		mEvInterface.IBookmarkEditor(0, strAddBookmark);
		mSrcListItem.clear();
				
		initBookmark();		
		mAdapter.notifyDataSetChanged();
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.dm_result_bookmarkaddd),Toast.LENGTH_SHORT).show();
		finish();
	}
	
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bookclip_add_button:{
				if(!mbClick) 
				{
					AddBookmark();
				}
					CMLog.d(LOG_CAT, "bookmark_add_button");
				}
				break;
			}
		}
	};	

	/**
	 * Handles row button taps posted by MultiAdapter. BUTTON_POS indexes mSrcListItem directly,
	 * without the header offset the item click handler applies.
	 */
	private final Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle msgBundle = msg.getData();
			boolean bRightBtn = msgBundle.getBoolean("LIST_RIGHT_BTN", false);
			if(!mbClick)
			{			
				if(bRightBtn)
				{
					mBtnPos = msgBundle.getInt("BUTTON_POS", -1);				
					if(mBtnPos >= 0)
					{
						mbClick = true;

						MultiListItem oItem =  mSrcListItem.get(mBtnPos);
													
						String strDelete1 = getResources().getString(R.string.dm_msg_confirm_delete_bookmark1);
						strDelete1 = String.format(strDelete1, oItem.getText1());
						
						String strDelete2 = getResources().getString(R.string.dm_msg_confirm_delete_bookmark);
						strDelete2 = String.format(strDelete2, oItem.getText1());
							
						AlertDialog.Builder builder = new AlertDialog.Builder(BookmarkActivity.this, CMModelDefine.I.DIALOG_THEME());
						builder.setTitle(R.string.dm_bookmark_remove);
						builder.setMessage(strDelete1 + strDelete2);
						
						// Menu and search keys are consumed while the confirm dialog is up. All
						// other keys get default handling.
						builder.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
		                    @Override
		                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		                    {
		                        boolean bConsumed = false;
		                        switch (keyCode)
		                        {
		                        case KeyEvent.KEYCODE_MENU:
		                            bConsumed = true;
		                            break;
		                                
		                        case KeyEvent.KEYCODE_SEARCH:
		                            bConsumed = true;
		                            break;
		                        }
		                        
		                        return bConsumed;
		                    }
		                });
						
						// Back dismisses the dialog through this cancel path, so mbClick must be
						// cleared here too, or every later delete would be ignored.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener()
						{							
							@Override
							public void onCancel(DialogInterface arg0) 
							{
								mbClick = false;
							}
						});
						
						builder.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener()
						{						    

							public void onClick(DialogInterface dialog, int which)
							{
								CMLog.d(LOG_CAT, "messageHandler  BtnPos= "+mBtnPos);
								
								if(mSrcListItem.get(mBtnPos) != null)
								{
									// Mode 2: delete the bookmark
									mEvInterface.IBookmarkEditor(2, mSrcListItem.get(mBtnPos).getText1());
									mSrcListItem.clear();
									
									initBookmark();
									// initLayout runs again so a list emptied by this delete is
									// hidden, or replaced by the empty view in read-only mode.
									initLayout();
									
									mAdapter.notifyDataSetChanged();
								}
								mbClick = false;
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cm_btn_cancel, 
						new DialogInterface.OnClickListener() 
						{
						    public void onClick(DialogInterface dialog, int which) 
						    {
						    	mbClick = false;
						        dialog.dismiss();
						    }
						});
						
						AlertDialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();	
					}
				}
			}
		}
	};

	TextWatcher bookmarkTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		// Enables the add button only when the text holds at least one byte other than a space.
		// Both "" and "   " disable it, while " a" enables it. Non-ASCII characters encode to
		// bytes that are never ' ' in UTF-8, so they count as content.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			boolean bEnabled = false;
			String strTemp =     mAddBookmarkEdit.getText().toString();
			CMLog.d("BookmarkActivity", "JONAS bookmarkTxt.length() = "+strTemp.length());
			byte[] strChar = strTemp.getBytes();
			for (int i = 0; i < strChar.length; i++) 
			{
				if(strChar[i] != ' ')
				{
					bEnabled = true ;
				}
			}
			mAddBtn.setEnabled(bEnabled);
		}
	};
	
	/**
	 * Chooses the visible panels from the engine's current bookmark count. In view mode the input
	 * bar is hidden, and an empty count shows only the empty-state view. In edit mode the input
	 * bar always shows, and the list is only hidden when empty.
	 */
	public void initLayout()
	{
		if(!mbEditMode)
		{
			findViewById(R.id.RInputBar).setVisibility(View.GONE);
			
			int nCount = mEvInterface.IGetBookmarkCount_Editor();
			if( nCount == 0 )
			{
				findViewById(R.id.bookmark_ll_empty).setVisibility(View.VISIBLE);
				findViewById(R.id.docViewLayout).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.bookmark_ll_empty).setVisibility(View.GONE);
				findViewById(R.id.bookmark_ll_empty2).setVisibility(View.GONE);
				findViewById(R.id.docViewLayout).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			findViewById(R.id.bookmark_ll_empty).setVisibility(View.GONE);
			findViewById(R.id.docViewLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.RInputBar).setVisibility(View.VISIBLE);
			
			int nCount = mEvInterface.IGetBookmarkCount_Editor();
			if( nCount == 0 )
			{
				findViewById(R.id.BookClipListView).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.BookClipListView).setVisibility(View.VISIBLE);
			}
		}
	}
}
