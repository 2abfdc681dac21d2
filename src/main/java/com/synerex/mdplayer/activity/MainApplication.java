/*
 * Sets up the app process at launch and tears parts of it down on exit. It ties together the video
 * library, the server config, the ads, the licence check and the URL caches. The first launch runs
 * a full disk scan to fill the video list. Later launches load the cached list, send the local
 * "FETCH_VIDEO_DONE" broadcast, then scan the known folders for additions. Both scans end in
 * onGetVideoDone, which saves the cache and sends the broadcast again. The server config loads in
 * the background and may then show a message or update dialog over the last resumed activity,
 * which the lifecycle callbacks keep in a static field.
 */
package com.synerex.mdplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.livestream.engine.PlayEngine;
import com.synerex.ads.AdsManager;
import com.synerex.ads.R;
import com.synerex.mdplayer.controller.AppFolder;
import com.synerex.mdplayer.controller.ServerConfig;
import com.synerex.mdplayer.controller.URLFavouriteController;
import com.synerex.mdplayer.controller.URLHistoryController;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.utils.AsyncTask;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.ConnectionManager;
import com.synerex.mdplayer.utils.FFmpegMediaMetadataRetrieverUtils;
import com.synerex.mdcdialog.ImageUtil;
import com.synerex.mdplayer.utils.SnackBarUtils;
import com.synerex.mdplayer.utils.StringUtils;
import com.synerex.mdplayer.utils.Utils;
import com.test.smbstreamer.nanohttp.Streamer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import mdc.licensekeyupgrade.ProVersionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own lifecycle listener, so the static activity field and the dialogs that
 * depend on it are fed from this class alone.
 */
