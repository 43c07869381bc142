/*
 * Serves the recent-file list to other apps as a read-only content provider whose rows use the
 * LiveFolders column layout. query pulls the list from RecentFileManager on every call and turns
 * each item into one row. It packs the file's absolute path into the INTENT column behind
 * RECENT_SCHEME, and getFileAbsPathFromScheme reverses that packing for whoever receives the
 * intent. Insert, update and delete change nothing and report zero or null.
 */
package com.privenex.filemanager.database.recent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.LiveFolders;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

public class RecentFileCP extends ContentProvider {
    static final String AUTHROTY = "com.privenex.polarisoffice5";
    static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHROTY+"/recent_files");
    /**
     * Prefix placed before an absolute path in each row's INTENT value and stripped again by
     * getFileAbsPathFromScheme, so both sides depend on this same constant.
     */
    static final String RECENT_SCHEME = "polaris_office_recent://";
    static final int ALL_RECENT_FILES =1;
    static final int ONE_RECENT_FILE =2;
    static final String MIME_TYPE_MULTI_RECENT_FILES = "vnd.privenex.cursor.dir/recent_files";
    static final String MIME_TYPE_SINGLE_RECENT_FILE = "vnd.privenex.cursor.item/recent_file";
    static final UriMatcher matcher;
    static{
        // Maps URIs to ALL_RECENT_FILES or ONE_RECENT_FILE for getType only; query does not
        // consult this matcher.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHROTY, "/recent_files", ALL_RECENT_FILES);
        matcher.addURI(AUTHROTY, "/recent_file/*", ONE_RECENT_FILE);
    }
    
    SQLiteDatabase mDB;
    
    public static String getFileAbsPathFromScheme(String aDocViewScheme)
    {
        String ret = null;
        if(aDocViewScheme.contains(RECENT_SCHEME))
        {
            ret = aDocViewScheme.replace(RECENT_SCHEME, "");
        }
        return ret;
    }
    
    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs ) {
        return 0;
    }

    @Override
    public String getType( Uri uri ) {
        // URIs that match neither pattern get null, the usual ContentProvider answer for an
        // unknown type.
        return (matcher.match(uri) == ALL_RECENT_FILES ) ? MIME_TYPE_MULTI_RECENT_FILES : 
                (matcher.match(uri) == ONE_RECENT_FILE ) ? MIME_TYPE_SINGLE_RECENT_FILE :
                    null;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values ) {

        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }
    
    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
        String[] liveFolderColumns = {  
                LiveFolders._ID,
                LiveFolders.NAME,
                LiveFolders.DESCRIPTION,
                LiveFolders.ICON_PACKAGE,
                LiveFolders.ICON_RESOURCE,
                LiveFolders.INTENT
            };
        MatrixCursor cursor = new MatrixCursor(liveFolderColumns);
        try
        {
            Object[] columnValues = new Object[liveFolderColumns.length]; //6칸

            FileListIcon fIcon = new FileListIcon( getContext() );
            // Only an exact string match with CONTENT_URI fills rows; any other URI, including a
            // single-file one, returns a cursor with the six columns but no rows.
            if(uri.toString().equals(CONTENT_URI.toString()))       //모두
            {
                ArrayList<FileListItem> fileItemList = RecentFileManager.getInstance().getRecentFiles(getContext());
                
                for(FileListItem tempItem : fileItemList)
                {
                    columnValues[0] = tempItem.recentPkey;   //_ID
                    columnValues[1] = tempItem.getFullFileName();  //NAME
                    // The description reads as the formatted update time, a comma and a space,
                    // then the formatted size.
                    columnValues[2] = FileUtils.getDateString(getContext(), tempItem.updateTime)+", "+FileUtils.getSizeString(tempItem.size);  //DESCRIPTION
                    columnValues[3] = getContext().getPackageName(); //ICON_PACKAGE
                    columnValues[4] = fIcon.getResByFileExt(tempItem.ext);  //ICON_RESOURCE
                    columnValues[5] = RECENT_SCHEME+tempItem.getAbsolutePath();  //INTENT
                    cursor.addRow( columnValues );
                }
            }

            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        catch(Exception e)
        {
            // Any exception is only printed, so the caller still gets the cursor with whatever
            // rows were added before the failure.
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
        return 0;
    }

}
