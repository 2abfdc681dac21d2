/*
 * Logs the text, then shows it as a long Snackbar on the activity's content view.
 */
package com.synerex.mdplayer.utils;

import android.app.Activity;
import android.support.design.widget.Snackbar;

public class SnackBarUtils {
    public static void show(Activity activity, String text) {
        CLog.i(SnackBarUtils.class.getSimpleName(), text);
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }
}
