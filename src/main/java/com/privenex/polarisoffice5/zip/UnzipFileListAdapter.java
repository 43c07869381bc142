/*
 * Backs a list view of unzipped entries, with each row inflated from a shared file-item layout.
 * Callers fill the entry list through clearList and addToList, and can order it with sortFileList.
 * The list view then reads getCount, getItem and getView. getView reuses rows through a holder
 * stored as the view tag, resets every subview, and then fills in the name, icon, date and size
 * according to whether the entry is the ".." parent link, a folder or a file.
 */
package com.privenex.polarisoffice5.zip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.file.FileListHolder;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnzipFileListAdapter extends BaseAdapter {

	private FileListIcon m_oFileIcon = null;
    private ArrayList<FileListItem> m_listFiles = null;
    private LayoutInflater m_oInflater;
    
    /**
     * Name, info and parent-link colours are read once in the constructor; they stay null when the
     * constructor gets a null context.
     */
    private ColorStateList colorFile = null;
    private ColorStateList colorInfo = null;
    private ColorStateList colorPrev = null;

    private Context m_oContext;
    
    /**
     * When true, a file's name is shown with its extension appended; folders never get one.
     */
    private boolean m_bShowExt = true;

    public UnzipFileListAdapter(Context oContext) {
        m_oInflater = LayoutInflater.from(oContext);
        m_oFileIcon = new FileListIcon(oContext);
        m_listFiles = new ArrayList<FileListItem>();
        
        if (null != oContext) {
            colorFile = oContext.getResources().getColorStateList(R.color.cm_list_item_name);
            colorInfo = oContext.getResources().getColorStateList(R.color.cm_list_item_info);
            colorPrev = oContext.getResources().getColorStateList(R.color.fm_file_item_up);        	
        }
        m_oContext = oContext;
    }

    @Override
    public int getCount() {
        // An empty or null list reports zero rows.
        return (null == m_listFiles || m_listFiles.isEmpty()) ? 0 : m_listFiles.size();
    }

    @Override
	public Object getItem(int position) {
		// A position at or past the end yields null instead of throwing.
		return (null == m_listFiles || m_listFiles.isEmpty() || m_listFiles.size() <= position) ? null : m_listFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileListHolder holder;
        
        // A fresh row caches its subviews in a holder kept as the view tag, so reused rows skip
        // the findViewById lookups.
        if (null == convertView) {
            convertView = m_oInflater.inflate(R.layout.fm_file_item, null);
            holder = new FileListHolder();
            holder.m_textName = (TextView) convertView.findViewById(R.id.file_item_name);
            holder.m_textSelect = (TextView) convertView.findViewById(R.id.file_item_select);
            holder.m_textTime = (TextView) convertView.findViewById(R.id.file_item_time);
            holder.m_textSize = (TextView) convertView.findViewById(R.id.file_item_size);
            holder.m_textPath = (TextView) convertView.findViewById(R.id.file_item_path);

            holder.m_imageIcon = (ImageView) convertView.findViewById(R.id.file_item_icon);
            holder.m_imageSubIcon = (ImageView) convertView.findViewById(R.id.file_item_sub_icon);
            holder.m_checkBox = (CheckBox) convertView.findViewById(R.id.file_item_selected);
            holder.m_buttonFavorite = (ImageButton) convertView.findViewById(R.id.file_item_favorite);
            holder.m_buttonGoto = (ImageButton) convertView.findViewById(R.id.file_item_goto);
            convertView.setTag(holder);
        } else {
            holder = (FileListHolder) convertView.getTag();
        }
        
        FileListItem item = m_listFiles.get(position);
        // The entry is stored under a separate tag key, so code holding the row can find its entry
        // without overwriting the holder tag.
        convertView.setTag(R.integer.tag_file_item, item);

        // 뷰 초기화
        holder.m_textName.setTextColor(colorFile);
        // Every subview is reset because a reused row may still show state from another kind of
        // entry, such as a file row's size text on a row now used for a folder.
        holder.m_textName.setVisibility(View.VISIBLE);
        holder.m_textSelect.setVisibility(View.GONE);
        holder.m_imageIcon.setVisibility(View.VISIBLE);
        holder.m_imageSubIcon.setVisibility(View.GONE);
        holder.m_textTime.setVisibility(View.GONE);
        holder.m_textSize.setVisibility(View.GONE);
        holder.m_textPath.setVisibility(View.GONE);

        holder.m_textTime.setTextColor(colorInfo);
        holder.m_textSize.setTextColor(colorInfo);
        holder.m_textPath.setTextColor(colorInfo);
        
        holder.m_checkBox.setVisibility(View.GONE);
        holder.m_buttonFavorite.setVisibility(View.GONE);
        holder.m_buttonGoto.setVisibility(View.GONE);

        // append the extension to file names when enabled
        String strFileName = item.name;
        // For example, name "report" with ext "pdf" is shown as "report.pdf", while an empty or
        // null ext leaves the name unchanged.
        if (m_bShowExt == true && item.isFolder == false && item.ext != null && item.ext.length() != 0) {
            strFileName += '.';
            strFileName += item.ext;
        }
        holder.m_textName.setText(strFileName);

        // The parent link is matched here by name alone and gets the parent colour and a folder
        // icon, with no date or size.
        if (item.name.compareTo("..") == 0) {
            holder.m_textName.setTextColor(colorPrev);
            holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFolderIcon(item.name));
        } else {
            // Folders show their update time but no size; files show both.
            if (item.isFolder == true) {
            	holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFolderIcon(item.name));
                holder.m_textTime.setText( FileUtils.getDateString( m_oContext, item.updateTime ) );
                holder.m_textTime.setVisibility(View.VISIBLE);
            } else {
            	holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFileIcon(item));
            	holder.m_imageSubIcon.setVisibility(View.GONE);
                holder.m_textTime.setText( FileUtils.getDateString( m_oContext, item.updateTime ) );
                holder.m_textTime.setVisibility(View.VISIBLE);
                holder.m_textSize.setText( FileUtils.getSizeString( item.size ) );
                holder.m_textSize.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public void clearList() {
    	if(null!=m_listFiles) {
    		m_listFiles.clear();
    	}
    }

    public void addToList(final FileListItem oFileInfo) {
    	if(null!=m_listFiles) {
    		m_listFiles.add(oFileInfo);
    	}
    }

    /**
     * Names are compared case-insensitively, and the extension breaks ties. For example,
     * "Notes.txt" and "notes.doc" tie on name, and "doc" sorts before "txt".
     */
    private int nameCompare(FileListItem a, FileListItem b) {

        int nResult = a.name.toLowerCase().compareTo(b.name.toLowerCase());
        if (nResult == 0)
            nResult = a.ext.toLowerCase().compareTo(b.ext.toLowerCase());

        return nResult;
    }

    // Orders the list as: ".." entry first, then sorted folders, then sorted files
    public void sortFileList() {
        List<FileListItem> folderList = new ArrayList<FileListItem>();
        List<FileListItem> fileList = new ArrayList<FileListItem>();

        FileListItem preItem = null;

        // The list is split into groups and then rebuilt in place, so the adapter keeps the same
        // list object.
        final int count = m_listFiles.size();
        for (int i = 0; i < count; i++) {
            final FileListItem item = m_listFiles.get(i);
            
        	// Only a folder named ".." is taken as the parent link. If several exist, the last one
        	// seen is kept and the earlier ones are left out of the rebuilt list.
        	if (item.isFolder == true && 0 == item.name.compareTo("..")) {
        		preItem = item;
        	} else if (item.isFolder == true){
                folderList.add(m_listFiles.get(i));
            } else {
                fileList.add(m_listFiles.get(i));
            }
        }

        // Clearing is done only after partitioning, because the group lists still hold every
        // entry.
        m_listFiles.clear();

        // Collections.sort is stable, so entries that compare equal keep their earlier relative
        // order.
        Collections.sort(folderList, new NameCompare());
        Collections.sort(fileList, new NameCompare());

        if (preItem != null)
        	m_listFiles.add(preItem);

        for (FileListItem item : folderList) {
        	m_listFiles.add(item);
        }
        for (FileListItem item : fileList) {
        	m_listFiles.add(item);
        }

    }

    /**
     * An inner (non-static) class, so it can call the adapter's private nameCompare.
     */
    private class NameCompare implements Comparator<FileListItem> {

        @Override
        public int compare(final FileListItem a, final FileListItem b) {
            return nameCompare(a, b);
        }
    }
    

}
