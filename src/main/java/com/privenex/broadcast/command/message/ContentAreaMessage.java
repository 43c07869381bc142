/*
 * Carries a width, a height and a rectangle, encoded as six ">"-separated integers in the order
 * width, height, left, top, right, bottom.
 */
package com.privenex.broadcast.command.message;

import android.graphics.Rect;

public class ContentAreaMessage extends CommonMessage {
    private int nWidth;
    private int nHeight;
    private Rect rectArea;
      
    public ContentAreaMessage() {
        super();
        
        nWidth = 0;
        nHeight = 0;
        rectArea = null;
    }
    
    /**
     * Only the rectangle is set here; width and height keep Java's default of 0.
     */
    public ContentAreaMessage(Rect area) {
        super();
        
        rectArea = area;     
    }
    
    public int getWidth() { return nWidth; }
    
    public int getHeight() { return nHeight; }
    
    public Rect getArea() { return rectArea; }
    
    /**
     * The rectangle must be non-null. For example, 800, 600 and a rectangle of 0,0,400,300 gives
     * "800>600>0>0>400>300".
     */
    public static String convertObjToStr(int nWidth, int nHeight, Rect rectArea) {
        StringBuilder sb = new StringBuilder();

        sb.append(String.valueOf(nWidth)).append(CmdDefine.Message.SEP);
        sb.append(nHeight).append(CmdDefine.Message.SEP);
        sb.append(rectArea.left).append(CmdDefine.Message.SEP);
        sb.append(rectArea.top).append(CmdDefine.Message.SEP);
        sb.append(rectArea.right).append(CmdDefine.Message.SEP);
        sb.append(rectArea.bottom);

        return sb.toString();
    }

    /**
     * Needs exactly six fields; otherwise it returns false and keeps the old values. A successful
     * parse always creates a new Rect, and non-integer fields throw NumberFormatException.
     */
    public boolean convertStrToObj(String buffer) {
        boolean ret = true;

        String[] attList = buffer.split(CmdDefine.Message.SEP);

        if(attList.length == 6) {
            nWidth = Integer.parseInt(attList[0]);
            nHeight = Integer.parseInt(attList[1]);
            
            rectArea = new Rect();
            rectArea.left = Integer.parseInt(attList[2]);
            rectArea.top = Integer.parseInt(attList[3]);
            rectArea.right = Integer.parseInt(attList[4]);
            rectArea.bottom = Integer.parseInt(attList[5]);
        }
        else {
            ret = false;
        }

        return ret;
    }    
}
