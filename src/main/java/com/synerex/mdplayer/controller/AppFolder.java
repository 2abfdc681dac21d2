/*
 * Builds fixed cache paths under primary external storage and, when the class first loads, creates
 * the subtitle and thumbnail folders if they are not already directories; each static block runs
 * after the path it uses is set.
 */
package com.synerex.mdplayer.controller;

import android.os.Environment;

import java.io.File;

public class AppFolder {
    public static String PATH_INTERNAL_SDCARD = Environment.getExternalStorageDirectory().getPath();
    public static String PATH_APP_FOLDER = PATH_INTERNAL_SDCARD + "/data/com.msp.mplayer.mdc";

    public static String PATH_SUBTITLE_CACHE = PATH_APP_FOLDER + "/subtitle/";
    static {
        File f = new File(PATH_SUBTITLE_CACHE);
        if (!f.isDirectory()){
            f.mkdirs();
        }
    }

    public static String PATH_THUMB_CACHE = PATH_APP_FOLDER + "/thumb/";
    static {
        File f = new File(PATH_THUMB_CACHE);
        if (!f.isDirectory()){
            f.mkdirs();
        }
    }

}
