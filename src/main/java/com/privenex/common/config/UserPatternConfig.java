/*
 * Keeps usage counters (launches, per-format create/open/save totals and failures, prints, cloud
 * connections) as integers in one private SharedPreferences file, addressed by numeric codes. A
 * lazily created single instance holds a fixed map from codes 1001–1079 to preference key strings,
 * built once in the private constructor. Each accessor looks up the code in that map first: an
 * unmapped code makes setIntPreference do nothing, getIntPreference return the caller's default,
 * and AddCountIntPreference return false. initializeSettings zeroes every mapped key, and the
 * no-argument-code getIntPreference dumps all of them as one "value/key;" string.
 */
package com.privenex.common.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserPatternConfig {

	/**
	 * Name of the preferences file every method opens; all counters live in this one file, opened
	 * with MODE_PRIVATE so only this app can read it.
	 */
	private static final String PREFERENCE_USER_PATTERN_FILE_NAME	= "polaris:preferences_upattern";
	
	/**
	 * Created on the first getInstance call and reused afterwards, so the code-to-key map is built
	 * once per process.
	 */
	private static UserPatternConfig instance = null;

	/**
	 * The string values, not the constant names, are what is stored in the file; renaming a value
	 * orphans any count already saved under the old key.
	 */
	private static final String PREFERENCE_UPATTERN_EXEC_DIRECTLY 		= "exec_directly";
	private static final String PREFERENCE_UPATTERN_EXEC_INDIRECTLY		= "exec_indirectly";
	
	private static final String PREFERENCE_UPATTERN_DOC03_CREATE_ALL 	= "doc03_create_all";
	private static final String PREFERENCE_UPATTERN_DOC03_OPEN_ALL		= "doc03_open_all";
	private static final String PREFERENCE_UPATTERN_DOC03_OPEN_FAILED	= "doc03_open_failed";
	private static final String PREFERENCE_UPATTERN_DOC03_SAVE_ALL 		= "doc03_save_all";
	private static final String PREFERENCE_UPATTERN_DOC03_SAVE_FAILED	= "doc03_save_failed";
	
	private static final String PREFERENCE_UPATTERN_DOC07_CREATE_ALL 	= "doc07_create_all";
	private static final String PREFERENCE_UPATTERN_DOC07_OPEN_ALL		= "doc07_open_all";
	private static final String PREFERENCE_UPATTERN_DOC07_OPEN_FAILED	= "doc07_open_failed";
	private static final String PREFERENCE_UPATTERN_DOC07_SAVE_ALL 		= "doc07_save_all";
	private static final String PREFERENCE_UPATTERN_DOC07_SAVE_FAILED	= "doc07_save_failed";

	private static final String PREFERENCE_UPATTERN_PPT03_CREATE_ALL 	= "ppt03_create_all";
	private static final String PREFERENCE_UPATTERN_PPT03_OPEN_ALL		= "ppt03_open_all";
	private static final String PREFERENCE_UPATTERN_PPT03_OPEN_FAILED	= "ppt03_open_failed";
	private static final String PREFERENCE_UPATTERN_PPT03_SAVE_ALL 		= "ppt03_save_all";
	private static final String PREFERENCE_UPATTERN_PPT03_SAVE_FAILED	= "ppt03_save_failed";

	private static final String PREFERENCE_UPATTERN_PPT07_CREATE_ALL	= "ppt07_create_all";
	private static final String PREFERENCE_UPATTERN_PPT07_OPEN_ALL		= "ppt07_open_all";
	private static final String PREFERENCE_UPATTERN_PPT07_OPEN_FAILED	= "ppt07_open_failed";
	private static final String PREFERENCE_UPATTERN_PPT07_SAVE_ALL		= "ppt07_save_all";
	private static final String PREFERENCE_UPATTERN_PPT07_SAVE_FAILED	= "ppt07_save_failed";

	private static final String PREFERENCE_UPATTERN_XLS03_CREATE_ALL 	= "xls03_create_all";
	private static final String PREFERENCE_UPATTERN_XLS03_OPEN_ALL		= "xls03_open_all";
	private static final String PREFERENCE_UPATTERN_XLS03_OPEN_FAILED	= "xls03_open_failed";
	private static final String PREFERENCE_UPATTERN_XLS03_SAVE_ALL 		= "xls03_save_all";
	private static final String PREFERENCE_UPATTERN_XLS03_SAVE_FAILED	= "xls03_save_failed";

	private static final String PREFERENCE_UPATTERN_XLS07_CREATE_ALL	= "xls07_create_all";
	private static final String PREFERENCE_UPATTERN_XLS07_OPEN_ALL		= "xls07_open_all";
	private static final String PREFERENCE_UPATTERN_XLS07_OPEN_FAILED	= "xls07_open_failed";
	private static final String PREFERENCE_UPATTERN_XLS07_SAVE_ALL		= "xls07_save_all";
	private static final String PREFERENCE_UPATTERN_XLS07_SAVE_FAILED	= "xls07_save_failed";

	private static final String PREFERENCE_UPATTERN_PDF_CREATE_ALL		= "pdf_create_all";
	private static final String PREFERENCE_UPATTERN_PDF_OPEN_ALL		= "pdf_open_all";
	private static final String PREFERENCE_UPATTERN_PDF_OPEN_FAILED		= "pdf_open_failed";
	private static final String PREFERENCE_UPATTERN_PDF_SAVE_ALL		= "pdf_save_all";	
	private static final String PREFERENCE_UPATTERN_PDF_SAVE_FAILED		= "pdf_save_failed";	

	private static final String PREFERENCE_UPATTERN_TXT_CREATE_ALL		= "txt_create_all";
	private static final String PREFERENCE_UPATTERN_TXT_OPEN_ALL		= "txt_open_all";
	private static final String PREFERENCE_UPATTERN_TXT_OPEN_FAILED		= "txt_open_failed";
	private static final String PREFERENCE_UPATTERN_TXT_SAVE_ALL		= "txt_save_all";	
	private static final String PREFERENCE_UPATTERN_TXT_SAVE_FAILED		= "txt_save_failed";	

	/**
	 * This format has only open and open-failed keys, so it has no create or save codes.
	 */
	private static final String PREFERENCE_UPATTERN_HWP_OPEN_ALL		= "hwp_open_all";
	private static final String PREFERENCE_UPATTERN_HWP_OPEN_FAILED		= "hwp_open_failed";

	private static final String PREFERENCE_UPATTERN_PRINT_ALL			= "print_all";
	/**
	 * The stored key is "print_all_failed", which differs from the pattern of the constant's name;
	 * readers of the file must use the string.
	 */
	private static final String PREFERENCE_UPATTERN_PRINT_FAILED		= "print_all_failed";

	private static final String PREFERENCE_UPATTERN_MGT_FILE			= "mgt_file";
	
	private static final String PREFERENCE_UPATTERN_CLOUD01_CONN			= "cloud01_conn";
	private static final String PREFERENCE_UPATTERN_CLOUD02_CONN			= "cloud02_conn";
	private static final String PREFERENCE_UPATTERN_CLOUD03_CONN			= "cloud03_conn";
	private static final String PREFERENCE_UPATTERN_CLOUD04_CONN			= "cloud04_conn";
	private static final String PREFERENCE_UPATTERN_CLOUD05_CONN			= "cloud05_conn";
	
	private static final String PREFERENCE_UPATTERN_END_FAILED		= "end_failed";
	
	/**
	 * Maps numeric codes to the key strings above; filled only in the constructor and never
	 * changed later. A lookup of any code not put here returns null, which each accessor treats as
	 * an unknown code.
	 */
	private HashMap<Integer, String> m_oIntUserPatternKeyMap = null;
	
	private UserPatternConfig()
	{
		m_oIntUserPatternKeyMap = new HashMap<Integer, String>();
		
		// Codes start at 1001 and rise with gaps; callers pass these numbers, so changing a number
		// breaks callers that still send the old one.
		m_oIntUserPatternKeyMap.put(1001, PREFERENCE_UPATTERN_EXEC_DIRECTLY);
		m_oIntUserPatternKeyMap.put(1002, PREFERENCE_UPATTERN_EXEC_INDIRECTLY);
		
		m_oIntUserPatternKeyMap.put(1003, PREFERENCE_UPATTERN_DOC03_CREATE_ALL);
		m_oIntUserPatternKeyMap.put(1004, PREFERENCE_UPATTERN_DOC03_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1005, PREFERENCE_UPATTERN_DOC03_OPEN_FAILED);
		m_oIntUserPatternKeyMap.put(1006, PREFERENCE_UPATTERN_DOC03_SAVE_ALL);
		m_oIntUserPatternKeyMap.put(1007, PREFERENCE_UPATTERN_DOC03_SAVE_FAILED);
		
		m_oIntUserPatternKeyMap.put(1008, PREFERENCE_UPATTERN_DOC07_CREATE_ALL);
		m_oIntUserPatternKeyMap.put(1009, PREFERENCE_UPATTERN_DOC07_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1010, PREFERENCE_UPATTERN_DOC07_OPEN_FAILED);
		m_oIntUserPatternKeyMap.put(1011, PREFERENCE_UPATTERN_DOC07_SAVE_ALL);
		m_oIntUserPatternKeyMap.put(1012, PREFERENCE_UPATTERN_DOC07_SAVE_FAILED);
		
		// Codes 1013–1017 are skipped, so calls with them are ignored or fall back to the default.
		m_oIntUserPatternKeyMap.put(1018, PREFERENCE_UPATTERN_PPT03_CREATE_ALL);
		m_oIntUserPatternKeyMap.put(1019, PREFERENCE_UPATTERN_PPT03_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1020, PREFERENCE_UPATTERN_PPT03_OPEN_FAILED);
		m_oIntUserPatternKeyMap.put(1021, PREFERENCE_UPATTERN_PPT03_SAVE_ALL);
		m_oIntUserPatternKeyMap.put(1022, PREFERENCE_UPATTERN_PPT03_SAVE_FAILED);
		
		m_oIntUserPatternKeyMap.put(1023, PREFERENCE_UPATTERN_PPT07_CREATE_ALL);
		m_oIntUserPatternKeyMap.put(1024, PREFERENCE_UPATTERN_PPT07_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1025, PREFERENCE_UPATTERN_PPT07_OPEN_FAILED);
		m_oIntUserPatternKeyMap.put(1026, PREFERENCE_UPATTERN_PPT07_SAVE_ALL);
		m_oIntUserPatternKeyMap.put(1027, PREFERENCE_UPATTERN_PPT07_SAVE_FAILED);
		
		// Codes 1028–1032 are unmapped.
		m_oIntUserPatternKeyMap.put(1033, PREFERENCE_UPATTERN_XLS03_CREATE_ALL);
		m_oIntUserPatternKeyMap.put(1034, PREFERENCE_UPATTERN_XLS03_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1035, PREFERENCE_UPATTERN_XLS03_OPEN_FAILED);
		m_oIntUserPatternKeyMap.put(1036, PREFERENCE_UPATTERN_XLS03_SAVE_ALL);
		m_oIntUserPatternKeyMap.put(1037, PREFERENCE_UPATTERN_XLS03_SAVE_FAILED);
		
		m_oIntUserPatternKeyMap.put(1038, PREFERENCE_UPATTERN_XLS07_CREATE_ALL);
		m_oIntUserPatternKeyMap.put(1039, PREFERENCE_UPATTERN_XLS07_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1040, PREFERENCE_UPATTERN_XLS07_OPEN_FAILED);
		m_oIntUserPatternKeyMap.put(1041, PREFERENCE_UPATTERN_XLS07_SAVE_ALL);
		m_oIntUserPatternKeyMap.put(1042, PREFERENCE_UPATTERN_XLS07_SAVE_FAILED);
		
		// Codes 1043–1047 are unmapped.
		m_oIntUserPatternKeyMap.put(1048, PREFERENCE_UPATTERN_PDF_CREATE_ALL);
		m_oIntUserPatternKeyMap.put(1049, PREFERENCE_UPATTERN_PDF_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1050, PREFERENCE_UPATTERN_PDF_OPEN_FAILED);
		m_oIntUserPatternKeyMap.put(1051, PREFERENCE_UPATTERN_PDF_SAVE_ALL);
		m_oIntUserPatternKeyMap.put(1052, PREFERENCE_UPATTERN_PDF_SAVE_FAILED);
		
		m_oIntUserPatternKeyMap.put(1053, PREFERENCE_UPATTERN_TXT_CREATE_ALL);
		m_oIntUserPatternKeyMap.put(1054, PREFERENCE_UPATTERN_TXT_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1055, PREFERENCE_UPATTERN_TXT_OPEN_FAILED);
		m_oIntUserPatternKeyMap.put(1056, PREFERENCE_UPATTERN_TXT_SAVE_ALL);
		m_oIntUserPatternKeyMap.put(1057, PREFERENCE_UPATTERN_TXT_SAVE_FAILED);
		
		// Code 1058 and codes 1061–1070 are unmapped.
		m_oIntUserPatternKeyMap.put(1059, PREFERENCE_UPATTERN_HWP_OPEN_ALL);
		m_oIntUserPatternKeyMap.put(1060, PREFERENCE_UPATTERN_HWP_OPEN_FAILED);
		
		m_oIntUserPatternKeyMap.put(1071, PREFERENCE_UPATTERN_PRINT_ALL);
		m_oIntUserPatternKeyMap.put(1072, PREFERENCE_UPATTERN_PRINT_FAILED);

		
		m_oIntUserPatternKeyMap.put(1073, PREFERENCE_UPATTERN_MGT_FILE);
		
		m_oIntUserPatternKeyMap.put(1074, PREFERENCE_UPATTERN_CLOUD01_CONN);
		m_oIntUserPatternKeyMap.put(1075, PREFERENCE_UPATTERN_CLOUD02_CONN);
		m_oIntUserPatternKeyMap.put(1076, PREFERENCE_UPATTERN_CLOUD03_CONN);
		m_oIntUserPatternKeyMap.put(1077, PREFERENCE_UPATTERN_CLOUD04_CONN);
		m_oIntUserPatternKeyMap.put(1078, PREFERENCE_UPATTERN_CLOUD05_CONN);
		
		// 1079 is the highest code; the listing method scans only 1001–1080, so a code added above
		// 1080 would be stored but never listed.
		m_oIntUserPatternKeyMap.put(1079, PREFERENCE_UPATTERN_END_FAILED);
		
	}

	/**
	 *	setting config instance
	 */
	public static UserPatternConfig getInstance() {
		// Lazy creation with no locking; the first caller triggers the map build.
		if (instance == null)
		{
			instance = new UserPatternConfig();
		}
		
		return instance;
	}

    /**
     *  사용자 패턴 설정을 기본값으로 리셋한다.
     * @param oContext	Current Context
     */
	public void initializeSettings(Context oContext) {
    	SharedPreferences oPreferences = oContext.getSharedPreferences(PREFERENCE_USER_PATTERN_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor upeditor = oPreferences.edit();
        
        // Writes an explicit 0 for each key instead of removing it, so after a reset
        // getIntPreference returns 0 rather than the caller's default. This list mirrors the
        // constructor's map; a key added there but not here is left untouched by a reset.
        upeditor.putInt(PREFERENCE_UPATTERN_EXEC_DIRECTLY, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_EXEC_INDIRECTLY, 0);

        upeditor.putInt(PREFERENCE_UPATTERN_DOC03_CREATE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_DOC03_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_DOC03_OPEN_FAILED, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_DOC03_SAVE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_DOC03_SAVE_FAILED, 0);

        upeditor.putInt(PREFERENCE_UPATTERN_DOC07_CREATE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_DOC07_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_DOC07_OPEN_FAILED, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_DOC07_SAVE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_DOC07_SAVE_FAILED, 0);
        
        upeditor.putInt(PREFERENCE_UPATTERN_PPT03_CREATE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PPT03_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PPT03_OPEN_FAILED, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PPT03_SAVE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PPT03_SAVE_FAILED, 0);

        upeditor.putInt(PREFERENCE_UPATTERN_PPT07_CREATE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PPT07_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PPT07_OPEN_FAILED, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PPT07_SAVE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PPT07_SAVE_FAILED, 0);
        
        upeditor.putInt(PREFERENCE_UPATTERN_XLS03_CREATE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_XLS03_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_XLS03_OPEN_FAILED, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_XLS03_SAVE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_XLS03_SAVE_FAILED, 0);

        upeditor.putInt(PREFERENCE_UPATTERN_XLS07_CREATE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_XLS07_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_XLS07_OPEN_FAILED, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_XLS07_SAVE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_XLS07_SAVE_FAILED, 0);
        
        upeditor.putInt(PREFERENCE_UPATTERN_PDF_CREATE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PDF_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PDF_OPEN_FAILED, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PDF_SAVE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PDF_SAVE_FAILED, 0);
        
        upeditor.putInt(PREFERENCE_UPATTERN_TXT_CREATE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_TXT_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_TXT_OPEN_FAILED, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_TXT_SAVE_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_TXT_SAVE_FAILED, 0);
        
        upeditor.putInt(PREFERENCE_UPATTERN_HWP_OPEN_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_HWP_OPEN_FAILED, 0);
        
        upeditor.putInt(PREFERENCE_UPATTERN_PRINT_ALL, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_PRINT_FAILED, 0);

        upeditor.putInt(PREFERENCE_UPATTERN_MGT_FILE, 0);
        
        upeditor.putInt(PREFERENCE_UPATTERN_CLOUD01_CONN, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_CLOUD02_CONN, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_CLOUD03_CONN, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_CLOUD04_CONN, 0);
        upeditor.putInt(PREFERENCE_UPATTERN_CLOUD05_CONN, 0);
        
        upeditor.putInt(PREFERENCE_UPATTERN_END_FAILED, 0);

        // commit writes synchronously and applies all these puts together; its boolean result is
        // ignored, so a failed write is not reported to the caller.
        upeditor.commit();
	}
	
    /**
     *  사용자 패턴 설정값 입력
     * @param oContext	Current Context
     */
	public void setIntPreference(Context oContext, int i, int value) {
    	// Unknown codes return null here, and the method then writes nothing and gives no signal
    	// of it.
    	String upkey = m_oIntUserPatternKeyMap.get(i);
    	if (upkey != null) {
        	SharedPreferences oPreferences = oContext.getSharedPreferences(PREFERENCE_USER_PATTERN_FILE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor upeditor = oPreferences.edit();
            // Overwrites any existing count with the given value; no check keeps it non-negative.
            upeditor.putInt(upkey, value);
            upeditor.commit();
    	}
	}
	
    /**
     *  사용자 패턴 설정값 출력
     * @param oContext	Current Context
     */
	public int getIntPreference(Context oContext, int i, int defvalue) {
    	// An unmapped code skips the file entirely and returns defvalue unchanged.
    	String upkey = m_oIntUserPatternKeyMap.get(i);
    	if (upkey != null) {
        	SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_USER_PATTERN_FILE_NAME, Activity.MODE_PRIVATE);
        	// If the key was never written (for example before initializeSettings has run), getInt
        	// yields defvalue; e.g. code 1004 with no stored value and defvalue 7 returns 7.
        	defvalue = oPreference.getInt(upkey, defvalue);
    	}
    	
        return defvalue;
	}

    /**
     * 사용자 패턴에 +1을 한다.
     * @param oContext	Current Context
     */
	public boolean AddCountIntPreference(Context oContext, int i) {
    	String upkey = m_oIntUserPatternKeyMap.get(i);
    	if (upkey != null) {
        	SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_USER_PATTERN_FILE_NAME, Activity.MODE_PRIVATE);
        	// A missing key counts as 0, so the first call on a fresh file stores 1; a stored 4
        	// becomes 5. At Integer.MAX_VALUE the int addition wraps to Integer.MIN_VALUE.
        	int mcount = oPreference.getInt(upkey, 0);
        	mcount += 1;
        	
        	// Opens the same file by the same name as the read above; the read and the write are
        	// separate steps.
        	SharedPreferences oPreferences = oContext.getSharedPreferences(PREFERENCE_USER_PATTERN_FILE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor upeditor = oPreferences.edit();
            upeditor.putInt(upkey, mcount);
            upeditor.commit();
            // True only means the code was mapped; the result of commit is not checked.
            return true;
    	}
    	
        return false;
	}
	
    /**
     *  사용자 패턴 전체 설정값 출력하여 string으로 작성
     * @param oContext	Current Context
     */
	public String getIntPreference(Context oContext) {
		
    	// Builds entries like "3/exec_directly;" joined end to end, ordered by ascending code;
    	// with 53 mapped codes the string always has 53 entries.
    	String listString = "";
    	
    	SharedPreferences getPreference = oContext.getSharedPreferences(PREFERENCE_USER_PATTERN_FILE_NAME, Activity.MODE_PRIVATE);
    	
    	// Offsets 0–79 cover codes 1001–1080; gaps in the numbering are skipped by the null check
    	// below.
    	int maxid = 80;
    	for(int i=0;i<maxid;i++)
    	{
    		String tempkey = m_oIntUserPatternKeyMap.get(i+1001);
    		if (tempkey != null) 
    		{
    			// Keys never written read as 0 here, so an untouched counter appears as "0/key;"
    			// instead of being left out.
    			int tempvalue = getPreference.getInt(tempkey, 0);
    	    	// Repeated string concatenation in the loop; each entry is value, a slash, the
    	    	// key, then a semicolon, e.g. count 2 for code 1073 adds "2/mgt_file;".
    	    	listString += tempvalue + "/" + tempkey + ";";
    		}
    	}
    	
        return listString;
	}
}
