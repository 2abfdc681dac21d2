/*
 * Robolectric tests of the local video library. Each test writes dummy videos to external storage,
 * runs the app's disk scan and waits until VideoManager knows the file written last, then builds
 * the home screen with start(). They check the folder and video lists with counts, the More menu
 * choice and its persistence, refresh, a start-up from the saved cache, the recent row, and the
 * folder and video screens including delete. start() has to follow the scan, and it waits for the
 * options menu because several tests pick its items.
 */
package com.synerex.mdplayer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.TestUtil;
import com.synerex.mdplayer.controller.VideoManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Kept so a test can pause and resume the same home screen.
     */
    ActivityController<BrowserActivityV2> controller;
    BrowserActivityV2 home;
    ListView lv;

    /**
     * Writes size zero bytes, creating the parent folders first; a size of 0 gives an empty file.
     */
    public static File video(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /**
     * Waits only for this one path, so pass the file created last.
     */
    public static void scan(File last) {
        MainApplication.getInstant().getAllVideoInDiskTask();
        TestUtil.waitUntil(() -> VideoManager.getInstant().getVideoItem(last.getPath()) != null);
    }

    /**
     * Each call builds a new home screen, which lets a test check that a choice survives a fresh
     * instance.
     */
    void start() {
        controller = Robolectric.buildActivity(BrowserActivityV2.class).setup();
        home = controller.get();
        lv = home.findViewById(R.id.lv_home);
        // optionMenu is null until the menu is created; waiting keeps findItem calls from failing.
        TestUtil.waitUntil(() -> home.optionMenu != null);
    }

    /**
     * Inflates a fresh row with no convertView and reads one TextView from it.
     */
    static String text(ListView lv, int row, int id) {
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Passes a freshly built row view with the row position; the id is not used here.
     */
    static void tap(ListView lv, int row) {
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
    }

    String title() {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void scanShowsFoldersWithCounts() throws Exception {
        video("Movies/a.mp4", 10);
        video("Movies/b.MKV", 10);
        // A zero-length file: Movies still counts 2, so it is not counted as a video.
        video("Movies/empty.mp4", 0);
        scan(video("Clips/c.avi", 10));
        start();
        assertEquals("Folders", title());
        // One extra row at position 0 plus the two folders; folder rows therefore start at 1.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Movies", text(lv, 1, R.id.tv_name));
        assertEquals("2 videos", text(lv, 1, R.id.tv_total_video));
        assertEquals("1 videos", text(lv, 2, R.id.tv_total_video));
    }

    void pickInMore(int id) {
        // Opens the More popup, then fires the item in the popup Robolectric saw last.
        home.onOptionsItemSelected(home.optionMenu.findItem(R.id.menu_browser_more));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void moreMenuSwitchesListAndKeepsIt() throws Exception {
        scan(video("Movies/a.mp4", 10));
        start();
        pickInMore(R.id.menu_browser_file);
        assertEquals("Videos", title());
        // In the video list the first video is also at row 1.
        assertEquals("a.mp4", text(lv, 1, R.id.tv_title));
        start();
        // A new activity still opens on the video list, so the choice was kept.
        assertEquals("Videos", title());
    }

    @Test
    public void refreshShowsSpinnerThenNewList() throws Exception {
        scan(video("Movies/a.mp4", 10));
        start();
        // Written after the first scan, so only the refresh can find it.
        video("Clips/new.mp4", 10);
        home.onOptionsItemSelected(home.optionMenu.findItem(R.id.menu_browser_refresh));
        // While refreshing the menu item holds a spinner action view; it is removed when the new
        // list is ready.
        assertNotNull(home.optionMenu.findItem(R.id.menu_browser_refresh).getActionView());
        TestUtil.waitUntil(() -> home.optionMenu.findItem(R.id.menu_browser_refresh).getActionView() == null);
        assertEquals("Clips", text(lv, 2, R.id.tv_name));
    }

    @Test
    public void laterLaunchLoadsCacheAndFindsNewFileInKnownFolder() throws Exception {
        File a = video("Movies/a.mp4", 10);
        scan(a);
        start();
        // Empties the in-memory list so the second onCreate has to load from the cache.
        VideoManager.getInstant().getListVideo().clear();
        File b = video("Movies/b.mp4", 10);
        File c = video("Other/c.mp4", 10);
        MainApplication.getInstant().onCreate();
        // Only b counts as new: a comes from the cache, and c lies in a folder the cache does not
        // know.
        TestUtil.waitUntil(() -> TestUtil.showsText(home, "1 new videos was found"));
        assertNotNull(VideoManager.getInstant().getVideoItem(a.getPath()));
        assertNotNull(VideoManager.getInstant().getVideoItem(b.getPath()));
        assertNull(VideoManager.getInstant().getVideoItem(c.getPath()));
        assertEquals("2 videos", text(lv, 1, R.id.tv_total_video));
    }

    @Test
    public void tapPlaysAndRecentRowKeepsTenLatest() throws Exception {
        // Presets the saved list mode so the home screen opens on the video list.
        MainApplication.getInstant().getSharedPreferences(BrowserActivityV2.class.getName(), 0).edit()
                .putInt("list", BrowserActivityV2.LIST_VIDEO).commit();
        File last = null;
        // Eleven files named v01.mp4 to v11.mp4 by the %02d pattern.
        for (int i = 1; i <= 11; i++)
            last = video(String.format("Movies/v%02d.mp4", i), 10);
        scan(last);
        start();
        assertEquals(View.GONE, home.findViewById(R.id.ll_recent_video).getVisibility());
        for (int i = 1; i <= 11; i++)
            tap(lv, i);
        // Pause and resume so the recent row is rebuilt from the taps.
        controller.pause().resume();
        RecyclerView rv = home.findViewById(R.id.rv_recent_video);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_recent_video).getVisibility());
        // Eleven plays but only ten kept, newest first, so v11.mp4 heads the row.
        assertEquals(10, rv.getAdapter().getItemCount());
        // Builds and binds the first holder by hand to read and click row 0.
        RecyclerView.ViewHolder first = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(first, 0);
        assertEquals("v11.mp4", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());

        shadowOf(home).clearNextStartedActivities();
        first.itemView.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " video/* " + Uri.fromFile(last), play.getAction() + " " + play.getType() + " " + play.getData());
    }

    @Test
    public void folderTapListsItsVideosAndFolderScreenListsFolders() throws Exception {
        File a = video("Movies/a.mp4", 10);
        video("Movies/b.mp4", 10);
        scan(video("Clips/c.mp4", 10));
        start();
        // Row 1 is Movies; its tap starts VideosActivity, built here from that intent.
        tap(lv, 1);
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = videos.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 0);
        assertEquals(Uri.fromFile(a), shadowOf(videos).getNextStartedActivity().getData());
        // Effectively final copy for the lambda, since list is reassigned below.
        ListView inFolder = list;
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_video_delete, 0);
        // Confirms the delete dialog; the list shrinks later, hence the wait before checking the
        // file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(() -> inFolder.getAdapter().getCount() == 1);
        assertFalse(a.exists());

        home.findViewById(R.id.tv_more_folder).performClick();
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        list = folders.findViewById(R.id.lv_list);
        // Movies and Clips; row 1 is Clips, whose only video is c.mp4.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 1);
        videos = Robolectric.buildActivity(VideosActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
        assertEquals("c.mp4", text(videos.findViewById(R.id.lv_list), 0, R.id.tv_title));
    }
}
