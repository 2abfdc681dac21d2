/*
 * Runs the main browsing screen: a ListView shows either every video or every video folder, with a
 * horizontal strip of recent videos as its header, a navigation drawer hosting LeftMenuFragment,
 * and a floating button that opens a dialog for playing a typed URL. Data comes from the
 * VideoManager singleton. updateUI rebuilds the lists and runs on each onResume, on each mode
 * change, and on each local "FETCH_VIDEO_DONE" or "UPDATE_VIDEO" broadcast. The chosen mode is
 * saved in private shared preferences and read back in onCreate. The refresh menu item shows a
 * loading view for as long as MainApplication's refresh task is neither cancelled nor complete.
 */
package com.synerex.mdplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.synerex.mdcdialog.MDCDialog;
import com.synerex.mdplayer.controller.ActivityController;
import com.synerex.mdplayer.controller.ServerConfig;
import com.synerex.mdplayer.controller.URLHistoryController;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.controller.VideoMenuManager;
import com.synerex.mdplayer.core.FolderItem;
import com.synerex.mdplayer.core.MediaItem;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.fragment.LeftMenuFragment;
import com.synerex.mdplayer.utils.AboutUtils;
import com.synerex.mdplayer.utils.AsyncTask;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.ConnectionManager;
import com.synerex.mdplayer.utils.DisplayUtils;
import com.synerex.mdcdialog.ImageUtil;
import com.synerex.mdplayer.utils.SnackBarUtils;
import com.synerex.mdplayer.utils.Sort;
import com.synerex.mdplayer.utils.StringUtils;
import com.synerex.mdplayer.utils.Toast;
import com.synerex.mdplayer.utils.Utils;
import com.synerex.mdplayer.wifitransfer.WifiTransferActivity;
import com.msp.mplayer.mdc.R;

import java.util.ArrayList;
import java.util.List;

import mdc.licensekeyupgrade.ProVersionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its drawer and header views (onClick below). It keeps one
 * adapter per list kind and reuses each across updateUI calls.
 */
public class BrowserActivityV2 extends BaseActivity implements View.OnClickListener {
    /**
     * These two values are the only ones updateUI's switch handles, and the only ones changeList
     * is passed in this class. They are stored in preferences, so their numbers must stay stable.
     */
    public static final int LIST_VIDEO = 0;
    public static final int LIST_FOLDER = 1;

    /**
     * Log tag passed to CLog.
     */
    String tag = BrowserActivityV2.class.getSimpleName();

    /**
     * SHARE_FILE names the private preferences file after the fully qualified class name.
     * SHARE_LIST is the key under which the current list mode is stored.
     */
    String SHARE_FILE = BrowserActivityV2.class.getName();
    String SHARE_LIST = "list";

    /**
     * Each adapter is created lazily on the first updateUI that needs it. After that it is only
     * given new items, so the ListView keeps a single adapter instance per mode.
     */
    AdapterVideos adapterVideos;
    AdapterRecentVideo adapterRecentVideo;
    AdapterFolder adapterFolder;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Set in onCreateOptionsMenu. It stays null until the menu is created, which is why updateMenu
     * checks it.
     */
    Menu optionMenu;
    /**
     * Current list mode, LIST_VIDEO or LIST_FOLDER. It is replaced in onCreate from preferences
     * and changed only through changeList.
     */
    int list = 0;

