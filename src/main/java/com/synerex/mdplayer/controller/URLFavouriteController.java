package com.synerex.mdplayer.controller;

/**
 * Favourite URLs: the same list as the history, in its own cache.
 */
public class URLFavouriteController extends URLHistoryController {
    private static URLFavouriteController instant;

    public static URLFavouriteController sharedInstant() {
        if (instant == null)
            instant = new URLFavouriteController();
        return instant;
    }
}
