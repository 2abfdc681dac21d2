/*
 * Reads the system-wide configuration rather than an activity's own, and checks television mode
 * before screen size, so a television with a large screen reports TV.
 */
package com.synerex.mdplayer.controller;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tells the kind of device from the configuration. ServerConfig sends the ordinal.
 */
public class DeviceManager {
    public enum Device {
        PHONE, TABLET, TV
    }

    public static Device getDevice() {
        Configuration config = Resources.getSystem().getConfiguration();
        if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return Device.TV;
        }
        // Screen-size values are ordered, so >= LARGE counts both large and xlarge screens as
        // tablets.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return Device.TABLET;
        }
        return Device.PHONE;
    }
}
