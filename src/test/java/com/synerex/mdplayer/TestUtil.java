/*
 * Helpers for Robolectric tests that wait for work done off the main thread and look for text on
 * screen.
 */
package com.synerex.mdplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

public class TestUtil {

    /** Runs the main looper until cond holds, while background tasks go on; fails after 15 s. */
    public static void waitUntil(BooleanSupplier cond) {
        // Deadline 15000 ms ahead; each pass first idles the main looper so results posted from
        // background threads get applied, then checks, then sleeps 20 ms to let those threads move
        // on.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            // fail throws, which is what ends the loop on timeout.
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** True when a shown TextView of the activity's window reads text. */
    public static boolean showsText(Activity activity, String text) {
        // Idles first so pending posts that set text or visibility take effect before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped. contentEquals compares with any CharSequence, so styled text also matches.
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
