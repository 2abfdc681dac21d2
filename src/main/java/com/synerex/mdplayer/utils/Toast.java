/*
 * Shows an Android toast; any duration other than 1 gives the short length.
 */
package com.synerex.mdplayer.utils;

import android.content.Context;

public class Toast {
    /**
     * duration: 0 short, 1 long.
     */
    public static void show(Context context, String text, int duration) {
        android.widget.Toast.makeText(context, text, duration == 1 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }
}
