/*
 * Shows and hides the soft keyboard for whichever view holds focus, either in an activity or, when
 * one is given, in a dialog. The static helpers act once on an activity. An instance keeps one
 * Handler and one reusable Runnable, so a show request can be posted 300 ms ahead and later
 * cancelled. Hosts call onResume and onPause from their own lifecycle so that a pending show is
 * dropped and the keyboard is hidden on pause.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.common.define.CMModelDefine;

public class ImmManager {
    /**
     * Delay in milliseconds before a show request runs; the focused view is looked up when the
     * task fires, not when it is posted.
     */
    private static final int DELAY_TIME = 300;

    private Activity mActivity;
    /**
     * When set, focus is read from this dialog instead of the activity.
     */
    private AlertDialog mDiaglog;

    private Handler mDelayHandler;
    private Runnable mDelayHandleTask;

    private InputMethodManager mInputMethodManager;
    private int mInputFlag;

    /**
     * Shows the keyboard once, 300 ms later, for whatever view has focus at that moment; if
     * nothing has focus, nothing happens. The Handler is bound to the calling thread's Looper, so
     * call this from the UI thread.
     */
    public static void showDisposableIme(final Activity activity) {
        Runnable delayHandleTask = new Runnable() {
            @Override
            public void run() {
                View focusedView = activity.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };

        Handler delayHandler = new Handler();
        delayHandler.postDelayed(delayHandleTask, DELAY_TIME);
    }

    /**
     * Returns without action when nothing has focus or the view has no window token, because
     * hiding needs that token.
     */
    public static void hideDisposableIme(final Activity activity) {
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null || focusedView.getWindowToken() == null)
            return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    public ImmManager(Activity activity) {
        mActivity = activity;

        init();
    }

    public ImmManager(Activity activity, AlertDialog dialog) {
        mActivity = activity;
        mDiaglog = dialog;

        init();
    }

    /**
     * Shared by both constructors. The single Runnable lets onPause remove exactly the task posted
     * by onResume or showDelayedIme.
     */
    private void init() {
        mDelayHandler = new Handler();
        mDelayHandleTask = new Runnable() {
            @Override
            public void run() {
                showForcedIme();
            }
        };

        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the system from ignoring the request when it was not made by the user.
        mInputFlag = InputMethodManager.SHOW_FORCED;
    }

    /**
     * Cancels a queued show before hiding, so a keyboard requested just before the pause does not
     * appear afterwards.
     */
    public void onPause() {
        if (mDelayHandler.hasMessages(0)) {
            mDelayHandler.removeCallbacks(mDelayHandleTask);
        }
        hideForcedIme();
    }

    public void onResume() {
        // Posts the delayed show only when CMModelDefine.B.SHOW_RESUME_KEYPAD() returns true.
        if (CMModelDefine.B.SHOW_RESUME_KEYPAD()) {
            mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
        }
    }

    public void showForcedIme() {
        View focuesedView;
        if (mDiaglog == null) {
            focuesedView = mActivity.getCurrentFocus();
        } else {
            focuesedView = mDiaglog.getCurrentFocus();
        }
        if (focuesedView != null) {
            mInputMethodManager.showSoftInput(focuesedView, mInputFlag);
        }
    }

    /**
     * Each call posts another copy of the same Runnable; removeCallbacks in onPause removes all
     * copies.
     */
    public void showDelayedIme() {
        mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
    }

    /**
     * Uses the same focus lookup as showForcedIme, plus a guard that skips a view without a window
     * token.
     */
    public void hideForcedIme() {
        View focuesedView;
        if (mDiaglog == null) {
            focuesedView = mActivity.getCurrentFocus();
        } else {
            focuesedView = mDiaglog.getCurrentFocus();
        }

        if (focuesedView == null || focuesedView.getWindowToken() == null)
            return;

        mInputMethodManager.hideSoftInputFromWindow(focuesedView.getWindowToken(), 0);
    }
}
