/*
 * Carries one orientation integer as its decimal text; the field starts at 0.
 */
package com.privenex.broadcast.command.message;

public class OrientationMessage extends CommonMessage {

    int orientation;

    public int getOrientation() { return orientation; }

    public static String convertObjToStr(int orientation) {
        return Integer.valueOf(orientation).toString();
    }

    /**
     * Returns false only for null; text that is not an integer throws NumberFormatException.
     */
    public boolean convertStrToObj(String buffer) {
        boolean ret;
        if (buffer != null) {
            orientation = Integer.parseInt(buffer);
            ret = true;
        }
        else {
            ret = false;
        }
        return ret;
    }

}
