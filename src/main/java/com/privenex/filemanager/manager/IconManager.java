/*
 * Maps file extensions to icon drawable IDs, type-label string IDs and decoded icon bitmaps, so a
 * file list can show an icon and a type name for each file. getInstance builds one instance
 * lazily, and its constructor fills three static maps once through loadIconResourceToMap; after
 * that, every public method only reads them. Core office, text, PDF and archive extensions are
 * always registered. Template formats depend on CMModelDefine support or an installed viewer, and
 * media, executable, HTML and contact extensions only when the PackageManager finds an activity
 * that can view their MIME type. File-name lookups take the text after the last dot, lowercase it,
 * and fall back to the unknown icon or label.
 */
package com.privenex.filemanager.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.polarisoffice5.R;

import java.util.HashMap;
import java.util.List;

public class IconManager {
	/**
	 * Keys are lowercase extensions without the dot, exactly as written in loadIconResourceToMap.
	 * Every lookup lowercases its argument first, so a key added here in upper case would never
	 * match.
	 */
	private static HashMap< String, Integer > mResIconMap = null;	//	확장자에 대한 아이콘 Resource ID
	/**
	 * Same keys as mResIconMap, and both maps are always filled together. An extension that passes
	 * setResMap's check therefore has both an icon and a label, and one that fails has neither.
	 */
	private static HashMap< String, Integer > mResTypeMap = null;	//	확장자에 대한 type String Resource ID
	/**
	 * Keyed by drawable ID rather than by extension, so all extensions sharing a drawable share
	 * one decoded Bitmap. Putting the same ID again replaces the earlier entry.
	 */
	private static HashMap< Integer, Bitmap> mBmpIconMap = null;	//	Resource ID에 대한 아이콘 Bitmap
	/**
	 * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
	 * to an instance whose constructor has not finished filling the maps.
	 */
	private static volatile IconManager mFileIconManager = null;
	
	/**
	 * Several constants point at the same drawable, so their values compare equal: DOT and DOC,
	 * DOTX and DOCX, POT and PPT, POTX and PPTX, PPS and PPSX, XLT and XLS, XLTX and XLSX, ASC and
	 * TXT. Code that switches on these values cannot tell those pairs apart.
	 */
	public static final int ICON_RES_ASC = R.drawable.ico_file_txt;
	public static final int ICON_RES_AUDIO = R.drawable.ico_file_sound;
	public static final int ICON_RES_CSV = R.drawable.ico_file_csv;
	public static final int ICON_RES_DOC = R.drawable.ico_file_doc;
	public static final int ICON_RES_DOCX = R.drawable.ico_file_docx;
	public static final int ICON_RES_DOT = R.drawable.ico_file_doc;
	public static final int ICON_RES_DOTX = R.drawable.ico_file_docx;
	public static final int ICON_RES_ETC = R.drawable.ico_file_unknown;
	public static final int ICON_RES_EXE = R.drawable.ico_file_apkexe;
	public static final int ICON_RES_HTML = R.drawable.ico_file_html;
	public static final int ICON_RES_HWP = R.drawable.ico_file_hwp;
	public static final int ICON_RES_IMG = R.drawable.ico_file_image;
	public static final int ICON_RES_PDF = R.drawable.ico_file_pdf;
	public static final int ICON_RES_POT = R.drawable.ico_file_ppt;
	public static final int ICON_RES_POTX = R.drawable.ico_file_pptx;
	public static final int ICON_RES_PPS = R.drawable.ico_file_pps;
	public static final int ICON_RES_PPSX = R.drawable.ico_file_pps;
	public static final int ICON_RES_PPT = R.drawable.ico_file_ppt;
	public static final int ICON_RES_PPTX = R.drawable.ico_file_pptx;
	public static final int ICON_RES_RTF = R.drawable.ico_file_rtf;
	public static final int ICON_RES_TXT = R.drawable.ico_file_txt;
	public static final int ICON_RES_VCARD = R.drawable.ico_file_contact;
	public static final int ICON_RES_VCS = R.drawable.ico_file_vcs;
	public static final int ICON_RES_VIDEO = R.drawable.ico_file_movie;
	public static final int ICON_RES_VNT = R.drawable.ico_file_vnt;
	public static final int ICON_RES_XLS = R.drawable.ico_file_xls;
	public static final int ICON_RES_XLSX = R.drawable.ico_file_xlsx;
	public static final int ICON_RES_XLT = R.drawable.ico_file_xls;
	public static final int ICON_RES_XLTX = R.drawable.ico_file_xlsx;
	public static final int ICON_RES_XML = R.drawable.ico_file_xml;
	public static final int ICON_RES_ZIP = R.drawable.ico_file_zip;
	
