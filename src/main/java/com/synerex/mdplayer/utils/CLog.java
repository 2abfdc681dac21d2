/*
 * Writes info-level log lines; String.valueOf turns a null message into "null".
 */
package com.synerex.mdplayer.utils;

import android.util.Log;

public class CLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
