/*
 * Robolectric tests for the Streamer singleton, which serves an SMB file over local HTTP.
 * setStreamFile returns the URL to fetch; file names are appended to the share address from system
 * property "smb.share". One test shows that leaving the app closes the port, and the other checks
 * byte ranges.
 */
package com.test.smbstreamer.nanohttp;

import static org.junit.Assert.*;

import com.synerex.mdplayer.activity.BrowserActivityV2;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import jcifs.smb.SmbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StreamerTest {
    static final String SHARE = System.getProperty("smb.share");

    @Test
    public void leavingTheAppStopsTheStreamer() throws Exception {
        // The port comes from the returned URL, and a connection succeeding there shows the server
        // is listening.
        int port = new URL(Streamer.getInstance().setStreamFile(new SmbFile(SHARE + "clip.mp4"))).getPort();
        new Socket("127.0.0.1", port).close();
        ActivityController<BrowserActivityV2> home = Robolectric.buildActivity(BrowserActivityV2.class).setup();
        home.get().onBackPressed();
        home.pause().stop().destroy();
        // After the back press and the destruction of home, the port refuses connections.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
    }

    @Test
    public void openAndUnsatisfiableRanges() throws Exception {
        String url = Streamer.getInstance().setStreamFile(new SmbFile(SHARE + "b_clip.mkv"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // For the 18-byte file, "bytes=7-" asks for 18 - 7 = 11 bytes, bytes 7 to 17: the 11
        // characters "video file\n".
        c.setRequestProperty("Range", "bytes=7-");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 7-17/18", c.getHeaderField("Content-Range"));
        assertEquals("video file\n", new String(c.getInputStream().readAllBytes()));

        c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Range", "bytes=18-");
        assertEquals(416, c.getResponseCode());
        assertEquals("bytes */18", c.getHeaderField("Content-Range"));
    }
}
