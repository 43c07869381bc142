package com.privenex.filemanager.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileBaseActivity;

import java.util.ArrayList;

/**
 * Brings the media database in line with finished file operations: a deleted file loses its row,
 * a moved file's row takes the new path, and a copied (or moved, when it had no row) file is handed
 * to the system media scanner. The activity is told through onPostScan() when all items are done.
 */
public class MediaScanner
{
	private FileBaseActivity	m_oActivity	= null;

	public MediaScanner( FileBaseActivity activity )
	{
		m_oActivity = activity;
	}

	public void scanFile( ArrayList<MediaItem> items )
	{
		ContentResolver cr = m_oActivity.getContentResolver();
		ArrayList<String> scanPaths = new ArrayList<String>();
		ArrayList<String> scanMimes = new ArrayList<String>();

		for ( MediaItem item : items )
		{
			// Each item is tried on its own, so one failed update is logged and the rest still
			// run.
			try
			{
				boolean bHasRow = item.mediaUri != null && item.contentId >= 0;
				switch ( item.dbAction )
				{
				case 2:		// delete
					if ( bHasRow )
						cr.delete( ContentUris.withAppendedId( item.mediaUri, item.contentId ), null, null );
					break;
				case 3:		// move
					if ( bHasRow )
					{
						ContentValues values = new ContentValues();
						values.put( MediaStore.MediaColumns.DATA, item.targetPath );
						cr.update( ContentUris.withAppendedId( item.mediaUri, item.contentId ), values, null, null );
						// Without this break a moved file that has a row would also be scanned.
						break;
					}
					// no row for the source: scan the new file
				case 1:		// copy
					if ( item.targetPath != null && item.targetPath.length() != 0 )
					{
						scanPaths.add( item.targetPath );
						// Paths and MIME types are added together so the two arrays stay aligned
						// by index, as scanFile pairs them.
						scanMimes.add( item.mimeType );
					}
					break;
				}
			}
			catch ( Exception e )
			{
				CMLog.e( "MediaScanner", "media update failed: " + e.getMessage() );
			}
		}

		if ( !scanPaths.isEmpty() )
		{
			// This returns before the scan has run, so onPostScan() below may come before the new
			// rows exist.
			MediaScannerConnection.scanFile( m_oActivity.getApplicationContext(),
					scanPaths.toArray( new String[scanPaths.size()] ),
					scanMimes.toArray( new String[scanMimes.size()] ), null );
		}

		// Called even when no item needed any change.
		m_oActivity.onPostScan();
	}
}
