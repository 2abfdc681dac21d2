/*
 * The list is built once in onCreate from VideoManager's folders through
 * BrowserActivityV2.AdapterFolder, and a tap hands the folder to ActivityController, which opens
 * VideosActivity for it.
 */
package com.synerex.mdplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.controller.ActivityController;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.FolderItem;

/**
 * Every folder that holds videos of the library; a tap opens its videos.
 */
public class FolderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initBackToolbar();
        setTitle("Folders");

        ListView lvList = (ListView) findViewById(R.id.lv_list);
        lvList.setEmptyView(findViewById(android.R.id.empty));
        // The folder list is read only here, so it is not refreshed while the screen stays open.
        lvList.setAdapter(new BrowserActivityV2.AdapterFolder(this, VideoManager.getInstant().getAllOfVideoFolder(this)));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The FolderItem is read from the row view's tag, which the adapter sets, not
                // looked up by position.
                ActivityController.getInstant().showVideoOfFolder(FolderActivity.this, (FolderItem) view.getTag());
            }
        });
    }
}
