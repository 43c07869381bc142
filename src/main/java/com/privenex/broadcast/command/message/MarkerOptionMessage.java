/*
 * Carries marker settings (mode, thickness, color and transparency) as four ">"-separated
 * integers, in the same order on both sides.
 */
package com.privenex.broadcast.command.message;

public class MarkerOptionMessage extends CommonMessage {

    private int mMode;
    private int mThickness;
    private int mColor;
    private int mTransparency;

    public MarkerOptionMessage() {
        super();

        mMode = 0;
        mThickness = 0;
        mColor = 0;
        mTransparency = 0;
    }

    public MarkerOptionMessage(int nMode, int nThickness, int nColor, int nTransparency) {
        super();

        mMode = nMode;
        mThickness = nThickness;
        mColor = nColor;
        mTransparency = nTransparency;
    }

    public int getMode() { return mMode; }
    public int getThickness() { return mThickness; }
    public int getColor() { return mColor; }
    public int getTransparency() { return mTransparency; }

    /**
     * Negative values, such as a color int with its high bit set, are written with a minus sign,
     * which Integer.parseInt reads back unchanged.
     */
    public static String convertObjToStr(int nMode, int nThickness, int nColor, int nTransparency) {
        StringBuilder sb = new StringBuilder();

        sb.append(nMode).append(CmdDefine.Message.SEP);
        sb.append(nThickness).append(CmdDefine.Message.SEP);
        sb.append(nColor).append(CmdDefine.Message.SEP);
        sb.append(nTransparency);

        return sb.toString();
    }

    /**
     * Needs exactly four fields; otherwise it returns false and keeps the old values. Non-integer
     * fields throw NumberFormatException.
     */
    public boolean convertStrToObj(String buffer) {
        boolean ret = true;

        String[] attList = buffer.split(CmdDefine.Message.SEP);

        if(attList.length == 4) {
            mMode = Integer.parseInt(attList[0]);
            mThickness = Integer.parseInt(attList[1]);
            mColor = Integer.parseInt(attList[2]);
            mTransparency = Integer.parseInt(attList[3]);
        }
        else {
            ret = false;
        }

        return ret;
    }


}
