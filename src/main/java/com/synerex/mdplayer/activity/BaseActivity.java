package com.synerex.mdplayer.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.msp.mplayer.mdc.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Sets R.id.toolbar as the action bar with a back arrow that closes the screen.
     */
    protected void initBackToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
