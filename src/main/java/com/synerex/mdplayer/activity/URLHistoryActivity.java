/*
 * Shows whatever URLItem list getController returns, which lets URLFavouriteActivity reuse this
 * screen by overriding getController and the long-press handler. The activity is its own click and
 * long-click listener. Both handlers read the tapped item from the adapter by position.
 */
package com.synerex.mdplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.controller.ActivityController;
import com.synerex.mdplayer.controller.URLFavouriteController;
import com.synerex.mdplayer.controller.URLHistoryController;
import com.synerex.mdplayer.controller.URLHistoryController.URLItem;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.SnackBarUtils;

/**
 * Lists the opened URLs, newest first. A tap plays the URL again; a long press adds it to the
 * favourites.
 */
public class URLHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    String tag = URLHistoryActivity.class.getSimpleName();

    ArrayAdapter<URLItem> adapter;

    protected URLHistoryController getController() {
        return URLHistoryController.sharedInstant();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initBackToolbar();
        // The title follows the controller's class, so a subclass using the favourites controller
        // is titled Favourite without its own onCreate.
        setTitle(getController() instanceof URLFavouriteController ? "Favourite" : "History");

        // android.R.id.text1 is where the base ArrayAdapter would write toString; getView then
        // overwrites it with the title and puts the url in text2.
        adapter = new ArrayAdapter<URLItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, getController().getListItem()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).title);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).url);
                return view;
            }
        };
        ListView lv = (ListView) findViewById(R.id.lv_list);
        lv.setEmptyView(findViewById(android.R.id.empty));
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CLog.i(tag, "play " + adapter.getItem(position).url);
        // The 3 is a type argument that playWithLSP does not use.
        ActivityController.getInstant().playWithLSP(this, adapter.getItem(position).url, 3);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Always adds to the favourites controller, whichever controller this screen lists.
        URLFavouriteController.sharedInstant().addItem(this, adapter.getItem(position));
        SnackBarUtils.show(this, "Added to Favourite");
        return true;
    }
}
