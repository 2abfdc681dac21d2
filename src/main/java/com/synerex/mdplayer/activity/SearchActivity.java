/*
 * Searches VideoManager's library and shows the matches with VideosActivity.VideoRowAdapter, so
 * rows, thumbnails and the more menu behave as in the video list. A search runs on the UI thread
 * when the keyboard action fires. It runs again whenever an "UPDATE_VIDEO" local broadcast
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.synerex.mdplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.controller.ActivityController;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Lists the videos whose title contains the text typed, searched on the keyboard's action.
 */
public class SearchActivity extends BaseActivity {
    String tag = SearchActivity.class.getSimpleName();

    VideosActivity.VideoRowAdapter adapter;
    ListView lvVideo;

    // A delete or rename from a row's menu is followed by searching again.
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the search box as it is now, so edited text that was never submitted is what
            // gets searched.
            search(((EditText) findViewById(R.id.et_search)).getText().toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initBackToolbar();

        // Starts empty; because the adapter copies the list it is given, results arrive through
        // setItems.
        adapter = new VideosActivity.VideoRowAdapter(this, new ArrayList<VideoItem>());
        lvVideo = (ListView) findViewById(R.id.lv_list);
        lvVideo.setAdapter(adapter);
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own copy, which each search replaces.
                ActivityController.getInstant().playVideo(SearchActivity.this, adapter.getItem(position));
            }
        });

        final EditText etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A hardware Enter key arrives as IME_NULL; other actions return false and are
                // left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    search(etSearch.getText().toString());
                    DisplayUtils.hideSoftKeyboard(getApplicationContext(), etSearch);
                    return true;
                }
                return false;
            }
        });
        // Registered only after the adapter exists, since onReceive calls search, which uses it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("UPDATE_VIDEO"));
    }

    @Override
    protected void onDestroy() {
        // Without this, LocalBroadcastManager would keep a reference to the receiver and call
        // search on a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void search(String s) {
        CLog.i(tag, "search " + s);
        // setItems clears and refills the adapter's copy, which refreshes the list.
        adapter.setItems(VideoManager.getInstant().getListVideoByName(s));
        // The empty text shows only once a search has run.
        lvVideo.setEmptyView(findViewById(android.R.id.empty));
    }
}