	/**
	 * Label IDs paired with the icon constants above. VNT resolves to the unknown label, matching
	 * how loadIconResourceToMap registers "vnt" with its own icon but no specific type name.
	 */
	public static final int TYPE_RES_ASC = R.string.fm_property_type_text;
	public static final int TYPE_RES_AUDIO = R.string.fm_property_type_audio;
	public static final int TYPE_RES_CSV = R.string.fm_property_type_csv;
	public static final int TYPE_RES_DOC = R.string.fm_property_type_doc;
	public static final int TYPE_RES_DOCX = R.string.fm_property_type_docx;
	public static final int TYPE_RES_DOT = R.string.fm_property_type_doc;
	public static final int TYPE_RES_DOTX = R.string.fm_property_type_docx;
	public static final int TYPE_RES_ETC = R.string.fm_property_type_unknown;
	public static final int TYPE_RES_EXE = R.string.fm_property_type_app;
	public static final int TYPE_RES_HTML = R.string.fm_property_type_html;
	public static final int TYPE_RES_HWP = R.string.fm_property_type_hwp;
	public static final int TYPE_RES_IMG = R.string.fm_property_type_image;
	public static final int TYPE_RES_PDF = R.string.fm_property_type_pdf;
	public static final int TYPE_RES_POT = R.string.fm_property_type_ppt;
	public static final int TYPE_RES_POTX = R.string.fm_property_type_pptx;
	public static final int TYPE_RES_PPS = R.string.fm_property_type_pps;
	public static final int TYPE_RES_PPSX = R.string.fm_property_type_ppsx;
	public static final int TYPE_RES_PPT = R.string.fm_property_type_ppt;
	public static final int TYPE_RES_PPTX = R.string.fm_property_type_pptx;
	public static final int TYPE_RES_RTF = R.string.fm_property_type_rtf;
	public static final int TYPE_RES_TXT = R.string.fm_property_type_text;
	public static final int TYPE_RES_VCARD = R.string.fm_property_type_vcard;
	public static final int TYPE_RES_VCS = R.string.fm_property_type_vcs;
	public static final int TYPE_RES_VIDEO = R.string.fm_property_type_video;
	public static final int TYPE_RES_VNT = R.string.fm_property_type_unknown;
	public static final int TYPE_RES_XLS = R.string.fm_property_type_xls;
	public static final int TYPE_RES_XLSX = R.string.fm_property_type_xlsx;
	public static final int TYPE_RES_XLT = R.string.fm_property_type_xls;
	public static final int TYPE_RES_XLTX = R.string.fm_property_type_xlsx;
	public static final int TYPE_RES_XML = R.string.fm_property_type_xml;
	public static final int TYPE_RES_ZIP = R.string.fm_property_type_zip;
	
	
	/**
	 * Assigns new maps to the static fields and fills them. Because the constructor is private and
	 * only getInstance calls it, this runs at most once per process.
	 */
	private IconManager(Context aCtx) {
		mResIconMap = new HashMap<String, Integer>();
		mResTypeMap = new HashMap<String, Integer>();
		mBmpIconMap = new HashMap<Integer, Bitmap>();
		
		loadIconResourceToMap(aCtx);
	}
	
	/**
	 * Double-checked locking: the unsynchronized null test skips the lock after first creation,
	 * and the second test inside the lock stops two racing threads from both building the maps.
	 * Only the first caller's Context is used. Later calls ignore aCtx, and the shown code does
	 * not keep a reference to it after loading.
	 */
	public static IconManager getInstance(Context aCtx) {
		if (mFileIconManager == null) {
			synchronized (IconManager.class) {
				if (mFileIconManager == null) {
					mFileIconManager = new IconManager(aCtx);
				}
			}
		}
		
		return mFileIconManager;
	}
	
