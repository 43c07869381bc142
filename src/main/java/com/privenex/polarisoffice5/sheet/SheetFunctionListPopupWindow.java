/*
 * Shows a dropdown popup listing spreadsheet functions for one category, or the recently used
 * ones, as an expandable list whose rows carry a title and definition and expand to a single
 * detail line. The constructor sets up the window, then inflates the layout and loads entries as
 * title/definition/detail maps. It attaches two adapters: one over the full category or recent
 * list, and one over the filtered matches, which replaces it once the search box text changes.
 * Tapping a row stores it in the recent-function database if it is not already there, closes the
 * popup and hands a formula such as "=SUM()" to the registered listener. Rows open only through
 * their right-hand button, and expanding one collapses the others.
 */
package com.privenex.polarisoffice5.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ListImgRightButton;

import java.util.ArrayList;
import java.util.TreeMap;

public class SheetFunctionListPopupWindow extends PopupWindow implements SheetEnum.SHEET_FUNCTION_LIST
{
	private SheetEditorActivity mActivity = null;
	private View mAnchor = null;
	private OnSheetFunctionListPopupWindowListener mListener = null;
	private ExpandableListView lv = null;
	
	private EditText mEt_funtion = null;
	private TextView mTxtView = null;
	
	private FuncExpandableListAdapter ap1 = null;
	private FuncExpandableListAdapter ap2 = null;
	
	/**
	 * Category chosen by the caller: 1 selects recently used functions, and 0 or 2 to 10 select
	 * resource arrays in onMakeSelectedList; any other value leaves upList unset.
	 */
	private int m_nSortType = -1;
	
	/**
	 * Parallel arrays from resources, where index i of each describes the same function, so
	 * downList and detailList need at least as many entries as upList.
	 */
	private String[] upList = null;
	private String[] downList = null;
	private String[] detailList = null;
	/**
	 * list holds every entry of the category, matches holds the rows ap2 shows and is also read on
	 * row taps, and recent_list holds entries read back from the recent-function database.
	 */
	private ArrayList<TreeMap<String, String>> list = new ArrayList<TreeMap<String,String>>();
	private ArrayList<TreeMap<String, String>> matches = new ArrayList<TreeMap<String,String>>();
	private ArrayList<TreeMap<String, String>>recent_list = new ArrayList<TreeMap<String,String>>();
	
	private RecentFunctionDBManager mRecentFunctionManager = null;
	
	SheetFunctionListPopupWindow( SheetEditorActivity aActivity, View aAnchor , int aSortType )
	{
		mActivity = aActivity;
		mAnchor = aAnchor;
		m_nSortType = aSortType;
		
		if( mActivity == null )
		{
			throw new NullPointerException("Sheet - FunctionList popup create failed, activity is NULL");
		}
		
		// onCreate sets window behaviour before onCreateView builds the content; both are private
		// and run only here.
		onCreate();
		onCreateView();
	}
	
	private void onCreate()
	{
		/* 컨텐츠에 따라 팝업 사이즈 변경 : wrap_content */
		setWindowLayoutMode( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_bg));
	
		// Focusable so the search box can take keyboard input; outside touches dismiss the popup.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}
	
