/*
 * Base for the typed messages: holds a numeric type and an optional raw string. It also offers a
 * helper that posts a bare what-code to an Android Handler.
 */
package com.privenex.broadcast.command.message;

import android.os.Handler;
import android.os.Message;

public class CommonMessage {

    private int mMesgType;
    private String mRawValue;
    
    public CommonMessage() {
        mMesgType = 0;
        mRawValue = "";
    }
    
    public int getMessageType() { return mMesgType; }
    public String getRawValue() { return mRawValue; }
    
    public void setMessageType(int nType) { mMesgType = nType; }
    public void setRawValue(String value) { mRawValue = value; }
    
    /**
     * Takes a Message from the handler and queues it to that same handler with only what set.
     */
    public static void sendOffice(Handler handler, int nMessage) {
        Message msg = handler.obtainMessage();
        msg.what = nMessage;
        handler.sendMessage(msg);    
    }
}