	/**
	 * Expects a bare extension without the dot. For example, "PDF" is lowercased to "pdf" and
	 * yields ico_file_pdf, while ".pdf" matches no key and yields ico_file_unknown. Null, empty
	 * and unregistered extensions all fall back to the unknown drawable.
	 */
	public int getResIdByExt(String aExt) {
		
		if (aExt == null || aExt.length() == 0)
			return R.drawable.ico_file_unknown;
		
		// Checking containsKey before get avoids unboxing a null Integer. Without the check, a
		// missing key would throw instead of falling back.
		if (mResIconMap.containsKey(aExt.toLowerCase()))
			return mResIconMap.get(aExt.toLowerCase());
		else
			return R.drawable.ico_file_unknown;
	}
	
	/**
	 * Takes the text after the last dot. For "report.final.DOCX", lastIndexOf finds the dot before
	 * "DOCX", which resolves to ico_file_docx. "README" has no dot, and "archive." has nothing
	 * after its dot; both give "" and the unknown icon. ".zip" has its dot at index 0, so it gives
	 * "zip".
	 */
	public int getResIdByFileName(String aFileName) {
		
		int resId = R.drawable.ico_file_unknown;
		String ext = "";
		
		if (aFileName == null || aFileName.length() == 0)
			return resId;
		
		int idx_ext = aFileName.lastIndexOf('.');
		
		if (idx_ext < 0)
			ext = "";
		else 
			ext = aFileName.substring(idx_ext + 1);
		
		resId = getResIdByExt(ext);
		
		return resId;
	}
	
	
	/**
	 * Mirrors getResIdByExt but reads mResTypeMap. The result is a string resource ID, so callers
	 * still have to resolve it through Resources to get display text.
	 */
	public int getTypeByExt(String aExt) {
		
		if (aExt == null || aExt.length() == 0)
			return R.string.fm_property_type_unknown;
		
		if (mResTypeMap.containsKey(aExt.toLowerCase())) 
			return mResTypeMap.get(aExt.toLowerCase());
		else
			return R.string.fm_property_type_unknown;
	}
	
	/**
	 * Uses the same last-dot extraction as getResIdByFileName, so the same file name always
	 * produces a matching icon and label. For example, "clip.MP4" gives "mp4", which returns the
	 * video label only if a viewer was found when the maps were loaded.
	 */
	public int getTypeByFileName(String aFileName) {
		
		int resId = R.string.fm_property_type_unknown;
		String ext = "";
		
		if (aFileName == null || aFileName.length() == 0)
			return resId;
		
		int idx_ext = aFileName.lastIndexOf('.');
		
		if (idx_ext < 0)
			ext = "";
		else 
			ext = aFileName.substring(idx_ext + 1);
		
		resId = getTypeByExt(ext);
		
		return resId;
	}
	
	/**
	 * True only for extensions registered with ico_file_image, which are the image group that
	 * passed the viewer check in setResMap. The comparison unboxes the stored Integer and compares
	 * values. An image extension dropped during loading returns false here, even though its name
	 * looks like an image.
	 */
	public boolean isImageExt(String aExt) {
		
		if (aExt == null)
			return false;
		
		if (aExt.length() == 0)
			return false;
		
		if (mResIconMap.containsKey(aExt.toLowerCase()))
			return (mResIconMap.get(aExt.toLowerCase()) == R.drawable.ico_file_image);
		else 
			return false;
	}
	
	/**
	 * Any extension that misses the map becomes the unknown drawable ID, whose bitmap is decoded
	 * at the end of loadIconResourceToMap. A registered extension whose drawable has no bitmap
	 * entry also falls back to the unknown bitmap.
	 */
	public Bitmap getBmpByExt(String aExt) {
		
		int resId = getResIdByExt(aExt);
		
		if (mBmpIconMap.containsKey(resId))
			return mBmpIconMap.get(resId);
		else
			return mBmpIconMap.get(R.drawable.ico_file_unknown);
		
	}
	
