/*
 * Robolectric test of the phone-memory browser, plus helpers that HostActivityTest reuses through
 * a static import: opening a browser screen from the home drawer, reading its rows as strings and
 * tapping a row by its text. The test builds a folder of mixed files and checks the listing rules,
 * playing and back navigation.
 */
package com.synerex.mdplayer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.TestUtil;
import com.synerex.mdplayer.controller.AppFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdcardActivityTest {

    /** Starts the screen from the home screen's drawer entry. */
    static <T extends FileBrowserActivity<?>> T openFromDrawer(int entry, Class<T> c) {
        // A new home screen each call; the drawer click starts the target, which is built from
        // that started intent.
        BrowserActivityV2 home = Robolectric.buildActivity(BrowserActivityV2.class).setup().get();
        home.findViewById(entry).performClick();
        return Robolectric.buildActivity(c, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static List<String> rows(FileBrowserActivity<?> a) {
        ListView lv = a.findViewById(R.id.lv_list);
        List<String> l = new ArrayList<>();
        // Assumes the adapter items are Strings.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add((String) lv.getAdapter().getItem(i));
        return l;
    }

    static void tap(FileBrowserActivity<?> a, String row) {
        int i = rows(a).indexOf(row);
        // Fails listing all rows when the text is absent; the click passes a null view with
        // position and id both i.
        assertTrue(row + " in " + rows(a), i >= 0);
        ((ListView) a.findViewById(R.id.lv_list)).performItemClick(null, i, i);
    }

    @Test
    public void listsFoldersAndVideosGoesInAndBackAndPlays() throws Exception {
        File dir = new File(AppFolder.PATH_INTERNAL_SDCARD, "sdtest");
        // Mixes hidden folders and files, a non-video, different case and a folder holding only a
        // dot file.
        for (String n : new String[]{"zeta/x.mp4", "Alpha/.keep", ".hidden/a.mp4", "b.mp4", "A.MKV", "notes.txt", ".h.mp4"}) {
            File f = new File(dir, n);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), n.getBytes());
        }
        SdcardActivity a = openFromDrawer(R.id.tv_phone_memory, SdcardActivity.class);
        TestUtil.waitUntil(() -> rows(a).contains("sdtest/"));
        tap(a, "sdtest/");
        // Dot entries and notes.txt are left out, folders come first with "/", each group ordered
        // ignoring case, and Alpha shows although it holds only a hidden file.
        TestUtil.waitUntil(() -> rows(a).equals(Arrays.asList("Alpha/", "zeta/", "A.MKV", "b.mp4")));

        tap(a, "b.mp4");
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString(), play.getDataString().endsWith("sdtest/b.mp4"));

        // The first back goes up to the starting folder instead of closing; only the second back
        // finishes the screen.
        a.onBackPressed();
        TestUtil.waitUntil(() -> rows(a).contains("sdtest/"));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