    /**
     * Both broadcast actions lead to the same full updateUI, so either a finished scan or a single
     * video update redraws the recent strip, the list, the title and the refresh indicator.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("FETCH_VIDEO_DONE".equals(action)) {
                updateUI();
            } else if ("UPDATE_VIDEO".equals(action)) {
                updateUI();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CLog.i(tag, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        // The mode must be loaded before the first updateUI, which runs from onResume after
        // onCreate. When nothing is stored yet, the folder view is the default.
        list = getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE).getInt(SHARE_LIST, LIST_FOLDER);
        initNavigationAndToolbar();
        initUI();

        // The same receiver is registered under two filters.
        // LocalBroadcastManager.unregisterReceiver in onDestroy removes every filter registered
        // for that receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("FETCH_VIDEO_DONE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("UPDATE_VIDEO"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets the toolbar as action bar, adds the drawer's menu fragment once, wires the drawer
     * toggle, and makes the floating button open the URL dialog.
     */
    private void initNavigationAndToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
        // The fragment tag must match the lookup in onDrawerOpened. commitAllowingStateLoss lets
        // the commit go through even if state was already saved. A recreated activity keeps its
        // restored fragment.
        if (getSupportFragmentManager().findFragmentByTag(LeftMenuFragment.class.getName()) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.left_menu, leftMenuFragment, LeftMenuFragment.class.getName()).commitAllowingStateLoss();
        // When the drawer opens, the fragment is looked up again by tag rather than through the
        // local instance. That instance is not the live one when a restored fragment already
        // existed. The instanceof check also covers a null lookup.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open, R.string.close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Fragment frag = getSupportFragmentManager().findFragmentByTag(LeftMenuFragment.class.getName());
                if (frag instanceof LeftMenuFragment) {
                    ((LeftMenuFragment) frag).updateStateView();
                }
            }
        };
        // syncState after attaching the listener makes the toolbar's drawer indicator match the
        // drawer's current open or closed state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNetworkStreamDialog();
            }
        });
    }

    /**
     * Adds the recent-video layout as the ListView header. The RecyclerView rv_recent_video lives
     * inside that header, so the header must be added before the RecyclerView is looked up by id.
     */
    private void initUI() {
        ((ListView) findViewById(R.id.lv_home)).addHeaderView(View.inflate(this, R.layout.layout_recent_video, null));

        // Recent videos scroll horizontally. setHasFixedSize tells the RecyclerView that content
        // changes do not alter its own size.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ((RecyclerView) findViewById(R.id.rv_recent_video)).setLayoutManager(linearLayoutManager);
        ((RecyclerView) findViewById(R.id.rv_recent_video)).setHasFixedSize(true);
        ((RecyclerView) findViewById(R.id.rv_recent_video)).setItemAnimator(new DefaultItemAnimator());
        ((ListView) findViewById(R.id.lv_home)).setEmptyView(findViewById(android.R.id.empty));
    }

    /**
     * Rebuilds everything shown from VideoManager's current data. The recent strip is rebuilt
     * first, then the main list for the current mode, then the toolbar title and the refresh
     * indicator. It is safe to call repeatedly: adapters are reused and only their item lists are
     * replaced.
     */
    private void updateUI() {
        CLog.i(tag, "updateUI");
        updateRecentVideoUI();
        String title = null;
        ListView lvHome = (ListView) findViewById(R.id.lv_home);
        // Each case swaps both the adapter and the item click listener, because rows in the two
        // modes carry different tag types: VideoItem in video mode, FolderItem in folder mode.
        switch (list) {
            case LIST_VIDEO:
                List<VideoItem> _listVideo = VideoManager.getInstant().getListVideo();
                if (_listVideo != null) {
                    // The video list is sorted with mode argument 1. The sorted result is the list
                    // handed to the adapter, and a null list is passed through unsorted, which the
                    // adapter's getCount reports as 0.
                    _listVideo = Sort.getInstant().sortVideo(_listVideo, 1);
                }
                // On the first call the adapter wraps the list. Later calls only replace the field
                // it reads, and notifyDataSetChanged below makes the ListView redraw from it.
                if (adapterVideos == null) {
                    adapterVideos = new AdapterVideos(this, _listVideo);
                } else {
                    adapterVideos.setItems(_listVideo);
                }
                lvHome.setAdapter(adapterVideos);
                lvHome.setOnItemClickListener(onItemVideoClick);
                title = "Videos";
                adapterVideos.notifyDataSetChanged();
                break;
            case LIST_FOLDER:
                // The folder list is dereferenced for logging without a null check, so
                // getAllOfVideoFolder is relied on to return a list.
                ArrayList<FolderItem> listFolder = VideoManager.getInstant().getAllOfVideoFolder(this);
                CLog.i(tag, "folder count=" + listFolder.size());
                if (adapterFolder == null) {
                    adapterFolder = new AdapterFolder(this, listFolder);
                } else {
                    adapterFolder.setItems(listFolder);
                }
                lvHome.setAdapter(adapterFolder);
                lvHome.setOnItemClickListener(onItemFolderCLick);
                adapterFolder.notifyDataSetChanged();
                title = "Folders";
                break;
        }
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(title);
        // Runs last so the refresh indicator matches the refresh task's state at the time of this
        // update.
        updateMenu();
    }

    /**
     * Shows the loading action view on the refresh item while a refresh task is running and clears
     * it otherwise. It does nothing before the options menu exists; onCreateOptionsMenu calls it
     * again once the menu is created.
     */
    private void updateMenu() {
        if (optionMenu != null) {
            if (isRefreshingAllVideo()) {
                optionMenu.findItem(R.id.menu_browser_refresh).setActionView(R.layout.layout_menu_loading);
            } else {
                optionMenu.findItem(R.id.menu_browser_refresh).setActionView(null);
            }
        }
    }

    /**
     * Returns true only when MainApplication holds a refresh task that is neither cancelled nor
     * complete. A null task counts as not refreshing.
     */
    private boolean isRefreshingAllVideo() {
        AsyncTask task = MainApplication.getInstant().taskRefreshAllVideo;
        boolean bCompleted = false;
        if (task == null) {
            bCompleted = true;
        } else {
            if (task.isCancelled() || task.isComplete()) {
                bCompleted = true;
            }
        }
        return !bCompleted;
    }

    /**
     * Shows at most ten recent videos, sorted with mode argument 0, and hides the whole recent
     * section when there are none. For example, 15 recent videos give _size 15, a new list holding
     * the first ten, and a visible section. A null list leaves _size at 0 and hides it.
     */
    private void updateRecentVideoUI() {
        List<VideoItem> listVideo = VideoManager.getInstant().getRecentVideo();
        // _size is taken before truncation and used only to choose between hidden and visible, so
        // it never needs updating after the cut.
        int _size = 0;
        if (listVideo != null) {
            _size = listVideo.size();
            Sort.getInstant().sortVideo(listVideo, 0);
            // The sublist is copied into a new ArrayList, so the adapter holds its own list rather
            // than a view backed by VideoManager's list.
            if (_size > 10) {
                listVideo = new ArrayList<VideoItem>(listVideo.subList(0, 10));
            }
        }
        if (_size == 0) {
            findViewById(R.id.ll_recent_video).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_recent_video).setVisibility(View.VISIBLE);
            // The adapter is attached to the RecyclerView only when it is first created. Later
            // calls replace its list and notify, which keeps the existing attachment.
            if (adapterRecentVideo == null) {
                adapterRecentVideo = new AdapterRecentVideo(listVideo);
                ((RecyclerView) findViewById(R.id.rv_recent_video)).setAdapter(adapterRecentVideo);
            } else {
                adapterRecentVideo.setListItem(listVideo);
                adapterRecentVideo.notifyDataSetChanged();
            }
        }
    }

    /**
     * The clicked row's tag, set in AdapterFolder.getView, supplies the FolderItem. The ListView's
     * header row makes positions one higher than the adapter index, so position is not used.
     */
    AdapterView.OnItemClickListener onItemFolderCLick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActivityController.getInstant().showVideoOfFolder(BrowserActivityV2.this, (FolderItem) view.getTag());
        }
    };

    /**
     * Reached only from the refresh menu item, so optionMenu is already set here. The loading view
     * is shown at once, before MainApplication starts the disk scan. When the scan finishes, a
     * "FETCH_VIDEO_DONE" broadcast leads back to updateUI.
     */
    private void refreshAllVideo() {
        optionMenu.findItem(R.id.menu_browser_refresh).setActionView(R.layout.layout_menu_loading);
        MainApplication.getInstant().getAllVideoInDiskTask();
        SnackBarUtils.show(this, "Refreshing all videos");
    }

    /**
     * The menu can be created after onResume's updateUI has run, so updateMenu is called here as
     * well, to show the loading view if a refresh is already running.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CLog.i(tag, "onCreateOptionsMenu");
        optionMenu = menu;
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        updateMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Home items go to the drawer toggle and their result is returned directly. All other items
     * fall through to the superclass after their action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home) {
            return mDrawerToggle.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.menu_browser_refresh:
                refreshAllVideo();
                break;
            case R.id.menu_browser_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.menu_browser_more:
                // The popup is anchored to the overflow item's view, found by its menu item id. It
                // offers the two list modes and marks the current one as checked before it is
                // shown.
                PopupMenu menu = new PopupMenu(this, findViewById(R.id.menu_browser_more));
                menu.inflate(R.menu.menu_browser_more);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_browser_folder:
                                changeList(LIST_FOLDER);
                                break;
                            case R.id.menu_browser_file:
                                changeList(LIST_VIDEO);
                                break;
                        }
                        return true;
                    }
                });
                if (list == LIST_VIDEO) {
                    menu.getMenu().findItem(R.id.menu_browser_file).setChecked(true);
                } else {
                    menu.getMenu().findItem(R.id.menu_browser_folder).setChecked(true);
                }
                menu.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the new mode with apply, an asynchronous write, so the next onCreate restores it. It
     * then rebuilds the screen for that mode straight away.
     */
    private void changeList(int list) {
        BrowserActivityV2.this.list = list;
        getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE).edit().putInt(SHARE_LIST, list).apply();
        updateUI();
    }

    /**
     * Set to true just before back navigation leaves the screen through the superclass; nothing in
     * this class reads it.
     */
    public boolean bKillApp = false;

    /**
     * Back first closes an open drawer and stays on the screen. Only a back press with the drawer
     * closed continues to the default handling.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            bKillApp = true;
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before the superclass teardown, so no broadcast reaches this
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        MainApplication.getInstant().exitApp(this);
        super.onDestroy();
    }

    /**
     * updateUI runs on every resume, so changes made on other screens are shown on return. The
     * snackbar reminds the user when a refresh started earlier is still running.
     */
    @Override
    protected void onResume() {
        CLog.i(tag, "onResume");
        super.onResume();
        updateUI();
        if (isRefreshingAllVideo()) {
            SnackBarUtils.show(this, "Refreshing all videos");
        }
    }

    /**
     * Like the folder listener, this reads the VideoItem from the row's tag rather than from
     * position, so the header row does not shift the index.
     */
    AdapterView.OnItemClickListener onItemVideoClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActivityController.getInstant().playVideo(BrowserActivityV2.this, (VideoItem) view.getTag());
        }
    };

    /**
     * Dispatches clicks from the drawer menu and the header views by view id. Most drawer entries
     * start their screen or action and then close the drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                startActivity(new Intent(this, VideosActivity.class));
                break;
            case R.id.tv_more_folder:
                startActivity(new Intent(this, FolderActivity.class));
                break;
            case R.id.ll_sdcard: {
                Intent i = new Intent(this, SdcardActivity.class);
                startActivity(i);
            }
            break;
            case R.id.ll_smb: {
                Intent i = new Intent(this, HostActivity.class);
                startActivity(i);
            }
            break;
            case R.id.tv_open_magnet:
                showNetworkStreamDialog();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            // The settings start is posted to the drawer layout's message queue, so it runs after
            // this click handler returns and after closeDrawer has begun. The about entry below
            // uses the same pattern.
            case R.id.tv_settings: {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BrowserActivityV2.this, SettingActivity.class));
                    }
                });
            }
            break;
            case R.id.tv_history:
                startActivity(new Intent(this, URLHistoryActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.tv_favourite:
                startActivity(new Intent(this, URLFavouriteActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.tv_wifi_transfer:
                startActivity(new Intent(this, WifiTransferActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.tv_phone_memory: {
                Intent i = new Intent(this, SdcardActivity.class);
                startActivity(i);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            break;
            case R.id.tv_shared_server: {
                Intent i = new Intent(this, HostActivity.class);
                startActivity(i);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            break;
            case R.id.tv_enter_code: {
                // An already-Pro state only shows a toast; the upgrade key dialog below still
                // opens.
                if (ProVersionManager.getInstant().bPro) {
                    Toast.show(this, "The current version is Pro. You don't need to upgrade again", 1);
                }
                ProVersionManager.IProVersionDelegate delegate = new ProVersionManager.IProVersionDelegate() {
                    @Override
                    public void onCheckKeyComplete(ProVersionManager instant) {
                        if (instant.bPro) {
                            MDCDialog dialog = new MDCDialog(BrowserActivityV2.this, MDCDialog.STYLE_BLUE);
                            dialog.setIconResource(R.mipmap.ic_launcher);
                            dialog.setTitle("Congratulation");
                            dialog.setMessage("Your device has been upgraded to the Pro version. Thank you!");
                            dialog.setPositiveButton("Close", null);
                            dialog.show();
                        }
                    }
                };
                // The delegate runs when the key check finishes, and shows the congratulation
                // dialog only when the manager then reports Pro. The device id passed is the md5
                // of ProVersionManager's UUID for this context.
                ProVersionManager.getInstant().showUpgradeKeyDialog(this, StringUtils.md5(ProVersionManager.getInstant().getUUID(this)), "3", "1.52", "mPlayer", delegate);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            break;

            case R.id.tv_buy_code:
                ProVersionManager.getInstant().buyLicenseKey(this, "4", "com.msp.mplayer.mdc");
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            // A market URL from ServerConfig takes precedence; without one, AboutUtils opens the
            // app's Play Store page.
            case R.id.tv_rate_us: {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                if (ServerConfig.item.sMarketUrl != null) {
                    Utils.openBrowser(this, ServerConfig.item.sMarketUrl);
                } else {
                    AboutUtils.openAppOnGooglePlay(this);
                }
            }
            break;
            // With no market URL in ServerConfig, the user only gets a toast; the drawer is closed
            // either way.
            case R.id.tv_more_app:
                if (ServerConfig.item.sMDCMarket != null) {
                    Utils.openBrowser(this, ServerConfig.item.sMDCMarket);
                } else {
                    Toast.show(this, "No More", 0);
                }
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.tv_share_app:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                AboutUtils.shareApp(this);
                break;
            case R.id.tv_contact_us:
                AboutUtils.contactUs(this);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.tv_about: {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BrowserActivityV2.this, AboutActivity.class));
                    }
                });
            }
            break;
            case R.id.iv_more:
                VideoMenuManager.getInstant().showVideoMenu(this, v);
                break;
        }
    }

    /**
     * Video-mode adapter. getCount and getView read the replaceable objects field rather than
     * ArrayAdapter's own list, so setItems plus notifyDataSetChanged is enough to show new data.
     */
    public class AdapterVideos extends ArrayAdapter {
        List objects;

        /**
         * Resource id 0 is passed because getView inflates its own row layout and never uses
         * ArrayAdapter's default view.
         */
        public AdapterVideos(Context context, List objects) {
            super(context, 0, objects);
            this.objects = objects;
        }

        /**
         * Replaces only the list reference and does not notify. The caller must call
         * notifyDataSetChanged, as updateUI does.
         */
        public void setItems(List objects) {
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. Every field, tag and listener is set again
            // below, so no data from an earlier position is left behind.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.row_video, null);
            }
            // The row is tagged with its VideoItem so onItemVideoClick can recover it without
            // relying on position.
            VideoItem item = (VideoItem) objects.get(position);
            convertView.setTag(item);
            if (item.getThumbPath() != null) {
                ImageUtil.getInstant().loadImage(item.getThumbPath(), ((ImageView) convertView.findViewById(R.id.iv_thumb)), ImageUtil.TYPE_FILE);
            } else {
                ((ImageView) convertView.findViewById(R.id.iv_thumb)).setImageResource(R.drawable.ic_thumb_file);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getFileName());
            ((TextView) convertView.findViewById(R.id.tv_duration)).setText(item.getDuration());
            ((TextView) convertView.findViewById(R.id.tv_size)).setText(item.getSize());
            // The overflow icon carries the same item in its own tag, because the menu manager
            // receives the icon view, not the row.
            convertView.findViewById(R.id.iv_more).setTag(item);
            convertView.findViewById(R.id.iv_more).setOnClickListener(onClickMore);

            return convertView;
        }

        View.OnClickListener onClickMore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMenuManager.getInstant().showVideoMenu(BrowserActivityV2.this, v);
            }
        };

        /**
         * A null list, as passed when VideoManager has no videos, counts as empty rather than
         * throwing.
         */
        @Override
        public int getCount() {
            return objects == null ? 0 : objects.size();
        }
    }

    /**
     * Folder-mode adapter. It is static, so it has no access to the activity; row clicks are
     * handled by the activity's onItemFolderCLick through the row tag set here.
     */
    static class AdapterFolder extends ArrayAdapter {
        List objects;

        public AdapterFolder(Context context, List objects) {
            super(context, 0, objects);
            this.objects = objects;
        }

        @Override
        public int getCount() {
            return objects == null ? 0 : objects.size();
        }

        public void setItems(List objects) {
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.row_folder_vertical, null);
            }
            FolderItem item = (FolderItem) objects.get(position);
            convertView.setTag(item);
            if (item.getThumbPath() != null) {
                ImageUtil.getInstant().loadImage(item.getThumbPath(), (ImageView) convertView.findViewById(R.id.iv_thumb), ImageUtil.TYPE_FILE);
            } else {
                ((ImageView) convertView.findViewById(R.id.iv_thumb)).setImageResource(R.drawable.ic_thumb_file);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getFolderName());
            ((TextView) convertView.findViewById(R.id.tv_total_video)).setText(item.getTotalVideo() + " videos");

            return convertView;
        }
    }

    /**
     * Adapter for the horizontal recent strip. updateRecentVideoUI owns its list and calls
     * setListItem followed by notifyDataSetChanged.
     */
    private class AdapterRecentVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<VideoItem> listItem;

        public AdapterRecentVideo(List<VideoItem> listItem) {
            this.listItem = listItem;
        }

        public void setListItem(List<VideoItem> listItem) {
            this.listItem = listItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View _vLayout = View.inflate(getApplicationContext(), R.layout.recent_video_item, null);
            // Each item gets a fixed width from R.dimen.height_video_recent, the first
            // LayoutParams argument being width, and fills the strip's height.
            _vLayout.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.height_video_recent), ViewGroup.LayoutParams.MATCH_PARENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created to
            // hold the view.
            return new RecyclerView.ViewHolder(_vLayout) {
            };
        }

        /**
         * Binding sets the row's tag to its VideoItem; the shared onClickVideo listener then plays
         * whatever item the clicked view is tagged with.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            updateRecentVideoItem(holder.itemView, listItem.get(position));
            holder.itemView.setOnClickListener(onClickVideo);
        }

        @Override
        public int getItemCount() {
            return listItem != null ? listItem.size() : 0;
        }

        /**
         * Tags the row with its item, loads the thumbnail from file or falls back to the default
         * drawable, and sets the title.
         */
        private void updateRecentVideoItem(View videoRow, VideoItem item) {
            videoRow.setTag(item);
            if (item.getThumbPath() != null) {
                ImageUtil.getInstant().loadImage(item.getThumbPath(), ((ImageView) videoRow.findViewById(R.id.iv_thumb)), ImageUtil.TYPE_FILE);
            } else {
                ((ImageView) videoRow.findViewById(R.id.iv_thumb)).setImageResource(R.drawable.ic_thumb_file);
            }
            // The title falls back in order: the file name, then the last part of the item's path
            // as returned by StringUtils.getLastBitFromUrl, then an empty string, so setText is
            // never given null.
            String _sTitle = item.getFileName();
            if (_sTitle == null) {
                _sTitle = item.getFileName();
            }
            if (_sTitle == null) {
                _sTitle = StringUtils.getLastBitFromUrl(item.getPath().getPath());
            }
            if (_sTitle == null) {
                _sTitle = "";
            }
            ((TextView) videoRow.findViewById(R.id.tv_title)).setText(_sTitle);
        }
    }

    /**
     * Shared by every recent-video item. The tag set in updateRecentVideoItem is read as a
     * MediaItem and handed to ActivityController to play.
     */
    private View.OnClickListener onClickVideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityController.getInstant().playVideo(BrowserActivityV2.this, (MediaItem) v.getTag());
        }
    };

    private class HandlerEvent {
        public static final int DISMISS_NEW_VIDEO_LAYOUT = 1;
    }

    /**
     * Builds the URL dialog, pre-fills the last opened URL, shows the keyboard, and opens the
     * entered text from either the Open button or the keyboard action key.
     */
    private void showNetworkStreamDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Open URL");
        final View _view = View.inflate(this, com.synerex.mdcdialog.R.layout.dialog_network_stream, null);
        // "7" holds the last opened URL
        String _sLastUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("7", null);
        // Only a non-empty saved URL is filled in. The cursor goes to its end so typing appends to
        // it.
        if (_sLastUrl != null && _sLastUrl.length() > 0) {
            ((EditText) _view.findViewById(com.synerex.mdcdialog.R.id.et_url)).setText(_sLastUrl);
            ((EditText) _view.findViewById(com.synerex.mdcdialog.R.id.et_url)).setSelection(_sLastUrl.length());
        }
        // Showing the keyboard is posted so it runs after the view is attached and can take focus.
        _view.post(new Runnable() {
            @Override
            public void run() {
                DisplayUtils.showSoftKeyboard(getApplicationContext(), (EditText) _view.findViewById(com.synerex.mdcdialog.R.id.et_url));
            }
        });
        builder.setView(_view);
        // The positive button reads the text when tapped, so edits made after the dialog opened
        // are used. The dialog closes itself after the button.
        builder.setPositiveButton("Open", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = ((EditText) _view.findViewById(com.synerex.mdcdialog.R.id.et_url)).getText().toString();
                openURL(url);
            }
        });
        // dialog is final so the editor listener below can dismiss it. That listener is attached
        // after show, and the view is the same one the dialog displays.
        final Dialog dialog = builder.create();
        dialog.show();

        ((EditText) _view.findViewById(com.synerex.mdcdialog.R.id.et_url)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any of these keyboard actions, or IME_NULL for a hardware enter key, opens the
                // typed URL, hides the keyboard and closes the dialog.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
                    String _sQuery = ((EditText) _view.findViewById(com.synerex.mdcdialog.R.id.et_url)).getText().toString();
                    openURL(_sQuery);
                    DisplayUtils.hideSoftKeyboard(getApplicationContext(), dialog.getCurrentFocus());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs after this one.
                return false;
            }
        });
    }

    /**
     * A non-empty URL is played through ActivityController and recorded in URL history under the
     * title "Untitled". An empty one only shows a snackbar. Only non-empty URLs are saved as the
     * last URL, with commit, which writes synchronously.
     */
    private void openURL(String url) {
        if (url.length() > 0) {
            ActivityController.getInstant().playWithLSP(this, url, 3);
            URLHistoryController.sharedInstant().addItem(BrowserActivityV2.this, new URLHistoryController.URLItem("Untitled", url));
        } else {
            SnackBarUtils.show(this, "URL is invalid");
        }
        if (url.length() > 0) {
            PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstant()).edit().putString("7", url).commit();
        }
    }

    /**
     * Looks up a stream URL by code on a background task. On completion, a String result is played
     * and saved as the last URL; anything else, including null, shows "Failed to get URL".
     */
    private void findUrlByCodeTask(final String code) {
        AsyncTask task = new AsyncTask(this);
        task.setRunImmediately(true);
        // Set up before start so the progress dialog, titled "Get URL", is in place when the task
        // runs; setRunImmediately(true) is also set first.
        task.configProcessDialog(0, false, true, false, "Get URL");
        task.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int command, Activity controller, Object result) {
                if (result instanceof String) {
                    ActivityController.getInstant().playVideo(BrowserActivityV2.this, (String) result, 2);
                    PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstant()).edit().putString("7", (String) result).commit();
                } else {
                    SnackBarUtils.show(BrowserActivityV2.this, "Failed to get URL");
                }
            }
        });
        // The work runs in executeTask, and its return value arrives as result in the onComplete
        // listener above.
        task.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                String sUrl = "http://edge.channels.example/livemedia/channel_v2/get_channel_by_code.php?Code=" + code;
                // The code is added to the request's query string as given. The two 30 values are
                // the timeout arguments that ConnectionManager.connectToServer takes.
                Object temp = ConnectionManager.connectToServer(sUrl, 30, 30);
                String s = null;
                // An Integer from connectToServer is treated as failure and leaves s null, as is a
                // null body.
                if (!(temp instanceof Integer)) {
                    String sJson = (String) temp;
                    if (sJson != null) {
                        try {
                            JSONObject jObj = new JSONObject(sJson);
                            // Only a JSON object whose "Result" is exactly "Success" yields a URL,
                            // read from "URL" inside the "Channel" object. A missing key or
                            // malformed JSON throws JSONException, which is caught, and null is
                            // returned.
                            if (jObj.getString("Result").equals("Success")) {
                                JSONObject jInfo = jObj.getJSONObject("Channel");
                                s = jInfo.getString("URL");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return s;
            }
        });
    }

}
