/*
 * Inflates activity_setting, whose R.id.fl_content holds the settings fragment.
 */
package com.synerex.mdplayer.activity;

import android.os.Bundle;

import com.synerex.mdplayer.fragment.LandscapeSettingFragment;
import com.msp.mplayer.mdc.R;

/**
 * Hosts LandscapeSettingFragment under a toolbar with a back arrow.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initBackToolbar();
        // After a restart the fragment manager restores the fragment already in R.id.fl_content,
        // so adding only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new LandscapeSettingFragment()).commit();
        }
    }
}
