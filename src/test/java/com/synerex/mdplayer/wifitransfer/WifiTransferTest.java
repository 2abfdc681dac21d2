/*
 * Robolectric tests for the Wi-Fi transfer screen, whose switch starts and stops an HTTP server on
 * ConnectionAcceptor.PORT. A GET returns the upload page, a multipart POST saves the file under
 * WifiTransfer and registers it as a video, an upload that ends early is reported by a toast, and
 * a busy port turns the switch back off. start mounts storage and builds the activity, toggle taps
 * the switch and waits for the address row to match, and tearDown closes the activity after every
 * test.
 */
package com.synerex.mdplayer.wifitransfer;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.TestUtil;
import com.synerex.mdplayer.controller.VideoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {
    /**
     * The server under test is reached on loopback at its fixed port.
     */
    static final String URL = "http://127.0.0.1:" + ConnectionAcceptor.PORT + "/";
    static final String BOUNDARY = "----form7";

    ActivityController<WifiTransferActivity> controller;
    WifiTransferActivity activity;

    @After
    public void tearDown() {
        // Every test calls start(), so controller is set by the time this runs.
        controller.pause().stop().destroy();
    }

    private void start() {
        // Storage is marked mounted before the activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(WifiTransferActivity.class).setup();
        activity = controller.get();
    }

    private void toggle(boolean visible) {
        activity.findViewById(R.id.s_on_off).performClick();
        // The server starts off the test thread, so the test polls. Switching on also waits until
        // the shown address ends with ":PORT"; switching off checks only that the row is hidden.
        TestUtil.waitUntil(() -> (activity.findViewById(R.id.ll_ip).getVisibility() == View.VISIBLE) == visible
                && (!visible || text(R.id.tv_ip).endsWith(":" + ConnectionAcceptor.PORT)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies until the end of the stream.
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String get() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL).openConnection();
        // The status is asserted as 200 before the body is read.
        assertEquals(200, c.getResponseCode());
        return new String(read(c.getInputStream()), "UTF-8");
    }

    private static byte[] partHead(String name) {
        // One multipart part header: field "file", the given filename, type video/mp4, and the
        // blank line that ends the header.
        return ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes();
    }

    @Test
    public void switchOnServesUploadPageAlsoToFormWithoutFile() throws Exception {
        start();
        toggle(true);
        assertEquals("Tap to Disable", text(R.id.tv_on_off));
        // The shown address must be a dotted IPv4 address with the server's port.
        assertTrue(text(R.id.tv_ip).matches("http://\\d+\\.\\d+\\.\\d+\\.\\d+:" + ConnectionAcceptor.PORT));
        String page = get();
        assertTrue(page.contains("enctype=\"multipart/form-data\"") && page.contains("type=\"file\""));

        // The form sent with no file chosen gets the page again.
        HttpURLConnection c = (HttpURLConnection) new URL(URL).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (OutputStream out = c.getOutputStream()) {
            // An empty filename is what a form sends when no file is chosen.
            out.write(partHead(""));
            // The closing delimiter ends the body.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());
        }
        assertTrue(new String(read(c.getInputStream())).contains("<form"));
        // The status text remains the default transfer text.
        assertTrue(TestUtil.showsText(activity, activity.getString(R.string.wifi_transfer_text)));
    }

    @Test
    public void uploadSavesFileAndAddsVideo() throws Exception {
        start();
        toggle(true);
        byte[] data = new byte[700 * 1024];
        // 700 KiB is 716800 bytes; the fixed seed 7 makes the data the same on every run.
        new Random(7).nextBytes(data);
        // Bytes that start like the delimiter stay part of the file.
        byte[] lookalike = ("\r\n--" + BOUNDARY.substring(0, 6) + "\r\r\n--").getBytes();
        // Placed at offset 1000 inside the file data.
        System.arraycopy(lookalike, 0, data, 1000, lookalike.length);
        HttpURLConnection c = (HttpURLConnection) new URL(URL).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (OutputStream out = c.getOutputStream()) {
            out.write(partHead("clip.mp4"));
            out.write(data);
            // The CRLF before the closing delimiter belongs to the delimiter; the byte comparison
            // below shows it is not saved.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());
        }
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(read(c.getInputStream())).contains("<form"));

        File file = new File(Environment.getExternalStorageDirectory(), "WifiTransfer/clip.mp4");
        // The dialog appears after the upload is handled off the test thread.
        TestUtil.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("FILE RECEIVED", ((TextView) dialog.findViewById(com.synerex.mdcdialog.R.id.tv_title)).getText().toString());
        assertEquals("Saved to\n" + file.getPath(), ((TextView) dialog.findViewById(com.synerex.mdcdialog.R.id.tv_message)).getText().toString());
        // The saved file equals the sent data byte for byte, lookalike included.
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertNotNull(VideoManager.getInstant().getVideoItem(file.getPath()));
    }

    @Test
    public void cutOffUploadIsReportedNotReceived() throws Exception {
        start();
        toggle(true);
        // A raw socket lets the request declare Content-Length 100000 while sending far less,
        // which HttpURLConnection would not allow.
        try (Socket socket = new Socket("127.0.0.1", ConnectionAcceptor.PORT)) {
            OutputStream out = socket.getOutputStream();
            out.write(("POST / HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Type: multipart/form-data; boundary=" + BOUNDARY
                    + "\r\nContent-Length: 100000\r\n\r\n").getBytes());
            out.write(partHead("cut.mp4"));
            out.write(new byte[5000]);
            // Half-closing ends the upload early; reading then drains whatever the server returns
            // until it closes.
            socket.shutdownOutput();
            read(socket.getInputStream());
        }
        TestUtil.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast names the cut-off file, no received dialog is shown, and the status text stays
        // the default.
        assertEquals("Upload of cut.mp4 was cut off", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.wifi_transfer_text), text(R.id.tv_status));
    }

    @Test
    public void switchOffStopsServerAndOnAgainServes() throws Exception {
        start();
        toggle(true);
        toggle(false);
        assertEquals("Tap to Enable", text(R.id.tv_on_off));
        // Once switched off, a connection to the port is refused.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", ConnectionAcceptor.PORT).close());
        toggle(true);
        assertTrue(get().contains("<form"));
    }

    @Test
    public void portInUseTurnsSwitchBackOff() throws Exception {
        start();
        // The port is taken before the tap, so starting the server fails; closing the socket at
        // the end of the try frees the port.
        try (java.net.ServerSocket busy = new java.net.ServerSocket(ConnectionAcceptor.PORT)) {
            activity.findViewById(R.id.s_on_off).performClick();
            TestUtil.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertFalse(((android.widget.Switch) activity.findViewById(R.id.s_on_off)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ip).getVisibility());
        // With the port free, switching on succeeds.
        toggle(true);
    }
}
