/*
 * Holds one entry of a file list: a local, SD-card or cloud file or folder, or a storage heading.
 * setName and setWebName split or keep a full name as name, ext and webExt. getFullFileName,
 * getRealFileName and getAbsolutePath rebuild names and paths from those parts, so the path
 * comparisons in both equal overloads depend on how the name was set. The two bitmaps are
 * transient, so they are not written when the object is serialized.
 */
package com.privenex.filemanager.file;

import android.graphics.Bitmap;
import android.os.Environment;

import com.privenex.common.util.FileUtils;

import java.io.Serializable;

public class FileListItem implements Serializable
{
    private static final long serialVersionUID = -4601406543156323623L;

    public int type = 1;
    /**
     * FileSelectedList.isFileSendSelect rejects any item whose value here is above -1.
     */
    public int serviceType = -1;
    public boolean isFolder = true;
    public boolean isSelect = false;
    public boolean isSDCard = false;    // 로컬이 아닌 SD카드
    
    public boolean isStorageTitle = false;
    public int storageTitleType = -1;

    public boolean isSyncFolder = false;
    public int syncFolderIconId = 0;

    public String path = "";
    public String name = "";
    public String ext  = "";
    public long updateTime = 0L;
    public long size = 0L;
    public long accessTime = 0L;                // 최근 파일열기
    public int recentPkey = 0;
    public boolean isFavorite = false;

    /**
     * Transient, so both are null after Java deserialization.
     */
    public transient Bitmap icon = null;
    public transient Bitmap thumbnail = null;
    
    public String fileId   = "";
    public String parentFileId = "";
    public String contentSrc = "";
    
    // 별도로 전달된 확장자 (설정되면 ext 보다 우선)
    public String webExt = "";
    
    public String accountId = "";            // 클라우드 계정명
    
    /**
     * Shallow copy: the strings and bitmaps are shared with the source item, not duplicated.
     */
    public FileListItem cloneItem()
    {
        FileListItem item = new FileListItem();
        item.type = this.type;
        item.serviceType = this.serviceType;
        item.isFolder = this.isFolder;
        item.isSelect = this.isSelect;
        item.isSDCard = this.isSDCard;
        item.isStorageTitle = this.isStorageTitle;
        item.isSyncFolder = this.isSyncFolder;
        item.syncFolderIconId = this.syncFolderIconId;
        item.path = this.path;
        item.name = this.name;
        item.ext  = this.ext;
        item.updateTime = this.updateTime;
        item.size = this.size;
        item.accessTime = this.accessTime;
        item.recentPkey = this.recentPkey;
        item.isFavorite = this.isFavorite;
        item.icon = this.icon;
        item.thumbnail = this.thumbnail;
        item.fileId = this.fileId;
        item.parentFileId = this.parentFileId;
        item.contentSrc = this.contentSrc;
        item.webExt = this.webExt;
        item.accountId = this.accountId;
        return item;
    }
    
    /**
     * Matches on type, service type and absolute path, compared case-sensitively. A null fileId on
     * this item skips the fileId check; otherwise the fileIds must be equal.
     */
    public boolean equal(FileListItem item)
    {
        if( type == item.type && serviceType == item.serviceType && getAbsolutePath().equals(item.getAbsolutePath()) )
            if( fileId == null || fileId.equals(item.fileId) )
                return true;
        return false;
    }
    
    /**
     * Case-insensitive path match that ignores serviceType and fileId;
     * FileSelectedList.remove(int, String) relies on it.
     */
    public boolean equal(int type, String fullPath)
    {
        if( this.type == type && getAbsolutePath().compareToIgnoreCase(fullPath) == 0 )
            return true;
        return false;
    }
    
    public void setName(String fullName)
    {
        int nIndex = fullName.lastIndexOf(".");
        // The dot counts only if it is not the first character, lies within the last five
        // characters and is not the last. "report.docx" (length 11, dot at 6 > 5) gives name
        // "report" and ext "docx". ".profile" and "archive.backup" (dot at 7, not > 8) become the
        // whole name, and ext keeps its previous value.
        if( nIndex > 0 && nIndex > fullName.length()-6 && nIndex != fullName.length()-1 )
        {
            name = fullName.substring(0, nIndex);
            ext = fullName.substring(nIndex+1);
        }
        else
        {
            name = fullName;
        }
    }
    
    public void setWebName(String fullName, String webExt)
    {
        // With a non-empty webExt the full name is kept whole and ext is cleared, so
        // getFullFileName appends webExt to it.
        if( webExt == null || webExt.length() == 0 )
        {
            setName(fullName);
        }
        else
        {
            name = fullName;
            ext = "";
            this.webExt = webExt;
        }
    }

    public String getAbsolutePath()
    {
        // For SD-card items whose path is the external storage root itself, or lies outside it,
        // only the normalized directory path is returned, without the file name.
        if( isSDCard == true )
        {
            String sdPath = Environment.getExternalStorageDirectory().toString();
            if( path.equals(sdPath) == true || path.startsWith(sdPath+"/") == false )
                return getPath();
        }
        // Root "/" becomes empty so that joining does not give "//name". Path "/" with name "a"
        // and ext "txt" gives "/a.txt"; with an empty name it gives "/".
        String strPath = path.equals("/") ? "" : path;
        String fullName = getFullFileName();
        if( fullName != null && fullName.length() != 0 )
            return strPath + "/" + fullName;
        else if( strPath.equals("") )
            return "/";
        else
            return strPath;
    }
    
    public String getFullFileName()
    {
        // webExt takes priority over ext here, while getRealFileName prefers ext. With name "a",
        // ext "txt" and webExt "pdf", this returns "a.pdf" and getRealFileName returns "a.txt".
        if( webExt != null && webExt.length() != 0 )
            return name + "." + webExt;
        if( ext == null || ext.length() == 0 )
            return name;
        return name + "." + ext;
    }
    
    public String getRealFileName()
    {
        if( ext == null || ext.length() == 0 )
            if( webExt == null || webExt.length() == 0 )
                return name;
            else
                return name + "." + webExt;
        else
            return name + "." + ext;
    }
    
    public String getRealPath()
    {
        // Unlike getAbsolutePath, an empty file name still adds a trailing "/".
        String strPath = path.equals("/") ? "" : path;
        return strPath + "/" + getRealFileName();
    }
    
    public String getPath()
    {
        // Collapses doubled slashes and turns the root "/" into an empty string.
        String strPath = path.replace("//", "/");
        return strPath.equals("/") ? "" : strPath;
    }
    
    public boolean isSupported()
    {
        if( isFolder == true )
        {
            return false;
        }
        else if( webExt != null && webExt.length() != 0 )
        {
            return FileUtils.isSupported(webExt);
        }
        else if( ext == null || ext.length() == 0  )
        {
            return false;
        }
        else
        {
            return FileUtils.isSupported(ext);
        }
    }
}
