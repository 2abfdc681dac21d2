package com.test.smbstreamer.nanohttp;

import android.net.Uri;

import com.synerex.mdplayer.utils.CLog;
import com.test.smbstreamer.Config;

import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * Serves the SMB file it was last given over HTTP on the loopback address, so that a video player
 * can play it; "Range: bytes=a-b" and "bytes=a-" are answered with 206 so the player can seek.
 * The server starts with the first file; stop() (NanoHTTPD's) does nothing when it never started.
 */
public class Streamer extends NanoHTTPD {
    String tag = Streamer.class.getSimpleName();

    private static Streamer instance;

    public static Streamer getInstance() {
        if (instance == null)
            instance = new Streamer();
        return instance;
    }

    private SmbFile file;

    private Streamer() {
        super(Config.HOST, Config.PORT);
    }

    /**
     * Serves file from now on and returns its local http URL.
     */
    public String setStreamFile(SmbFile file) throws IOException {
        this.file = file;
        if (!isAlive()) {
            start();
        }
        return "http://" + Config.HOST + ":" + getListeningPort() + "/" + Uri.encode(file.getName());
    }

    @Override
    public Response serve(IHTTPSession session) {
        SmbFile f = file;
        try {
            long length = f.length();
            String mime = getMimeTypeForFile(f.getName());
            String range = session.getHeaders().get("range");
            CLog.i(tag, "serve " + f + " range=" + range);
            Response response;
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring("bytes=".length()).split("-");
                long start = Long.parseLong(bounds[0].trim());
                long end = length - 1;
                if (bounds.length > 1 && bounds[1].trim().length() > 0) {
                    end = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
                }
                if (start > end) {
                    response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                    response.addHeader("Content-Range", "bytes */" + length);
                    return response;
                }
                InputStream in = new SmbFileInputStream(f);
                in.skip(start);
                response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, end - start + 1);
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            } else {
                response = newFixedLengthResponse(Response.Status.OK, mime, new SmbFileInputStream(f), length);
            }
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
