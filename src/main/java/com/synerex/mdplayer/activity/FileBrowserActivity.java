/*
 * Subclasses supply the file operations for their type F, then call initList and openFolder with a
 * root folder. openFolder pushes the folder onto listFolder, and loadFolder lists the last folder
 * on that stack in a background AsyncTask. The result comes back to onComplete as either an
 * ArrayList of rows or an error String. listFile must stay in step with the adapter's names, so
 * that a tapped position maps to the matching F.
 */
package com.synerex.mdplayer.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.utils.AsyncTask;
import com.synerex.mdplayer.utils.CLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shared by SdcardActivity (F = File) and HostActivity (F = SmbFile): lists a folder's subfolders
 * and video files off the UI thread, hidden ones left out, folders first, each group by name. A tap
 * on a folder goes in, back goes up and closes the screen at the first folder.
 */
public abstract class FileBrowserActivity<F> extends BaseActivity {
    String tag = FileBrowserActivity.class.getSimpleName();

    // The opened folders; the last one is shown.
    ArrayList<F> listFolder = new ArrayList<>();
    // The rows of the shown folder, in the adapter's order.
    ArrayList<F> listFile = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * The listing currently in flight, kept so that a newer load can cancel it first.
     */
    AsyncTask taskList;

    /**
     * Called on the background thread; any exception it throws becomes the message shown in the
     * empty view.
     */
    protected abstract F[] listFiles(F folder) throws Exception;

    protected abstract boolean isFolder(F file) throws Exception;

    protected abstract boolean isHidden(F file) throws Exception;

    /** The row text; folders end with "/". */
    protected abstract String getName(F file);

    protected abstract void playVideo(F file);

    /** Call after setContentView: the layout has R.id.lv_list and android.R.id.empty. */
    protected void initList() {
        // The adapter holds only the names; listFile holds the F objects at the same positions.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lv = (ListView) findViewById(R.id.lv_list);
        lv.setAdapter(adapter);
        lv.setEmptyView(findViewById(android.R.id.empty));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                F file = listFile.get(position);
                // Folders are recognised by the trailing "/" that getName gives them, so a tap
                // makes no file-system call on the UI thread.
                if (getName(file).endsWith("/")) {
                    openFolder(file);
                } else {
                    playVideo(file);
                }
            }
        });
    }

    protected void openFolder(F folder) {
        listFolder.add(folder);
        loadFolder();
    }

    private void loadFolder() {
        if (taskList != null) {
            taskList.cancel(true);
        }
        // Both lists are emptied together so that positions stay aligned while the new listing
        // loads.
        listFile.clear();
        adapter.clear();
        ((TextView) findViewById(android.R.id.empty)).setText("Loading...");
        // The last element is the folder being shown; it is captured so the error text can name
        // it.
        final F folder = listFolder.get(listFolder.size() - 1);
        taskList = new AsyncTask(this);
        taskList.setRunImmediately(true);
        taskList.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int command, Activity controller, Object result) {
                // The background step returns either the row list or a String message, so the
                // result's type decides between rows and an error.
                if (result instanceof ArrayList) {
                    listFile.addAll((ArrayList<F>) result);
                    for (F file : listFile) {
                        adapter.add(getName(file));
                    }
                    ((TextView) findViewById(android.R.id.empty)).setText("No folders or videos here");
                } else {
                    ((TextView) findViewById(android.R.id.empty)).setText("Cannot open " + folder + ": " + result);
                }
            }
        });
        taskList.start(folder, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                try {
                    return listVideoAndFolder((F) param);
                } catch (Exception e) {
                    CLog.i(tag, "list " + param + ": " + e);
                    // A null message falls back to toString, so the shown error is never the word
                    // null.
                    return e.getMessage() != null ? e.getMessage() : e.toString();
                }
            }
        });
    }

    /**
     * Files that are neither folders nor videos are dropped; for example, folders [b/, A/] and
     * videos [z.mp4, a.MKV] come out as [A/, b/, a.MKV, z.mp4].
     */
    private ArrayList<F> listVideoAndFolder(F folder) throws Exception {
        ArrayList<F> folders = new ArrayList<>();
        ArrayList<F> videos = new ArrayList<>();
        for (F file : listFiles(folder)) {
            if (isHidden(file)) {
                continue;
            }
            if (isFolder(file)) {
                folders.add(file);
            } else if (isVideo(getName(file))) {
                videos.add(file);
            }
        }
        Comparator<F> byName = new Comparator<F>() {
            @Override
            public int compare(F f1, F f2) {
                return getName(f1).compareToIgnoreCase(getName(f2));
            }
        };
        Collections.sort(folders, byName);
        Collections.sort(videos, byName);
        folders.addAll(videos);
        return folders;
    }

    /**
     * The name is upper-cased before matching, so the entries of supportedVideoFomat are compared
     * as upper-case suffixes.
     */
    static boolean isVideo(String name) {
        for (String fileFormat : VideoManager.supportedVideoFomat) {
            if (name.toUpperCase().endsWith(fileFormat)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The root stays on the stack, so back at the root leaves the screen rather than emptying
        // the stack.
        if (listFolder.size() > 1) {
            listFolder.remove(listFolder.size() - 1);
            loadFolder();
        } else {
            super.onBackPressed();
        }
    }
}
