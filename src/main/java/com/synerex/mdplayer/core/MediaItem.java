package com.synerex.mdplayer.core;

/**
 * Something a player can open: its path or URL, its title and its place in the play history.
 */
public class MediaItem {
    protected String url;
    protected String title;
    protected int historyIndex;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    public void setHistoryIndex(int historyIndex) {
        this.historyIndex = historyIndex;
    }
}
