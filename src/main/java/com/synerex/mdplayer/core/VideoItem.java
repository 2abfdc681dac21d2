package com.synerex.mdplayer.core;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.synerex.mdplayer.controller.AppFolder;
import com.synerex.mdplayer.controller.History;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.FFmpegMediaMetadataRetrieverUtils;
import com.synerex.mdplayer.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * A video file of the library. It keeps its path as a String, so that it goes through Gson for
 * VideoManager's cache. Duration is in milliseconds, size in bytes.
 */
public class VideoItem extends MediaItem {
    private static final String tag = VideoItem.class.getSimpleName();
    private static final String[] SUBTITLE_FORMAT = {".srt", ".ass", ".ssa", ".sub", ".vtt", ".smi"};

    private String fileName;
    private long size;
    private long duration;
    private int width;
    private int height;
    private String thumbPath;
    private String subtitlePath;

    private VideoItem(Context context, File file) {
        setPath(file);
        size = file.length();
        historyIndex = History.getInstant().getHistoryIndexOfItem(context, url);
    }

    /**
     * From a row of VideoManager.fetchAllVideoInDisk's query; only the thumbnail comes from the
     * shared retriever. Null when the file can't be read.
     */
    public static VideoItem loadInfoFromFile(Context context, Cursor cursor) {
        VideoItem item = new VideoItem(context, new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))));
        item.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        item.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        item.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
        item.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        return item.readFile(FFmpegMediaMetadataRetrieverUtils.sharedInstant(), false) ? item : null;
    }

    /**
     * Null when the retriever can't open the file; a format it can't read gives an item without
     * duration, resolution and thumbnail.
     */
    public static VideoItem loadInfoFromFile(Context context, File file, FFmpegMediaMetadataRetriever mmr) {
        VideoItem item = new VideoItem(context, file);
        return item.readFile(mmr, true) ? item : null;
    }

    /**
     * The retriever is shared by the scans and the UI thread, so it is held for one file's reads.
     */
    private boolean readFile(FFmpegMediaMetadataRetriever mmr, boolean bMetadata) {
        Bitmap frame;
        synchronized (mmr) {
            try {
                mmr.setDataSource(url);
            } catch (IllegalArgumentException e) {
                CLog.i(tag, "Can't read " + url);
                return false;
            }
            if (bMetadata) {
                duration = toLong(mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) toLong(mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) toLong(mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            frame = mmr.getFrameAtTime();
        }
        if (frame != null) {
            File thumb = new File(AppFolder.PATH_THUMB_CACHE, StringUtils.md5(url) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                thumbPath = thumb.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        findSubtitle();
        return true;
    }

    private static long toLong(String s) {
        return s == null ? 0 : Long.parseLong(s);
    }

    /**
     * Looks beside the video, then in the subtitle cache, for a subtitle with the video's title.
     */
    public void findSubtitle() {
        subtitlePath = null;
        for (File dir : new File[]{getPath().getParentFile(), new File(AppFolder.PATH_SUBTITLE_CACHE)}) {
            for (String format : SUBTITLE_FORMAT) {
                File f = new File(dir, title + format);
                if (f.isFile()) {
                    subtitlePath = f.getPath();
                    return;
                }
            }
        }
    }

    public File getPath() {
        return new File(url);
    }

    /**
     * Title and file name follow the new path: "/a/trip.mp4" gives "trip" and "trip.mp4".
     */
    public void setPath(File file) {
        url = file.getPath();
        fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        title = dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * For example "512 B", "1.2 MB".
     */
    public String getSize() {
        if (size < 1024)
            return size + " B";
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * "01:05", or "1:01:05" past an hour; empty when unknown.
     */
    public String getDuration() {
        if (duration <= 0)
            return "";
        long seconds = duration / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoItem && url.equals(((VideoItem) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
