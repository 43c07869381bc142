/*
 * Debug and error logging; String.valueOf turns a null message into the text "null".
 */
package com.privenex.broadcast.util;

import android.util.Log;

public class BCLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
