/*
 * Implements the browser's operations with jcifs SmbFile, so every listing and attribute check
 * goes over the network inside the background listing task. Nothing is listed until the user
 * submits an address. openAddress then resets the folder stack so that the typed address becomes
 * the new root.
 */
package com.synerex.mdplayer.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.controller.ActivityController;
import com.synerex.mdplayer.utils.SnackBarUtils;
import com.test.smbstreamer.nanohttp.Streamer;

import java.io.IOException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Shared server: lists the SMB folder whose address (smb://[user:password@]host/share/) the user
 * types; a tap on a video plays it through Streamer's local http URL.
 */
public class HostActivity extends FileBrowserActivity<SmbFile> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        initBackToolbar();
        initList();
        ((EditText) findViewById(R.id.et_host)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any editor action submits the address, whatever its actionId.
                openAddress(textView.getText().toString().trim());
                return true;
            }
        });
    }

    private void openAddress(String url) {
        // jcifs lists a folder only when its URL ends with "/".
        if (!url.endsWith("/")) {
            url += "/";
        }
        // Clearing the stack first makes the typed address the root, so pressing back from it
        // closes the screen.
        listFolder.clear();
        try {
            openFolder(new SmbFile(url));
        } catch (IOException e) {
            adapter.clear();
            ((TextView) findViewById(android.R.id.empty)).setText("Cannot open " + url + ": " + e.getMessage());
        }
    }

    @Override
    protected SmbFile[] listFiles(SmbFile folder) throws SmbException {
        return folder.listFiles();
    }

    @Override
    protected boolean isFolder(SmbFile file) throws SmbException {
        return file.isDirectory();
    }

    @Override
    protected boolean isHidden(SmbFile file) throws SmbException {
        return file.isHidden();
    }

    @Override
    protected String getName(SmbFile file) {
        // jcifs ends folder names with "/", and the row-click test in FileBrowserActivity relies
        // on that.
        return file.getName();
    }

    @Override
    protected void playVideo(SmbFile file) {
        try {
            // setStreamFile returns the URL the player opens; the 1 is a type argument that
            // ActivityController's playVideo does not use.
            ActivityController.getInstant().playVideo(this, Streamer.getInstance().setStreamFile(file), 1);
        } catch (IOException e) {
            SnackBarUtils.show(this, "Cannot stream " + file.getName() + ": " + e.getMessage());
        }
    }
}
