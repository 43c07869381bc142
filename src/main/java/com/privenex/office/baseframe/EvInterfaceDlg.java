package com.privenex.office.baseframe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.privenex.common.define.CMModelDefine;

/**
 * Daemon thread with its own Looper that shows a non-cancelable progress dialog, so the dialog can
 * run while the calling thread is busy.
 */
public class EvInterfaceDlg extends Thread {
    Context         mContext;
    Looper          mLoop;
    int             mTitleId;
    int             mMessageId;
    ProgressDialog  mProgress;
    
    public EvInterfaceDlg(Context context, int titleId, int messageId) {
        super("EvInterfaceDlg");
        mContext = context;
        mTitleId = titleId;
        mMessageId = messageId;
        this.setDaemon(true);
    }

    public void run() {
        
        Looper.prepare();
        
        mProgress = new ProgressDialog(mContext, CMModelDefine.I.DIALOG_THEME());
        mProgress.setTitle(mTitleId);
        mProgress.setMessage(mContext.getResources().getString(mMessageId));
        mProgress.setCancelable(false);
        mProgress.show();
        
        // mLoop is set only after show(); stop waits for it, so it never dismisses before the show.
        synchronized (this) {
            mLoop = Looper.myLooper();
            notifyAll();
        }

        Looper.loop();
    }
    
    /**
     * Waits until run() has shown the dialog and set mLoop, dismisses the dialog, waits 100 ms for
     * the dismissal to be handled, then quits the loop so run() returns.
     */
    static void stop(EvInterfaceDlg object) {
        synchronized (object) {
            while (object.isAlive() && object.mLoop == null) {
                try {
                    object.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        if(object.mProgress != null) object.mProgress.dismiss();
        
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        
        object.mLoop.quit();
    }
}
