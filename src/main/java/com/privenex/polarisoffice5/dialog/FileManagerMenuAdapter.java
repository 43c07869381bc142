/*
 * Builds and shows the rows of one of several file-manager popup menus, chosen by the menu id
 * given to the constructor: new document (0), sort by (6), view/edit mode (11), auto recovery
 * cycle (12) and charset (50). The constructor stores the context, list type and service type,
 * then initializeList fills the item list for that menu. notifyDataSetChanged rebuilds the list
 * the same way before refreshing. The setters record the current sort field, sort order, charset,
 * recovery cycle and view mode. getView reads these values at draw time to mark the selected row,
 * so they should be set before drawing or followed by a refresh.
 */
package com.privenex.polarisoffice5.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.R;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class FileManagerMenuAdapter extends BaseAdapter 
{
	/**
	 * Stays null when the constructor receives a null context; each row's name text gets this
	 * color.
	 */
	private ColorStateList colorText = null;
	
	private LayoutInflater m_oInflater;
	private ArrayList<FileManagerMenuItem> m_oItemList = new ArrayList<FileManagerMenuItem>();
	private RuntimeConfig m_oConfig;	
	private int m_nMenuId;
	/**
	 * Decides which entries the sort menu offers; with 5, the entry with id 35 is added at the
	 * top.
	 */
	private int m_nListType = 1;
	/**
	 * Index into WebStorageAPI.WSConfigDataList; it is read only when the list type is 2.
	 */
	private int m_nServiceType = -1;
	/**
	 * Current sort field, 1 to 6; getView matches it to item ids 30 to 35 in that order.
	 */
	private int m_nSortField = 1;
	/**
	 * Compared against each recovery row's formatted text, so only values 1 to 10 can mark a row.
	 */
	private int m_nAutoRecoveryCycle = 2;
	/**
	 * A row is marked only when its text is exactly equal to this, so null marks no row.
	 */
	private String m_strCharset;
	/**
	 * Chooses the row layout: true uses the plain menu row, false uses the icon menu row.
	 */
	private boolean m_bListPopup = false;
	private boolean m_bAscending = true;
	/**
	 * True marks row 0 (view) and false marks row 1 (edit) in menu 11.
	 */
	private boolean m_bViewMode = true;
	private Context m_oContext;
	
	public FileManagerMenuAdapter(Context a_oContext, int a_nMenuId, int a_nListType, int a_nServiceType)
	{
		
		m_oInflater = LayoutInflater.from(a_oContext);
		m_oItemList = new ArrayList<FileManagerMenuItem>();
		
		if(a_oContext!=null){
			colorText = a_oContext.getResources().getColorStateList(R.color.cm_list_item_name);
		}
		
		// All fields that initializeList reads must be assigned before the call at the end of the
		// constructor.
		m_oConfig = RuntimeConfig.getInstance();
		m_oContext = a_oContext;
		m_nMenuId = a_nMenuId;
		m_nListType = a_nListType;
		m_nServiceType = a_nServiceType;
		
		initializeList();
	}
	
 	public void setSortField(int a_nField)
 	{
 		m_nSortField = a_nField;
 	}
 	
 	public void setAscending(boolean a_bAscend)
 	{
 		m_bAscending = a_bAscend;
 	}
 	
 	public void setCharset(String a_strCharaset)
 	{
 		m_strCharset = a_strCharaset;
 	}
 	
 	public void setAutoRecoveryCycle(int a_nAutoRecoveryCycle)
 	{
 		m_nAutoRecoveryCycle = a_nAutoRecoveryCycle;
 	}
 	
 	/**
 	 * Despite its name, this sets the flag. It takes effect on the next getView, because every row
 	 * is inflated again.
 	 */
 	public void isListPopup(boolean a_bListPopup)
 	{
 		m_bListPopup = a_bListPopup;
 	}
 	
 	public void setViewMode(boolean a_bViewMode)
 	{
 		m_bViewMode = a_bViewMode;
 	}
 	
	@Override
	public int getCount()
	{
		// Returns 0 for a menu id that initializeList does not handle, since the list is then left
		// empty.
		if(m_oItemList == null || m_oItemList.isEmpty() == true)
		{
			return 0;
		}
		
		return m_oItemList.size();
	}

	@Override
	public Object getItem(int a_nPos) 
	{
		// Positions at or past the end give null instead of an exception.
		if(m_oItemList == null || m_oItemList.isEmpty() == true || m_oItemList.size() <= a_nPos )
		{
			return null;
		}
		
		return m_oItemList.get(a_nPos);
	}

	@Override
	public long getItemId(int a_nPos) 
	{
		// The id is the row position, not the item's m_nMenuId.
		return a_nPos;
	}

	/**
	 * Inflates a new row on every call and does not reuse a_oCview. It hides the icon, name and
	 * status image, then shows only what the active menu needs.
	 */
	@Override
	public View getView(int a_nPos, View a_oCview, ViewGroup a_oParent)
	{
		View oView;
		
		if(m_bListPopup)
		{
			oView = m_oInflater.inflate(R.layout.cm_menu_item, null);
		}
		else
		{
			oView = m_oInflater.inflate(R.layout.cm_icon_menu_item, null);	
		}
		ViewHolder oHolder = new ViewHolder();
		oHolder.m_ivIcon = (ImageView)oView.findViewById(R.id.cm_menu_icon);
		oHolder.m_tvItem = (TextView)oView.findViewById(R.id.cm_menu_name);
		oHolder.m_ivStat = (ImageView)oView.findViewById(R.id.cm_menu_stat);
		
		oView.setBackgroundColor(Color.TRANSPARENT);
		oHolder.m_tvItem.setTextColor(colorText);
		oHolder.m_ivIcon.setVisibility(View.GONE);
		oHolder.m_tvItem.setVisibility(View.GONE);
		oHolder.m_ivStat.setVisibility(View.GONE);
		
		// a_nPos must be within the list; unlike getItem, there is no bounds check here.
		FileManagerMenuItem oMenu = m_oItemList.get(a_nPos);
		switch(m_nMenuId)
		{
		case 0:		// new document
			oHolder.m_tvItem.setText(oMenu.m_strName);
			oHolder.m_ivIcon.setBackgroundResource(oMenu.m_nIconId);
			
			oHolder.m_tvItem.setVisibility(View.VISIBLE);
			oHolder.m_ivIcon.setVisibility(View.VISIBLE);
			break;
			
		case 6:		// sort by
			oHolder.m_tvItem.setText(oMenu.m_strName);
			oHolder.m_tvItem.setVisibility(View.VISIBLE);
			
			// Every sort row gets the arrow image, but only the row matching m_nSortField makes it
			// visible. For example, sort field 2 shows it on the date row with id 31.
			if(m_bAscending)
			{
				oHolder.m_ivStat.setImageResource(R.drawable.fm_ico_sort_ascending);
			}
			else
			{
				oHolder.m_ivStat.setImageResource(R.drawable.fm_ico_sort_descending);
			}
			
			// mark the item matching the current sort field
			switch(m_nSortField)
			{
			case 1:
				if(oMenu.m_nMenuId == 30)
				{
					oHolder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if(oMenu.m_nMenuId == 31)
				{
					oHolder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if(oMenu.m_nMenuId == 32)
				{
					oHolder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if(oMenu.m_nMenuId == 33)
				{
					oHolder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				if(oMenu.m_nMenuId == 34)
				{
					oHolder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			case 6:
				if(oMenu.m_nMenuId == 35)
				{
					oHolder.m_ivStat.setVisibility(View.VISIBLE);
				}
				break;
			}
			
			oHolder.m_ivIcon.setVisibility(View.GONE);
			break;
			
		case 11:	// view / edit mode
			oHolder.m_tvItem.setText(oMenu.m_strName);
			oHolder.m_tvItem.setVisibility(View.VISIBLE);

			// initializeList always adds view first and edit second, so position 0 stands for view
			// mode and position 1 for edit mode.
			if(a_nPos == 0 && m_bViewMode)
			{
				oHolder.m_ivStat.setVisibility(View.VISIBLE);
				oHolder.m_ivStat.setImageDrawable(m_oContext.getResources().getDrawable(R.drawable.cm_ico_selection));
			}
			else if(a_nPos == 1 && !m_bViewMode)
			{
				oHolder.m_ivStat.setVisibility(View.VISIBLE);
				oHolder.m_ivStat.setImageDrawable(m_oContext.getResources().getDrawable(R.drawable.cm_ico_selection));
			}
			break;
			
		case 12:	// auto recovery cycle
			// Formats the current cycle with the same resource that initializeList uses, so the
			// equal row is marked. For example, a cycle of 2 matches the second row, which was
			// built with i = 2.
			String miniutes = String.format(m_oContext.getString(R.string.cm_setting_auto_recovery_cycle_item), m_nAutoRecoveryCycle);
			
			oHolder.m_tvItem.setText(oMenu.m_strName);
			oHolder.m_tvItem.setVisibility(View.VISIBLE);

			if( oMenu.m_strName.equals( miniutes ) )
			{
				oHolder.m_ivStat.setVisibility(View.VISIBLE);
				oHolder.m_ivStat.setImageDrawable(m_oContext.getResources().getDrawable(R.drawable.cm_ico_selection));
			}
			break;	
			
		case 50:	// charset
			oHolder.m_tvItem.setText(oMenu.m_strName);
			oHolder.m_tvItem.setVisibility(View.VISIBLE);
			
			// Matching is by text, so the first row (the platform default charset's display name)
			// is marked when m_strCharset holds that name.
			if( oMenu.m_strName.equals( m_strCharset ) )
			{
				oHolder.m_ivStat.setVisibility(View.VISIBLE);
				oHolder.m_ivStat.setImageDrawable(m_oContext.getResources().getDrawable(R.drawable.cm_ico_selection));
			}
			break;	
		}
		
		return oView;
	}
	
	/**
	 * Clears and refills m_oItemList for m_nMenuId. New-document and sort items carry distinct
	 * ids, while the other menus use -1 and are told apart by position or text.
	 */
	private void initializeList()
	{
		m_oItemList.clear();
		
		switch(m_nMenuId)
		{
			case 0 : 				
				/* Use Default Format가 활성화 되어 있으면 설정된 포맷(2007 또는 97-2003)만, 그렇지 않다면 두 포맷 모두 보여준다. */
				if (CMModelDefine.B.USE_DEFAULT_FORMAT())
				{
					// An integer preference equal to 1 picks the 2007 formats; any other value
					// picks the 97-2003 formats.
					boolean bUse2007 = (m_oConfig.getIntPreference( m_oContext, 11 ,1) ==  1) ? true : false;					
					if(bUse2007)
					{
						m_oItemList.add(new FileManagerMenuItem( 21, R.drawable.ico_file_docx, m_oContext.getString(R.string.po_menu_item_new_doc)+" (2007)" ));
						m_oItemList.add(new FileManagerMenuItem( 23, R.drawable.ico_file_xlsx, m_oContext.getString(R.string.po_menu_item_new_xls)+" (2007)" ));
						m_oItemList.add(new FileManagerMenuItem( 25, R.drawable.ico_file_pptx, m_oContext.getString(R.string.po_menu_item_new_ppt)+" (2007)" ));			
					}
					else
					{
						m_oItemList.add(new FileManagerMenuItem( 20, R.drawable.ico_file_doc, m_oContext.getString(R.string.po_menu_item_new_doc)+" (97-2003)" ));
						m_oItemList.add(new FileManagerMenuItem( 22, R.drawable.ico_file_xls, m_oContext.getString(R.string.po_menu_item_new_xls)+" (97-2003)" ));
						m_oItemList.add(new FileManagerMenuItem( 24, R.drawable.ico_file_ppt, m_oContext.getString(R.string.po_menu_item_new_ppt)+" (97-2003)" ));
					}
				} 
				else
				{
					// With no default format, all six format entries appear, each older format
					// just before its 2007 counterpart.
					m_oItemList.add(new FileManagerMenuItem( 20, R.drawable.ico_file_doc, m_oContext.getString(R.string.po_menu_item_new_doc)+" (97-2003)" ));
					m_oItemList.add(new FileManagerMenuItem( 21, R.drawable.ico_file_docx, m_oContext.getString(R.string.po_menu_item_new_doc)+" (2007)" ));
					m_oItemList.add(new FileManagerMenuItem( 22, R.drawable.ico_file_xls, m_oContext.getString(R.string.po_menu_item_new_xls)+" (97-2003)" ));
					m_oItemList.add(new FileManagerMenuItem( 23, R.drawable.ico_file_xlsx, m_oContext.getString(R.string.po_menu_item_new_xls)+" (2007)" ));
					m_oItemList.add(new FileManagerMenuItem( 24, R.drawable.ico_file_ppt, m_oContext.getString(R.string.po_menu_item_new_ppt)+" (97-2003)" ));
					m_oItemList.add(new FileManagerMenuItem( 25, R.drawable.ico_file_pptx, m_oContext.getString(R.string.po_menu_item_new_ppt)+" (2007)" ));
				}			
				// The plain text entry is added last in both branches.
				m_oItemList.add(new FileManagerMenuItem( 26, R.drawable.ico_file_txt, m_oContext.getString(R.string.po_menu_item_new_txt) ));
				break;
			case 12 : 
				// Adds ten rows for cycles 1 to 10 in order, so a cycle's row index is the cycle
				// minus one.
				for( int i=1 ; i<11 ; i++ )
				{
					String miniutes = String.format(m_oContext.getString(R.string.cm_setting_auto_recovery_cycle_item), i);
					m_oItemList.add(new FileManagerMenuItem( -1, -1, miniutes ));
				}
				break;
			case 50:
				// The runtime default charset's display name comes first, so it may repeat one of
				// the fixed names below.
				m_oItemList.add(new FileManagerMenuItem( -1, -1, Charset.defaultCharset().displayName() ));  // default
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-932" )); // shift-jis
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-936" )); // gbk
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-949" )); // ks
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-950" )); // big5
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-1251" )); // cyrillic
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-1252" )); // Western
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-1253" )); // Greek
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-1254" )); // Turkish
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-1255" )); // Hebrew
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-1256" )); // Arabic
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-1257" )); // Baltic				
				m_oItemList.add(new FileManagerMenuItem( -1, -1, "windows-1258" )); // Vietnamese
				
				break;				
			case 6 :
				// Recent (id 35) is offered only for list type 5 and is placed before name and
				// date.
				if(m_nListType == 5 ){
					m_oItemList.add(new FileManagerMenuItem( 35, -1, m_oContext.getString(R.string.po_menu_item_sort_recent) ));
				}
				m_oItemList.add(new FileManagerMenuItem( 30, -1, m_oContext.getString(R.string.po_menu_item_sort_name) ));
				m_oItemList.add(new FileManagerMenuItem( 31, -1, m_oContext.getString(R.string.po_menu_item_sort_date) ));
				
				// The third sort entry depends on the list type; list types not named here get no
				// third entry.
				switch(m_nListType)
				{
				case 1:
					m_oItemList.add(new FileManagerMenuItem( 32, -1, m_oContext.getString(R.string.po_menu_item_sort_size) ));
					break;
					
				case 2:		// web storage: size only if the service provides it
					// m_nServiceType must be a valid index into the web storage config list
					// whenever the list type is 2.
					if(!WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize){
						m_oItemList.add(new FileManagerMenuItem(32, -1, m_oContext.getString(R.string.po_menu_item_sort_size)));
					}
					break;
					
				case 3:
				case 4:
				case 5:
					// Path sorting replaces size only when both model flags are on; otherwise size
					// is offered.
					if( CMModelDefine.B.SHOW_FILE_PATH() && CMModelDefine.B.SHOW_SORT_PATH() )
						m_oItemList.add(new FileManagerMenuItem( 33, -1, m_oContext.getString(R.string.po_menu_item_sort_path) ));
					else
						m_oItemList.add(new FileManagerMenuItem( 32, -1, m_oContext.getString(R.string.po_menu_item_sort_size) ));
					
					break;
				}
				
				// Type sorting is always the last entry of the sort menu.
				m_oItemList.add(new FileManagerMenuItem( 34, -1, m_oContext.getString(R.string.po_menu_item_sort_type) ));
				break;
			case 11 :
				m_oItemList.add(new FileManagerMenuItem( -1, -1, m_oContext.getString(R.string.dm_view_mode) ));
				m_oItemList.add(new FileManagerMenuItem( -1, -1, m_oContext.getString(R.string.dm_edit_mode) ));
				break;
			}
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// Rebuilding first lets the rows pick up the current preferences and model flags.
		// Selection marks come from the fields that getView reads.
		initializeList();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Holds the three child views looked up in each row; a new holder is made per row and not
	 * stored on the view.
	 */
	private class ViewHolder
    {
    	ImageView m_ivIcon;
    	TextView m_tvItem;
    	ImageView m_ivStat;
    }
}
