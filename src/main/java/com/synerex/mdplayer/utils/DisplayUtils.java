/*
 * Static helpers for the soft keyboard and the navigation bar; each does nothing when given a null
 * view or activity.
 */
package com.synerex.mdplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DisplayUtils {
    public static void showSoftKeyboard(Context context, View view) {
        if (view != null) {
            // Focus comes first because showSoftInput works on the focused view.
            view.requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideNavigationBar(Activity activity) {
        if (activity != null) {
            // With immersive sticky the bar reappears briefly on a swipe from the edge and then
            // hides again.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
