/*
 * Maps template file paths to the drawable resource id of their preview thumbnail, so callers can
 * tell whether a path names a bundled template and which image to show. getInstance builds the one
 * instance, and its constructor fills the shared map once; isTemplate and getTemplateThumb then
 * only read it. Keys take the form type/language/file name for English ("eng") and Chinese ("chn")
 * templates, plus one "Blank" entry per type.
 */
package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.polarisoffice5.R;

import java.util.HashMap;

public class TemplateManager
{
	private static volatile TemplateManager mTemplateManager = null;
	
	/**
	 * Static but created in the constructor, so it exists only after getInstance has run once;
	 * every later call reuses the same filled map.
	 */
	private static HashMap<String, Integer> mTemplateThumbMap = null;
	
	// resource file
	public static final int THUMBNAIL_BLANK 		= R.drawable.fm_template_blank;
	/**
	 * Each constant holds the same drawable id that loadThumbResourceToMap puts in the map for its
	 * template, and the "_CN" ones belong to the "chn" paths. The map itself reads R.drawable
	 * directly rather than these constants.
	 */
	public static final int THUMBNAIL_BLANK_PPT 	= R.drawable.fm_template_pptx_blank;
	public static final int THUMBNAIL_DOCX_01 		= R.drawable.fm_template_docx_01;
	public static final int THUMBNAIL_DOCX_01_CN 	= R.drawable.fm_template_docx_01_cn;
	public static final int THUMBNAIL_DOCX_02 		= R.drawable.fm_template_docx_02;
	public static final int THUMBNAIL_DOCX_02_CN 	= R.drawable.fm_template_docx_02_cn;
	public static final int THUMBNAIL_DOCX_03 		= R.drawable.fm_template_docx_03;
	public static final int THUMBNAIL_DOCX_03_CN 	= R.drawable.fm_template_docx_03_cn;
	public static final int THUMBNAIL_DOCX_04 		= R.drawable.fm_template_docx_04;
	public static final int THUMBNAIL_DOCX_04_CN 	= R.drawable.fm_template_docx_04_cn;
	public static final int THUMBNAIL_DOCX_05 		= R.drawable.fm_template_docx_05;
	public static final int THUMBNAIL_DOCX_05_CN 	= R.drawable.fm_template_docx_05_cn;
	public static final int THUMBNAIL_PPTX_01 		= R.drawable.fm_template_pptx_01;
	public static final int THUMBNAIL_PPTX_01_CN 	= R.drawable.fm_template_pptx_01_cn;
	public static final int THUMBNAIL_PPTX_02 		= R.drawable.fm_template_pptx_02;
	public static final int THUMBNAIL_PPTX_02_CN 	= R.drawable.fm_template_pptx_02_cn;
	public static final int THUMBNAIL_PPTX_03 		= R.drawable.fm_template_pptx_03;
	public static final int THUMBNAIL_PPTX_03_CN 	= R.drawable.fm_template_pptx_03_cn;
	public static final int THUMBNAIL_PPTX_04 		= R.drawable.fm_template_pptx_04;
	public static final int THUMBNAIL_PPTX_04_CN 	= R.drawable.fm_template_pptx_04_cn;
	public static final int THUMBNAIL_PPTX_05 		= R.drawable.fm_template_pptx_05;
	public static final int THUMBNAIL_PPTX_05_CN 	= R.drawable.fm_template_pptx_05_cn;
	public static final int THUMBNAIL_XLSX_01 		= R.drawable.fm_template_xlsx_01;
	public static final int THUMBNAIL_XLSX_01_CN 	= R.drawable.fm_template_xlsx_01_cn;
	public static final int THUMBNAIL_XLSX_02 		= R.drawable.fm_template_xlsx_02;
	public static final int THUMBNAIL_XLSX_02_CN 	= R.drawable.fm_template_xlsx_02_cn;
	public static final int THUMBNAIL_XLSX_03 		= R.drawable.fm_template_xlsx_03;
	public static final int THUMBNAIL_XLSX_03_CN 	= R.drawable.fm_template_xlsx_03_cn;
	public static final int THUMBNAIL_XLSX_04 		= R.drawable.fm_template_xlsx_04;
	public static final int THUMBNAIL_XLSX_04_CN 	= R.drawable.fm_template_xlsx_04_cn;
	public static final int THUMBNAIL_XLSX_05 		= R.drawable.fm_template_xlsx_05;
	public static final int THUMBNAIL_XLSX_05_CN 	= R.drawable.fm_template_xlsx_05_cn;

	private TemplateManager(Context aCtx)
	{
		// The map must exist before loading, because loadThumbResourceToMap writes into the field
		// without creating it.
		mTemplateThumbMap = new HashMap<String, Integer>();
		loadThumbResourceToMap(aCtx);
	}
	
	public static TemplateManager getInstance(Context aCtx)
	{
		// Double-checked locking: the unlocked check skips the lock once the instance exists, and
		// the locked check stops two threads that both saw null from each constructing one.
		// Because the field is volatile, other threads see the instance only after its
		// constructor, and so the map load, has finished. Only the first caller's Context reaches
		// the constructor.
		if(mTemplateManager == null)
		{
			synchronized (TemplateManager.class)
			{
				if(mTemplateManager == null)
				{
					mTemplateManager = new TemplateManager(aCtx);
				}
			}
		}
		
		return mTemplateManager;
	}
	
