/*
 * Looks up the video named by the "VideoPath" extra in VideoManager and writes its fields into the
 * labelled text views. A path the library does not know closes the screen before anything is
 * shown.
 */
package com.synerex.mdplayer.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.VideoItem;
import com.msp.mplayer.mdc.R;

/**
 * The facts of the video given as "VideoPath". Resolution and subtitle lines stay empty when they
 * are not known.
 */
public class VideoInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);
        initBackToolbar();
        VideoItem videoItem = VideoManager.getInstant().getVideoItem(getIntent().getStringExtra("VideoPath"));
        if (videoItem == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle("Properties");
        ((TextView) findViewById(R.id.tv_info_title)).setText("Title: " + videoItem.getTitle());
        ((TextView) findViewById(R.id.tv_info_path)).setText("Path: " + videoItem.getPath().getPath());
        ((TextView) findViewById(R.id.tv_info_size)).setText("Size: " + videoItem.getSize());
        ((TextView) findViewById(R.id.tv_info_duration)).setText("Duration: " + videoItem.getDuration());
        // A width or height of 0 or less counts as unknown, and the resolution line keeps the
        // layout's text.
        if (videoItem.getWidth() > 0 && videoItem.getHeight() > 0) {
            ((TextView) findViewById(R.id.tv_info_resolution)).setText("Resolution: " + videoItem.getWidth() + "x" + videoItem.getHeight());
        }
        // Without a subtitle path, the subtitle line is left as the layout sets it.
        if (videoItem.getSubtitlePath() != null) {
            ((TextView) findViewById(R.id.tv_info_subtitle)).setText("Subtitle: " + videoItem.getSubtitlePath());
        }
    }
}
