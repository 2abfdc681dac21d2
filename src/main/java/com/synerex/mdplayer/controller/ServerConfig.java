/*
 * Fetches a remote configuration, keeps the raw response in default shared preferences, and parses
 * it into one shared static item. loadConfigFromServer downloads and stores the text, then calls
 * loadConfig. loadConfig can also run on its own to reuse the last stored copy without a network
 * call. Both report success as a boolean. Fields missing from the configuration keep whatever
 * value the item already held.
 */
package com.synerex.mdplayer.controller;

import android.content.Context;
import android.preference.PreferenceManager;

import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.ConnectionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
    static String tag = ServerConfig.class.getSimpleName();
    public static String PATH_CONFIG_SERVER = "https://config-server.example/config/get_mplayer_config.php";

    /**
     * Holds the parsed settings; bShowUpgradeItem keeps the raw integer from the configuration and
     * is 0 until one is read.
     */
    public static class ServerConfigItem{
        public String sMessage;
        public String sMarketUrl;
        public float fPrice;
        public String sUpdateUrl;
        public String sNewVersion;
        public String sRecentChange;
        public int bShowUpgradeItem = 0;
        public String sMDCMarket;
    }

    /**
     * Single shared instance filled in place by loadConfig, so readers see the latest parsed
     * values, including fields set before a parse stopped on an error.
     */
    public static ServerConfig.ServerConfigItem item = new ServerConfigItem();

    public static boolean loadConfig(Context context){
        boolean bSucess = false;
        // Key "1" is where loadConfigFromServer stores the raw response; nothing stored yet means
        // there is no configuration to load.
        String sJsonString = PreferenceManager.getDefaultSharedPreferences(context).getString("1", null);
        if (sJsonString == null) {
            CLog.i(tag, "Load server config failed");
            return false;
        }
        CLog.i(tag, "ServerConfig:" + sJsonString);
        try{
            JSONObject jsonObject = new JSONObject(sJsonString);
            // The settings arrive as a JSON string under "config", so the text is parsed twice; a
            // missing "config" key throws and the method returns false.
            sJsonString = jsonObject.getString("config");
            if (sJsonString != null) {
                jsonObject = new JSONObject(sJsonString);
                // message_web takes priority; message_json is read only when message_web is
                // absent.
                if (jsonObject.has("message_web")){
                    item.sMessage        = jsonObject.getString("message_web");
                }else if (jsonObject.has("message_json")){
                    item.sMessage        = jsonObject.getString("message_json");
                }

                if (jsonObject.has("market")){
                    item.sMarketUrl = jsonObject.getString("market");
                }

                if (jsonObject.has("UpdateUrl")){
                    item.sUpdateUrl = jsonObject.getString("UpdateUrl");
                }
                if (jsonObject.has("version")){
                    item.sNewVersion = jsonObject.getString("version");
                }
                if (jsonObject.has("price")){
                    item.fPrice = (float)jsonObject.getDouble("price");
                }
                if (jsonObject.has("recent_changes")){
                    item.sRecentChange = jsonObject.getString("recent_changes");
                }
                if (jsonObject.has("showUpgradeItem")){
                    item.bShowUpgradeItem = jsonObject.getInt("showUpgradeItem");
                }
                if (jsonObject.has("mdc_market")){
                    item.sMDCMarket = jsonObject.getString("mdc_market");
                }

                bSucess = true;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bSucess;
    }

    public static boolean loadConfigFromServer(Context context){
        CLog.i(tag, "loadConfigFromServer");
        boolean bSucess = false;
        int iDeviceType = DeviceManager.getDevice().ordinal();
        String url = PATH_CONFIG_SERVER + "?app_id=com.msp.mplayer.mdc" +
                "&type_device=" + iDeviceType + // deviceType
                "&version=1.52" + // version of app
                "&hashofimei=NOT_FOUND"; //hashOfImei
        CLog.i(tag,"getting config path = " + url);
        Object obj = ConnectionManager.connectToServer(url, -1, -1);
        // An Integer result carries an HTTP error code; any other result is taken as the response
        // text.
        if (obj instanceof Integer) {
            int errorCode = (int) obj;
            CLog.i(tag, "Http Error Code : " + errorCode);
            bSucess = false;
        } else {
            String jsonString = (String) obj;
            if (jsonString != null) {
                // Saved before parsing, so a later loadConfig call can rebuild the item from this
                // copy without going back to the server.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("1", jsonString).apply();
                bSucess = loadConfig(context);
            }
        }
        return bSucess;
    }
}
