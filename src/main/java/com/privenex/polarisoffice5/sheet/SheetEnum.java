/*
 * Holds integer codes 0 through 10 that identify the categories of sheet functions listed by a
 * popup; the nested interface serves only as a namespace for these constants.
 */
package com.privenex.polarisoffice5.sheet;

public interface SheetEnum {

	// ==== 시트 함수 화면을 담당하는 팝업 종류 ====
    public interface SHEET_FUNCTION_LIST {
        /**
         * Values run consecutively from 0 to 10 with no gaps.
         */
        public static final int SHEET_FUNCTION_ALL          = 0;
        public static final int SHEET_FUNCTION_RECENT       = 1;
        public static final int SHEET_FUNCTION_FINANTIAL    = 2;
        public static final int SHEET_FUNCTION_MATH         = 3;
        public static final int SHEET_FUNCTION_DATE_TIME    = 4;
        
        public static final int SHEET_FUNCTION_STATISTICAL  = 5;
        public static final int SHEET_FUNCTION_LOOKUP       = 6;
        public static final int SHEET_FUNCTION_DATABASE     = 7;
        public static final int SHEET_FUNCTION_TEXT         = 8;
        public static final int SHEET_FUNCTION_LOGICAL      = 9;
        
        
        public static final int SHEET_FUNCTION_INFO         = 10;
    }
}
