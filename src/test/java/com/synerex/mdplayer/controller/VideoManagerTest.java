/*
 * Robolectric tests for the VideoManager singleton: stepping to the next or previous video in a
 * folder, looking up cached items by URL, and reading duration, size and thumbnail from files.
 * video creates a file through LibraryTest, and scan registers files so that getVideoItem can find
 * them by path.
 */
package com.synerex.mdplayer.controller;

import static org.junit.Assert.*;

import com.synerex.mdplayer.activity.LibraryTest;
import com.synerex.mdplayer.activity.MainApplication;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.utils.FFmpegMediaMetadataRetrieverUtils;

import java.io.File;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {
    MainApplication app = MainApplication.getInstant();
    VideoManager vm = VideoManager.getInstant();

    File video(String path) throws Exception {
        // The second argument is the file's byte count; 10 shows up as the "10 B" size asserted
        // below.
        return LibraryTest.video(path, 10);
    }

    VideoItem scan(File f) {
        LibraryTest.scan(f);
        return vm.getVideoItem(f.getPath());
    }

    @Test
    public void changeVideoWrapsInFolderAndCacheLookupIgnoresCase() throws Exception {
        File a = video("F/a.mp4"), b = video("F/b.mp4"), c = video("F/c.mp4");
        VideoItem solo = scan(video("G/solo.mp4"));
        // Forward from the last file c wraps to a, backward from a wraps to c, and forward from b
        // gives c.
        assertEquals(a.getPath(), vm.changeVideo(app, vm.getVideoItem(c.getPath()), true).getUrl());
        assertEquals(c.getPath(), vm.changeVideo(app, vm.getVideoItem(a.getPath()), false).getUrl());
        assertEquals(c.getPath(), vm.changeVideo(app, vm.getVideoItem(b.getPath()), true).getUrl());
        // A video alone in its folder has no neighbour, so the result is null.
        assertNull(vm.changeVideo(app, solo, true));

        // An upper-cased path still finds the item, but appending "x" to the path gives null, so
        // the lookup is not a prefix match.
        VideoItem cached = vm.getVideoInfoFromCacheByUrl(app, a.getPath().toUpperCase());
        // The title is the file name without its extension.
        assertEquals("a 10 B " + a.getPath(), cached.getTitle() + " " + cached.getSize() + " " + cached.getUrl());
        assertNull(vm.getVideoInfoFromCacheByUrl(app, a.getPath() + "x"));
    }

    @Test
    public void realVideoGetsDurationAndThumbnailOthersNot() throws Exception {
        File real = video("F/real.mp4");
        // 30 frames at 25 fps last 1.2 seconds, shown as "00:01"; each frame is 160x120.
        SequenceEncoder enc = SequenceEncoder.create25Fps(real);
        for (int i = 0; i < 30; i++)
            enc.encodeNativeFrame(Picture.create(160, 120, ColorSpace.RGB));
        enc.finish();
        // The thumbnail folder is created before the scan, so a thumbnail file can be written into
        // it.
        new File(AppFolder.PATH_THUMB_CACHE).mkdirs();
        VideoItem bytes = scan(video("F/bytes.mp4"));
        // real.mp4 is fetched without its own scan call, after the scan done for bytes.mp4.
        VideoItem item = vm.getVideoItem(real.getPath());

        assertEquals("00:01", item.getDuration());
        assertEquals("160x120", item.getWidth() + "x" + item.getHeight());
        assertTrue(new File(item.getThumbPath()).isFile());
        // The 10-byte file gets an empty duration and no thumbnail path.
        assertEquals("", bytes.getDuration());
        assertNull(bytes.getThumbPath());
        // A missing file and a zero-length file both yield no item.
        assertNull(VideoItem.loadInfoFromFile(app, new File(real.getParentFile(), "gone.mp4"), FFmpegMediaMetadataRetrieverUtils.sharedInstant()));
        assertNull(VideoItem.loadInfoFromFile(app, LibraryTest.video("F/empty.mp4", 0), FFmpegMediaMetadataRetrieverUtils.sharedInstant()));
    }
}