	private void onCreateView()
	{
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		View popupListView = inflater.inflate( R.layout.sheet_selected_function_list, null );
		lv = (ExpandableListView)popupListView.findViewById(R.id.ListFunction);
		mEt_funtion = (EditText)popupListView.findViewById(R.id.EditFunction);
		// TextNoItem must be found before onMakeSelectedList runs, because its recent case sets
		// this view's visibility.
		mTxtView = (TextView) popupListView.findViewById(R.id.TextNoItem);
		
		/* 초기화 작업 */
		list.clear();
		matches.clear();
		recent_list.clear();
		
		mEt_funtion.setOnTouchListener( mEtFuncTouchListener );
		mEt_funtion.setOnFocusChangeListener( mEtFuncFocusChangeListener );
		mActivity.mSheetKeyManager.requestHide( mEt_funtion );
		
		/* 초기화 작업 */
		if( ap1 != null )
		{
			ap1.notifyDataSetChanged();
		}
		if( ap2 != null )
		{
			ap2.notifyDataSetChanged();
		}
		
		 mEt_funtion.addTextChangedListener( new TextWatcher() {
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				// getMatches refills and returns the same matches list that ap2 wraps, so setting
				// ap2 again redraws the filtered rows; after the first edit the list stays on ap2.
				matches = getMatches(s.toString());
				lv.setAdapter( ap2 );
			}
			
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
			}
			
			@Override
			public void afterTextChanged( Editable s )
			{
			}			
		});
	
		 // The database manager has to exist before onMakeSelectedList, whose recent case reads
		 // from it.
		 mRecentFunctionManager = new RecentFunctionDBManager(mActivity);
		 onMakeSelectedList();
		 
		 // In recent mode ap1 shows recent_list; otherwise it shows the full category list.
		 if(m_nSortType == 1)
		 {
			 ap1 = new FuncExpandableListAdapter( mActivity , recent_list);
		 }
		 else
		 {
			 ap1 = new FuncExpandableListAdapter( mActivity , list);
		 }
		
		 ap2 = new FuncExpandableListAdapter( mActivity , matches);
		 
		lv.setGroupIndicator(null);
		
		lv.setAdapter( ap1 );
		 
		lv.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener()
		{
			
			@Override
			public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id )
			{
				String strFunction = null;
				
				// Rows are read from matches whether ap1 or ap2 is on screen: in category mode
				// matches starts with the same maps in the same order as list, and in recent mode
				// it is filled by the same database read as recent_list.
				String strTitle = matches.get(groupPosition).get("title");
				String strDef = matches.get(groupPosition).get("definition");
				String strDetail = matches.get(groupPosition).get("detail");
				
				// A function is written only if it is not stored yet, so picking it again adds no
				// second record.
				if(!mRecentFunctionManager.IsDuplication(matches.get(groupPosition)))
				{
					mRecentFunctionManager.writeRecentFunctionTable(strTitle, strDef, strDetail);
					
				}
				
				// The keyboard is hidden before dismissing, while the search box is still attached
				// and has a window token.
				EvUtil.hideIme( mEt_funtion.getContext(), mEt_funtion.getWindowToken() );
				dismiss();
				
				// The formula is the title wrapped as an empty call, for example title SUM gives
				// "=SUM()".
				if( isNoParaFunction(strDef) )
				{
					strFunction = "="+strTitle+"()";
				}
				else
				{
					strFunction = "="+strTitle+"()";
				}
				
				if( mListener != null )
				{
					mListener.onClickFunctionListItem( strFunction );
				}
				
				// Returning true consumes the tap so the row does not expand; details open only
				// through the right-hand button.
				return true;

			}
		});
		lv.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener()
		{
			
			/* 한 번에 하나의 그룹만 펼쳐진 상태로 유지 */
			@Override
			public void onGroupExpand( int groupPosition )
			{
				// The count comes from whichever adapter is current, ap1 or ap2.
				int count = lv.getExpandableListAdapter().getGroupCount();
				
				for( int i=0; i < count; i++ )
				{
					if( i != groupPosition )
					{
						lv.collapseGroup( i );
					}
				}
				
			}
		});
			
		setContentView(popupListView);
	}
	
	private void onPreShow()
	{

	}
	
	public void show()
	{
		onPreShow();
		
		showAsDropDown(mAnchor, 0, 0);
		update();
	}
	
	public void setOnFunctionListPopupWindowListener( OnSheetFunctionListPopupWindowListener aListener )
	{
		mListener = aListener;
	}
	
	/**
	 * Tests the character right after the first '(': for "NOW()" indexOf gives 3, idx becomes 4
	 * and charAt(4) is ')', so it returns true; a definition without '(' gives idx 0 and its first
	 * character is tested.
	 */
	private boolean isNoParaFunction( String a_strDef )
	{
		boolean bNoPara = false;
		
		int idx = a_strDef.indexOf('(') + 1;
		
		if( a_strDef.charAt( idx ) == ')' )
		{
			bNoPara = true;
		}
		
		return bNoPara;
	}
	
	/**
	 * Each map in the source list is one group with exactly one child, the detail text. The
	 * adapter keeps a reference to the caller's list, so later changes to that list appear when
	 * the view redraws.
	 */
	public class FuncExpandableListAdapter extends BaseExpandableListAdapter
	{
		ArrayList< TreeMap<String,String> > arSrc;
		LayoutInflater inflater;
		Drawable d1;
		Drawable d2;
			
		
		public FuncExpandableListAdapter( Context acontext, ArrayList<TreeMap<String,String>> aarSrc )
		{
			inflater = ((Activity)acontext).getLayoutInflater();
			arSrc = aarSrc;
			
			// d1 marks an expanded row and d2 a collapsed one in getGroupView.
			d1 = acontext.getResources().getDrawable( R.drawable.sheet_function_detail_open );
			d2 = acontext.getResources().getDrawable( R.drawable.sheet_function_detail_close );
			
			
		}
		
		/*Child*/
		@Override
		public Object getChild( int groupPosition, int childPosition )
		{
			// The child is its group's whole map; childPosition is not used because every group
			// has one child.
			return arSrc.get(groupPosition);
		}
		
		@Override
		public long getChildId( int groupPosition, int childPosition )
		{
			return childPosition;
		}
		
		@Override
		public int getChildrenCount( int groupPosition )
		{
			return 1;
		}
		
		@Override
		public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
		{
			ChildHolder ch;
			
			// Rows are reused: a new view gets a ChildHolder as its tag, a recycled one reuses it,
			// and the detail text is rebound on every call.
			if( convertView == null )
			{
				convertView = inflater.inflate( R.layout.sheet_function_itemdetail, parent, false );
				
				ch = new ChildHolder();
				
				ch.TextFunctionDetail = (TextView)convertView.findViewById( R.id.TextFunctionDetail );

				convertView.setTag(ch);
			}
			else
			{
				ch = (ChildHolder)convertView.getTag();
			}
			
			ch.TextFunctionDetail.setText( arSrc.get(groupPosition).get("detail"));
			
			return convertView;
		}
		
		@Override
		public Object getGroup( int groupPosition )
		{
			return arSrc.get(groupPosition);
		}
		
		@Override
		public int getGroupCount()
		{
			return arSrc.size();
		}
		
		@Override
		public long getGroupId( int groupPosition )
		{
			return groupPosition;
		}
		
		@Override
		public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
		{
			GroupHolder gh;
			
			if(convertView == null)
			{
				convertView = inflater.inflate( R.layout.sheet_function_item, parent, false );
				
				gh = new GroupHolder();
				
				gh.TextFunctionTitle = (TextView)convertView.findViewById( R.id.TextFunctionTitle );
				gh.TextFunctionDef = (TextView)convertView.findViewById( R.id.TextFunctionDef );
				gh.RightBtn = (ListImgRightButton)convertView.findViewById( R.id.icon_DetailFunction );
				// The shared click listener is attached once per inflated row; later binds only
				// update the holder it reads.
				gh.RightBtn.setOnClickListener( onclick_rightbtn );
				
				convertView.setTag(gh);
				
			}
			else
			{
				gh = (GroupHolder)convertView.getTag();
			}
			
			gh.TextFunctionTitle.setText(arSrc.get(groupPosition).get("title"));
			gh.TextFunctionDef.setText(arSrc.get(groupPosition).get("definition"));
			
			
			if( isExpanded == true)
			{
				gh.RightBtn.setBackgroundDrawable( d1 );
			}
			else
			{
				gh.RightBtn.setBackgroundDrawable( d2 );				
			}
			

			
			// Position and state are refreshed on each bind and the holder is set as the button's
			// tag, so onclick_rightbtn acts on the row now shown, not the one the view was first
			// built for.
			gh.groupPosition = groupPosition;
			gh.isExpanded = isExpanded;
			gh.RightBtn.setTag(gh);

			// The button is clickable for its own taps but not focusable, so it does not take
			// focus from the row.
			gh.RightBtn.setClickable(true);
			gh.RightBtn.setFocusable(false);
			
			return convertView;
		}
		
		@Override
		public boolean isChildSelectable( int groupPosition, int childPosition )
		{
			return true;
		}
		
		@Override
		public boolean hasStableIds()
		{
			return true;
		}
		
	}
	
	/**
	 * Caches a group row's views plus the position and expanded state from its latest bind.
	 */
	private class GroupHolder
		{
			TextView TextFunctionTitle;
			TextView TextFunctionDef;
			ListImgRightButton RightBtn;
			int groupPosition;
			boolean isExpanded;
		}
	
	private class ChildHolder
	{
		TextView TextFunctionDetail;
	}
	
	/**
	 * Keeps entries whose title starts with strKey, ignoring case: key "su" keeps "SUM", and an
	 * empty key keeps all of them. In category mode upList[i] and list.get(i) describe the same
	 * function, so titles are tested from upList. matches is cleared and refilled in place, and
	 * TextNoItem is shown only when nothing matched.
	 */
	public ArrayList<TreeMap<String,String>> getMatches(String strKey)
	{
		matches.clear();
		boolean isMatchCase = false;
		
		if(m_nSortType == 1)
		{
			for( int i=0 ; i < recent_list.size(); i++ )
			{
				
				String strTitle = recent_list.get(i).get("title");
				
				if(strTitle.toLowerCase().indexOf(strKey.toLowerCase()) == 0 || strTitle.indexOf(strKey) == 0)
				{
						matches.add( recent_list.get(i) );
						isMatchCase = true;
				}	
			}
		}
		else
		{
			for( int i=0 ; i < upList.length; i++ )
			{
				if(upList[i].toLowerCase().indexOf(strKey.toLowerCase()) == 0 ||
				   upList[i].indexOf(strKey) == 0)
				{
						matches.add( list.get(i) );
						isMatchCase = true;
				}

			}
		}
		
		if(isMatchCase)
		{
			mTxtView.setVisibility(View.GONE);
		}
		else
		{
			mTxtView.setVisibility(View.VISIBLE);
		}
		return matches;
	}		
	

	/**
	 * Category types copy the resource arrays into one map per index and add each map to both list
	 * and matches. The recent type replaces recent_list and matches with two separate database
	 * reads and shows TextNoItem when either is empty.
	 */
	private void onMakeSelectedList()
	{
		Resources res = mActivity.getResources();
		
		/* upList : Title
		 * downList : Definition */
	
		if( list != null) 
		{	
			list.clear();
		}
		
		if( matches != null) 
		{	
			matches.clear();
		}
		
		switch( m_nSortType )
		{
			case 0 :
				{
					upList = res.getStringArray(R.array.all);
					downList = res.getStringArray(R.array.sub_all);
					detailList = res.getStringArray( R.array.detail_all );
					break;
				}
			case 1 :
				{
					recent_list = mRecentFunctionManager.readRecentFunctions();
					matches = mRecentFunctionManager.readRecentFunctions();
					break;
				}

			case 2 :
				{
					upList = res.getStringArray(R.array.finantial);
					downList = res.getStringArray(R.array.sub_finantial);
					detailList = res.getStringArray( R.array.detail_finantial );
					break;
				}
			case 3 :
				{
					upList = res.getStringArray(R.array.math);
					downList = res.getStringArray(R.array.sub_math);
					detailList = res.getStringArray( R.array.detail_math );
					break;
				}
			case 4 :
				{
					upList = res.getStringArray(R.array.date_time);
					downList = res.getStringArray(R.array.sub_date_time);
					detailList = res.getStringArray( R.array.detail_date_time );
					break;
				}
			case 5 :
				{
					upList = res.getStringArray(R.array.statistical);
					downList = res.getStringArray(R.array.sub_statistical);
					detailList = res.getStringArray( R.array.detail_statistical );
					break;
				}
			case 6 :
				{
					upList = res.getStringArray(R.array.lookup);
					downList = res.getStringArray(R.array.sub_lookup);
					detailList = res.getStringArray( R.array.detail_lookup );
					break;
				}
			
			case 7 :
				{
					upList = res.getStringArray(R.array.database);
					downList = res.getStringArray(R.array.sub_database);
					detailList = res.getStringArray( R.array.detail_database );
					break;
				}
			case 8 :
				{
					upList = res.getStringArray(R.array.text);
					downList = res.getStringArray(R.array.sub_text);
					detailList = res.getStringArray( R.array.detail_text );
					break;
				}
			case 9 :
				{
					upList = res.getStringArray(R.array.logical);
					downList = res.getStringArray(R.array.sub_logical);
					detailList = res.getStringArray( R.array.detail_logical );
					break;
				}
			case 10 :
				{
					upList = res.getStringArray(R.array.info);
					downList = res.getStringArray(R.array.sub_info);
					detailList = res.getStringArray( R.array.detail_info );
					break;
				}

		}
		if( m_nSortType != 1)
		{
			int count = upList.length;
			
			for( int i=0; i < count; i++ )
			{
				TreeMap<String,String> map = new TreeMap<String,String>();
				
				map.put( "title", upList[i]);
				map.put( "definition", downList[i]);
				map.put( "detail", detailList[i]);
				
				list.add(map);
				matches.add(map);
			}
		}
		else    //Recent 일때의 예외 처리.
		{
			if( !recent_list.isEmpty() && !matches.isEmpty())
				mTxtView.setVisibility(View.GONE);
			else
			{
				mTxtView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Consumes the touch so the default handling does not run: it opens the keyboard, takes focus
	 * and places the caret at the touched character itself.
	 */
	View.OnTouchListener mEtFuncTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch( View v, MotionEvent event )
		{
			EvUtil.showIme( mEt_funtion );
			
			v.requestFocus();
			
			int index = EvUtil.getTextIndex( (EditText)v, event , mActivity );
			
			((EditText)v).setSelection( index );
			
			return true;
		}
	};
	
	/**
	 * Opens the keyboard whenever the search box gains focus, by touch or otherwise.
	 */
	View.OnFocusChangeListener mEtFuncFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange( View v, boolean hasFocus )
		{
			if( hasFocus )
			{
				EvUtil.showIme( mEt_funtion );
			}
		}
	};
	
	/**
	 * Expands or collapses the row whose GroupHolder is the button's tag, using the state saved at
	 * its last bind; the expand listener then collapses the other rows.
	 */
	View.OnClickListener onclick_rightbtn = new View.OnClickListener( )
	{
		@Override
		public void onClick( View v )
		{
			if(v.getId() == R.id.icon_DetailFunction)
			{
				GroupHolder gh = (GroupHolder)v.getTag();
				int pos = gh.groupPosition;
				boolean expand = gh.isExpanded;
				
				if(expand)
				{
					lv.collapseGroup(pos);
				}
				else
				{
					lv.expandGroup(pos);
				}
			}
			
		}
	};
	
	public EditText getFunctionListEditText()
	{
		return mEt_funtion;
	}
	
	/**
	 * Receives the formula text built from a tapped row, such as "=SUM()".
	 */
	public interface OnSheetFunctionListPopupWindowListener
	{
		public void onClickFunctionListItem( String strFunction );
	}
}
