/*
 * Opens a URL with an ACTION_VIEW intent and shows a toast instead of throwing when no app can
 * handle it.
 */
package com.synerex.mdplayer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    public static void openBrowser(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.show(activity, "No browser found", 0);
        }
    }
}
