/*
 * Holds a directory and its display name. fromFile fills both from the File, while the video count
 * and thumbnail path stay at 0 and null until callers set them.
 */
package com.synerex.mdplayer.core;

import android.content.Context;

import java.io.File;

public class FolderItem {
    private File path;
    private String folderName;
    private int totalVideo;
    private String thumbPath;

    public static FolderItem fromFile(Context context, File dir) {
        FolderItem item = new FolderItem();
        item.path = dir;
        item.folderName = dir.getName();
        return item;
    }

    public File getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getTotalVideo() {
        return totalVideo;
    }

    public void setTotalVideo(int totalVideo) {
        this.totalVideo = totalVideo;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
