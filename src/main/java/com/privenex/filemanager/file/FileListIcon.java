package com.privenex.filemanager.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.filemanager.manager.IconManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.polarisoffice5.R;

import java.util.HashMap;

/**
 * Icons and type names of the rows of a file list: by extension through IconManager, plus the
 * folder, storage root and DRM icons. Decoded bitmaps are kept per resource id.
 */
public class FileListIcon
{
	private Context						m_oContext		= null;
	private IconManager					m_oIconManager	= null;
	private HashMap<Integer, Bitmap>	m_oBitmapMap	= new HashMap<Integer, Bitmap>();

	public FileListIcon( Context context )
	{
		m_oContext = context;
		m_oIconManager = IconManager.getInstance( context );
	}

	public Bitmap getFileIcon( FileListItem item )
	{
		// Folders take a folder icon whatever their extension.
		if ( item.isFolder )
			return getFolderIcon( item.name );
		return getBitmap( getResByFileExt( getExt( item ) ) );
	}

	public Bitmap getFolderIcon( String name )
	{
		// ".." is the row that leads up to the parent folder.
		if ( "..".equals( name ) )
			return getBitmap( R.drawable.ico_file_folder_toupper );
		return getBitmap( R.drawable.ico_file_folder_subclosed );
	}

	/**
	 * Root row of a storage; the cloud services bring their own icons, so anything else is the
	 * device storage.
	 */
	public Bitmap getRootIcon( int serviceType )
	{
		// Only -1 gets the device storage icon. Any service index of 0 or more gets the plain
		// folder icon here.
		if ( serviceType > -1 )
			return getBitmap( R.drawable.ico_file_folder_subclosed );
		return getBitmap( R.drawable.ico_file_localstorage );
	}

	/** The icon of the media a DRM file holds, or of its extension. */
	public Bitmap getDRMFileIcon( DRM drm, FileListItem item )
	{
		// With the DRM class here getContentType() returns 0, so this falls through to the
		// extension icon.
		switch ( drm.getContentType( item.getAbsolutePath() ) )
		{
		case 1:	return getBitmap( R.drawable.ico_file_image );
		case 2:	return getBitmap( R.drawable.ico_file_sound );
		case 3:	return getBitmap( R.drawable.ico_file_movie );
		}
		return getFileIcon( item );
	}

	/** The lock badge shown over a DRM file. */
	public Bitmap getDRMIcon( DRM drm, FileListItem item )
	{
		return getBitmap( R.drawable.ico_file_drm );
	}

	/** Type name (string id) of a DRM file by the media it holds. */
	public int getDRMFileType( DRM drm, FileListItem item )
	{
		switch ( drm.getContentType( item.getAbsolutePath() ) )
		{
		case 1:	return R.string.fm_property_type_image;
		case 2:	return R.string.fm_property_type_audio;
		case 3:	return R.string.fm_property_type_video;
		}
		return getTypeByFileExt( getExt( item ) );
	}

	/** Type name (string id) of an extension. */
	public int getTypeByFileExt( String ext )
	{
		return m_oIconManager.getTypeByExt( ext );
	}

	/** Icon (drawable id) of an extension. */
	public int getResByFileExt( String ext )
	{
		return m_oIconManager.getResIdByExt( ext );
	}

	private String getExt( FileListItem item )
	{
		// A cloud item's webExt wins when it is set and not empty. Otherwise the local extension
		// is used.
		if ( item.serviceType > -1 && item.webExt != null && item.webExt.length() != 0 )
			return item.webExt;
		return item.ext;
	}

	private Bitmap getBitmap( int resId )
	{
		// The same Bitmap goes to every row with that icon, so callers must not recycle or change
		// it. The map is never cleared.
		Bitmap bitmap = m_oBitmapMap.get( resId );
		if ( bitmap == null )
		{
			// A failed decode stores null, so the next call for that id decodes again.
			bitmap = BitmapFactory.decodeResource( m_oContext.getResources(), resId );
			m_oBitmapMap.put( resId, bitmap );
		}
		return bitmap;
	}
}
