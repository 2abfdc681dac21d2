/*
 * Stand-in for Android's media store (authority "media"), which Robolectric doesn't have. It
 * answers VideoManager.fetchAllVideoInDisk's query of MediaStore.Video.Media.EXTERNAL_CONTENT_URI
 * from the video files found on the device's external storage at the time of the query.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.synerex.mdplayer.controller.VideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Knows the selection SIZE>0 and the order DATE_MODIFIED DESC; other selections and orders are
     * not applied. Duration, width and height come from the retriever stand-in, 0 when unknown.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        // Scans the files on every query, where Android's media store answers from its own
        // database, so a file shows up here as soon as it is on storage, with no media scan.
        findVideos(Environment.getExternalStorageDirectory(), files);
        if ((MediaStore.Video.Media.SIZE + ">0").equals(selection)) {
            for (int i = files.size() - 1; i >= 0; i--) {
                if (files.get(i).length() <= 0)
                    files.remove(i);
            }
        }
        if ((MediaStore.Video.Media.DATE_MODIFIED + " DESC").equals(sortOrder)) {
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }

        MatrixCursor cursor = new MatrixCursor(projection);
        FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
        for (File file : files) {
            mmr.setDataSource(file.getPath());
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(projection[i], file, mmr);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(String name, File file, FFmpegMediaMetadataRetriever mmr) {
        switch (name) {
            case MediaStore.Video.Media.DISPLAY_NAME:
                return file.getName();
            case MediaStore.Video.Media.SIZE:
                return file.length();
            case MediaStore.Video.Media.DATA:
                return file.getPath();
            case MediaStore.Video.Media.DURATION:
                return number(mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION));
            case MediaStore.Video.Media.WIDTH:
                return number(mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            case MediaStore.Video.Media.HEIGHT:
                return number(mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            default:
                return null;
        }
    }

    private static long number(String s) {
        return s == null ? 0 : Long.parseLong(s);
    }

    private static void findVideos(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                findVideos(file, found);
            } else {
                for (String format : VideoManager.supportedVideoFomat) {
                    if (file.getName().toUpperCase().endsWith(format)) {
                        found.add(file);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type and, below, inserts, deletes and updates nothing, unlike Android's
        // media store, which returns the type of its URIs and changes its rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
