/*
 * One breadcrumb level; only the root item sets isRoot and rootPath, which FilePathAdapter.getPath
 * starts from.
 */
package com.privenex.filemanager.file;

public class FilePathItem 
{
	public int depth;
	public String name;
    public boolean isRoot;
    public String rootPath;
	
    public FilePathItem()
    {
        depth = 0;
        name = "";
        isRoot = false;
        rootPath="";
    }
}
