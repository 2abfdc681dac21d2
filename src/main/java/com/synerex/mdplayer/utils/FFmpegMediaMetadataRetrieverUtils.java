/*
 * Keeps one retriever that sharedInstant creates lazily and release frees, both synchronized on
 * the class.
 */
package com.synerex.mdplayer.utils;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * One retriever for the whole app, made on first use.
 */
public class FFmpegMediaMetadataRetrieverUtils {
    private static FFmpegMediaMetadataRetriever retriever;

    public static synchronized FFmpegMediaMetadataRetriever sharedInstant() {
        if (retriever == null)
            retriever = new FFmpegMediaMetadataRetriever();
        return retriever;
    }

    /**
     * After release the next sharedInstant call makes a fresh retriever; references to the old one
     * held elsewhere point at a released object.
     */
    public static synchronized void release() {
        if (retriever != null) {
            retriever.release();
            retriever = null;
        }
    }
}
