/*
 * Carries one input action as five or six ">"-separated integers: action code, x, y, time,
 * pressure level and an optional zoom. After parsing, a correctResolution overload rescales the
 * coordinates. It uses the zoom ratio when both zooms are known, otherwise a ratio from
 * ClientCommandManager; a third overload goes through BCUtils.
 */
package com.privenex.broadcast.command.message;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.util.BCUtils;

public class HIDActionMessage extends CommonMessage {

    private int mAction;
    private int mX;
    private int mY;
    private int mTime;
    private int mPressLevel;
    private int mZoom;

    public HIDActionMessage() {
        super();

        // -1 marks an action not yet set. A zoom of 0 means unknown and sends correctResolution to
        // the orientation ratio.
        mAction = -1;
        mX = 0;
        mY = 0;
        mTime = 0;
        mPressLevel = 0;
        mZoom = 0;
    }

    /**
     * The zoom stays 0 here.
     */
    public HIDActionMessage(int EEV_HID_ACTION, int x, int y, int t, int p) {
        super();

        mAction = EEV_HID_ACTION;
        mX = x;
        mY = y;
        mTime = t;
        mPressLevel = p;
    }

    public HIDActionMessage(int EEV_HID_ACTION, int x, int y, int t, int p, int zoom) {
        super();

        mAction = EEV_HID_ACTION;
        mX = x;
        mY = y;
        mTime = t;
        mPressLevel = p;
        mZoom = zoom;
    }

    public int getAction() { return mAction; }
    public int getX() { return mX; }
    public int getY() { return mY; }
    public int getTime() { return mTime; }
    public int getPressLevel() { return mPressLevel; }
    public int getZoom() { return mZoom; }


    public static String convertObjToStr(int EEV_HID_ACTION, int x, int y, int t, int p) {
        StringBuilder sb = new StringBuilder();

        sb.append(EEV_HID_ACTION).append(CmdDefine.Message.SEP);
        sb.append(x).append(CmdDefine.Message.SEP);
        sb.append(y).append(CmdDefine.Message.SEP);
        sb.append(t).append(CmdDefine.Message.SEP);
        sb.append(p);

        return sb.toString();
    }

    public static String convertObjToStr(int EEV_HID_ACTION, int x, int y, int t, int p, int zoom) {
        StringBuilder sb = new StringBuilder();

        sb.append(EEV_HID_ACTION).append(CmdDefine.Message.SEP);
        sb.append(x).append(CmdDefine.Message.SEP);
        sb.append(y).append(CmdDefine.Message.SEP);
        sb.append(t).append(CmdDefine.Message.SEP);
        sb.append(p).append(CmdDefine.Message.SEP);
        sb.append(zoom);

        return sb.toString();
    }

    /**
     * Accepts five fields, which leaves the zoom unchanged, or six. Any other count returns false
     * without changing fields.
     */
    public boolean convertStrToObj(String buffer) {
        boolean ret = true;

        String[] attList = buffer.split(CmdDefine.Message.SEP);

        if(attList.length == 5) {
            mAction = Integer.parseInt(attList[0]);
            mX = Integer.parseInt(attList[1]);
            mY = Integer.parseInt(attList[2]);
            mTime = Integer.parseInt(attList[3]);
            mPressLevel = Integer.parseInt(attList[4]);
        }
        else if(attList.length == 6) {
            mAction = Integer.parseInt(attList[0]);
            mX = Integer.parseInt(attList[1]);
            mY = Integer.parseInt(attList[2]);
            mTime = Integer.parseInt(attList[3]);
            mPressLevel = Integer.parseInt(attList[4]);
            mZoom = Integer.parseInt(attList[5]);
        }
        else {
            ret = false;
        }

        return ret;
    }

    /**
     * Multiplies before dividing so integer division loses as little as possible. For example, x
     * 300 at sender zoom 3 and local zoom 2 becomes 300*2/3 = 200.
     */
    public void correctResolution(int orient, int zoom) {
        // Scale by the zoom ratio when both zoom levels are known.
        if(zoom != 0 && mZoom != 0) {
            mX = mX * zoom / mZoom;
            mY = mY * zoom / mZoom;
        }
        else {
            correctResolution(orient);
        }
    }

    /**
     * Orientation 1 uses the width ratio and any other value uses the height ratio, applied to
     * both coordinates. The cast truncates toward zero, so 101 at ratio 0.5 becomes 50. A ratio of
     * exactly 1 leaves both values untouched.
     */
    public void correctResolution(int orient) {
        float ration;
        if ( orient == 1 ) {
            ration = ClientCommandManager.getInstance().getWidthRation();
        }
        else {
            ration = ClientCommandManager.getInstance().getHeightRation();
        }

        if (ration != 1.0f) {
            mX = (int) ( mX * ration);
            mY = (int) ( mY * ration);
        }
    }

    /**
     * Replaces both coordinates with the values BCUtils returns for them.
     */
    public void correctResolution() {
        mX = BCUtils.getXCoordinate(mX);
        mY = BCUtils.getYCoordinate(mY);
    }
}
