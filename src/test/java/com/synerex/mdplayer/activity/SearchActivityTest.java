/*
 * Robolectric tests of video search. setUp writes three one-byte files to external storage,
 * empties VideoManager's list, rescans and waits for exactly three videos, then opens
 * SearchActivity through the home screen's search menu item. search() types the text and presses
 * the search action, then returns the result list.
 */
package com.synerex.mdplayer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.TestUtil;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.VideoItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    SearchActivity search;

    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"Holiday Beach.mp4", "holiday-city.mkv", "Work.avi"})
            Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), new byte[]{1});
        // The list can be null before any scan has run.
        if (VideoManager.getInstant().getListVideo() != null)
            VideoManager.getInstant().getListVideo().clear();
        MainApplication.getInstant().getAllVideoInDiskTask();
        TestUtil.waitUntil(() -> VideoManager.getInstant().getListVideo() != null && VideoManager.getInstant().getListVideo().size() == 3);

        BrowserActivityV2 home = Robolectric.buildActivity(BrowserActivityV2.class).setup().get();
        // RoboMenuItem carries only the id, which onOptionsItemSelected uses here.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_browser_search));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private ListView search(String text) {
        EditText et = search.findViewById(R.id.et_search);
        et.setText(text);
        // The search action on the field runs the search; the list is read afterwards.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search.findViewById(R.id.lv_list);
    }

    @Test
    public void searchListsMatchesIgnoringCaseTapPlaysAndGoneRowIsDropped() {
        // "HOLIDAY" matches "Holiday Beach.mp4" and "holiday-city.mkv" but not Work.avi.
        ListView lv = search("HOLIDAY");
        assertEquals(2, lv.getAdapter().getCount());
        for (int i = 0; i < 2; i++)
            assertTrue(((VideoItem) lv.getAdapter().getItem(i)).getTitle().toLowerCase().startsWith("holiday"));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // "oliday" fits either result, since the order of the two is not checked.
        assertTrue(intent.getDataString().contains("oliday"));

        // The menu of a video whose file is gone drops it, and the search is run again.
        ((VideoItem) lv.getAdapter().getItem(0)).getPath().delete();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_more).performClick();
        TestUtil.waitUntil(() -> lv.getAdapter().getCount() == 1);
    }

    @Test
    public void noMatchShowsEmptyText() {
        ListView lv = search("zzz");
        assertEquals(0, lv.getAdapter().getCount());
        // With no match the empty view is shown with its text.
        assertEquals(View.VISIBLE, search.findViewById(android.R.id.empty).getVisibility());
        assertTrue(TestUtil.showsText(search, "No video found"));
    }
}
