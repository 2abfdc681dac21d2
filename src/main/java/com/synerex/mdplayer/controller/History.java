package com.synerex.mdplayer.controller;

import android.content.Context;

/**
 * The play history: each video's history index by its path, in SharedPreferences. A higher index
 * was played later; 0 means never played.
 */
public class History {
    private static History instant;
    private String SHARED_FILE = History.class.getName();

    public static History getInstant() {
        if (instant == null)
            instant = new History();
        return instant;
    }

    public int getHistoryIndexOfItem(Context context, String path) {
        return context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE).getInt(path, 0);
    }

    public void saveHistoryIndexOfItem(Context context, String path, int index) {
        context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE).edit().putInt(path, index).apply();
    }
}
