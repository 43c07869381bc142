/*
 * Builds breadcrumb items from a current path. The first item is a root, labelled with "$" plus a
 * localized root folder name, that carries the real root path; each later item holds one folder
 * name. getView shows an arrow after every item except the last. getPath rebuilds a real path down
 * to a chosen depth by starting from the root's rootPath and appending names.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class FilePathAdapter extends BaseAdapter 
{
	private LayoutInflater m_oInflater;
	private Context m_oContext = null;
	private ArrayList<FilePathItem> m_listPath = null;
	
	/**
	 * oCurPath must begin with a prefix as long as the root label, since that many characters are
	 * cut off unchecked. If the label were "$Root", then "$Root/Docs/Work" leaves "/Docs/Work",
	 * which gives items Docs at depth 1 and Work at depth 2.
	 */
	public FilePathAdapter(Context oContext, String rootPath, String oCurPath)
	{
		m_oInflater = LayoutInflater.from(oContext);
		m_oContext = oContext;
		m_listPath = new ArrayList<FilePathItem>();
		
        int nDepth = 0;
        String strRoot = "$" + m_oContext.getString(R.string.fm_root_folder_name);
		FilePathItem oItem = new FilePathItem();
		oItem.depth    = nDepth++;
		oItem.name     = strRoot;
		oItem.isRoot   = true;
		oItem.rootPath = rootPath;
		m_listPath.add(oItem);
		
		int nRemoveIndex = strRoot.length();
		String tempPath = oCurPath.substring(nRemoveIndex);
		// Each pass drops one leading slash and takes the text up to the next slash. The loop
		// stops once the rest no longer starts with "/", and a doubled slash yields an item with
		// an empty name.
		while( tempPath != null && tempPath.length() > 0 && tempPath.charAt(0) == '/' )
		{
			tempPath = tempPath.substring(1);
			int nIndex = tempPath.indexOf("/");
			if(nIndex == -1)
				nIndex = tempPath.length();

			oItem = new FilePathItem();
			oItem.depth = nDepth++;
			oItem.name = tempPath.substring(0, nIndex);
			m_listPath.add(oItem);
			tempPath = tempPath.substring(nIndex);
		}
	}
	
	public int getCount() 
	{
		return m_listPath.size();
	}

	public Object getItem(int nIndex)
	{
		// The constructor always adds the root item, so this branch is not reached after
		// construction; an out-of-range index throws from ArrayList.
		if(m_listPath.size() == 0)
			return null;
		return m_listPath.get(nIndex);
	}

	public long getItemId(int nIndex)
	{
		return nIndex;
	}
	
	public View getView(int nIndex, View oConvertView, ViewGroup viewgroup)
	{
		FilePathHolder oHolder;
		// Holder pattern: a new row is inflated and its child views are cached in the tag, while a
		// recycled row reuses the cached holder.
		if(oConvertView == null)
		{
			oConvertView = m_oInflater.inflate(R.layout.fm_path_item, null);
			
			oHolder = new FilePathHolder();
			oHolder.m_imageFolder = (ImageView)oConvertView.findViewById(R.id.path_item_icon);
			oHolder.m_imageArrow  = (ImageView)oConvertView.findViewById(R.id.path_item_arrow);
			oHolder.m_textPath    = (TextView) oConvertView.findViewById(R.id.path_item_text);
			oConvertView.setTag(oHolder);
		}
		else
		{
			oHolder = (FilePathHolder)oConvertView.getTag();
		}

		final View oView = oConvertView;
		final FilePathItem oItem = m_listPath.get(nIndex);
		// The keyed tag stores the FilePathItem alongside the holder tag so that click handlers
		// can read it back from the row view.
		oView.setTag(R.integer.tag_file_item, oItem);
		oView.setBackgroundColor(Color.TRANSPARENT);
		
		oHolder.m_imageFolder.setVisibility(View.VISIBLE);
		if( nIndex == m_listPath.size()-1 )
			oHolder.m_imageArrow.setVisibility(View.GONE);
		else
			oHolder.m_imageArrow.setVisibility(View.VISIBLE);
		oHolder.m_textPath.setText(oItem.name);
		oHolder.m_textPath.setVisibility(View.VISIBLE);
        return oView;
	}
	
	public String getPath(int nDepth)
	{
	    // Returns null for a depth past the last item; a negative depth skips the loop and returns
	    // "".
	    if( m_listPath == null || m_listPath.isEmpty() == true || nDepth >= m_listPath.size() )
	        return null;
	    
        String currentPath="";
        // With rootPath "/storage/emulated/0" and depth 2, this returns
        // "/storage/emulated/0/Docs/Work". No extra slash is added if the path so far already ends
        // with "/".
        for(int i=0;i<=nDepth;i++)
        {
            FilePathItem oPathItem = m_listPath.get(i);
            if( oPathItem.isRoot == true )
                currentPath = oPathItem.rootPath;
            else
            {
                if(currentPath.endsWith("/") == false)
                    currentPath += "/"+oPathItem.name;
                else
                    currentPath += oPathItem.name;
            }
        }
        return currentPath;
	}
	
	/**
	 * The constructor numbers depths in list order, so the stored depth equals the index asked
	 * for.
	 */
	public int getdepth(int nDepth)
	{
	    if( m_listPath == null || m_listPath.isEmpty() == true || nDepth >= m_listPath.size() )
            return -1;
	    return m_listPath.get(nDepth).depth;
	}
}
