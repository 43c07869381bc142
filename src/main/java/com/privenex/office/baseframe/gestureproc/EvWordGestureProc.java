/*
 * Gesture handler for word documents that keeps the edit gesture handling and turns on long-press
 * detection.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.View;

public class EvWordGestureProc extends EvEditGestureProc {
    private final String LOG_CAT = "EvWordGestureProc";

    public EvWordGestureProc(Activity activity, View view, EvGestureCallback listener) {
        super(activity, view, listener);
        mAdvGestureDetector.setIsLongpressEnabled(true);
    }
}
