/*
 * Shows a dropdown popup for picking a spreadsheet function, either from five quick buttons or
 * from a list of names loaded from a string array resource. Both paths dismiss the popup and
 * report to one listener: buttons pass indices 1 to 5 with the flag false, and list rows pass
 * their zero-based position with the flag true. Before showing, the height is set for the current
 * orientation, and the window opens after a short posted delay.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class SheetFunctionPopupWindow extends PopupWindow 
{
	private SheetEditorActivity mActivity = null;
	private View mAnchor = null;
	private ArrayList<String> mItemArr = null;
	private OnSheetFunctionPopupWindowListener mListener = null;
	
	private ImageButton mBtnSum = null;
	private ImageButton mBtnAvg = null;
	private ImageButton mBtnCount = null;
	private ImageButton mBtnMax = null;
	private ImageButton mBtnMin = null;
	
	SheetFunctionPopupWindow( SheetEditorActivity aActivity, View aAnchor )
	{
		mActivity = aActivity;
		mAnchor = aAnchor;
		if( mActivity == null )
		{
			throw new NullPointerException("Sheet - FunctionList popup create failed, activity is NULL");
		}
		
		onCreate();
		onCreateView();
	}
	
	private void onCreate()
	{
		setWindowLayoutMode( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_bg));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}
	
	private void onCreateView()
	{
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View popupListView = inflater.inflate( R.layout.sheet_function_popup, null );
		// Names shown in the list; the position reported on a row click indexes this array.
		String[] upList = mActivity.getResources().getStringArray(R.array.function );
		
		mBtnSum = (ImageButton)popupListView.findViewById( R.id.sheet_function_button_sum );
		mBtnAvg = (ImageButton)popupListView.findViewById( R.id.sheet_function_button_avg );
		mBtnCount = (ImageButton)popupListView.findViewById( R.id.sheet_function_button_count );
		mBtnMax = (ImageButton)popupListView.findViewById( R.id.sheet_function_button_max );
		mBtnMin = (ImageButton)popupListView.findViewById( R.id.sheet_function_button_min );
		
		mBtnSum.setOnClickListener( mBtnListener );
		mBtnAvg.setOnClickListener( mBtnListener );
		mBtnCount.setOnClickListener( mBtnListener );
		mBtnMax.setOnClickListener( mBtnListener );
		mBtnMin.setOnClickListener( mBtnListener );
		
		int count = upList.length;
		ArrayList<String> list = new ArrayList<String>();
		
		for( int i=0; i < count; i++ )
		{
			list.add(i, upList[i]);
		}
		

		FunctionListAdapter adapter = new FunctionListAdapter( popupListView.getContext(), list );

		ListView listView = (ListView)popupListView.findViewById( R.id.sheet_function_popup_list );
		listView.setAdapter(adapter);
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				dismiss();
				// Marks the activity's function button as selected before reporting the choice.
				mActivity.getFunctionBtn().setSelected(true);
				
				if( mListener != null )
				{
					// true tells the listener the index is a list position rather than a button
					// index.
					mListener.onClickFunctionItem( position ,true );
				}
			}
		});
			
		setContentView(popupListView);
	}
	
	private void onPreShow()
	{
		int height;
		
		// Height is 291.33 dp in landscape and 424 dp otherwise, converted to pixels for the
		// current screen.
		if( mActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE )
		{
			height = Utils.dipToPixel( mActivity, 291.33f );
		}
		else
		{
			height = Utils.dipToPixel( mActivity, 424 );
		}
		
		setHeight( height );
	}
	
	public void show()
	{
		onPreShow();
		
		final View view = mAnchor;
		// The dropdown is shown 50 ms later through a Handler on the calling thread's looper, so
		// the window is not open yet when update() runs just after.
		new Handler().postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				showAsDropDown(view, 0, 0);
			}
		}, 50 );
		update();
	}
	
	public void setOnFunctionPopupWindowListener( OnSheetFunctionPopupWindowListener aListener )
	{
		mListener = aListener;
	}
	
	/**
	 * Binds the function names to single text rows, using the list passed in without copying it.
	 */
	private class FunctionListAdapter extends BaseAdapter
	{
		private ArrayList<String> m_oListItem = new ArrayList<String>();
		TextView m_tvItem = null;
		private LayoutInflater m_oInflater;
		
		public FunctionListAdapter( Context context, ArrayList<String> alist )
		{
			m_oInflater = LayoutInflater.from(context);
			m_oListItem = alist;
		}
		
		@Override
		public int getCount()
		{
			return m_oListItem.size();
		}

		@Override
		public Object getItem( int position )
		{
			// Returns null for an empty list instead of reading a position that does not exist.
			return m_oListItem.size() == 0 ? null : m_oListItem.get(position);
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			// Only a fresh view is inflated; the text view is looked up and rebound on each call
			// and kept in m_tvItem.
			if (convertView == null)
			{
				convertView = m_oInflater.inflate( R.layout.sheet_list_popup, null );
			}
			
			m_tvItem = (TextView)convertView.findViewById(R.id.tv_sheet_list_popup);
			m_tvItem.setText( (String)getItem(position) );
			m_tvItem.setPadding(0, 0, 0, 5);
			
			return convertView;
		}
		
	}
	
	View.OnClickListener mBtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			// -1 remains for any other view id, which dismisses the popup without notifying the
			// listener.
			int nItemIndex = -1;
			
			switch( v.getId() )
			{
				// Buttons map to 1 for sum, 2 for average, 3 for count, 4 for max and 5 for min.
				case R.id.sheet_function_button_sum:
				{
					nItemIndex = 1;
					break;
				}
				case R.id.sheet_function_button_avg:
				{
					nItemIndex = 2;
					break;
				}
				case R.id.sheet_function_button_count:
				{
					nItemIndex = 3;
					break;
				}
				case R.id.sheet_function_button_max:
				{
					nItemIndex = 4;
					break;
				}
				case R.id.sheet_function_button_min:
				{
					nItemIndex = 5;
					break;
				}
				default:
				{
					break;
				}
			}
			
			dismiss();
			
			if( mListener != null && nItemIndex > 0 )
			{
				mListener.onClickFunctionItem( nItemIndex, false );
			}
		}
	};
	
	/**
	 * Receives the chosen index and whether it came from the list (true) or from a button (false).
	 */
	public interface OnSheetFunctionPopupWindowListener
	{
		public void onClickFunctionItem( int nItemIndex, boolean a_bFromList );
	}
}
