/*
 * Backs a list view of FileListItem rows. Callers fill the adapter with setList or addList and can
 * reorder it with sortFileList or sortTypesList; getView then binds each row into a recycled
 * FileListHolder according to the row's kind: storage title, empty placeholder, select-all, root
 * entry, or ordinary file or folder. Display state such as list type, search word, extension
 * visibility, favorites and select mode is set through setters and read while binding, so it must
 * change before the list redraws. Row actions are not handled here; they are posted as Message
 * objects to the select, goto and types-list handlers. Binding, sorting and the click listeners
 * all work on the shared m_listFiles list.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FileListAdapter extends BaseAdapter
{
	/**
	 * Every comparator below falls back to nameCompare on a tie, so sorting is deterministic for
	 * rows whose primary key is equal.
	 */
	private class NameCompare implements Comparator<FileListItem>
	{

		@Override
		public int compare(FileListItem lhs, FileListItem rhs)
		{
			return nameCompare(lhs,rhs);
		}
	}

	private class DateCompare implements Comparator<FileListItem>
	{
		@Override
		public int compare(FileListItem lhs, FileListItem rhs)
		{
			// Divides each updateTime by 1000 before comparing, so two times that differ only
			// inside the same 1000-unit block tie and are then ordered by name.
			int nDiffer = (int)(lhs.updateTime/1000) - (int)(rhs.updateTime/1000);
			if ( nDiffer == 0 )
				nDiffer = nameCompare(lhs, rhs);
			return nDiffer;
		}
	}

	private class SizeCompare implements Comparator<FileListItem>
	{

		@Override
		public int compare(FileListItem lhs, FileListItem rhs)
		{
			// Long.compare gives ascending size; for example, two 0-byte files tie here and are
			// then ordered by name.
			int nDiffer = Long.compare(lhs.size, rhs.size);
			if ( nDiffer == 0 )
				nDiffer = nameCompare(lhs, rhs);

			return nDiffer;
		}
	}

	private class TypeCompare implements Comparator<FileListItem>
	{
		@Override
		public int compare(FileListItem lhs, FileListItem rhs)
		{
			String ext1, ext2;

			// A non-empty webExt takes precedence over ext, so an item with ext "" and webExt
			// "docx" is compared as "docx"; both fields are dereferenced, so neither may be null.
			if ( lhs.webExt.length() == 0 )
				ext1 = lhs.ext;
			else
				ext1 = lhs.webExt;
			if ( rhs.webExt.length() == 0 )
				ext2 = rhs.ext;
			else
				ext2 = rhs.webExt;

			// Lower-casing both sides makes "PDF" and "pdf" tie, and the tie then falls to name
			// order.
			int ret = ext1.toLowerCase().compareTo(ext2.toLowerCase());

			if ( ret == 0 )
				ret = nameCompare(lhs, rhs);

			return ret;
		}
	}

	private class PathCompare implements Comparator<FileListItem>
	{
		@Override
		public int compare(FileListItem lhs, FileListItem rhs)
		{
			// Compares whole paths case-insensitively, so rows in the same folder tie and are
			// ordered by name within that folder.
			int nDiffer = lhs.path.toLowerCase().compareTo(rhs.path.toLowerCase());

			if ( nDiffer == 0 )
				nDiffer = nameCompare(lhs,rhs);

			return nDiffer;
		}
	}



	private LayoutInflater m_oInflater;

	private Context context = null;

	/**
	 * Supplies the folder, file, root and DRM icons drawn by getView and getIcon.
	 */
	private FileListIcon m_oFileIcon = null;
	/**
	 * Non-null only while setSelectMode has a non-zero mode; getView shows checkboxes only when it
	 * is set, and checkbox clicks post what 1 or 0 with the row position in arg1.
	 */
	private Handler m_oSelectHandler = null;

	/**
	 * When set, every row that is not in checkbox mode gets a goto button that posts what 13 with
	 * the item as obj.
	 */
	private Handler m_oGotoHandler = null;


	/**
	 * Receives the storage title row messages (what 14 to 17, item as obj); it is used without a
	 * null check, so it must be set before title rows are shown.
	 */
	private Handler m_oTypesListHandler = null;
	/**
	 * Created in the constructor and only ever cleared afterwards, never replaced with null, so
	 * the other methods dereference it freely.
	 */
	private ArrayList<FileListItem> m_listFiles = null;
	/**
	 * Sort key: 1 name, 2 date, 3 size, 4 path, 5 type. sortFileList returns immediately for 0 or
	 * 6, and any other value sorts by name.
	 */
	private int		m_nSort = 1;
	private boolean	m_bAscend = true;
	private boolean	m_bShowExt = true;
	private boolean	m_bShowFavorite = false;
	/**
	 * 0 hides checkboxes; 1 gives every row a checkbox; 2 gives one only to non-folder rows and to
	 * the select-all row.
	 */
	private int		m_nSelectMode = 0;
	/**
	 * setListType accepts only 0 to 4; 3 turns on search-word highlighting and, when
	 * SHOW_FILE_PATH is on, shows the path in place of time and size.
	 */
	private int		m_nListType = 0;
    /**
     * Holds the ".." row taken out by removeUpFolder, so insertUpFolder can put the same object
     * back instead of building a new one.
     */
    private FileListItem m_savedUpFolder = null;
	private String m_strSearchWord = null;

	/**
	 * Loaded in the constructor only when the context is non-null; getView applies them to every
	 * row it binds.
	 */
	private ColorStateList colorFile = null;
	private ColorStateList colorInfo = null;
	private ColorStateList colorPrev = null;
    private ColorStateList colorSelect = null;



	/**
	 * Neither this nor expand or collapse calls notifyDataSetChanged, so the caller must do so
	 * before the view reflects the change.
	 */
	public void clearList()
	{
		m_listFiles.clear();
	}

    public void expand(FileListItem value)
    {
        m_listFiles.add(value);
    }
    /**
     * ArrayList.remove(Object) removes only the first element equal to value under equals(), and
     * does nothing if none matches.
     */
    public void collapse(FileListItem value)
    {
        m_listFiles.remove(value);
    }

	/**
	 * Replaces the row and redraws; the position must already exist, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void updateList(int position, FileListItem item )
	{
		m_listFiles.set(position, item);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the list from cloneItem copies passed through addList, so the support filter
	 * applies; a null or empty argument leaves the adapter empty. No redraw is triggered here.
	 */
	public void setList( ArrayList<FileListItem> listFile )
	{
		if ( m_listFiles != null )
		{
			clearList();
		}
		else
			m_listFiles = new ArrayList<FileListItem>();
		if ( listFile == null || listFile.isEmpty() )
			return;
		for ( int i = 0; i < listFile.size(); i++ )
		{
			addList(listFile.get(i).cloneItem());
		}
	}

	public void addList( FileListItem item )
	{
		// With SHOW_ONLY_SUPPORT_DOCUMENT on, a row is kept only if it is a folder or either its
		// ext or its webExt is supported; rejected rows are silently dropped.
		if(CMModelDefine.B.SHOW_ONLY_SUPPORT_DOCUMENT()) {
			if(item.isFolder || FileUtils.isSupported(item.ext) || FileUtils.isSupported(item.webExt)) {
				m_listFiles.add(item);
			}
		} else {
			m_listFiles.add(item);
		}

	}

	public ArrayList<FileListItem> getList()
	{
		return m_listFiles;
	}

	public int getCount()
	{
		return m_listFiles.size();
	}

	/**
	 * Counts every row whose isFolder is false, whatever its type.
	 */
	public int getFileCount()
	{
		int nCount = 0;
		for ( int i = 0; i < m_listFiles.size(); i++ )
		{
			FileListItem item = m_listFiles.get(i);
			if ( item.isFolder )
				continue;
			++nCount;
		}
		return nCount;
	}

	/**
	 * Storage titles and type 6 rows are skipped; all other rows, including a select-all row, are
	 * counted.
	 */
	public int getManageCount()
	{
		int nCount = 0;
		for ( int i = 0; i < m_listFiles.size(); i++ )
		{
			FileListItem item = m_listFiles.get(i);
			// type 6 is the "empty" placeholder row
			if ( item.isStorageTitle || item.type == 6 )
				continue;
			++nCount;
		}
		return nCount;
	}

	/**
	 * Returns null only for an empty list; otherwise the position must be in range.
	 */
	public Object getItem(int position)
	{
		if ( m_listFiles.size() == 0 )
			return null;

		return m_listFiles.get(position);
	}

	public long getItemId(int position)
	{
		// The id is just the position, so it changes whenever the list is resorted or edited.
		return position;
	}

	/**
	 * Linear search using FileListItem.equal; it returns null as soon as it meets a null entry, so
	 * rows after a null are never examined.
	 */
	public FileListItem findItem( FileListItem findItem )
	{
		for ( int i = 0; i < m_listFiles.size(); i++ )
		{
			FileListItem item = m_listFiles.get(i);
			if ( item == null )
				return null;

			if ( item.equal(findItem))
				return item;
		}
		return null;
	}

	/**
	 * Matches on name and ext only, not path, and returns the first match or -1; the item, its
	 * name and its ext must be non-null.
	 */
	public int getPosition(FileListItem item)
	{
		int nIndex = -1;
		int nCount = m_listFiles.size();
		FileListItem tmpItem;

		for (nIndex = 0; nIndex < nCount; nIndex++)
		{
			tmpItem = (FileListItem) getItem(nIndex);
			if (tmpItem != null)
			{
				if (tmpItem.name.compareTo(item.name) == 0 && tmpItem.ext.compareTo(item.ext) == 0)
				{
					return nIndex;
				}
			}
		}

		return -1;
	}

	static final int MARGIIN_NORMAL_RIGHT = 14;
	static final int MARGIIN_SELECT_RIGHT = 69;

	/**
	 * Binds one row in three passes: reset the recycled holder, fill it for the row's kind, then
	 * add the checkbox, favorite or goto control. Listeners look the item up again by position at
	 * click time, so they see whatever row occupies that position then.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LinearLayout.LayoutParams layoutParam;

		final FileListHolder holder;
		View localView = convertView;

		// A new view is inflated and its subviews cached in a FileListHolder tag only when no
		// recycled view is offered; otherwise the cached holder is reused.
		if ( convertView == null )
		{
			localView = m_oInflater.inflate(R.layout.fm_file_item, null);

			holder = new FileListHolder();
			holder.m_layoutBG = (LinearLayout)localView.findViewById(R.id.file_layout_bg);
			holder.m_textSelect = (TextView)localView.findViewById(R.id.file_item_select);
			holder.m_textName = (TextView)localView.findViewById(R.id.file_item_name);
			holder.m_textTime = (TextView)localView.findViewById(R.id.file_item_time);
			holder.m_textSize = (TextView)localView.findViewById(R.id.file_item_size);
			holder.m_textPath = (TextView)localView.findViewById(R.id.file_item_path);
			holder.m_imageIcon = (ImageView)localView.findViewById(R.id.file_item_icon);
			holder.m_imageSubIcon = (ImageView)localView.findViewById(R.id.file_item_sub_icon);
			holder.m_checkBox = (CheckBox)localView.findViewById(R.id.file_item_selected);
			holder.m_buttonFavorite = (ImageButton)localView.findViewById(R.id.file_item_favorite);
			holder.m_buttonGoto = (ImageButton)localView.findViewById(R.id.file_item_goto);
			holder.m_layoutStorageTitle = (LinearLayout)localView.findViewById(R.id.file_storage_title_layout);
            holder.m_ImageStorageTitle = (ImageView)localView.findViewById(R.id.file_storage_title_image);
            holder.m_textStorageTitle = (TextView)localView.findViewById(R.id.file_storage_title_text);
            holder.m_progressStorageTitle = (ProgressBar)localView.findViewById(R.id.file_storage_title_progress);
            holder.m_refreshStorageTitle = (ImageButton)localView.findViewById(R.id.file_storage_title_refresh);
            holder.m_buttonStorageTitle = (ImageButton)localView.findViewById(R.id.file_storage_title_button);
            holder.m_layoutEmpty = (LinearLayout)localView.findViewById(R.id.file_storage_title_empty_layout);
            holder.m_textEmpty = (TextView)localView.findViewById(R.id.file_item_empty_text);
			// Buttons inside a list row would otherwise take focus, which in a ListView stops the
			// row itself from receiving item clicks.
			holder.m_refreshStorageTitle.setFocusable(false);
            holder.m_buttonStorageTitle.setFocusable(false);
            localView.setTag(holder);
		}
		else
		{
			holder = (FileListHolder)localView.getTag();
		}

		final FileListItem item;
		item = (FileListItem)m_listFiles.get(position);
		// Stores the bound item under a separate tag key so code holding only the view can find
		// its item, while the default tag stays the holder.
		localView.setTag(R.integer.tag_file_item, item);
		// Views are recycled, so every visibility and color the branches below may change is reset
		// first; otherwise a row could keep the title layout, sub icon or path of the item it
		// showed before.
		holder.m_layoutStorageTitle.setVisibility(View.GONE);
		holder.m_layoutEmpty.setVisibility(View.GONE);
		holder.m_layoutBG.setVisibility(View.VISIBLE);

		holder.m_textEmpty.setTextColor(colorFile);

		holder.m_textSelect.setTextColor(colorSelect);
		holder.m_textSelect.setVisibility(View.GONE);
		holder.m_textName.setTextColor(colorFile);
		holder.m_textName.setVisibility(View.VISIBLE);
		holder.m_imageIcon.setVisibility(View.VISIBLE);
		holder.m_imageSubIcon.setVisibility(View.GONE);
		holder.m_textTime.setVisibility(View.GONE);
		holder.m_textSize.setVisibility(View.GONE);
		holder.m_textPath.setVisibility(View.GONE);
		holder.m_textTime.setTextColor(colorInfo);
		holder.m_textSize.setTextColor(colorInfo);
		holder.m_textPath.setTextColor(colorInfo);

		// type 5 is the "select all" row
		if(!item.isStorageTitle && item.type == 5) {
			layoutParam = (LinearLayout.LayoutParams)holder.m_layoutBG.getLayoutParams();
			// Select-all rows get a fixed 46.67 dp height and the check selector background; the
			// next branch undoes both for ordinary rows reusing the view.
			layoutParam.height = (int) Math.round(Utils.dipToPx(context, 46.67f));
			holder.m_layoutBG.setBackgroundResource(R.drawable.list_check_selector);
		}else if(!item.isStorageTitle) {
			layoutParam = (LinearLayout.LayoutParams)holder.m_layoutBG.getLayoutParams();
			layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.m_layoutBG.setBackgroundColor(0);
		}
		if ( item.isStorageTitle )
		{
			holder.m_layoutStorageTitle.setVisibility(View.VISIBLE);
			holder.m_layoutEmpty.setVisibility(View.GONE);
			holder.m_layoutBG.setVisibility(View.GONE);
			holder.m_textSelect.setVisibility(View.GONE);

		    holder.m_buttonStorageTitle.setVisibility(View.GONE);

			// serviceType -1 is local storage
			if ( item.serviceType != -1 )
			{
				// serviceType is used directly as an index into WSConfigDataList to pick the title
				// icon.
				Bitmap iconBitmap = WebStorageAPI.WSConfigDataList.get(item.serviceType).WSIcon2;

				holder.m_ImageStorageTitle.setImageBitmap(iconBitmap);

			}else {
                holder.m_ImageStorageTitle.setImageResource(R.drawable.ico_account_sdcard_normal);
            }

			holder.m_textStorageTitle.setText(item.name);


			// Types -1, 1 and 3 show only the down arrow; 0 shows the progress bar with an up
			// arrow; 2 shows the refresh button with an up arrow.
			if ( item.storageTitleType == -1 )
			{
				holder.m_progressStorageTitle.setVisibility(View.GONE);
				holder.m_refreshStorageTitle.setVisibility(View.GONE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_down);


			} else if ( item.storageTitleType == 0 )
			{
				holder.m_progressStorageTitle.setVisibility(View.VISIBLE);
				holder.m_refreshStorageTitle.setVisibility(View.GONE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_up);


			} else if(item.storageTitleType == 1 ){
				holder.m_progressStorageTitle.setVisibility(View.GONE);
				holder.m_refreshStorageTitle.setVisibility(View.GONE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_down);
			}
			else if ( item.storageTitleType == 2 )
			{
				holder.m_progressStorageTitle.setVisibility(View.GONE);
				holder.m_refreshStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_up);
			}
			else if ( item.storageTitleType == 3 ){
				holder.m_progressStorageTitle.setVisibility(View.GONE);
				holder.m_refreshStorageTitle.setVisibility(View.GONE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_down);
			}

			// The position is captured rather than the item, so each listener acts on the row
			// found at that position when it is clicked.
			final int index = position;
			holder.m_buttonStorageTitle.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					FileListItem item = (FileListItem) getItem(index);

					// storageTitleType 0 means this storage is currently syncing
					if (item.storageTitleType == 0)
						return;

					// While any row is syncing, pressing a title whose type is -1 or 1 posts what
					// 17 instead of 14. For example, if one row is syncing, a title of type -1
					// posts 17, while a title of type 2 still posts 14.
					for(int i = 0; i < m_listFiles.size(); i++)
					{
						final FileListItem fileItem = (FileListItem) m_listFiles.get(i);
						if(fileItem.storageTitleType == 0 && item.storageTitleType == -1)
						{
							Message msg = m_oTypesListHandler.obtainMessage(17, item);
							m_oTypesListHandler.sendMessage(msg);
							return;
						}
						else if(fileItem.storageTitleType == 0 && item.storageTitleType == 1)
						{
							Message msg = m_oTypesListHandler.obtainMessage(17,item);
							m_oTypesListHandler.sendMessage(msg);
							return;
						}
					}

					Message msg = m_oTypesListHandler.obtainMessage(14,item);
					m_oTypesListHandler.sendMessage(msg);
				}
			});

			holder.m_refreshStorageTitle.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final FileListItem item = (FileListItem) getItem(index);

					// Refresh is ignored while any row in the list has storageTitleType 0;
					// otherwise it posts what 16.
					for(int i = 0; i < m_listFiles.size(); i++)
					{
						final FileListItem fileItem = (FileListItem) m_listFiles.get(i);
						if(fileItem.storageTitleType == 0)
						{
							return;
						}
					}

					Message msg = m_oTypesListHandler.obtainMessage(16, item);
					m_oTypesListHandler.sendMessage(msg);
				}
			});

			holder.m_progressStorageTitle.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					FileListItem item = (FileListItem) getItem(index);
					// Clicking the progress bar always posts what 15, with no state check.
					Message msg = m_oTypesListHandler.obtainMessage(15, item);
					m_oTypesListHandler.sendMessage(msg);
				}
			});

		}
		else if ( item.type == 6 )
		{
			holder.m_layoutBG.setVisibility(View.GONE);
			holder.m_layoutStorageTitle.setVisibility(View.GONE);
			holder.m_layoutEmpty.setVisibility(View.VISIBLE);

		}
		else if ( item.type == 5 )
		{
			// The label toggles with the row's isSelect, and the name and icon are hidden so only
			// that label shows.
			if ( item.isSelect )
				holder.m_textSelect.setText(context.getString(R.string.fm_msg_deselect_all));
			else
				holder.m_textSelect.setText(context.getString(R.string.fm_msg_select_all));
			holder.m_textSelect.setVisibility(View.VISIBLE);
			holder.m_textName.setVisibility(View.GONE);
			holder.m_imageIcon.setVisibility(View.GONE);
		}
		else if ( item.type == 0 )
		{
			holder.m_textName.setText(item.name);
			// Root rows use the web service icon only when serviceType is at least 0 and the
			// config list exists; any other value goes to getRootIcon.
			if(item.serviceType > -1 && WebStorageAPI.WSConfigDataList != null) {
				holder.m_imageIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.serviceType).WSIcon1);
			} else {
				holder.m_imageIcon.setImageBitmap(m_oFileIcon.getRootIcon(item.serviceType));
			}


		}
		else
		{
			holder.m_layoutBG.setVisibility(View.VISIBLE);
			String strName = item.name;
			// The extension is appended only for non-folder rows with a non-empty ext while
			// m_bShowExt is set; for example, name "report" with ext "pdf" becomes "report.pdf".
			if ( m_bShowExt && !item.isFolder && item.ext != null && item.ext.length() != 0 )
				strName += '.' + item.ext;

			// Sync folders show a fixed label, but strName is still used below for search
			// highlighting.
			if (item.isSyncFolder)
				holder.m_textName.setText(R.string.fm_name_sync_folder);
			else
				holder.m_textName.setText(strName);

			if ( item.name.compareTo("..") == 0 )
			{
				holder.m_textName.setTextColor(colorPrev);
				holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFolderIcon(item.name));
			}
			else
			{
				if ( item.isFolder )
				{
					// SD card folders with their own icon show no time; sync folders show
					// WSSyncData.syncID in the time field; other folders show their update time.
					if (item.isSDCard && item.icon != null)
					{
						holder.m_imageIcon.setImageBitmap(item.icon);
						holder.m_textTime.setVisibility(View.GONE);
					}
					else if (item.isSyncFolder && item.syncFolderIconId > 0)
					{
						holder.m_imageIcon.setImageResource(item.syncFolderIconId);
						holder.m_textTime.setText(WebStorageAPI.WSSyncData.syncID);
						holder.m_textTime.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFolderIcon(item.name));
						holder.m_textTime.setText(getFileUpdateTime(item.updateTime));
						holder.m_textTime.setVisibility(View.VISIBLE);
					}
				} else
				{

					// A file whose extension is a DRM extension gets a DRM icon only if isDRM
					// reports a positive value; the overlay sub icon is added only when
					// isIconVisible agrees.
					if(DRM.isDRMExt(item.ext))
					{
						DRM drm = DRM.getInstance();
						String strFileName = item.path + "/" + item.getFullFileName();
						if ( drm.isDRM(strFileName,context) > 0 )
						{
							holder.m_imageIcon.setImageBitmap(m_oFileIcon.getDRMFileIcon(drm, item));

							if ( drm.isIconVisible(strFileName) )
							{
								holder.m_imageSubIcon.setImageBitmap(m_oFileIcon.getDRMIcon(drm, item));
								holder.m_imageSubIcon.setVisibility(View.VISIBLE);
							}
							else
							{
								holder.m_imageSubIcon.setVisibility(View.GONE);
							}
						}
						else
						{
							holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFileIcon(item));
							holder.m_imageSubIcon.setVisibility(View.GONE);
						}
					} else {
						holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFileIcon(item));
						holder.m_imageSubIcon.setVisibility(View.GONE);
					}

					// Services flagged WSNoSize show only the time; local files and other services
					// also show the formatted size.
					if (item.serviceType > -1 && WebStorageAPI.WSConfigDataList != null &&  WebStorageAPI.WSConfigDataList.get(item.serviceType).WSNoSize)
					{
						holder.m_textTime.setText(getFileUpdateTime(item.updateTime));
						holder.m_textTime.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.m_textTime.setText(getFileUpdateTime(item.updateTime));
						holder.m_textTime.setVisibility(View.VISIBLE);
						holder.m_textSize.setText(getSize(item.size));
						holder.m_textSize.setVisibility(View.VISIBLE);
					}

				}

				// list type 3 is the search result list
				if ( m_nListType == 3
					&& m_strSearchWord != null
					&& m_strSearchWord.length() != 0 )
				{
					// Matching is case-insensitive, but the span is placed on the original
					// strName. For example, "Report.pdf" with search "PORT" gives start 2 and
					// colors characters 2 to 6; the length check keeps the span inside the text.
					String strListName = strName.toLowerCase();
					int start = strListName.indexOf(m_strSearchWord.toLowerCase());
					if ( start >= 0 && start + m_strSearchWord.length() <= strName.length() )
					{
						SpannableStringBuilder oSpan = new SpannableStringBuilder(strName);
						ForegroundColorSpan oBefore = new ForegroundColorSpan(context.getResources().getColor(R.color.fm_file_item_name_search));
						oSpan.setSpan(oBefore, start, start + m_strSearchWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.m_textName.setText(oSpan);
					}
				}

				// In the search list with SHOW_FILE_PATH on, files swap time and size for their
				// folder path, which tells apart matches with the same name.
				if(CMModelDefine.B.SHOW_FILE_PATH()) {
					switch (m_nListType) {
						case 3:
							if (!item.isFolder) {
								holder.m_textSize.setVisibility(View.GONE);
								holder.m_textTime.setVisibility(View.GONE);

								holder.m_textPath.setVisibility(View.VISIBLE);
								holder.m_textPath.setText(item.path);
							}
							break;
					}
				}
			}
		}

		// All three row controls are hidden first, so only the one chosen below becomes visible on
		// a recycled view.
		holder.m_checkBox.setVisibility(View.GONE);
		holder.m_buttonGoto.setVisibility(View.GONE);
		holder.m_buttonFavorite.setVisibility(View.GONE);

		boolean isSupportType = false;

		// Checkboxes need a select handler; mode 1 allows every row, and mode 2 allows files and
		// the select-all row.
		if ( m_oSelectHandler != null )
		{
			switch (m_nSelectMode)
			{
			case 1:
				isSupportType = true;
				break;
			case 2:
				if ( !item.isFolder || item.type == 5 )
				{
					isSupportType = true;
				}
				break;
			}
		}

		if ( isSupportType )
		{
			final int index = position;
			holder.m_checkBox.setButtonDrawable(R.drawable.btn_check);
			holder.m_checkBox.setVisibility(View.VISIBLE);
			holder.m_checkBox.setChecked(item.isSelect);

			{
				// The click writes isSelect on the current item and posts what 1 (checked) or 0
				// (unchecked) with the position in arg1; the adapter does not redraw itself, so
				// the handler must do so.
				holder.m_checkBox.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						final Message msg = m_oSelectHandler.obtainMessage();

						if ( ((CheckBox)v).isChecked() )
						{
							FileListItem item = (FileListItem)getItem(index);
							item.isSelect = true;
							msg.what = 1;
						}
						else
						{
							FileListItem item = (FileListItem)getItem(index);
							item.isSelect = false;
							msg.what = 0;
						}
						msg.arg1 = index;
						m_oSelectHandler.sendMessage(msg);
					}
				});
			}

			// Selected rows use the check selector background; the reset near the top restores the
			// plain background for unselected rows.
			if ( item.isSelect )
			{
				holder.m_layoutBG.setBackgroundResource(R.drawable.list_check_selector);
			}
		}
		else
		{
			// Favorites are offered only outside checkbox mode and only for non-folder rows.
			if ( m_bShowFavorite )
			{
				if ( !item.isFolder )
				{
					holder.m_buttonFavorite.setVisibility(View.VISIBLE);
					holder.m_buttonFavorite.setFocusable(false);
					if ( item.isFavorite )
						holder.m_buttonFavorite.setImageResource(R.drawable.ico_favorite_normal);
					else
						holder.m_buttonFavorite.setImageResource(R.drawable.ico_favorite_pressed);

					final FavoriteListManager favorite = FavoriteListManager.getInstance(context);
					final WebFileManager webManager = WebFileManager.getInstance(context);
					holder.m_buttonFavorite.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Local rows only update the favorite table. For web rows, isFavorite
							// is changed before insertWebFile, so the stored web record is written
							// with the new state.
							if ( item.isFavorite )
							{
								if ( item.serviceType == -1 )
									favorite.deleteFile(item.getAbsolutePath());
								else
								{
									favorite.deleteFile(item.getAbsolutePath(), item.serviceType, item.accountId);
									item.isFavorite = false;
									webManager.insertWebFile(item, item.accountId);
								}

								item.isFavorite = false;
							}
							else
							{
								if ( item.serviceType == -1 )
									favorite.InsertFileInfoToDB(item.getAbsolutePath());
								else
								{
									favorite.InsertFileInfoToDB(item.getAbsolutePath(), item.size, item.updateTime, item.serviceType, item.accountId, item.fileId, item.parentFileId, item.contentSrc);
									item.isFavorite = true;
									webManager.insertWebFile(item, item.accountId);
								}
								item.isFavorite = true;
							}

							// Redraws so the star icon matches the new isFavorite value.
							notifyDataSetChanged();
						}
					});
				}
			}

			if ( m_oGotoHandler != null )
			{
				holder.m_buttonGoto.setImageResource(R.drawable.fm_file_goto_button);
				holder.m_buttonGoto.setFocusable(false);
				holder.m_buttonGoto.setVisibility(View.VISIBLE);
				// The goto message carries the bound item itself, not its position.
				holder.m_buttonGoto.setOnClickListener(new OnClickListener() {
					public void onClick(View view)
					{
						Message msg = m_oGotoHandler.obtainMessage(13, item);
						m_oGotoHandler.sendMessage(msg);
					}
				});
			}
		}

		return localView;
	}


	/**
	 * Color lists stay null when the context is null; the inflater and icon helper are created
	 * from the context in either case.
	 */
	public FileListAdapter(Context context)
	{
		m_oInflater = LayoutInflater.from(context);
		m_oFileIcon = new FileListIcon(context);
		m_listFiles = new ArrayList<FileListItem>();

		if ( context != null )
		{
			colorFile = context.getResources().getColorStateList(R.color.cm_list_item_name);
			colorInfo = context.getResources().getColorStateList(R.color.cm_list_item_info);
			colorPrev = context.getResources().getColorStateList(R.color.fm_file_item_up);
            colorSelect = context.getResources().getColorStateList(R.color.fm_file_item_select);
		}
		this.context = context;
	}

	/**
	 * Picks an icon by the same DRM rule as getView but without the overlay sub icon; it returns
	 * null if no icon helper exists.
	 */
	public Bitmap getIcon(FileListItem item)
	{
		if ( m_oFileIcon == null )
			return null;

		if(!DRM.isDRMExt(item.ext)) {
			return m_oFileIcon.getFileIcon(item);
		} else {
			DRM drm = DRM.getInstance();
			String strFileName = item.path + "/" + item.getFullFileName();
			if ( drm.isDRM(strFileName,context) > 0 )
			{
                return m_oFileIcon.getDRMFileIcon(drm, item);
            }else {
                return m_oFileIcon.getFileIcon(item);
            }
		}
	}

	/**
	 * Case-insensitive name first, then the effective extension (webExt if non-empty, else ext);
	 * for example, "a.txt" and "A.doc" tie on name, and "doc" sorts before "txt".
	 */
	private int nameCompare(FileListItem lhs, FileListItem rhs)
	{
		int nDiffer = lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());

		if ( nDiffer == 0 )
		{
			String ext1, ext2;

			if ( lhs.webExt.length() == 0 )
				ext1 = lhs.ext;
			else
				ext1 = lhs.webExt;
			if ( rhs.webExt.length() == 0 )
				ext2 = rhs.ext;
			else
				ext2 = rhs.webExt;

			nDiffer = ext1.toLowerCase().compareTo(ext2.toLowerCase());
		}

		return nDiffer;
	}
	
	/**
	 * These setters only store the value; the caller must resort or redraw for it to take effect.
	 */
	public void setSortField( int nSort ) { m_nSort = nSort; }
	public int getSortField() { return m_nSort; }
	public boolean isAscending() { return m_bAscend; }
	public void setAscending( boolean bAscend ) { m_bAscend = bAscend; }
	public void setShowFavorite( boolean bShow ) { m_bShowFavorite = bShow; }
	public boolean getShowFavorite() { return m_bShowFavorite; }
	public void setShowExt( boolean bShowExt ) { m_bShowExt = bShowExt; }
	public boolean getShowExt() { return m_bShowExt; }
	/**
	 * Values outside 0 to 4 are ignored and the previous list type is kept.
	 */
	public void setListType(int nViewType)
	{
		switch(nViewType)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        	m_nListType = nViewType;
        	break;
        	
        }
	}

	public int getListType()
	{
		return m_nListType;
	}
	
	public void setSearchWord(String strSearchWord)
	{
		m_strSearchWord = strSearchWord;
	}

	public void setTypesListHandler(Handler handler)
	{
		m_oTypesListHandler = handler;
	}

	public void setGotoHandler(Handler handler)
	{
		m_oGotoHandler = handler;
	}

	/**
	 * Mode 0 drops the handler, which is what hides checkboxes in getView; any other mode stores
	 * the handler given.
	 */
	public void setSelectMode(int nMode, Handler handler)
	{
		m_nSelectMode = nMode;
		if ( m_nSelectMode != 0 )
			m_oSelectHandler = handler;
		else
			m_oSelectHandler = null;
	}
	
	/**
	 * Returns the new selection state, or false when the target is null or not found; it does not
	 * redraw.
	 */
	public boolean reverseSelect(FileListItem targetItem)
	{
		boolean isSelect = false;
		
		if ( targetItem == null )
			return isSelect;
		
		FileListItem item = findItem(targetItem);
		if ( item != null )
		{
			item.isSelect = !item.isSelect;
			isSelect = item.isSelect;
		}
		
		return isSelect;
	}
	
	/**
	 * Returns the adapter's own matching row rather than the argument, or null if none matches.
	 */
	public FileListItem setSelect(FileListItem targetItem, boolean isSelect)
	{
		if ( targetItem == null )
			return null;
		
		FileListItem item = findItem(targetItem);
		if ( item != null )
		{
			item.isSelect = isSelect;
			return item;
		}

		return null;
	}
	
	/**
	 * A negative position or an empty list gives null; a position past the end makes ArrayList
	 * throw.
	 */
	public FileListItem setSelect(int nPosition, boolean isSelect)
	{
		if ( nPosition < 0 )
			return null;
		
		FileListItem item = (FileListItem)getItem(nPosition);
		if ( item != null )
			item.isSelect = isSelect;
		
		return item;
	}

	public int getSelectMode()
	{
		return m_nSelectMode;
	}
	
	/**
	 * Mode 1 counts all rows except a select-all row at position 0, so 11 rows headed by
	 * select-all give 10; mode 2 counts rows whose isFolder is false; any other mode gives 0.
	 */
	public int getSelectableCount()
	{
		int nListSize = m_listFiles.size();
		int nSelectableCount = 0;
		
		if ( nListSize <= 0 )
			return nSelectableCount;
		
		switch( m_nSelectMode )
		{
		case 1:
			if ( nListSize > 0 )
			{
				FileListItem item = (FileListItem)m_listFiles.get(0);
				if ( item != null && item.type == 5 )
					--nListSize;
			}
			nSelectableCount = nListSize;
			break;
		case 2:
			for ( int i = 0; i < nListSize; ++i )
			{
				FileListItem item = (FileListItem)m_listFiles.get(i);
				if ( !item.isFolder )
					++nSelectableCount;
			}
			break;
		}
		
		return nSelectableCount;
	}

    /**
     * Clears isSelect on every non-null row without redrawing.
     */
    public void clearSelectedList()
    {
        int nCount = m_listFiles.size();
        FileListItem tmpItem;

        for ( int nIndex = 0; nIndex < nCount; nIndex++ )
        {
            tmpItem = (FileListItem)getItem(nIndex);
            if ( tmpItem != null )
                tmpItem.isSelect = false;
        }
    }

	/**
	 * Rebuilds the list as each storage title, in its original order, followed by the sorted files
	 * whose serviceType and accountId match that title. A file matching no title is not put back
	 * into the list, and every file's accountId must be non-null.
	 */
	public void sortTypesList()
	{
		final List<FileListItem> titleList = new ArrayList<FileListItem>();
		final List<FileListItem> fileList = new ArrayList<FileListItem>();

		for (int i=0; i < m_listFiles.size(); i++)
		{
			FileListItem item = m_listFiles.get(i);

			if ( item.isStorageTitle )
				titleList.add(m_listFiles.get(i));
			else
				fileList.add(m_listFiles.get(i));
		}
		
		m_listFiles.clear();

		switch(m_nSort )
        {
        case 1:
        	Collections.sort(fileList, new NameCompare());
        	break;
        case 2:
        	Collections.sort(fileList, new DateCompare());
        	break;
        case 3:
            Collections.sort(fileList, new SizeCompare());
        	break;
        case 4:
        	Collections.sort(fileList, new PathCompare());
        	break;
        case 5:
			Collections.sort(fileList, new TypeCompare());
            break;
        default :
            Collections.sort(fileList, new NameCompare());
        	break;
        }

		Iterator<FileListItem> titleIter = titleList.iterator();
    	Iterator<FileListItem> fileIter = fileList.iterator();

		int index;

		while( titleIter.hasNext() )
		{
			index = m_listFiles.size();

			FileListItem titleItem = (FileListItem) titleIter.next();

			int titleServiceType = titleItem.serviceType;
			String titleAccountID = titleItem.accountId;

			m_listFiles.add( titleItem );
			fileIter = fileList.iterator();
			// index is the slot just after the title; inserting each matching file there reverses
			// the sorted order, so A, B, C become C, B, A when not ascending.
			index = m_listFiles.size();

			while( fileIter.hasNext() )
			{
				FileListItem fileItem = (FileListItem) fileIter.next();
				if ( fileItem.serviceType == titleServiceType &&
						fileItem.accountId.equals(titleAccountID) )
				{
					if( m_bAscend )
						m_listFiles.add( fileItem );
					else
						m_listFiles.add( index, fileItem );
				}
			}
		}
	}

	/**
	 * Rebuilds the list in a fixed group order: select-all row, "..", SD cards, sync folders,
	 * folders, files. Only the folder and file groups follow the sort key; ascending order appends
	 * each group, while descending inserts at the group's start to reverse it.
	 */
	public void sortFileList()
	{
		if ( m_nSort == 0 || m_nSort == 6 )
			return;
		
    	FileListItem selectItem = null;
    	FileListItem upItem = null;
        final List<FileListItem> listSDCards = new ArrayList<FileListItem>();
        final List<FileListItem> listSyncFolder = new ArrayList<FileListItem>();
        final List<FileListItem> listFolder = new ArrayList<FileListItem>();
        final List<FileListItem> listFile = new ArrayList<FileListItem>();

        int nCount = m_listFiles.size();
        for ( int i = 0; i < nCount; ++i )
        {
        	FileListItem item = (FileListItem)m_listFiles.get(i);
        	
        	if ( item.type == 5 )
        	{
        		selectItem = item;
        		continue;
        	}

        	if ( item.isFolder && item.name.compareTo("..") == 0 )
        	{
        		upItem = item;
        		continue;
        	}
        	
            if ( item.isSDCard )
            {
                listSDCards.add(item);
            }
            else if ( item.isSyncFolder )
            {
                listSyncFolder.add(item);
            }
        	else if ( item.isFolder )
        		listFolder.add(m_listFiles.get(i));
        	else
        		listFile.add(m_listFiles.get(i));
        }
    	m_listFiles.clear();
    	// Sync folders are always sorted by name, whatever m_nSort is; SD cards are never sorted,
    	// only reversed when descending.
    	Collections.sort(listSyncFolder, new NameCompare());

        Iterator<FileListItem> folderIter;
    	Iterator<FileListItem> fileIter;
    	
        switch(m_nSort )
        {
        case 1:
        	Collections.sort(listFolder, new NameCompare());
        	Collections.sort(listFile, new NameCompare());
        	break;
        case 2:
        	Collections.sort(listFolder, new DateCompare());
        	Collections.sort(listFile, new DateCompare());
        	break;
        case 3:
        	// Size and type sorts order folders by name, since only files carry a meaningful size
        	// or type.
        	Collections.sort(listFolder, new NameCompare());
            Collections.sort(listFile, new SizeCompare());
        	break;
        case 4:
        	Collections.sort(listFolder, new PathCompare());
        	Collections.sort(listFile, new PathCompare());
        	break;
        case 5:
        	Collections.sort(listFolder, new NameCompare());
			Collections.sort(listFile, new TypeCompare());
            break;
        default :
        	Collections.sort(listFolder, new NameCompare());
            Collections.sort(listFile, new NameCompare());
        	break;
        }
            
        if ( selectItem != null )
        	m_listFiles.add(selectItem);

        if ( upItem != null )
        	m_listFiles.add(upItem);

        int index;
        fileIter = listSDCards.iterator();
        // As in sortTypesList, inserting each item at this fixed index reverses the group; a group
        // of SD cards X, Y becomes Y, X when descending.
        index = m_listFiles.size();
        while( fileIter.hasNext() )
        {
            if ( m_bAscend )
                m_listFiles.add((FileListItem)fileIter.next());
            else
                m_listFiles.add(index, (FileListItem)fileIter.next());
        }
		fileIter = listSyncFolder.iterator();
		index = m_listFiles.size();
		while( fileIter.hasNext() )
		{
            if ( m_bAscend )
                m_listFiles.add((FileListItem)fileIter.next());
            else
                m_listFiles.add(index, (FileListItem)fileIter.next());
		}
        
    	// folders keep name order when sorting by size
    	folderIter = listFolder.iterator();
    	index = m_listFiles.size();
    	while( folderIter.hasNext() )
    	{
    	    if ( m_bAscend || m_nSort == 3 )
    	        m_listFiles.add((FileListItem)folderIter.next());
    		else
    		    m_listFiles.add(index, (FileListItem)folderIter.next());
    	}

    	fileIter = listFile.iterator();
        index = m_listFiles.size();
    	while( fileIter.hasNext() )
    	{
    	    if ( m_bAscend )
    	        m_listFiles.add((FileListItem)fileIter.next());
    		else
    		    m_listFiles.add(index, (FileListItem)fileIter.next());
    	}

    	return;
    }
    
    /**
     * True for zero rows, or for a single row that is null or a ".." folder, so a folder holding
     * only the up entry counts as empty.
     */
    public boolean isEmpty()
    {
    	boolean isEmpty = true;
    	
    	if ( m_listFiles.size() != 0 )
    	{
    		if ( m_listFiles.size() == 1 )
    		{
    			FileListItem tmpItem = (FileListItem)m_listFiles.get(0);
    			if ( tmpItem == null || (tmpItem.isFolder && tmpItem.name.compareTo("..") == 0) )
    				return isEmpty;
    		}
    		isEmpty = false;
    	}
    	
    	return isEmpty;
    }
    
    /**
     * Does nothing if the first row is already ".."; otherwise it restores the saved row or builds
     * one, always at position 0, without redrawing.
     */
    public void insertUpFolder()
    {
        FileListItem tmpItem = null;

        if ( m_listFiles.size() != 0 )
        {
            tmpItem = (FileListItem)m_listFiles.get(0);
            if ( tmpItem != null && tmpItem.isFolder && tmpItem.name.compareTo("..") == 0 )
                return;
        }

        if ( m_savedUpFolder != null )
        {
            m_listFiles.add(0, m_savedUpFolder);
            m_savedUpFolder = null;
        }else {
            // This builds ".." by cloning the first row, so it keeps that row's path and service
            // fields. If the list is empty there is no row to copy, so nothing is inserted.
            if ( tmpItem == null )
                return;
            tmpItem = tmpItem.cloneItem();
            tmpItem.isFolder = true;
            tmpItem.name = "..";
            tmpItem.ext = "";
            tmpItem.size = 0;
            tmpItem.updateTime = 0;
            m_listFiles.add(0, tmpItem);
        }
    }

    /**
     * Only the first two rows are checked, because a select-all row may occupy position 0; with
     * fewer than two rows nothing is removed. The removed row is saved for insertUpFolder.
     */
    public void removeUpFolder()
    {
        if ( m_listFiles.size() > 1 )
        {
            for( int i = 0; i < 2; ++i )
            {
                FileListItem tmpItem = (FileListItem)m_listFiles.get(i);
                if ( tmpItem != null && tmpItem.isFolder && tmpItem.name.compareTo("..") == 0
                		&& tmpItem.type != 5 )
                {
                    m_savedUpFolder = tmpItem;
                    m_listFiles.remove(i);
                    return;
                }
            }
        }
    }
	private String getSize(long size)
	{
		// Size and date text come from FileUtils, so their formats are not decided here.
		return FileUtils.getSizeString(size);
	}

	private String getFileUpdateTime(long updateTime)
	{
		return FileUtils.getDateString(context, updateTime);
	}

}
