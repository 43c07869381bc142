/*
 * Caches the three child views of one breadcrumb row so that FilePathAdapter.getView can skip
 * repeated findViewById lookups.
 */
package com.privenex.filemanager.file;

import android.widget.ImageView;
import android.widget.TextView;

public class FilePathHolder 
{
	public ImageView m_imageFolder = null;
	public ImageView m_imageArrow  = null;
	public TextView  m_textPath    = null;
}
