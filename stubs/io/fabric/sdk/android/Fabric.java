package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting service, which is not served here: with() only keeps
 * the kits it is given; nothing is sent anywhere.
 */
public class Fabric {
    private static Object[] kits;

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
