package com.synerex.mdplayer.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.synerex.mdplayer.activity.VideosActivity;
import com.synerex.mdplayer.core.FolderItem;
import com.synerex.mdplayer.core.MediaItem;
import com.synerex.mdplayer.core.VideoItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens screens and hands videos to a video player.
 */
public class ActivityController {
    private static ActivityController instant;

    public static ActivityController getInstant() {
        if (instant == null)
            instant = new ActivityController();
        return instant;
    }

    /**
     * The item gets a history index above every video of the list, so it comes first among the
     * recent videos.
     */
    public void playVideo(Activity from, MediaItem item) {
        int index = 0;
        ArrayList<VideoItem> list = VideoManager.getInstant().getListVideo();
        if (list != null) {
            for (VideoItem videoItem : list)
                index = Math.max(index, videoItem.getHistoryIndex());
        }
        item.setHistoryIndex(index + 1);
        History.getInstant().saveHistoryIndexOfItem(from, item.getUrl(), item.getHistoryIndex());
        startPlayer(from, Uri.fromFile(new File(item.getUrl())));
    }

    /**
     * The type tells where the URL came from; every URL goes to the same player.
     */
    public void playVideo(Activity from, String url, int type) {
        startPlayer(from, Uri.parse(url));
    }

    /**
     * The LiveStream play engine is not here, so the URL goes to a video player as well.
     */
    public void playWithLSP(Activity from, String url, int type) {
        startPlayer(from, Uri.parse(url));
    }

    private void startPlayer(Activity from, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        from.startActivity(intent);
    }

    public void showVideoOfFolder(Activity from, FolderItem folder) {
        Intent intent = new Intent(from, VideosActivity.class);
        intent.putExtra(VideosActivity.EXTRA_FOLDER, folder.getPath().getPath());
        from.startActivity(intent);
    }
}
