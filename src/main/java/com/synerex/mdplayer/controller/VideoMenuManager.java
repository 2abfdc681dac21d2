/*
 * Shows the per-video popup menu on a list row and carries out its actions: properties, subtitle
 * search, delete and rename. The row view's tag must hold the VideoItem. Delete and rename change
 * the file on disk first and touch in-memory state only when that succeeds. After any change to
 * the list, an "UPDATE_VIDEO" local broadcast is sent so receivers can refresh. The screens opened
 * for properties and subtitle search both receive the absolute file path under the "VideoPath"
 * extra.
 */
package com.synerex.mdplayer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.synerex.mdplayer.activity.VideoInfoActivity;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.subtitle.subscene.SubsceneMovieActivity;
import com.synerex.mdplayer.utils.SnackBarUtils;
import com.synerex.mdplayer.utils.StringUtils;
import com.msp.mplayer.mdc.R;

import java.io.File;

public class VideoMenuManager {
    /**
     * Created lazily on the first getInstant call; the class holds no other state.
     */
    private static VideoMenuManager instant;

    public static VideoMenuManager getInstant() {
        if (instant == null)
            instant = new VideoMenuManager();
        return instant;
    }

    public void openInfo(Activity from, VideoItem videoItem) {
        Intent i = new Intent(from, VideoInfoActivity.class);
        i.putExtra("VideoPath", videoItem.getPath().getPath());
        from.startActivity(i);
    }

    public void searchSub(Activity from, VideoItem videoItem) {
        //push data to Subscene Search
        Intent i = new Intent(from, SubsceneMovieActivity.class);
        i.putExtra("VideoPath", videoItem.getPath().getPath());
        from.startActivity(i);
    }

    private void deleteVideo(Activity from, VideoItem videoItem) {
        // The file is deleted first; VideoManager drops the item and rewrites its saved cache only
        // if that succeeds.
        boolean ok = videoItem.getPath().delete();
        if (ok) {
            VideoManager.getInstant().deleteVideo(from, videoItem);
            SnackBarUtils.show(from, "Delete successfully");
            LocalBroadcastManager.getInstance(from).sendBroadcast(new Intent("UPDATE_VIDEO"));
        } else {
            SnackBarUtils.show(from, "Failed to delete this video");
        }
    }

    /**
     * newName carries no extension, and the old one is kept: "clip.mp4" renamed to "trip" becomes
     * "trip.mp4". Only the in-memory item changes here; the saved video cache is not rewritten.
     * History is stored again under the new path. A name already taken in the folder fails.
     */
    private void renameVideo(Activity from, VideoItem videoItem, String newName) {
        // The kept extension is taken from the item's URL through StringUtils.extension.
        File newFile = new File(videoItem.getPath().getParentFile(), newName + "." + StringUtils.extension(videoItem.getUrl()));
        // renameTo reports failure by returning false rather than throwing, so both failure causes
        // reach the same else branch.
        boolean ok = !newFile.exists() && videoItem.getPath().renameTo(newFile);
        if (ok) {
            videoItem.setPath(newFile);
            // The existing history index is copied to the new path key; the old path's entry is
            // not removed here.
            History.getInstant().saveHistoryIndexOfItem(from, newFile.getPath(), videoItem.getHistoryIndex());
            SnackBarUtils.show(from, "Rename successfully");
            LocalBroadcastManager.getInstance(from).sendBroadcast(new Intent("UPDATE_VIDEO"));
        } else {
            SnackBarUtils.show(from, "Failed to rename this video");
        }
    }

    public void showVideoMenu(final Activity from, View view) {
        final VideoItem videoItem = (VideoItem) view.getTag();

        // A file missing on disk is dropped from the list and the saved cache instead of showing
        // the menu.
        if (!videoItem.getPath().exists()) {
            VideoManager.getInstant().deleteVideo(from, videoItem);
            SnackBarUtils.show(from, "This video is invalid. Delete it");
            LocalBroadcastManager.getInstance(from).sendBroadcast(new Intent("UPDATE_VIDEO"));
            return;
        }
        PopupMenu popupMenu = new PopupMenu(from, view);
        popupMenu.inflate(R.menu.menu_video);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    // Properties and subtitle search only start another screen and change nothing
                    // here.
                    case R.id.menu_video_properties:
                        openInfo(from, videoItem);
                        break;
                    case R.id.menu_video_delete:
                        // Deletion waits for confirmation; Cancel only closes the dialog.
                        new AlertDialog.Builder(from)
                                .setTitle("Delete")
                                .setMessage("Are you sure to delete \" " + videoItem.getTitle() + " \" permanently?\nCould not undo this operation")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteVideo(from, videoItem);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .create().show();
                        break;
                    case R.id.menu_video_rename:
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(from);
                        alertDialogBuilder.setTitle(videoItem.getTitle());

                        final View dialogView = View.inflate(from, R.layout.dialog_rename_video, null);
                        alertDialogBuilder.setView(dialogView);
                        alertDialogBuilder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String newName = ((EditText) dialogView.findViewById(R.id.et_name)).getText().toString();
                                // Rejects an empty name or one equal to the current title; the
                                // check is exact, so a change of letter case alone, or a name made
                                // only of spaces, passes.
                                if (newName.equals(videoItem.getTitle()) || newName.length() == 0) {
                                    SnackBarUtils.show(from, "New name is invalid");
                                    return;
                                }

                                renameVideo(from, videoItem, newName);
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel", null);

                        final AlertDialog dialog = alertDialogBuilder.create();
                        // Once shown, the name field is filled with the current title and the
                        // cursor is moved to its end, so the user edits from there.
                        dialog.show();
                        ((EditText) dialog.findViewById(R.id.et_name)).setText(videoItem.getTitle());
                        ((EditText) dialog.findViewById(R.id.et_name)).setSelection(videoItem.getTitle().length());
                        break;
                    case R.id.menu_video_search_subtitle:
                        searchSub(from, videoItem);
                        break;
                }
                // Returning true marks every click as handled, including ids not matched by the
                // switch.
                return true;
            }
        });
        popupMenu.show();

    }
}
