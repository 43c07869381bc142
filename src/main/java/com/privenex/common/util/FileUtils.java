package com.privenex.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static file, path and document-type helpers.
 */
public class FileUtils
{
	/**
	 * initStorageList replaces this object. A reference taken earlier keeps the old list and never
	 * sees the reset.
	 */
	public static ArrayList<String> m_oStorageList = new ArrayList<String>();

	private static final String[] WORD_EXT	= { "doc", "docx", "dot", "dotx", "rtf", "hwp" };
	private static final String[] SLIDE_EXT	= { "ppt", "pptx", "pot", "potx", "pps", "ppsx" };
	private static final String[] SHEET_EXT	= { "xls", "xlsx", "xlt", "xltx", "csv" };
	private static final String[] BASE_EXT	= { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "hwp", "txt", "asc", "csv", "rtf" };
	private static final String[] OPTION_EXT	= { "dot", "dotx", "xlt", "xltx", "pot", "potx", "pps", "ppsx", "xml" };
	private static final String[] BROADCAST_EXT	= { "ppt", "pptx", "pot", "potx", "pps", "ppsx", "pdf" };

	//**************************************************************************
	// Paths and directories
	//**************************************************************************

	/** Resets the storage list to the primary storage root. */
	public static void initStorageList()
	{
		m_oStorageList = new ArrayList<String>();
		m_oStorageList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/** Returns the path with a trailing "/". */
	public static String addPathDelemeter(String path)
	{
		// null gives the root "/".
		if( path == null )
			return "/";
		if( path.endsWith("/") )
			return path;
		return path + "/";
	}

	/** Sets read/write/execute flags from a unix mode (owner and others bits). */
	public static void changePermissons(File file, int mode, boolean recursive)
	{
		if( file == null || file.exists() == false )
			return;

		// Mode is octal. The others bits first set each flag for everyone, owner included. The
		// owner bits can then only add the flag for the owner, and group bits are ignored.
		// Example: 0644 makes the file readable by all and writable by the owner only.
		file.setReadable((mode & 0004) != 0, false);
		file.setWritable((mode & 0002) != 0, false);
		file.setExecutable((mode & 0001) != 0, false);
		if( (mode & 0400) != 0 )	file.setReadable(true, true);
		if( (mode & 0200) != 0 )	file.setWritable(true, true);
		if( (mode & 0100) != 0 )	file.setExecutable(true, true);

		if( recursive && file.isDirectory() )
		{
			// listFiles returns null for an unreadable folder or an I/O error. Its contents are
			// then left as they are.
			File[] children = file.listFiles();
			if( children != null )
			{
				for( File child : children )
					changePermissons(child, mode, true);
			}
		}
	}

	/** Replaces characters that a file name cannot hold; path separators are kept. */
	public static String convertFileNameToValid(String name)
	{
		if( name == null )
			return null;

		StringBuilder sb = new StringBuilder(name.length());
		for( int i = 0; i < name.length(); i++ )
		{
			char c = name.charAt(i);
			// Control characters and the characters : * ? " < > | become '_'. The length never
			// changes, and '/' and '\' pass through.
			if( c < 0x20 || c == ':' || c == '*' || c == '?' || c == '"' || c == '<' || c == '>' || c == '|' )
				sb.append('_');
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Makes the first usable folder of: the custom path, subDirName in the app folder, the default
	 * path. Returns it with a trailing "/", or null.
	 */
	public static String createCustomPath(String customPath, String subDirName, String defaultAbsPath, Context context)
	{
		String path = null;

		// Tried in order: the custom absolute path, a folder in the app's files area, the default
		// absolute path. An empty custom path is skipped.
		if( customPath != null && customPath.length() > 0 )
			path = makeDirectory(customPath, true, context);

		if( path == null )
			path = makeDirectory(subDirName, false, context);

		if( path == null )
			path = makeDirectory(defaultAbsPath, true, context);

		if( path == null )
			return null;

		return addPathDelemeter(path);
	}

	/**
	 * Creates the folder (absolute, or relative to the app's files folder) and returns its path,
	 * or null if it cannot be made.
	 */
	public static String makeDirectory(String path, boolean absolute, Context context)
	{
		if( path == null || path.length() == 0 )
			return null;

		File dir;
		if( absolute )
			dir = new File(path);
		else
		{
			if( context == null )
				return null;
			dir = new File(context.getFilesDir(), path);
		}

		if( dir.exists() == false )
			dir.mkdirs();

		// mkdirs' result is not checked. This test catches both a failed mkdirs and a plain file
		// already at that path.
		if( dir.isDirectory() == false )
			return null;

		return dir.getAbsolutePath();
	}

	/** Creates the thumbnail folder for one engine handle; returns it with a trailing "/". */
	public static String makeThumbnailDir(Context context, int handle)
	{
		// One folder per handle, e.g. handle 3 gives <filesDir>/thumbnail/3/.
		String path = makeDirectory("thumbnail/" + handle, false, context);
		if( path == null )
			return null;

		return addPathDelemeter(path);
	}

	/** Deletes everything in the folder; the folder itself only when deleteRoot is true. */
	public static void deleteDirectory(String path, boolean deleteRoot)
	{
		if( path == null || path.length() == 0 )
			return;

		File root = new File(path);
		if( root.exists() == false )
			return;

		File[] children = root.listFiles();
		if( children != null )
		{
			for( File child : children )
			{
				if( child.isDirectory() )
					deleteDirectory(child.getAbsolutePath(), true);
				else
					child.delete();
			}
		}

		// Done after the children because File.delete fails on a folder that is not empty.
		if( deleteRoot )
			root.delete();
	}

	/** True if the folder holds a sub folder (hidden ones only when showHidden). */
	public static boolean hasChildDirectory(File dir, boolean showHidden)
	{
		if( dir == null )
			return false;

		File[] children = dir.listFiles();
		if( children == null )
			return false;

		for( File child : children )
		{
			if( child.isDirectory() && (showHidden || child.isHidden() == false) )
				return true;
		}
		return false;
	}

	/** True if the folder of the file exists, is writable and is not in the private data area. */
	public static boolean isSavableDirectory(String path)
	{
		if( path == null || path.length() == 0 )
			return false;

		File file = new File(path);
		// A file that does not exist yet is judged by its parent folder.
		File dir = file.isDirectory() ? file : file.getParentFile();
		if( dir == null || dir.isDirectory() == false || dir.canWrite() == false )
			return false;

		// Both sides end in "/", so "/datafoo/" does not count as inside "/data/".
		String dataRoot = addPathDelemeter(Environment.getDataDirectory().getAbsolutePath());
		if( addPathDelemeter(dir.getAbsolutePath()).startsWith(dataRoot) )
			return false;

		return true;
	}

	/** True if the shared storage is mounted. */
	public static boolean isSdcard()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True if the path exists and can be read. */
	public static boolean isReadable(String path)
	{
		if( path == null || path.length() == 0 )
			return false;

		File file = new File(path);
		return file.exists() && file.canRead();
	}

	//**************************************************************************
	// File names
	//**************************************************************************

	/** Returns a full path for a new document in folder: the default name, then "name(n)". */
	public static String decideFileName(Context context, String ext, String folder)
	{
		String strExt = (ext == null) ? "" : ext;
		// Normalized to a leading dot; a null extension gives a name with no extension.
		if( strExt.length() > 0 && strExt.startsWith(".") == false )
			strExt = "." + strExt;

		String strName = context.getString(getDefaultNameId(strExt));
		String strFolder = addPathDelemeter(folder);

		String strPath = strFolder + strName + strExt;
		int nCount = 1;
		// Tries "Name.docx", then "Name(1).docx", "Name(2).docx" and so on, until a path is free.
		while( new File(strPath).exists() )
		{
			strPath = strFolder + strName + "(" + nCount + ")" + strExt;
			nCount++;
		}
		return strPath;
	}

	private static int getDefaultNameId(String ext)
	{
		String strExt = ext.toLowerCase();
		// ".xl" covers xls, xlsx, xlt and xltx, and ".pp"/".po" cover ppt, pptx, pps, ppsx, pot
		// and potx. Anything else, including "", gets the word name.
		if( strExt.startsWith(".xl") || strExt.equals(".csv") )
			return R.string.cm_default_file_name_xls;
		if( strExt.startsWith(".pp") || strExt.startsWith(".po") )
			return R.string.cm_default_file_name_ppt;
		if( strExt.equals(".txt") || strExt.equals(".asc") )
			return R.string.cm_default_file_name_txt;
		if( strExt.equals(".hwp") )
			return R.string.cm_default_file_name_hwp;
		return R.string.cm_default_file_name_doc;
	}

	/** Extension of a content type (1 doc, 2 ppt, 3 xls, 4 docx, 5 pptx, 6 xlsx, 7 pdf, 8 txt); "" if unknown. */
	public static String getFileExtension(int contentType, boolean withDot)
	{
		String ext;
		switch( contentType )
		{
			case 1:	ext = "doc";	break;
			case 2:	ext = "ppt";	break;
			case 3:	ext = "xls";	break;
			case 4:	ext = "docx";	break;
			case 5:	ext = "pptx";	break;
			case 6:	ext = "xlsx";	break;
			case 7:	ext = "pdf";	break;
			case 8:	ext = "txt";	break;
			default:	return "";
		}
		return withDot ? "." + ext : ext;
	}

	/** The last path segment. */
	public static String getFileName(String path)
	{
		if( path == null )
			return null;
		// With no '/', lastIndexOf is -1 and the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The path without its extension. */
	public static String getFileNameWithoutExt(String path)
	{
		if( path == null )
			return null;

		int nDot = path.lastIndexOf('.');
		// A dot before the last '/' belongs to a folder, so "/a.b/c" is returned unchanged.
		// "/x/.txt" gives "/x/".
		if( nDot <= path.lastIndexOf('/') )
			return path;
		return path.substring(0, nDot);
	}

	//**************************************************************************
	// Sizes and dates
	//**************************************************************************

	/** Local date and time in the device format. */
	public static String getDateString(Context context, long time)
	{
		Date date = new Date(time);
		return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}

	/** Size in B, KB, MB or GB. */
	public static String getSizeString(long size)
	{
		if( size < 1024 )
			return size + " B";

		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		int nUnit = -1;
		// Divides by 1024 until below 1024 or at TB. E.g. 1536 gives "1.5 KB" and 1048576 gives "1
		// MB". Any size below 1024 is printed in bytes.
		while( value >= 1024 && nUnit < units.length - 1 )
		{
			value /= 1024;
			nUnit++;
		}
		return new DecimalFormat("#,##0.##").format(value) + " " + units[nUnit];
	}

	/** Total bytes of a file or of everything in a folder. */
	public static long getFileSize(String path)
	{
		if( path == null )
			return 0;
		return getFileSize(new File(path));
	}

	private static long getFileSize(File file)
	{
		// A missing path is not a directory and its length() is 0, so it adds nothing.
		if( file.isDirectory() == false )
			return file.length();

		long size = 0;
		File[] children = file.listFiles();
		if( children != null )
		{
			for( File child : children )
				size += getFileSize(child);
		}
		return size;
	}

	/** Free bytes on the storage holding the path; 0 if unknown. */
	public static long getFreeSize(String path)
	{
		StatFs stat = getStatFs(path);
		return (stat == null) ? 0 : stat.getAvailableBytes();
	}

	/** Free blocks on the storage holding the path; 0 when full or unknown. */
	public static long getFreeBlock(String path)
	{
		StatFs stat = getStatFs(path);
		return (stat == null) ? 0 : stat.getAvailableBlocksLong();
	}

	private static StatFs getStatFs(String path)
	{
		if( path == null || path.length() == 0 )
			return null;

		File file = new File(path);
		// Walks up to the nearest existing folder, so free space can be asked for a file not yet
		// created.
		while( file != null && file.exists() == false )
			file = file.getParentFile();
		if( file == null )
			return null;

		try
		{
			return new StatFs(file.getAbsolutePath());
		}
		catch( IllegalArgumentException e )
		{
			return null;
		}
	}

	//**************************************************************************
	// Types and content
	//**************************************************************************

	/** MIME type of an extension, or null. */
	public static String getMimeTypeFromExtension(String ext)
	{
		if( ext == null || ext.length() == 0 )
			return null;
		// MimeTypeMap keys are lower case and have no leading dot.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
	}

	/** Up to maxChars characters of a text file (UTF-8); "" on failure. */
	public static String getTextFromFile(Context context, String path, int maxChars)
	{
		if( path == null || maxChars <= 0 )
			return "";

		Reader reader = null;
		try
		{
			reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
			// The buffer is allocated at full maxChars up front. Reading stops at maxChars or end
			// of file. Bytes that are not valid UTF-8 are decoded to replacement characters, not
			// failures.
			char[] buf = new char[maxChars];
			int nTotal = 0;
			int nRead;
			while( nTotal < maxChars && (nRead = reader.read(buf, nTotal, maxChars - nTotal)) > 0 )
				nTotal += nRead;
			return new String(buf, 0, nTotal);
		}
		catch( IOException e )
		{
			// A read failure gives the same "" as an empty file.
			return "";
		}
		finally
		{
			if( reader != null )
			{
				try { reader.close(); } catch( IOException e ) {}
			}
		}
	}

	/**
	 * MediaStore selection on _data for a kind: 1 word, 2 presentation, 3 sheet, 7 pdf, 8 txt,
	 * 11 all of these; null for other kinds.
	 */
	public static String getTypeSelection(int kind)
	{
		ArrayList<String> exts = new ArrayList<String>();
		switch( kind )
		{
			case 1:
			case 2:
			case 3:
				addSupported(exts, getTypeExt(kind));
				break;
			case 7:
				exts.add("pdf");
				break;
			case 8:
				exts.add("txt");
				break;
			case 11:
				exts.add("txt");
				exts.add("pdf");
				addSupported(exts, WORD_EXT);
				addSupported(exts, SHEET_EXT);
				addSupported(exts, SLIDE_EXT);
				break;
			default:
				return null;
		}

		StringBuilder sb = new StringBuilder();
		for( String ext : exts )
		{
			if( sb.length() > 0 )
				sb.append(" OR ");
			// Builds e.g. "_data LIKE '%.pdf' OR _data LIKE '%.txt'". There are no parentheses, so
			// a caller adding AND terms must wrap it. SQLite LIKE ignores ASCII case, so ".PDF"
			// also matches. Extensions come only from the tables above.
			sb.append(MediaStore.Files.FileColumns.DATA).append(" LIKE '%.").append(ext).append("'");
		}
		return sb.toString();
	}

	private static void addSupported(ArrayList<String> list, String[] exts)
	{
		for( String ext : exts )
		{
			if( isSupported(ext) )
				list.add(ext);
		}
	}

	private static String[] getTypeExt(int kind)
	{
		switch( kind )
		{
			case 1:	return WORD_EXT;
			case 2:	return SLIDE_EXT;
			case 3:	return SHEET_EXT;
			// An unknown kind has no extensions, so isDocumentType is false for it.
			default:	return new String[0];
		}
	}

	/** True if ext is a supported document of a kind: 1 word, 2 presentation, 3 sheet. */
	public static boolean isDocumentType(int kind, String ext)
	{
		return contains(getTypeExt(kind), ext) && isSupported(ext);
	}

	/** True if the launcher can open this extension. */
	public static boolean isSupported(String ext)
	{
		if( ext == null || ext.length() == 0 )
			return false;

		String strExt = ext.toLowerCase();
		// Base extensions are always supported. Optional ones depend on the model table, so "xml",
		// which is not in it, is false here.
		if( contains(BASE_EXT, strExt) )
			return true;
		if( contains(OPTION_EXT, strExt) )
			return CMModelDefine.isSupportDocument(strExt);
		return false;
	}

	/** True if a document of this extension can be broadcast (presentations and PDF). */
	public static boolean isSupportedBroadcast(String ext)
	{
		// ppt, pptx and pdf always pass. pot, potx, pps and ppsx pass only when the model supports
		// them.
		return contains(BROADCAST_EXT, ext) && isSupported(ext);
	}

	private static boolean contains(String[] list, String ext)
	{
		if( ext == null )
			return false;

		for( String item : list )
		{
			// Case-insensitive, so "PPTX" matches "pptx".
			if( item.equalsIgnoreCase(ext) )
				return true;
		}
		return false;
	}
}
