package com.synerex.mdplayer.activity;

import android.os.Bundle;

import com.synerex.mdplayer.fragment.AboutFragment;
import com.msp.mplayer.mdc.R;

/**
 * Hosts AboutFragment under a toolbar with a back arrow; tv_app_name is in this layout because the
 * fragment looks it up on the activity.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initBackToolbar();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new AboutFragment()).commit();
        }
    }
}
