/*
 * End-to-end tests of the shared-server browser against a running SMB share. Each test opens
 * HostActivity from the home drawer, enters an address and polls, because the listing arrives in
 * the background. Rows are read and tapped with the helpers of SdcardActivityTest. The playback
 * test follows a tapped file to its local HTTP URL and compares what is served, whole and by byte
 * range, with the bytes read straight from the share.
 */
package com.synerex.mdplayer.activity;

import static com.synerex.mdplayer.activity.SdcardActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.TestUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Needs the samba of build/samba.sh; its share URL comes in the system property "smb.share". */
@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {
    /**
     * Null when the property is not passed; open stops with a hint in that case.
     */
    static final String SHARE = System.getProperty("smb.share");
    /**
     * Expected root listing compared as List.toString text, with the folder marked by a trailing
     * "/".
     */
    static final String ROOT = "[Movies/, b_clip.mkv, clip.mp4]";

    static HostActivity open(String address) {
        assertNotNull("run build/samba.sh and pass -Dsmb.share", SHARE);
        HostActivity a = openFromDrawer(R.id.tv_shared_server, HostActivity.class);
        EditText et = a.findViewById(R.id.et_host);
        et.setText(address);
        // The GO action on the address field is what starts the load.
        et.onEditorAction(EditorInfo.IME_ACTION_GO);
        return a;
    }

    static String error(HostActivity a) {
        TextView empty = a.findViewById(android.R.id.empty);
        // Gives the empty-view text only while it is shown, else "", so a waitUntil on startsWith
        // keeps polling until the error actually appears.
        return empty.isShown() ? empty.getText().toString() : "";
    }

    @Test
    public void listsShareAndGoesIntoSubfolder() {
        HostActivity a = open(SHARE);
        TestUtil.waitUntil(() -> rows(a).toString().equals(ROOT));
        tap(a, "Movies/");
        TestUtil.waitUntil(() -> rows(a).toString().equals("[inner.avi]"));
        a.onBackPressed();
        TestUtil.waitUntil(() -> rows(a).toString().equals(ROOT));
    }

    @Test
    public void wrongAddressShowsError() {
        HostActivity a = open(SHARE + "nosuchfolder");
        // The message repeats the address with "/" appended, followed by ": " and the cause.
        TestUtil.waitUntil(() -> error(a).startsWith("Cannot open " + SHARE + "nosuchfolder/: "));
        HostActivity b = open("not an address");
        TestUtil.waitUntil(() -> error(b).startsWith("Cannot open not an address/: "));
    }

    @Test
    public void playsVideoThroughLocalHttpWithRanges() throws Exception {
        HostActivity a = open(SHARE);
        TestUtil.waitUntil(() -> rows(a).contains("clip.mp4"));
        tap(a, "clip.mp4");
        // Tapping a file starts an ACTION_VIEW intent whose data is the loopback URL.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        String url = play.getDataString();
        assertTrue(url, url.startsWith("http://127.0.0.1:"));

        byte[] file;
        // Reads the whole file straight from the share as the reference.
        try (SmbFileInputStream in = new SmbFileInputStream(new SmbFile(SHARE + "clip.mp4"))) {
            file = in.readAllBytes();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // No Range header: status 200 and the full body.
        assertEquals(200, c.getResponseCode());
        assertArrayEquals(file, c.getInputStream().readAllBytes());

        c = (HttpURLConnection) new URL(url).openConnection();
        // The range is inclusive, so 10-19 is ten bytes, matching copyOfRange(10, 20) whose end is
        // exclusive; Content-Range carries the total length.
        c.setRequestProperty("Range", "bytes=10-19");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 10-19/" + file.length, c.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(file, 10, 20), c.getInputStream().readAllBytes());
    }
}
