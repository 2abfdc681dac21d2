/*
 * Keeps an in-memory list of title and URL entries that mirrors a JSON array string stored in
 * SharedPreferences. loadCache replaces the list with the stored array, so it has to run before
 * getListItem shows saved entries. addItem edits the list and then writes the whole array back.
 * sharedInstant lazily creates the single object that holds this list.
 */
package com.synerex.mdplayer.controller;

import android.content.Context;

import com.synerex.mdplayer.utils.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Opened URLs, newest first, one entry per URL, kept as a JSON array in SharedPreferences.
 * The cache file is named after the class, so a subclass keeps its own cache.
 */
public class URLHistoryController {
    String tag = URLHistoryController.class.getSimpleName();

    private static URLHistoryController instant;
    private ArrayList<URLItem> listItem = new ArrayList<>();

    private String SHARED_FILE = getClass().getName();
    private String SHARED_URLS = "urls";

    public static class URLItem {
        public String title;
        public String url;

        public URLItem(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public static URLHistoryController sharedInstant() {
        if (instant == null)
            instant = new URLHistoryController();
        return instant;
    }

    public ArrayList<URLItem> getListItem() {
        return listItem;
    }

    public void loadCache(Context context) throws JSONException {
        listItem.clear();
        // A null result means nothing has been saved yet, and the list then stays empty.
        String sJson = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE).getString(SHARED_URLS, null);
        CLog.i(tag, "URL Cache:" + sJson);
        if (sJson != null) {
            // A malformed string, or an entry without "title" or "url", throws JSONException out
            // of loadCache and keeps the entries parsed before it.
            JSONArray jsonArray = new JSONArray(sJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                listItem.add(new URLItem(jObj.getString("title"), jObj.getString("url")));
            }
        }
    }

    /**
     * Puts the item first, drops an older entry with the same URL and saves the list.
     */
    public void addItem(Context context, URLItem item) {
        // Walking from the end means remove(i) never shifts an entry not yet visited: for [a, b,
        // a] with a new a, index 2 and then index 0 are removed.
        for (int i = listItem.size() - 1; i >= 0; i--) {
            if (listItem.get(i).url.equals(item.url))
                listItem.remove(i);
        }
        listItem.add(0, item);

        JSONArray jsonArray = new JSONArray();
        try {
            for (URLItem it : listItem) {
                jsonArray.put(new JSONObject().put("title", it.title).put("url", it.url));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, and each add rewrites the full array.
        context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE)
                .edit()
                .putString(SHARED_URLS, jsonArray.toString())
                .commit();
    }
}
