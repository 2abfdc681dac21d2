package com.livestream.engine;

/**
 * Stand-in for the native LiveStream play engine, which can't be had here. loadLib loads no
 * native library; URLs are handed to a video player by ActivityController instead.
 */
public class PlayEngine {
    public static void loadLib() {
    }
}
