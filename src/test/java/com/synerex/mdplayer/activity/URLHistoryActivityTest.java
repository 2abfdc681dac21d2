/*
 * Robolectric tests for the browser's open-URL dialog and the URL history and favourite list
 * screens. openDialog taps the floating button and returns the dialog's URL field, and openUrl
 * types into it and confirms. restart reloads the shared history and favourite controllers from
 * their cache, which checks what was persisted. list builds a fresh list screen, and
 * assertTapPlays taps a row and checks that a VIEW intent for the expected URL was started. All
 * helpers act on the BrowserActivityV2 built in setUp.
 */
package com.synerex.mdplayer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.TestUtil;
import com.synerex.mdplayer.controller.URLFavouriteController;
import com.synerex.mdplayer.controller.URLHistoryController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class URLHistoryActivityTest {
    /**
     * Two distinct URLs, so tests can check ordering and that repeats are merged.
     */
    static final String A = "http://localhost:8080/a.mp4", B = "http://localhost:8080/b.mp4";
    BrowserActivityV2 home;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its views exist and
        // respond to clicks.
        home = Robolectric.buildActivity(BrowserActivityV2.class).setup().get();
    }

    private EditText openDialog() {
        home.findViewById(R.id.fab).performClick();
        // Runs the work queued by the click, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The URL field is in the dialog library's resources (com.synerex.mdcdialog.R), not in the
        // app's R.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(com.synerex.mdcdialog.R.id.et_url);
    }

    private void openUrl(String url) {
        openDialog().setText(url);
        // The positive button submits the typed URL; idling afterwards lets the resulting
        // navigation run before callers assert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void restart() throws Exception {
        // Emptying the in-memory lists before loadCache leaves only what the cache holds, so later
        // asserts see persisted entries rather than leftovers in memory.
        URLHistoryController.sharedInstant().getListItem().clear();
        URLFavouriteController.sharedInstant().getListItem().clear();
        URLHistoryController.sharedInstant().loadCache(home);
        URLFavouriteController.sharedInstant().loadCache(home);
    }

    private ListView list(Class<? extends URLHistoryActivity> c) {
        // Each call builds a new activity, so the list reflects the controllers' state at that
        // moment.
        return Robolectric.buildActivity(c).setup().get().findViewById(R.id.lv_list);
    }

    private String urlAt(ListView lv, int i) {
        // Builds row i with no recycled view and reads its text2 field, which holds the URL.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.text2)).getText().toString();
    }

    private void assertTapPlays(ListView lv, int i, String url) {
        // The position is passed as both the position and the row id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // The list's context is the activity that owns it, so the started intent is read from that
        // activity.
        Intent intent = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void openUrlPlaysAndIsRememberedAfterRestart() throws Exception {
        openUrl(A);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(A, intent.getDataString());
        restart();
        // After the reload, history row 0 still holds A, and the next line shows the dialog
        // prefilled with the last URL.
        assertEquals(A, urlAt(list(URLHistoryActivity.class), 0));
        assertEquals(A, openDialog().getText().toString());
    }

    @Test
    public void emptyUrlIsInvalid() {
        openUrl("");
        // Empty input shows the error, starts nothing and adds no history row.
        assertTrue(TestUtil.showsText(home, "URL is invalid"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, list(URLHistoryActivity.class).getAdapter().getCount());
    }

    @Test
    public void historyIsNewestFirstAndTapPlaysAgain() {
        openUrl(A);
        openUrl(B);
        // Reopening A moves it to the top instead of adding a third row, so the count is 2 in the
        // order A, B.
        openUrl(A);
        ListView lv = list(URLHistoryActivity.class);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(A, urlAt(lv, 0));
        assertEquals(B, urlAt(lv, 1));
        assertTapPlays(lv, 1, B);
    }

    @Test
    public void longPressAddsToFavouritesKeptAfterRestart() throws Exception {
        openUrl(A);
        ListView lv = list(URLHistoryActivity.class);
        // The long-press listener is called directly with a null view; position 0 is the A row.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        restart();
        ListView fav = list(URLFavouriteActivity.class);
        // The favourite survives the reload as the only row, and tapping it plays A.
        assertEquals(1, fav.getAdapter().getCount());
        assertEquals(A, urlAt(fav, 0));
        assertTapPlays(fav, 0, A);
    }
}
