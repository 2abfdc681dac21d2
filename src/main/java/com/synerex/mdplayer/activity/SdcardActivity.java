/*
 * Implements the browser's operations with java.io.File and opens the storage root in onCreate.
 * This runs after initList, because openFolder needs the adapter that initList creates.
 */
package com.synerex.mdplayer.activity;

import android.os.Bundle;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.controller.ActivityController;
import com.synerex.mdplayer.controller.AppFolder;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.utils.FFmpegMediaMetadataRetrieverUtils;

import java.io.File;

/**
 * Phone memory: browses the device's storage from AppFolder.PATH_INTERNAL_SDCARD.
 */
public class SdcardActivity extends FileBrowserActivity<File> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initBackToolbar();
        initList();
        openFolder(new File(AppFolder.PATH_INTERNAL_SDCARD));
    }

    @Override
    protected File[] listFiles(File folder) {
        // For an unreadable folder listFiles returns null; the loop that walks it then throws, and
        // the error text appears in the empty view.
        return folder.listFiles();
    }

    @Override
    protected boolean isFolder(File file) {
        return file.isDirectory();
    }

    @Override
    protected boolean isHidden(File file) {
        return file.isHidden();
    }

    @Override
    protected String getName(File file) {
        // The added "/" marks a folder for the row click and is part of the name it is sorted by.
        return file.isDirectory() ? file.getName() + "/" : file.getName();
    }

    /**
     * A known video plays through its VideoItem, any other file through a new one.
     */
    @Override
    protected void playVideo(File file) {
        VideoItem item = VideoManager.getInstant().getVideoItem(file.getPath());
        if (item == null) {
            item = VideoItem.loadInfoFromFile(this, file, FFmpegMediaMetadataRetrieverUtils.sharedInstant());
        }
        // If neither the library nor the metadata probe gives an item, the tap does nothing.
        if (item != null) {
            ActivityController.getInstant().playVideo(this, item);
        }
    }
}
