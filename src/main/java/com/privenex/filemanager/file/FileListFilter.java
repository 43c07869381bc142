package com.privenex.filemanager.file;

import android.content.Context;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.manager.IconManager;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the entries of a local folder that a file list shows.
 * Filter type 1 keeps folders only; 0 keeps files (only supported documents when the model says
 * so); 2 keeps image files; 4 keeps files that can be broadcast.
 */
public class FileListFilter implements FileFilter
{
	private Context	m_oContext		= null;
	private int		m_nFilterType	= 0;
	private String	m_strPath		= null;		// folder being listed

	public FileListFilter( Context context, int filterType )
	{
		m_oContext = context;
		m_nFilterType = filterType;
	}

	public void setPath( String path )
	{
		m_strPath = path;
	}

	@Override
	public boolean accept( File file )
	{
		// Type 1 keeps every folder and drops every file, whatever its name.
		if ( m_nFilterType == 1 )
			return file.isDirectory();

		if ( file.isDirectory() )
			return false;

		String ext = getExtension( file.getName() );
		switch ( m_nFilterType )
		{
		case 2:
			return IconManager.getInstance( m_oContext ).isImageExt( ext );
		case 4:
			return FileUtils.isSupportedBroadcast( ext );
		// Types other than 1, 2 and 4 fall here and act as 0.
		default:
			if ( CMModelDefine.B.SHOW_ONLY_SUPPORT_DOCUMENT() )
				return FileUtils.isSupported( ext );
			return true;
		}
	}

	private String getExtension( String name )
	{
		// The part after the last dot, lower-cased. "Report.DOCX" gives "docx"; "notes" and
		// "name." give "".
		int idx = name.lastIndexOf( '.' );
		if ( idx < 0 )
			return "";
		return name.substring( idx + 1 ).toLowerCase();
	}
}
