/*
 * Carries one page value as decimal text. NEXT_PAGE and PREV_PAGE are negative values stored in
 * the same field as a page number.
 */
package com.privenex.broadcast.command.message;

public class PageMoveMessage extends CommonMessage {
  
    public static final int NEXT_PAGE = -1;
    public static final int PREV_PAGE = -2;

    private int mPage;
    
    public PageMoveMessage() {
        super();
        mPage = 0;  
    }
    
    public PageMoveMessage(int page) {
        super();
        mPage = page;
    }

    public int getPageNumber() { return mPage; }

    public static String convertObjToStr(int nPage) {
        return Integer.toString(nPage);
    }

    /**
     * A value containing ">" splits into more than one field and returns false. An empty string
     * splits into one empty field and throws NumberFormatException.
     */
    public boolean convertStrToObj(String buffer) {
        boolean ret = true;

        String[] attList = buffer.split(CmdDefine.Message.SEP);

        if(attList.length == 1) {
            mPage = Integer.parseInt(attList[0]);
        }
        else {
            ret = false;
        }

        return ret;
    }
}
