/*
 * Robolectric tests for the popup menu on a video row of the home list: properties, delete,
 * rename, handling of a file gone from disk, and subtitle search against a local StubServer. setUp
 * writes the video file, waits until the disk scan registers it, and sets the home screen to the
 * video list before building it. pick opens a row's menu, runs one item and returns the latest
 * dialog. info and openSubtitleSearch build the screen from the intent that the menu item started.
 */
package com.synerex.mdplayer.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.TestUtil;
import com.synerex.mdplayer.activity.BrowserActivityV2;
import com.synerex.mdplayer.activity.MainApplication;
import com.synerex.mdplayer.activity.VideoInfoActivity;
import com.synerex.mdplayer.core.ServerPath;
import com.synerex.mdplayer.subtitle.subscene.SubsceneMovieActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoMenuManagerTest {
    /**
     * The release-style name is what the subtitle search turns into the query "Big Fish" asserted
     * below.
     */
    File file = new File(Environment.getExternalStorageDirectory(), "Big.Fish.2003.720p.BluRay.x264.mp4");
    BrowserActivityV2 home;

    @Before
    public void setUp() throws Exception {
        Files.write(file.toPath(), new byte[100]);
        MainApplication.getInstant().getAllVideoInDiskTask();
        // The scan finishes off the test thread, so the test polls until the item is registered.
        TestUtil.waitUntil(() -> VideoManager.getInstant().getVideoItem(file.getPath()) != null);
        // commit() writes synchronously before the activity is built, so home reads LIST_VIDEO
        // under key "list" when it is created.
        MainApplication.getInstant().getSharedPreferences(BrowserActivityV2.class.getName(), 0).edit()
                .putInt("list", BrowserActivityV2.LIST_VIDEO).commit();
        home = Robolectric.buildActivity(BrowserActivityV2.class).setup().get();
    }

    private View row() {
        ListView lv = home.findViewById(R.id.lv_home);
        // The test video's row is read at position 1 of the home list.
        return lv.getAdapter().getView(1, null, lv);
    }

    private AlertDialog pick(int id) {
        row().findViewById(R.id.iv_more).performClick();
        // Runs the item's handler as if it were tapped, with flag 0.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        // For items that open a screen instead of a dialog, callers ignore this value.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String info(int id) {
        pick(R.id.menu_video_properties);
        // Building VideoInfoActivity from the intent home started gives it the same extras a real
        // launch would.
        VideoInfoActivity info = Robolectric.buildActivity(VideoInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void propertiesShowsFacts() {
        assertTrue(info(R.id.tv_info_title).contains("Big.Fish.2003.720p.BluRay.x264"));
        assertTrue(info(R.id.tv_info_path).contains(file.getPath()));
    }

    @Test
    public void deleteAsksThenDeletes() throws Exception {
        // Confirming the delete dialog removes the file from disk, from the manager and from the
        // URL cache; the message is awaited before checking.
        pick(R.id.menu_video_delete).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(() -> TestUtil.showsText(home, "Delete successfully"));
        assertFalse(file.exists());
        assertNull(VideoManager.getInstant().getVideoItem(file.getPath()));
        assertNull(VideoManager.getInstant().getVideoInfoFromCacheByUrl(home, file.getPath()));
    }

    @Test
    public void renameKeepsExtensionAndRejectsEmptyName() throws Exception {
        AlertDialog d = pick(R.id.menu_video_rename);
        ((EditText) d.findViewById(R.id.et_name)).setText("");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(() -> TestUtil.showsText(home, "New name is invalid"));
        assertTrue(file.exists());

        File other = new File(file.getParentFile(), "other.mp4");
        // A 7-byte file already holds the target name; renaming onto it fails, and its length of 7
        // shows it was not overwritten.
        Files.write(other.toPath(), new byte[7]);
        d = pick(R.id.menu_video_rename);
        ((EditText) d.findViewById(R.id.et_name)).setText("other");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(() -> TestUtil.showsText(home, "Failed to rename this video"));
        assertTrue(file.exists());
        assertEquals(7, other.length());

        d = pick(R.id.menu_video_rename);
        ((EditText) d.findViewById(R.id.et_name)).setText("trip");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(() -> TestUtil.showsText(home, "Rename successfully"));
        assertTrue(new File(file.getParentFile(), "trip.mp4").exists());
        assertEquals("trip.mp4", ((TextView) row().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void menuOfGoneFileDropsIt() {
        // The file is removed behind the app's back; opening its menu reports it, drops the item
        // and shows no popup.
        file.delete();
        row().findViewById(R.id.iv_more).performClick();
        TestUtil.waitUntil(() -> TestUtil.showsText(home, "This video is invalid. Delete it"));
        assertNull(VideoManager.getInstant().getVideoItem(file.getPath()));
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void smartSearchAnsweredAfterBackdropTapStillCompletes() throws Exception {
        // The latch holds every server response until the test releases it, so the search is still
        // pending when the screen closes.
        CountDownLatch answer = new CountDownLatch(1);
        File subs = new File(home.getCacheDir(), "subs");
        subs.mkdirs();
        Files.write(new File(subs, "big_fish_english.srt").toPath(), "1\n".getBytes());
        StubServer server = new StubServer(0, subs, subs) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    // serve cannot throw checked exceptions, so the interruption is wrapped.
                    throw new RuntimeException(e);
                }
                return super.serve(session);
            }
        };
        server.start();
        try {
            // SEARCH_SUBTITLE is a static address; pointing it at the stub server routes the app's
            // search there.
            ServerPath.SEARCH_SUBTITLE = server.getBaseUrl() + "/subtitle/search";
            SubsceneMovieActivity sub = openSubtitleSearch();
            ListView lv = sub.findViewById(R.id.lv_media);
            // Tapping the backdrop view finishes the search screen.
            sub.findViewById(R.id.v_subscence_movie).performClick();
            TestUtil.waitUntil(sub::isFinishing);
            // The response is released only after the screen is finishing, and the list still
            // fills with the one hit.
            answer.countDown();
            // The search's worker reaches its result although the screen is gone.
            TestUtil.waitUntil(() -> lv.getAdapter().getCount() == 1);
        } finally {
            server.stop();
        }
    }

    private static void type(EditText et, String query) {
        et.setText(query);
        // The search action triggers a search just as the keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private SubsceneMovieActivity openSubtitleSearch() {
        pick(R.id.menu_video_search_subtitle);
        return Robolectric.buildActivity(SubsceneMovieActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void subtitleSearchSavesPickedSubtitleAndBackdropCloses() throws Exception {
        File subs = new File(home.getCacheDir(), "subs");
        subs.mkdirs();
        Files.write(new File(subs, "big_fish_english.srt").toPath(), "1\n".getBytes());
        Files.write(new File(subs, "Other.Movie.srt").toPath(), "2\n".getBytes());
        StubServer server = new StubServer(0, subs, subs);
        server.start();
        try {
            ServerPath.SEARCH_SUBTITLE = server.getBaseUrl() + "/subtitle/search";
            SubsceneMovieActivity back = openSubtitleSearch();
            // The first screen waits for its one hit, then the backdrop tap finishes it.
            TestUtil.waitUntil(() -> ((ListView) back.findViewById(R.id.lv_media)).getAdapter().getCount() == 1);
            back.findViewById(R.id.v_subscence_movie).performClick();
            TestUtil.waitUntil(back::isFinishing);

            // The second screen's prefilled "Big Fish" matches only big_fish_english.srt of the
            // two files.
            SubsceneMovieActivity sub = openSubtitleSearch();
            EditText et = sub.findViewById(R.id.et_search);
            ListView lv = sub.findViewById(R.id.lv_media);
            TestUtil.waitUntil(() -> lv.getAdapter().getCount() == 1);
            assertEquals("Big Fish", et.getText().toString());
            // Each row view is itself a TextView holding the file name.
            assertEquals("big_fish_english.srt", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());

            type(et, "zzz");
            // A query with no match shows "Not found".
            TestUtil.waitUntil(() -> TestUtil.showsText(sub, "Not found"));
            type(et, "other movie");
            // "other movie" matches Other.Movie.srt despite the dots and the case.
            TestUtil.waitUntil(() -> lv.getAdapter().getCount() == 1);
            View r = lv.getAdapter().getView(0, null, lv);
            assertEquals("Other.Movie.srt", ((TextView) r).getText().toString());

            // Tapping the hit saves it, closes the screen and names the file in a toast.
            lv.performItemClick(r, 0, 0);
            TestUtil.waitUntil(sub::isFinishing);
            assertEquals("Subtitle saved: Other.Movie.srt", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
        // The saved subtitle is recorded under the video's base name with .srt, not under the
        // downloaded file's name.
        assertTrue(info(R.id.tv_info_subtitle).endsWith("Big.Fish.2003.720p.BluRay.x264.srt"));
    }
}
