/*
 * Wraps HttpURLConnection. open builds a connection whose timeouts are given in seconds.
 * connectToServer reads a whole response into a string, and downloadFile streams one into a file;
 * both pass the body through copy and disconnect in finally. Failures are logged and turned into
 * return values instead of exceptions.
 */
package com.synerex.mdplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionManager {
    static String tag = ConnectionManager.class.getSimpleName();
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    private static HttpURLConnection open(String url, int connectTimeoutSeconds, int readTimeoutSeconds) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any negative value takes the 15-second default, so -1 gives 15000 ms; 0 passes through,
        // which HttpURLConnection treats as no timeout.
        connection.setConnectTimeout(1000 * (connectTimeoutSeconds < 0 ? DEFAULT_TIMEOUT_SECONDS : connectTimeoutSeconds));
        connection.setReadTimeout(1000 * (readTimeoutSeconds < 0 ? DEFAULT_TIMEOUT_SECONDS : readTimeoutSeconds));
        return connection;
    }

    /**
     * The body as a String for HTTP 200, the status as an Integer for another status, null when
     * nothing answers. -1 takes the default timeout.
     */
    public static Object connectToServer(String url, int connectTimeoutSeconds, int readTimeoutSeconds) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, connectTimeoutSeconds, readTimeoutSeconds);
            // getResponseCode sends the request and waits for the status line.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Autoboxed Integer, so callers tell the outcome apart by type: String, Integer or
                // null.
                return code;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A total of -1 and no task turn progress reporting off.
            copy(connection.getInputStream(), body, -1, null);
            // Decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            CLog.i(tag, "connectToServer failed: " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Writes the file at url to localPath, making its folder, and reports the percentage to the
     * task. False when the server does not answer 200 or the transfer fails.
     */
    public static boolean downloadFile(String url, String localPath, AsyncTask task) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, -1, -1);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File file = new File(localPath);
            // getParentFile is null for a bare file name. mkdirs' result is ignored, so a folder
            // that can't be made shows up as the IOException from opening the file, which gives
            // false.
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            // A transfer that fails midway leaves the partly written file at localPath.
            try (OutputStream out = new FileOutputStream(file)) {
                // getContentLength is -1 when the server doesn't send a length, and copy then
                // skips progress.
                copy(connection.getInputStream(), out, connection.getContentLength(), task);
            }
            return true;
        } catch (IOException e) {
            CLog.i(tag, "downloadFile failed: " + e);
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, AsyncTask task) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        try {
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (task != null && total > 0)
                    task.publishProgress((int) (100 * done / total));
            }
        } finally {
            // Only the input is closed here; the caller owns the output.
            in.close();
        }
    }
}