	/**
	 * Returns the same cached Bitmap object on every call, and getBmpByExt returns that same
	 * object for image extensions, so anything drawn into it affects every caller.
	 */
	public Bitmap getImageBmp() {
		
		return mBmpIconMap.get(R.drawable.ico_file_image);
		
	}
	
	/**
	 * Execute 가능 여부 반환.
	 * @param aCtx
	 * @param ext
	 * @return Execute 가능 여부
	 */
	private static boolean isExcutable(Context aCtx, String ext) {
		
		// Answers whether some installed activity will open a VIEW intent for this extension's
		// MIME type. setResMap uses the answer to decide whether to register the extension at all.
		boolean isExcutable = false;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// When FileUtils knows no MIME type for the extension, the method returns false without
		// querying the PackageManager.
		String type = FileUtils.getMimeTypeFromExtension(ext.toLowerCase());
		
		if (type != null) {
			// The URI is built only for the resolution query, and no file is opened. It gives the
			// intent a file scheme and a name ending in the extension, alongside the explicit MIME
			// type.
			Uri uri = Uri.parse("file://mnt/sdcard/a." + ext);
			
			intent.setDataAndType(uri, type);
			
			// MATCH_DEFAULT_ONLY limits results to activities that declare CATEGORY_DEFAULT, the
			// same set an implicit startActivity would choose from.
			List<ResolveInfo> Apps = aCtx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			// A single matching activity is enough to count the extension as viewable.
			if (Apps.size() != 0)
				isExcutable = true;
			
		}
		return isExcutable;
	}
	
