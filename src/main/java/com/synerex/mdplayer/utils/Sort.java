package com.synerex.mdplayer.utils;

import com.synerex.mdplayer.core.VideoItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sort {
    private static Sort instant;

    public static Sort getInstant() {
        if (instant == null)
            instant = new Sort();
        return instant;
    }

    /**
     * Sorts in place and returns the same list. Mode 0: most recently played first (history index
     * descending); mode 1: by title A to Z, ignoring case.
     */
    public List<VideoItem> sortVideo(List<VideoItem> list, int mode) {
        if (mode == 0) {
            Collections.sort(list, new Comparator<VideoItem>() {
                @Override
                public int compare(VideoItem a, VideoItem b) {
                    return Integer.compare(b.getHistoryIndex(), a.getHistoryIndex());
                }
            });
        } else if (mode == 1) {
            Collections.sort(list, new Comparator<VideoItem>() {
                @Override
                public int compare(VideoItem a, VideoItem b) {
                    return a.getTitle().compareToIgnoreCase(b.getTitle());
                }
            });
        }
        return list;
    }
}