public class MainApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Log tag used by the resume callback and the server-config result.
     */
    String tag = MainApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the primary dex can
        // load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getInstant callers and the background server task read instant.
        instant = this;
        // Lifecycle callbacks only exist from API 14 on. Below that the activity field stays null,
        // so the greeting, update dialog and snackbar are all skipped.
        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(this);
        }
        Fabric.with(this, new Crashlytics());
        PlayEngine.loadLib();

        AdsManager.getInstant();
        // The context is set here, before loadServerConfig later calls loadConfig and
        // initInterstitial on the same instance.
        AdsManager.getInstant().setContext(this);
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("8", false)) {
            // The flag is written when the scan finishes, so a scan cut short runs again next launch.
            getAllVideoInDiskTask();
        } else {
            try {
                // A failed cache read is only printed, and the code carries on with whatever list
                // VideoManager holds.
                VideoManager.getInstant().getVideoInfoFromCache(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent even when the cache read failed, so listeners get a done signal before the
            // folder rescan starts.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FETCH_VIDEO_DONE"));
            getNewVideoInOldFolderTask();
        }

        ServerConfig.loadConfig(this);
        // The stored config is loaded synchronously first; the server fetch and its dialogs then
        // run in the background.
        loadServerConfig();
        // The customer name is the md5 of the UUID that ProVersionManager returns for this device,
        // and it is passed to the async pro check.
        String customerName = StringUtils.md5(ProVersionManager.getInstant().getUUID(this));
        ProVersionManager.getInstant().checkProVersionInAsyncTask(this,false ,customerName , "3" , "mPlayer", "com.msp.mplayer.mdc",null);

        // A JSON error in the history cache does not keep the favourites from loading.
        try {
            URLHistoryController.sharedInstant().loadCache(this);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try {
            URLFavouriteController.sharedInstant().loadCache(this);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void exitApp(Activity from) {
        // Runs first, before the video cache is saved and the services are stopped.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("0",false).commit();

        // The in-memory list is written out so the next launch can take the cache branch of
        // onCreate.
        try {
            VideoManager.getInstant().saveVideoInfoToCache(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Streamer.getInstance().stop();
        AdsManager.getInstant().destroyInterstitial();
        FFmpegMediaMetadataRetrieverUtils.release();
        // The process is killed only when exit comes from a BrowserActivityV2 whose bKillApp is
        // set. Otherwise the process stays alive after this cleanup.
        if (from instanceof BrowserActivityV2 && ((BrowserActivityV2)from).bKillApp) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }
    //------------------------------------------------------------------------------
    // SINGLETON
    private static MainApplication instant;

    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getInstant() {
        return instant;
    }

    //------------------------------------------------------------------------------
    // FETCH NEW VIDEO IN OLD FOLDERS
    AsyncTask taskGetNewVideoInOldFolder;

    public void getNewVideoInOldFolderTask() {
        // Any earlier run is cancelled first, so the field only ever refers to the latest task.
        if (taskGetNewVideoInOldFolder!= null) {
            taskGetNewVideoInOldFolder.cancel(true);
        }
        taskGetNewVideoInOldFolder = new AsyncTask(this);
        taskGetNewVideoInOldFolder.setRunImmediately(true);
        taskGetNewVideoInOldFolder.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int command, Activity controller, Object result) {
                // A result that is not a list, such as null, is ignored: nothing is saved,
                // broadcast or shown.
                if (result instanceof ArrayList) {
                    ArrayList<VideoItem> _listVideo = (ArrayList<VideoItem>) result;
                    // Adds the found items to the current list. The full scan at 193 replaces the
                    // list with setListVideo instead.
                    VideoManager.getInstant().addListVideo(_listVideo);
                    onGetVideoDone(_listVideo);
                }
            }
        });
        taskGetNewVideoInOldFolder.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                return VideoManager.getInstant().getNewVideoInOldFolder(MainApplication.this);
            }
        });
    }

    /**
     * Saves the cache, broadcasts, then reports the count. For example, three items give the
     * snackbar "3 new videos was found". An empty list still saves and broadcasts but shows
     * nothing, as does a null activity.
     */
    private void onGetVideoDone(ArrayList<VideoItem> _listVideo) {
        try {
            VideoManager.getInstant().saveVideoInfoToCache(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FETCH_VIDEO_DONE"));
        if (!_listVideo.isEmpty()&&activity != null) {
            SnackBarUtils.show(activity,_listVideo.size()+" new videos was found");
        }
    }

    //------------------------------------------------------------------------------
    // FETCH ALL VIDEO DISK
    AsyncTask taskRefreshAllVideo;

    public void getAllVideoInDiskTask() {
        if (taskRefreshAllVideo != null) {
            taskRefreshAllVideo.cancel(true);
        }
        taskRefreshAllVideo = new AsyncTask(this);
        taskRefreshAllVideo.setRunImmediately(true);
        taskRefreshAllVideo.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int command, Activity controller, Object result) {
                if (result instanceof ArrayList) {
                    ArrayList<VideoItem> _listVideo = (ArrayList<VideoItem>) result;
                    VideoManager.getInstant().setListVideo(_listVideo);
                    onGetVideoDone(_listVideo);
                    // Written only after the save and broadcast, so the next onCreate loads the
                    // cache instead of scanning again.
                    PreferenceManager.getDefaultSharedPreferences(MainApplication.this).edit().putBoolean("8",true).commit();
                }
            }
        });
        taskRefreshAllVideo.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                return VideoManager.getInstant().fetchAllVideoInDisk(MainApplication.this);
            }
        });
    }

    //------------------------------------------------------------------------------
    // REQUEST SERVER WITHOUT UI BLOCK
    private void loadServerConfig() {
        AsyncTask taskGetServerConfig = new AsyncTask(this);
        taskGetServerConfig.setRunImmediately(true);
        taskGetServerConfig.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int command, Activity controller, Object result) {
                CLog.i(tag, "loadServerConfig = "+result);
                // The result is the boolean from loadConfigFromServer, and the dialogs are shown
                // only when it is true.
                if ((boolean)result) {
                    if (activity != null) {
                        if (ServerConfig.item.sMessage != null) {
                            showGreeting(activity, ServerConfig.item.sMessage);
                        }

                        // Compares the server version with the built-in "1.52". For example, "1.6"
                        // parses to 1.6, which is greater than 1.52, so the update dialog opens;
                        // "1.52" itself opens nothing.
                        if (isNewAppVersionAvailable("1.52", ServerConfig.item.sNewVersion)) {
                            showUpdateDialog(activity, ServerConfig.item.sRecentChange);
                        }
                    }
                }
                // Runs whether or not the fetch succeeded, for users without pro. The activity
                // passed in may be null here.
                if (!ProVersionManager.getInstant().bPro) {
                    AdsManager.getInstant().initInterstitial(activity);
                }
            }
        });
        taskGetServerConfig.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                try {
                    // Ads config is fetched on the same background thread before the server
                    // config. A JSON error there is printed and the server fetch still runs.
                    AdsManager.getInstant().loadConfig(instant, "com.msp.mplayer.mdc", "1.52");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ServerConfig.loadConfigFromServer(instant);
            }
        });
    }

    //------------------------------------------------------------------------------
    // SHOW UPDATE APP DIALOG

    private static boolean isNewAppVersionAvailable(String oldVersion, String newVersion) {
        // Returns false when either string is null or unparsable. For example, "2.0" against
        // "1.52" gives true, while "beta" gives false.
        boolean ret = false;
        if (oldVersion != null && newVersion != null) {
            try {
                float fOld = Float.parseFloat(oldVersion);
                float fNew = Float.parseFloat(newVersion);
                if (fNew > fOld) {
                    ret = true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    private void showUpdateDialog(Activity activity, String recentChanges) {
        String message;
        // Null or empty change notes fall back to a fixed upgrade prompt.
        if (recentChanges == null || recentChanges.length() == 0) {
            message = "A new version is available. Upgrade now";
        } else {
            message = recentChanges;
        }

        Context theme = new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light);
        AlertDialog.Builder builder = new AlertDialog.Builder(theme);
        builder.setTitle(getString(R.string.app_name)+" Version "+ServerConfig.item.sNewVersion);

        // The message is rendered as HTML in a transparent WebView used as the dialog body.
        WebView layout = new WebView(activity);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.getSettings().setDefaultTextEncodingName("utf-8");
        layout.loadData(message,"text/html", "UTF-8");
        builder.setView(layout);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A non-empty sUpdateUrl starts the in-app download. Otherwise the market URL
                // opens in the browser, and if that is null too the click does nothing.
                if (ServerConfig.item.sUpdateUrl == null || ServerConfig.item.sUpdateUrl.length() == 0) {
                    if (ServerConfig.item.sMarketUrl != null) {
                        Utils.openBrowser(activity,ServerConfig.item.sMarketUrl);
                    }
                } else {
                    upgradeApp(activity, ServerConfig.item.sUpdateUrl);
                }
            }
        });
        builder.create().show();
    }


    private void upgradeApp(Activity activity, String link) {
        AsyncTask task = new AsyncTask(activity);
        task.setRunImmediately(true);
        task.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int command, Activity controller, Object result) {
                // A non-String result returns at once. A downloaded file that fails the package
                // and signature check is deleted and never offered for install.
                if (!(result instanceof String) || !isSignedLikeThisApp((String) result)) {
                    if (result instanceof String) {
                        new File((String) result).delete();
                    }
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The install intent points at the local file with the package-archive MIME type.
                intent.setDataAndType(Uri.fromFile(new File((String) result)),
                        "application/vnd.android.package-archive");
                activity.startActivityForResult(intent, 0);
            }
        });
        // Shows a "Downloading..." progress dialog for the task, which is itself handed to
        // downloadFile at 320.
        task.configProcessDialog(1,false,true,false,"Downloading...");
        task.start(link, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                // The file is named after the server version. For example, "1.6" gives
                // AppFolder.PATH_APP_FOLDER + "/V1.6.APK". The path is returned whatever the
                // download did, and the check at 303 decides what happens next.
                String pathLocal = AppFolder.PATH_APP_FOLDER+"/V"+ServerConfig.item.sNewVersion+".APK";
                ConnectionManager.downloadFile((String)param,pathLocal,task);
                return pathLocal;
            }
        });
    }

    /**
     * Accepts an archive only if it can be parsed, has this app's package name, and carries a
     * non-empty signature array equal to the installed one.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order. A null
            // or empty archive array fails before that comparison.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when getPackageInfo cannot find the package; treated as a mismatch.
            return false;
        }
    }

    //------------------------------------------------------------------------------
    // SHOW SERVER MESSAGE
    private void showGreeting(Activity activity, String newMessage) {
        // Key "9" holds the last message processed, so the same server message is shown only once.
        String oldMsg = PreferenceManager.getDefaultSharedPreferences(activity).getString("9",null);
        // Carriage returns are stripped before the comparison and the store, so line-ending
        // differences do not make an old message count as new.
        newMessage = newMessage.replaceAll("\r","");
        if (!newMessage.equals(oldMsg)) {
            try {
                JSONObject obj = new JSONObject(newMessage);
                String title = null;
                if (obj.has("title")) {
                    title = obj.getString("title");
                }
                String text = null;
                if (obj.has("text")) {
                    text = obj.getString("text");
                }
                String titleImgUrl = null;
                if (obj.has("TitleImageUrl")) {
                    titleImgUrl = obj.getString("TitleImageUrl");
                }
                String bTitle = null;
                String bLink = null;
                if (obj.has("button")) {
                    // obj now refers to the nested button object; title, text and image were
                    // already read from the outer object.
                    obj = obj.getJSONObject("button");
                    if (obj.has("title")) {
                        bTitle = obj.getString("title");
                    }
                    if (obj.has("link")) {
                        bLink = obj.getString("link");
                    }
                }

                // A dialog appears only when "text" is present. A message without it is still
                // recorded at 415.
                if (text != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout lTitle = (LinearLayout) inflater.inflate(com.msp.mplayer.mdc.R.layout.title_message, null);
                    ImageView ivTitle = (ImageView) lTitle.findViewById(com.msp.mplayer.mdc.R.id.iv_title);
                    TextView tvTitle = (TextView) lTitle.findViewById(com.msp.mplayer.mdc.R.id.tv_title);
                    builder.setCustomTitle(lTitle);
                    if (title != null) {
                        tvTitle.setText(title);
                    } else {
                        tvTitle.setText("Notice");
                    }

                    if (titleImgUrl != null) {
                        // Without an image URL, the launcher icon fills the title image.
                        ImageUtil.getInstant().loadImage(titleImgUrl,ivTitle,ImageUtil.TYPE_NETWORK);
                    } else {
                        ivTitle.setImageResource(com.msp.mplayer.mdc.R.mipmap.ic_launcher);
                    }

                    WebView infoLayout = new WebView(activity);
                    infoLayout.setBackgroundColor(Color.TRANSPARENT);
                    infoLayout.getSettings().setDefaultTextEncodingName("utf-8");
                    infoLayout.loadData(text,"text/html", "UTF-8");
                    builder.setView(infoLayout);

                    // The link button is added only when both its title and link were given;
                    // "Close" is always there.
                    if (bTitle != null && bLink != null) {
                        final String _link = bLink;
                        builder.setPositiveButton(bTitle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Utils.openBrowser(activity, _link);
                            }
                        });
                    }
                    builder.setNegativeButton("Close", null);
                    builder.create().show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stored even when parsing failed, so a malformed message is not tried again on later
            // launches.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("9", newMessage).commit();
        }
    }

    //------------------------------------------------------------------------------
    // REGISTER ACTIVITY LIFECYCLE FOR ICE CREAM ONLY OR HIGHER
    private static Activity activity;
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the target for greetings, update dialogs and snackbars.
        CLog.i(tag, "onActivityResumed");
        // It is cleared when that activity is destroyed, not on pause.
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one being tracked, so destroying a
        // background activity does not drop the current one.
        if (MainApplication.activity == activity) {
            MainApplication.activity = null;
        }
    }
}
