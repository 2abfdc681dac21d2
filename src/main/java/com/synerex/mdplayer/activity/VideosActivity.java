/*
 * readList picks its source from the EXTRA_FOLDER extra every time it runs. That happens on the
 * first fill and on each "UPDATE_VIDEO" local broadcast, so the list follows changes made from a
 * row's menu. VideoRowAdapter, which SearchActivity also uses, tags each row and its more button
 * with the row's VideoItem. The tap handler and VideoMenuManager read the item from those tags.
 */
package com.synerex.mdplayer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdcdialog.ImageUtil;
import com.synerex.mdplayer.controller.ActivityController;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.controller.VideoMenuManager;
import com.synerex.mdplayer.core.FolderItem;
import com.synerex.mdplayer.core.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the folder named by EXTRA_FOLDER, or every video of the library without it.
 */
public class VideosActivity extends BaseActivity {
    public static final String EXTRA_FOLDER = "FolderPath";

    VideoRowAdapter adapter;

    // A delete or rename from a row's menu is followed by reading the list again.
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.setItems(readList());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initBackToolbar();

        String folder = getIntent().getStringExtra(EXTRA_FOLDER);
        // A folder path such as /sdcard/Movies gives the title Movies.
        setTitle(folder != null ? new File(folder).getName() : "Videos");
        ListView lvList = (ListView) findViewById(R.id.lv_list);
        lvList.setEmptyView(findViewById(android.R.id.empty));
        adapter = new VideoRowAdapter(this, readList());
        lvList.setAdapter(adapter);
        // Registered after the adapter is created, since onReceive calls setItems on it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("UPDATE_VIDEO"));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The video is read from the row's tag, which getView sets on every bind.
                ActivityController.getInstant().playVideo(VideosActivity.this, (VideoItem) view.getTag());
            }
        });
    }

    private List<VideoItem> readList() {
        String folder = getIntent().getStringExtra(EXTRA_FOLDER);
        List<VideoItem> list = folder != null
                ? VideoManager.getInstant().getVideosInFolder(FolderItem.fromFile(this, new File(folder)))
                : VideoManager.getInstant().getListVideo();
        // A null from either lookup becomes an empty list, so the adapter's copying constructor
        // never gets null.
        return list == null ? new ArrayList<VideoItem>() : list;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Rows of row_video, each tagged with its VideoItem; the more button opens the video menu.
     * The adapter keeps its own copy of the items.
     */
    public static class VideoRowAdapter extends ArrayAdapter<VideoItem> {

        public VideoRowAdapter(Context context, List<VideoItem> items) {
            // Copying keeps the caller's list unchanged when setItems later clears and refills
            // this one.
            super(context, 0, new ArrayList<VideoItem>(items));
        }

        public void setItems(List<VideoItem> items) {
            clear();
            addAll(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old contents, so every field below is set again on each
            // bind.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.row_video, null);
            }
            VideoItem item = getItem(position);
            convertView.setTag(item);
            // A video without a thumbnail gets the placeholder, which also replaces any image left
            // on a recycled row.
            if (item.getThumbPath() != null) {
                ImageUtil.getInstant().loadImage(item.getThumbPath(), (ImageView) convertView.findViewById(R.id.iv_thumb), ImageUtil.TYPE_FILE);
            } else {
                ((ImageView) convertView.findViewById(R.id.iv_thumb)).setImageResource(R.drawable.ic_thumb_file);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getFileName());
            ((TextView) convertView.findViewById(R.id.tv_duration)).setText(item.getDuration());
            ((TextView) convertView.findViewById(R.id.tv_size)).setText(item.getSize());
            // The button carries the item in its tag so the menu knows which video it acts on.
            convertView.findViewById(R.id.iv_more).setTag(item);
            convertView.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter to be built with an Activity context, as
                    // VideosActivity and SearchActivity both do.
                    VideoMenuManager.getInstant().showVideoMenu((Activity) getContext(), v);
                }
            });
            return convertView;
        }
    }
}
