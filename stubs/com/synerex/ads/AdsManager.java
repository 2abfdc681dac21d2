package com.synerex.ads;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;

/**
 * Stand-in for the ad networks' manager, which is not rebuilt here: it keeps the context and
 * shows no ads.
 */
public class AdsManager {
    private static AdsManager instant;
    private Context context;

    public static AdsManager getInstant() {
        if (instant == null)
            instant = new AdsManager();
        return instant;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadConfig(Context context, String packageName, String version) throws JSONException {
    }

    public void initInterstitial(Activity activity) {
    }

    public void destroyInterstitial() {
    }
}
