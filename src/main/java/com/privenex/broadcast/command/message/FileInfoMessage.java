/*
 * Carries a file's name, size and last-modified value as three ">"-separated fields. The extension
 * is never sent; it is derived from the name while parsing.
 */
package com.privenex.broadcast.command.message;

public class FileInfoMessage extends CommonMessage {

    private String mFileName;
    private long mFileSize;
    private long mFileLastModified;
    private String mFileExt;

    public FileInfoMessage() {
        super();

        mFileName = "";
        mFileSize = 0;
        mFileLastModified = 0;
        mFileExt = "";
    }

    public String getFileName() { return mFileName; }

    public long getFileSize() { return mFileSize; }

    public long getFileLastModified() { return mFileLastModified; }

    public String getFileExt() { return mFileExt; }

    public static String convertObjToStr(String fileName, long fileSize, long fileLastModified) {
        StringBuilder sb = new StringBuilder();

        sb.append(fileName).append(CmdDefine.Message.SEP);
        sb.append(fileSize).append(CmdDefine.Message.SEP);
        sb.append(fileLastModified);

        return sb.toString();
    }

    /**
     * Needs exactly three fields, so a name containing ">" fails with false. The extension keeps
     * its dot and is lowercased, so "Notes.PDF" gives ".pdf". A name without a dot leaves the
     * previous extension, which is "" on a new instance.
     */
    public boolean convertStrToObj(String buffer) {
        boolean ret = true;

        String[] attList = buffer.split(CmdDefine.Message.SEP);

        if(attList.length == 3) {
            mFileName = attList[0];
            mFileSize = (long) Long.parseLong(attList[1]);
            mFileLastModified = (long) Long.parseLong(attList[2]);
            int last = mFileName.lastIndexOf(".");
            if(last > -1)
                mFileExt = mFileName.substring(last).toLowerCase();
        }
        else {
            ret = false;
        }

        return ret;
    }
}