	/**
	 * Skipped extensions are left out of both maps, so they later resolve to the unknown icon and
	 * label, and isImageExt returns false for them.
	 */
	private static void setResMap(Context ctx, String ext, int iconRes, int typeRes) {
		
		//	엑세스 가능한 매체와 App에서 처리가 가능한 확장자를 체크해서, 엑세스되는 매체에서 사용하는 확장자만을 사용한다.
		if (isExcutable(ctx, ext)) {
			mResIconMap.put(ext, iconRes);
			mResTypeMap.put(ext, typeRes);
		}
	}
	
	
	/**
	 * Each block registers one or more extensions and then decodes the drawable they use into
	 * mBmpIconMap. Every drawable that any registered extension can point to gets a bitmap, so
	 * getBmpByExt only reaches its fallback for unregistered extensions. This work runs once,
	 * inside the constructor, and performs a PackageManager query for every setResMap call.
	 */
	private static void loadIconResourceToMap(Context aCtx) {
		Resources res = aCtx.getResources();
		
		/***********************************************************************
		 * 확장자에 따른 Image 아이콘 리소스 id 세팅.
		 **********************************************************************/
		
		//	------------------------------------- Office ---------------------------------------
		//	.doc
		mResTypeMap.put("doc", R.string.fm_property_type_doc);
		mResIconMap.put("doc", R.drawable.ico_file_doc );
		mBmpIconMap.put(R.drawable.ico_file_doc, BitmapFactory.decodeResource(res, R.drawable.ico_file_doc));
		
		//	.docx
		mResTypeMap.put("docx", R.string.fm_property_type_docx);
		mResIconMap.put("docx", R.drawable.ico_file_docx );
		mBmpIconMap.put(R.drawable.ico_file_docx, BitmapFactory.decodeResource(res, R.drawable.ico_file_docx));
		
		//	.dot
		if ( CMModelDefine.isSupportDocument("dot") ) {
			mResTypeMap.put("dot", R.string.fm_property_type_doc);
			mResIconMap.put("dot", R.drawable.ico_file_doc);
		} else {
			setResMap(aCtx, "dot", R.drawable.ico_file_doc, R.string.fm_property_type_doc);
		}
		// The bitmap is stored whichever branch ran, so the shared doc icon is available even when
		// "dot" itself was not registered.
		mBmpIconMap.put(R.drawable.ico_file_doc, BitmapFactory.decodeResource(res, R.drawable.ico_file_doc));
		
		//	.dotx
		if ( CMModelDefine.isSupportDocument("dotx") ) {
			mResTypeMap.put("dotx", R.string.fm_property_type_docx);
			mResIconMap.put("dotx", R.drawable.ico_file_docx);
		} else {
			setResMap(aCtx, "dotx", R.drawable.ico_file_docx, R.string.fm_property_type_docx);
		}
		mBmpIconMap.put(R.drawable.ico_file_docx, BitmapFactory.decodeResource(res, R.drawable.ico_file_docx));
		
		//	.xls
		mResTypeMap.put("xls", R.string.fm_property_type_xls);
		mResIconMap.put("xls", R.drawable.ico_file_xls);
		mBmpIconMap.put(R.drawable.ico_file_xls, BitmapFactory.decodeResource(res, R.drawable.ico_file_xls));
		
		//	.xlsx
		mResTypeMap.put("xlsx", R.string.fm_property_type_xlsx);
		mResIconMap.put("xlsx", R.drawable.ico_file_xlsx );
		mBmpIconMap.put(R.drawable.ico_file_xlsx, BitmapFactory.decodeResource(res, R.drawable.ico_file_xlsx));
		
		//	.xlt
		if ( CMModelDefine.isSupportDocument("xlt") ) {
			mResTypeMap.put("xlt", R.string.fm_property_type_xls);
			mResIconMap.put("xlt", R.drawable.ico_file_xls);
		} else {
			setResMap(aCtx, "xlt", R.drawable.ico_file_xls, R.string.fm_property_type_xls);
		}
		mBmpIconMap.put(R.drawable.ico_file_xls, BitmapFactory.decodeResource(res, R.drawable.ico_file_xls));
		
		//	.xltx
		if ( CMModelDefine.isSupportDocument("xltx") ) {
			mResTypeMap.put("xltx", R.string.fm_property_type_xlsx);
			mResIconMap.put("xltx", R.drawable.ico_file_xlsx);
		} else {
			setResMap(aCtx, "xltx", R.drawable.ico_file_xlsx, R.string.fm_property_type_xlsx);
		}
		mBmpIconMap.put(R.drawable.ico_file_xlsx, BitmapFactory.decodeResource(res, R.drawable.ico_file_xlsx));
		
		//	.ppt
		mResTypeMap.put("ppt", R.string.fm_property_type_ppt);
		mResIconMap.put("ppt", R.drawable.ico_file_ppt);
		mBmpIconMap.put(R.drawable.ico_file_ppt, BitmapFactory.decodeResource(res, R.drawable.ico_file_ppt));
		
		//	.pptx
		mResTypeMap.put("pptx", R.string.fm_property_type_pptx);
		mResIconMap.put("pptx", R.drawable.ico_file_pptx);
		mBmpIconMap.put(R.drawable.ico_file_pptx, BitmapFactory.decodeResource(res, R.drawable.ico_file_pptx));
		
		//	.pot
		if ( CMModelDefine.isSupportDocument("pot") ) {
			mResTypeMap.put("pot", R.string.fm_property_type_ppt);
			mResIconMap.put("pot", R.drawable.ico_file_ppt);
		} else {
			setResMap(aCtx, "pot", R.drawable.ico_file_ppt, R.string.fm_property_type_ppt);
		}
		mBmpIconMap.put(R.drawable.ico_file_ppt, BitmapFactory.decodeResource(res, R.drawable.ico_file_ppt));
		
		//	.potx
		if ( CMModelDefine.isSupportDocument("potx") ) {
			mResTypeMap.put("potx", R.string.fm_property_type_pptx);
			mResIconMap.put("potx", R.drawable.ico_file_pptx);
		} else {
			setResMap(aCtx, "potx", R.drawable.ico_file_pptx, R.string.fm_property_type_pptx);
		}
		mBmpIconMap.put(R.drawable.ico_file_pptx, BitmapFactory.decodeResource(res, R.drawable.ico_file_pptx));
		
		//	.pps
		if ( CMModelDefine.isSupportDocument("pps") ) {
			mResTypeMap.put("pps", R.string.fm_property_type_pps);
			mResIconMap.put("pps", R.drawable.ico_file_pps);
		} else {
			setResMap(aCtx, "pps", R.drawable.ico_file_pps, R.string.fm_property_type_pps);
		}
		mBmpIconMap.put(R.drawable.ico_file_pps, BitmapFactory.decodeResource(res, R.drawable.ico_file_pps));
		
		//	.ppsx
		if ( CMModelDefine.isSupportDocument("ppsx") ) {
			mResTypeMap.put("ppsx", R.string.fm_property_type_ppsx);
			// ppsx shares the pps icon but keeps its own ppsx label, so the two formats look alike
			// in a list but differ in the type text.
			mResIconMap.put("ppsx", R.drawable.ico_file_pps);
		} else {
			setResMap(aCtx, "ppsx", R.drawable.ico_file_pps, R.string.fm_property_type_ppsx);
		}
		mBmpIconMap.put(R.drawable.ico_file_pps, BitmapFactory.decodeResource(res, R.drawable.ico_file_pps));
		
		// support text 
		//	.txt
		mResTypeMap.put("txt", R.string.fm_property_type_text);
		mResIconMap.put("txt", R.drawable.ico_file_txt);
		mBmpIconMap.put(R.drawable.ico_file_txt, BitmapFactory.decodeResource(res, R.drawable.ico_file_txt));
		
		//	.asc
		mResTypeMap.put("asc", R.string.fm_property_type_text);
		mResIconMap.put("asc", R.drawable.ico_file_txt);
		mBmpIconMap.put(R.drawable.ico_file_txt, BitmapFactory.decodeResource(res, R.drawable.ico_file_txt));
		
		//	.hwp
		mResTypeMap.put("hwp", R.string.fm_property_type_hwp);
		mResIconMap.put("hwp", R.drawable.ico_file_hwp);
		mBmpIconMap.put(R.drawable.ico_file_hwp, BitmapFactory.decodeResource(res, R.drawable.ico_file_hwp));
		//	.pdf
		mResTypeMap.put("pdf", R.string.fm_property_type_pdf);
		mResIconMap.put("pdf", R.drawable.ico_file_pdf);
		mBmpIconMap.put(R.drawable.ico_file_pdf, BitmapFactory.decodeResource(res, R.drawable.ico_file_pdf));
		
		//	.xml
		if ( CMModelDefine.isSupportDocument("xml") ) {
			mResTypeMap.put("xml", R.string.fm_property_type_xml);
			mResIconMap.put("xml", R.drawable.ico_file_xml);
		} else {
			setResMap(aCtx, "xml", R.drawable.ico_file_xml, R.string.fm_property_type_xml);
		}
		mBmpIconMap.put(R.drawable.ico_file_xml, BitmapFactory.decodeResource(res, R.drawable.ico_file_xml));
		//	.csv
		mResTypeMap.put("csv", R.string.fm_property_type_csv);
		mResIconMap.put("csv", R.drawable.ico_file_csv);
		mBmpIconMap.put(R.drawable.ico_file_csv, BitmapFactory.decodeResource(res, R.drawable.ico_file_csv));
		//	.rtf
		mResTypeMap.put("rtf", R.string.fm_property_type_rtf);
		mResIconMap.put("rtf", R.drawable.ico_file_rtf);
		mBmpIconMap.put(R.drawable.ico_file_rtf, BitmapFactory.decodeResource(res, R.drawable.ico_file_rtf));
		
		//	.zip
		mResTypeMap.put("zip", R.string.fm_property_type_zip);
		mResIconMap.put("zip", R.drawable.ico_file_zip);
		mBmpIconMap.put(R.drawable.ico_file_zip, BitmapFactory.decodeResource(res, R.drawable.ico_file_zip));
		
		//	------------------------------------- Execute --------------------------------------
		//	.apk .exe .com .pkg
		setResMap(aCtx, "apk", R.drawable.ico_file_apkexe, R.string.fm_property_type_app);
		setResMap(aCtx, "exe", R.drawable.ico_file_apkexe, R.string.fm_property_type_app);
		setResMap(aCtx, "com", R.drawable.ico_file_apkexe, R.string.fm_property_type_app);
		setResMap(aCtx, "pkg", R.drawable.ico_file_apkexe, R.string.fm_property_type_app);
		// Decoded even if none of the four executable extensions was registered, keeping the
		// bitmap available for the APK/EXE icon constant.
		mBmpIconMap.put(R.drawable.ico_file_apkexe, BitmapFactory.decodeResource(res, R.drawable.ico_file_apkexe));
		
		//	------------------------------------- Image ----------------------------------------
		//	.ico .img .tga .jpeg .jpg .bmp .gif .png .wbmp .pcx .wmf .emf .tif .tiff .mpo .dci .jps
		setResMap(aCtx, "ico", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "img", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "tga", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "jpeg", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "jpg", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "bmp", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "gif", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "png", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "wbmp", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "pcx", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "wmf", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "emf", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "tif", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "tiff", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "mpo", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "dci", R.drawable.ico_file_image, R.string.fm_property_type_image);
		setResMap(aCtx, "jps", R.drawable.ico_file_image, R.string.fm_property_type_image);
		mBmpIconMap.put(R.drawable.ico_file_image, BitmapFactory.decodeResource(res, R.drawable.ico_file_image));
		
		//	------------------------------------- Sound ----------------------------------------
		//	.aac .amr .imy .mp3 .wma .wav .ogg .mid .midi .m4a .mmf .xmf .3ga .flac .qcp .mpga .mxmf
		setResMap(aCtx, "aac", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "amr", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "imy", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "mp3", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "wma", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "wav", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "ogg", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "mid", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "midi", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "m4a", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "mmf", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "xmf", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "3ga", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "flac", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "qcp", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "mpga", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		setResMap(aCtx, "mxmf", R.drawable.ico_file_sound, R.string.fm_property_type_audio);
		mBmpIconMap.put(R.drawable.ico_file_sound, BitmapFactory.decodeResource(res, R.drawable.ico_file_sound));
		
		//	------------------------------------- Video ----------------------------------------
		//	.avi .mp4 .mpg .mpeg .mkv .mov .divx .3gp .3gpp .3g2 .asf .wmv .m4v .k3g .skm .ts .flv .dmb .rm .rmvb
		setResMap(aCtx, "avi", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "mp4", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "mpg", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "mpeg", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "mkv", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "mov", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "divx", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "3gp", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "3gpp", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "3g2", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "asf", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "wmv", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "m4v", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "k3g", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "skm", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "ts", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "flv", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "dmb", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "rm", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		setResMap(aCtx, "rmvb", R.drawable.ico_file_movie, R.string.fm_property_type_video);
		mBmpIconMap.put(R.drawable.ico_file_movie, BitmapFactory.decodeResource(res, R.drawable.ico_file_movie));
		
		//	------------------------------------- HTML -----------------------------------------
		//	.htm .html .mht .mhtml
		setResMap(aCtx, "htm", R.drawable.ico_file_html, R.string.fm_property_type_html);
		setResMap(aCtx, "html", R.drawable.ico_file_html, R.string.fm_property_type_html);
		setResMap(aCtx, "mht", R.drawable.ico_file_html, R.string.fm_property_type_html);
		setResMap(aCtx, "mhtml", R.drawable.ico_file_html, R.string.fm_property_type_html);
		mBmpIconMap.put(R.drawable.ico_file_html, BitmapFactory.decodeResource(res, R.drawable.ico_file_html));
		
		//	------------------------------------- Contact --------------------------------------
		//	.vcf
		setResMap(aCtx, "vcf", R.drawable.ico_file_contact, R.string.fm_property_type_vcard);
		mBmpIconMap.put(R.drawable.ico_file_contact, BitmapFactory.decodeResource(res, R.drawable.ico_file_contact));
		
		//	------------------------------------- Schedule -------------------------------------
		//	.vcs
		setResMap(aCtx, "vcs", R.drawable.ico_file_vcs, R.string.fm_property_type_vcs);
		mBmpIconMap.put(R.drawable.ico_file_vcs, BitmapFactory.decodeResource(res, R.drawable.ico_file_vcs));
		
		//	------------------------------------- Note -----------------------------------------
		//	.vnt
		setResMap(aCtx, "vnt", R.drawable.ico_file_vnt, R.string.fm_property_type_unknown);
		mBmpIconMap.put(R.drawable.ico_file_vnt, BitmapFactory.decodeResource(res, R.drawable.ico_file_vnt));
		
		//------------------------------------ Unknown ---------------------------------------
		mBmpIconMap.put(R.drawable.ico_file_unknown, BitmapFactory.decodeResource(res, R.drawable.ico_file_unknown));
	}
	

}
