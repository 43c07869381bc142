/*
 * Carries one integer mode, sent as its decimal text and read back by parsing it.
 */
package com.privenex.broadcast.command.message;

public class ChangeModeMessage extends CommonMessage {
  
    private int mMode;
    
    public ChangeModeMessage() {
        super();
        mMode = 0;  
    }
    
    public ChangeModeMessage(int mode) {
        super();
        mMode = mode;
    }

    public int getMode() { return mMode; }

    public static String convertObjToStr(int nMode) {
        return Integer.toString(nMode);
    }

    /**
     * Always returns true; text that is not an integer throws NumberFormatException instead of
     * returning false.
     */
    public boolean convertStrToObj(String buffer) {
        mMode = Integer.parseInt(buffer);
        return true;
    }
}
