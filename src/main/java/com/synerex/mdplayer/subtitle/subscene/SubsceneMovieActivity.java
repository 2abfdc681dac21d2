/*
 * Shows the search fragment for one video, and when a result is picked it downloads that subtitle
 * on a background task behind a progress dialog. The video path travels from this screen's intent
 * into the fragment's arguments and is looked up again in VideoManager on each click. After a
 * successful download the video item rescans for subtitles and the screen closes; a failed
 * download only shows a toast and leaves the screen open.
 */
package com.synerex.mdplayer.subtitle.subscene;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.synerex.mdplayer.activity.BaseActivity;
import com.synerex.mdplayer.controller.AppFolder;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.fragment.SubsceneMovieSearchFragment;
import com.synerex.mdplayer.subtitle.MovieItem;
import com.synerex.mdplayer.utils.AsyncTask;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.ConnectionManager;
import com.synerex.mdplayer.utils.StringUtils;
import com.synerex.mdplayer.utils.Toast;
import com.msp.mplayer.mdc.R;

/**
 * Hosts SubsceneMovieSearchFragment for the video given as "VideoPath". A picked subtitle is saved
 * in AppFolder.PATH_SUBTITLE_CACHE under the video's base name, where findSubtitle finds it.
 */
public class SubsceneMovieActivity extends BaseActivity implements SubsceneMovieSearchFragment.ISubsceneMovieSearchFragment {
    String tag = SubsceneMovieActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscene_movie);
        // The fragment removes itself when its backdrop is tapped or the video is unknown; the
        // screen closes with it, back to the list it came from.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                // Rotation also detaches the fragment, and finishing then would close the screen
                // instead of letting it be recreated.
                if (!isChangingConfigurations())
                    finish();
            }
        }, false);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            SubsceneMovieSearchFragment fragment = SubsceneMovieSearchFragment.getInstant(this);
            Bundle args = new Bundle();
            args.putString("VideoPath", getIntent().getStringExtra("VideoPath"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_subscene_movie, fragment).commit();
        }
    }

    @Override
    public void onItemClick(final MovieItem item) {
        final VideoItem videoItem = VideoManager.getInstant().getVideoItem(getIntent().getStringExtra("VideoPath"));
        // "Big Fish.mp4" and ".../big_fish.srt" give PATH_SUBTITLE_CACHE + "Big Fish.srt".
        final String pathLocal = AppFolder.PATH_SUBTITLE_CACHE + videoItem.getTitle() + "." + StringUtils.extension(item.sUrl);
        CLog.i(tag, "Download subtitle " + item.sUrl + " to " + pathLocal);
        AsyncTask task = new AsyncTask(this);
        // Gets its own thread instead of waiting behind the shared serial queue.
        task.setRunImmediately(true);
        // A spinner that can't be cancelled, shown, indeterminate.
        task.configProcessDialog(0, false, true, true, "Downloading...");
        task.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int command, Activity controller, Object result) {
                // result is the Boolean returned by downloadFile, unboxed here.
                if ((boolean) result) {
                    // Rescanning sets subtitlePath to the saved file, but the folder beside the
                    // video is checked first, so a matching subtitle there still wins.
                    videoItem.findSubtitle();
                    Toast.show(SubsceneMovieActivity.this, "Subtitle saved: " + item.sName, 0);
                    finish();
                } else {
                    Toast.show(SubsceneMovieActivity.this, "Failed to download the subtitle", 0);
                }
            }
        });
        task.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                // A null task means no progress is published; the indeterminate spinner covers
                // that.
                return ConnectionManager.downloadFile(item.sUrl, pathLocal, null);
            }
        });
    }
}
