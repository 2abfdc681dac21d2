package com.synerex.mdplayer.activity;

import android.view.View;
import android.widget.AdapterView;

import com.synerex.mdplayer.controller.URLFavouriteController;
import com.synerex.mdplayer.controller.URLHistoryController;

/**
 * Lists the favourite URLs the way URLHistoryActivity lists the history; a tap plays.
 */
public class URLFavouriteActivity extends URLHistoryActivity {

    @Override
    protected URLHistoryController getController() {
        return URLFavouriteController.sharedInstant();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
