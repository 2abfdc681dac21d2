/*
 * Robolectric tests of the MDC dialog and ad classes, each read back through the dialog
 * Robolectric recorded as shown last. The first test runs every style from STYLE_RED to
 * STYLE_WARNING through one set of title, message, icon and buttons. The second feeds JSON ad
 * lists to the shared ads manager and checks the rotation order and the per-session and total view
 * limits. The third checks that the ad view fills its dialog from an entry, opens the entry's link
 * and replaces a dialog that is still open.
 */
package com.synerex.mdcdialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MDCDialogTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MDCAdsManager ads = MDCAdsManager.shareInstant();

    /**
     * Looks the id up in the latest dialog only, so it must be called after the dialog under test
     * was shown.
     */
    static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Calls nextAds n times in order; a null item stays null in the array, so a spent limit shows
     * as a null slot.
     */
    String[] next(int n) {
        String[] ids = new String[n];
        for (int i = 0; i < n; i++) {
            MDCAdsItem item = ads.nextAds();
            ids[i] = item == null ? null : item.getId();
        }
        return ids;
    }

    @Test
    public void eachStyleShowsItsPartsAndAButtonCloses() {
        for (int style = MDCDialog.STYLE_RED; style <= MDCDialog.STYLE_WARNING; style++) {
            MDCDialog dialog = new MDCDialog(activity, style);
            dialog.setTitle("Saved");
            dialog.setMessage("All done");
            dialog.setIconResource(R.drawable.ico_error);
            dialog.setPositiveButton("OK", null);
            dialog.setNegativeButton("Cancel", null);
            dialog.show();
            Dialog d = ShadowDialog.getLatestDialog();
            // The title is set as "Saved" but expected in capitals.
            assertEquals("SAVED", text(R.id.tv_title));
            assertEquals("All done", text(R.id.tv_message));
            assertEquals(View.VISIBLE, d.findViewById(R.id.iv_icon).getVisibility());
            // Even styles press OK and odd ones Cancel, so over the loop both buttons are checked
            // to close the dialog.
            d.findViewById(style % 2 == 0 ? R.id.tv_ok : R.id.tv_cancel).performClick();
            assertFalse(d.isShowing());
            // Checks that a dismissed instance can be shown again.
            dialog.show(); // the same instance again
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void adsRotateAndKeepTheirLimits() throws Exception {
        ads.setContext(activity);
        ads.setAdsList("[{\"id\":\"a\"},{\"id\":\"b\"},{\"id\":\"c\"}]");
        // Four calls over three entries: after "c" the rotation wraps back to "a".
        assertArrayEquals(new String[]{"a", "b", "c", "a"}, next(4));
        String limited = "[{\"id\":\"s\",\"view_per_session\":1},{\"id\":\"l\",\"view_limit\":2}]";
        ads.setAdsList(limited);
        // "s" may be shown once per session and "l" twice in all; the third call finds neither
        // available and returns null, the fourth gives "l" its second view.
        assertArrayEquals(new String[]{"s", "l", null, "l"}, next(4));
        ads.setAdsList(limited); // restart: a new session
        // Reloading the same list resets the session count, so "s" comes back, while "l" has used
        // both views and stays spent.
        assertArrayEquals(new String[]{"s", null}, next(2));
    }

    @Test
    public void adViewShowsEntryAndOpensLink() throws Exception {
        ads.setContext(activity);
        ads.setAdsList("[{\"id\":\"x\",\"title\":\"Radio\",\"message\":\"Try it\",\"link\":\"https://store.example/r\",\"button\":\"Get\"}]");
        MDCAdsView view = new MDCAdsView(activity);
        view.show(ads.nextAds());
        assertEquals("Radio", text(R.id.tv_title));
        assertEquals("Try it", text(R.id.tv_des));
        // The entry sets no cancel label, so "Later" is the default.
        assertEquals("Later", text(R.id.tv_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("https://store.example/r", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The first show works after the link click closed the dialog; the second, while that one
        // is open, must close it and leave only the newest dialog showing.
        view.show(); // again after it closed, then once more while shown
        Dialog second = ShadowDialog.getLatestDialog();
        view.show();
        assertFalse(second.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