	/**
	 * 파일 경로를 통해 해당 템플릿이 맞는가를 판단하는 메소드
	 * 
	 * @param path 파일의 경로
	 * @return 템플릿이 맞는가 아닌가 여부
	 */
	public boolean isTemplate(String path)
	{
		// Exact, case-sensitive string match, so "docx/eng/Resume.docx" matches but
		// "/docx/eng/Resume.docx" or "docx/eng/resume.docx" do not; a null path gives false
		// because no null key is stored.
		if(mTemplateThumbMap.get(path) != null)
			return true;
		else 
			return false;
	}
	
	/**
	 * 파일 경로를 통해 해당 파일의 썸네일 Id(R.drawable.xxx)값을 반환하는 메소드
	 */
	public int getTemplateThumb(String path)
	{
		// The stored Integer is unboxed to int, so a path without an entry yields null and throws
		// NullPointerException; check isTemplate first. For example, "xlsx/chn/Report.xlsx"
		// returns the id of fm_template_xlsx_05_cn.
		return mTemplateThumbMap.get(path);
	}
	
	/**
	 * 템플릿 파일의 썸네일을 Map에 담는 메소드
	 * key : 파일의 파일패스, value : 썸네일 resource Id값
	 */
	private static void loadThumbResourceToMap(Context aCtx)
	{
		// docx
		mTemplateThumbMap.put("docx/Blank", R.drawable.fm_template_blank);
		// The "Blank" keys carry no file extension, and the docx and xlsx blanks share one
		// thumbnail while pptx has its own. Each language's five files per type map to thumbnails
		// 01 to 05 in the order listed.
		mTemplateThumbMap.put("docx/eng/Resume.docx", R.drawable.fm_template_docx_01);
		mTemplateThumbMap.put("docx/eng/Report.docx", R.drawable.fm_template_docx_02);
		mTemplateThumbMap.put("docx/eng/Minutes.docx", R.drawable.fm_template_docx_03);
		mTemplateThumbMap.put("docx/eng/Recipe.docx", R.drawable.fm_template_docx_04);
		mTemplateThumbMap.put("docx/eng/Letter.docx", R.drawable.fm_template_docx_05);
		// xlsx
		mTemplateThumbMap.put("xlsx/Blank", R.drawable.fm_template_blank);
		mTemplateThumbMap.put("xlsx/eng/Chart.xlsx", R.drawable.fm_template_xlsx_01);
		mTemplateThumbMap.put("xlsx/eng/Loan Calculator.xlsx", R.drawable.fm_template_xlsx_02);
		mTemplateThumbMap.put("xlsx/eng/Budget Planner.xlsx", R.drawable.fm_template_xlsx_03);
		mTemplateThumbMap.put("xlsx/eng/Trip Itinerary.xlsx", R.drawable.fm_template_xlsx_04);
		mTemplateThumbMap.put("xlsx/eng/Report.xlsx", R.drawable.fm_template_xlsx_05);
		// pptx
		mTemplateThumbMap.put("pptx/Blank", R.drawable.fm_template_pptx_blank);
		mTemplateThumbMap.put("pptx/eng/Album.pptx", R.drawable.fm_template_pptx_01);
		mTemplateThumbMap.put("pptx/eng/Business Plan.pptx", R.drawable.fm_template_pptx_02);
		mTemplateThumbMap.put("pptx/eng/Proposal.pptx", R.drawable.fm_template_pptx_03);
		mTemplateThumbMap.put("pptx/eng/Marketing.pptx", R.drawable.fm_template_pptx_04);
		mTemplateThumbMap.put("pptx/eng/Travel Guide.pptx", R.drawable.fm_template_pptx_05);
		// chn template
		// docx
		mTemplateThumbMap.put("docx/chn/Resume.docx", R.drawable.fm_template_docx_01_cn);
		// Chinese entries repeat the English file names under "chn" and use the "_cn" drawables,
		// so the same name under each language folder gives a different thumbnail; no "Blank" key
		// exists under either language folder.
		mTemplateThumbMap.put("docx/chn/Report.docx", R.drawable.fm_template_docx_02_cn);
		mTemplateThumbMap.put("docx/chn/Minutes.docx", R.drawable.fm_template_docx_03_cn);
		mTemplateThumbMap.put("docx/chn/Recipe.docx", R.drawable.fm_template_docx_04_cn);
		mTemplateThumbMap.put("docx/chn/Letter.docx", R.drawable.fm_template_docx_05_cn);
		// xlsx
		mTemplateThumbMap.put("xlsx/chn/Chart.xlsx", R.drawable.fm_template_xlsx_01_cn);
		mTemplateThumbMap.put("xlsx/chn/Loan Calculator.xlsx", R.drawable.fm_template_xlsx_02_cn);
		mTemplateThumbMap.put("xlsx/chn/Budget Planner.xlsx", R.drawable.fm_template_xlsx_03_cn);
		mTemplateThumbMap.put("xlsx/chn/Trip Itinerary.xlsx", R.drawable.fm_template_xlsx_04_cn);
		mTemplateThumbMap.put("xlsx/chn/Report.xlsx", R.drawable.fm_template_xlsx_05_cn);
		// pptx
		mTemplateThumbMap.put("pptx/chn/Album.pptx", R.drawable.fm_template_pptx_01_cn);
		mTemplateThumbMap.put("pptx/chn/Business Plan.pptx", R.drawable.fm_template_pptx_02_cn);
		mTemplateThumbMap.put("pptx/chn/Proposal.pptx", R.drawable.fm_template_pptx_03_cn);
		mTemplateThumbMap.put("pptx/chn/Marketing.pptx", R.drawable.fm_template_pptx_04_cn);
		mTemplateThumbMap.put("pptx/chn/Travel Guide.pptx", R.drawable.fm_template_pptx_05_cn);
	}
}
