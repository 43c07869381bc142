package com.privenex.filemanager.porting;

import android.content.Context;

/**
 * OMA DRM hook. This device has no DRM agent, so no file is reported as protected.
 */
public class DRM
{
	private static DRM sInstance = null;

	private static final String[] DRM_EXT = { "dcf", "dm", "odf" };

	public static DRM getInstance()
	{
		if( sInstance == null )
			sInstance = new DRM();
		return sInstance;
	}

	/** True for DRM container extensions (.dcf, .dm, .odf), with or without the dot. */
	public static boolean isDRMExt(String ext)
	{
		// A null extension is simply not a DRM one.
		if( ext == null )
			return false;

		// One leading dot is removed and case is ignored: ".DCF" and "dm" match, "..dm" does not.
		String strExt = ext.startsWith(".") ? ext.substring(1) : ext;
		for( String item : DRM_EXT )
		{
			if( item.equalsIgnoreCase(strExt) )
				return true;
		}
		return false;
	}

	/** &gt;0 when the file is protected; always 0 without an agent. */
	public int isDRM(String path, Context context)
	{
		return 0;
	}

	public boolean isIconVisible(String path)
	{
		return false;
	}

	/** 1 image, 2 audio, 3 video; 0 unknown. */
	public int getContentType(String path)
	{
		return 0;
	}

	/** 0 when the rights have expired. */
	public int getDrmContentJudge(int type)
	{
		return 1;
	}

	/** Intent category for protected content; null when none. */
	public String getContentCategory(int type)
	{
		return null;
	}

	/** False when the content is forward-locked. */
	public boolean isActionSupported()
	{
		return true;
	}
}
