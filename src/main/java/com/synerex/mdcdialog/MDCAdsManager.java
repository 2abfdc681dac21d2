/*
 * Keeps a list of ad items parsed from a JSON array and hands them out in turn through nextAds.
 * nextAds returns null for any item that canShow rejects. The list and the current index are
 * shared by every caller of shareInstant, which lazily creates one instance. setContext must come
 * before setAdsList when an entry has view_limit, and before nextAds, because both read from or
 * write through the stored context.
 */
package com.synerex.mdcdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDCAdsManager {
	
	private String tag = MDCAdsManager.class.getSimpleName();
	private String SHARE_FILE = MDCAdsManager.class.getName();
	
	private static MDCAdsManager instant = null;
	
	private ArrayList<MDCAdsItem> listAdsItem = new ArrayList<MDCAdsItem>();
	private int currentAdsIndex;
	
	private Context context;

    public MDCAdsManager() {
    }
    
    public static MDCAdsManager shareInstant() {
        if (instant == null) {
        	instant = new MDCAdsManager();
        }
        return instant;
    }

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Replaces the whole list and restarts the rotation at the first item. Malformed JSON throws
	 * JSONException out of the JSONArray constructor. A key that is absent leaves that field of
	 * the item unset.
	 */
	public void setAdsList(String sJson) throws JSONException {
		listAdsItem.clear();
		currentAdsIndex = 0;
		
		JSONArray _ja = new JSONArray(sJson);
		
		JSONObject _json;
        MDCAdsItem _item;
		for (int i = 0, len = _ja.length(); i < len; i++) {
			_json = _ja.optJSONObject(i);
            _item = new MDCAdsItem();
            
            if(_json.has("id")) {
            	_item.setId(_json.getString("id"));
            }
            
            if(_json.has("title")) {
            	_item.setTitle(_json.getString("title"));
            }
            
            if(_json.has("message")) {
            	_item.setMessage(_json.getString("message"));
            }
            
            if(_json.has("icon")) {
            	_item.setIconUrl(_json.getString("icon"));
            }
            
            if(_json.has("banner")) {
            	_item.setBannerUrl(_json.getString("banner"));
            }
            
            if(_json.has("link")) {
            	_item.setLink(_json.getString("link"));
            }
            
            if(_json.has("view_per_session")) {
            	_item.setViewPerSession(_json.getInt("view_per_session"));
            }
            
            if(_json.has("view_limit")) {
            	_item.setViewLimit(_json.getInt("view_limit"));
            	
            	// The preferences file is named after the item id, so items with the same id share
            	// one stored AllViewCount.
            	SharedPreferences _shared = context.getSharedPreferences(_item.getId(), Context.MODE_PRIVATE);
            	_item.setAllViewCount(_shared.getInt("AllViewCount", 0));
            }
            
            if(_json.has("button")) {
            	_item.setTextButton(_json.getString("button"));
            }
            
            listAdsItem.add(_item);
		}
	}
	
	/**
	 * Takes the item at the current index, then advances the index, wrapping after the last item.
	 * With 3 items and index 2, it returns item 2 and resets the index to 0. An empty list makes
	 * get throw; that is caught, the index stays 0, and null is returned. A rejected item still
	 * advances the index, so the next call tries the following item. A shown item has its view
	 * recorded through increaseViewCount with the stored context.
	 */
	public MDCAdsItem nextAds() {
		MDCAdsItem _item = null;
		try {
			_item = listAdsItem.get(currentAdsIndex);
		} catch (IndexOutOfBoundsException e) {}
		
		if(currentAdsIndex >= listAdsItem.size() - 1) {
			currentAdsIndex = 0;
		} else {
			currentAdsIndex++;
		}
		
		if(_item != null && _item.canShow()) {
			_item.increaseViewCount(context);
		} else {
			_item = null;
		}
		
		/******************************Log**********************************/
		if(_item != null) {
			Log.i(tag, "Show Ads: " + _item.getId());
			Log.i(tag, "ViewCount: " + _item.getViewCount());
			Log.i(tag, "AllViewCount: " + _item.getAllViewCount());
			Log.i(tag, "View Per Session: " + _item.getViewPerSession());
			Log.i(tag, "View Limit: " + _item.getViewLimit());
		}
		/******************************Log**********************************/
		
		return _item;
	}
}
