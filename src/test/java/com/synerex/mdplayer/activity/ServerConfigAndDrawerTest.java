/*
 * Robolectric tests of what the remote app config drives and of the home drawer entries. A stub
 * HTTP server serves from a temporary folder; restart() writes a config JSON there, points the
 * config.server property at the server, reruns MainApplication.onCreate and waits for one more
 * "loadServerConfig =" log line from MainApplication, which marks a finished load. Tests then
 * check the greeting dialog, the update download, the upgrade row, the store, share and mail
 * links, license keys, About, Settings and the video cache saved on back.
 */
package com.synerex.mdplayer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.TestUtil;
import com.synerex.mdplayer.controller.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigAndDrawerTest {
    /**
     * Passed twice to StubServer; the config JSON and the update APK are written into it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    stubs.StubServer server;
    BrowserActivityV2 home;

    @Before
    public void setUp() throws Exception {
        server = new stubs.StubServer(0, tmp.getRoot(), tmp.getRoot());
        server.start();
        // Starts each test from a fresh static config item.
        ServerConfig.item = new ServerConfig.ServerConfigItem();
        TestUtil.waitUntil(() -> loads() == 1); // at start: refused
        home = Robolectric.buildActivity(BrowserActivityV2.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the property and stops the server so the next test's start-up load fails again.
        System.clearProperty("config.server");
        server.stop();
    }

    static long loads() {
        // Counts matching lines only; each finished load adds one.
        return ShadowLog.getLogsForTag("MainApplication").stream().filter(l -> l.msg.startsWith("loadServerConfig =")).count();
    }

    void restart(String config) throws Exception {
        // Count taken before writing, so the wait passes only on a newer load.
        long n = loads();
        Files.write(new File(tmp.getRoot(), "com.msp.mplayer.mdc.json").toPath(), config.getBytes());
        System.setProperty("config.server", server.getBaseUrl() + "/config/get_mplayer_config.php");
        MainApplication.getInstant().onCreate();
        TestUtil.waitUntil(() -> loads() > n);
    }

    static String title() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles so work posted by the click runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void greetingShownOnceAndNewOneShown() throws Exception {
        String hello = "{\"message_json\":{\"title\":\"Hello\",\"text\":\"Hi\"}}";
        restart(hello);
        assertEquals("Hello", title());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        restart(hello);
        // The same greeting again brings no new dialog.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        restart(hello.replace("Hello", "News"));
        assertEquals("News", title());
        // No dialog once the last resumed screen is closed.
        Robolectric.buildActivity(AboutActivity.class).setup().pause().stop().destroy();
        // With no resumed screen left, the new text brings no dialog and the latest title stays
        // "News".
        restart(hello.replace("Hello", "Bye"));
        assertEquals("News", title());
    }

    @Test
    public void updateDownloadsThenDeletesUnsignedFile() throws Exception {
        // A 50000-byte zero-filled file served as the update.
        Files.write(new File(tmp.getRoot(), "app.apk").toPath(), new byte[50000]);
        restart("{\"version\":\"1.60\",\"recent_changes\":\"Faster\",\"UpdateUrl\":\"" + server.getBaseUrl() + "/subtitle/files/app.apk\"}");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("mPlayer Version 1.60", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog closes at 100; the saved APK is then gone and no install screen was
        // started.
        TestUtil.waitUntil(() -> !progress.isShowing());
        assertEquals(100, progress.getProgress());
        assertFalse(new File(AppFolder.PATH_APP_FOLDER + "/V1.60.APK").exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    int upgradeRow() {
        // A fresh home screen each call, so the row reflects the current config.
        home = Robolectric.buildActivity(BrowserActivityV2.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        return home.findViewById(R.id.ll_upgrade).getVisibility();
    }

    @Test
    public void upgradeRowFollowsConfig() throws Exception {
        assertEquals(View.GONE, upgradeRow());
        restart("{\"showUpgradeItem\":1}");
        assertEquals(View.VISIBLE, upgradeRow());
    }

    @Test
    public void drawerLinksFollowConfig() throws Exception {
        // Without config the rate link is the store page of the app id, and More apps only shows a
        // toast.
        assertEquals("market://details?id=com.msp.mplayer.mdc", click(home, R.id.tv_rate_us).getDataString());
        click(home, R.id.tv_more_app);
        assertEquals("No More", ShadowToast.getTextOfLatestToast());
        restart("{\"market\":\"https://store.example/mp\",\"mdc_market\":\"https://store.example/mdc\"}");
        assertEquals("https://store.example/mp", click(home, R.id.tv_rate_us).getDataString());
        assertEquals("https://store.example/mdc", click(home, R.id.tv_more_app).getDataString());
        Intent share = click(home, R.id.tv_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share chooser wraps the share intent; (?s) lets . span line breaks between the
        // prefix and the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("mPlayer - (?s).*https://store.example/mp"));
        Intent mail = click(home, R.id.tv_contact_us).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mediaplayer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Opens the key dialog, types into its EditText, confirms and returns the latest toast.
     */
    String enterKey(String key) {
        click(home, R.id.tv_enter_code);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(key);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void keysAreRefusedAndBuyingIsUnpaid() {
        assertEquals("The key is empty", enterKey(""));
        assertEquals("The key is invalid", enterKey("ABCD-1234"));
        // Neither key turns on the pro flag.
        assertFalse(mdc.licensekeyupgrade.ProVersionManager.getInstant().bPro);
        click(home, R.id.tv_buy_code);
        assertEquals("The purchase was not paid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutAndSettingsOpen() {
        Activity about = Robolectric.buildActivity(AboutActivity.class, click(home, R.id.tv_about)).setup().get();
        assertTrue(TestUtil.showsText(about, "mdc-1.52-14"));
        assertEquals("https://microblog.example/app-page", click(about, R.id.iv_twitter).getDataString());
        assertEquals("https://social.example/pages/app-page", click(about, R.id.iv_facebook).getDataString());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, click(home, R.id.tv_settings)).setup().get();
        // The settings screen must host a fragment in fl_content with its view created.
        assertNotNull(setting.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView());
    }

    @Test
    public void backWithDrawerClosedSavesVideoCache() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.write(clip.toPath(), new byte[100]);
        MainApplication.getInstant().getAllVideoInDiskTask();
        TestUtil.waitUntil(() -> VideoManager.getInstant().getVideoItem(clip.getPath()) != null);
        SharedPreferences cache = home.getSharedPreferences(VideoManager.class.getName(), 0);
        // Cleared just before back, so the entry checked below must come from closing the screen.
        cache.edit().clear().commit();
        home.onBackPressed();
        // With the drawer closed, back finishes the home screen; onDestroy is called by hand, and
        // the cache then holds the clip's path.
        assertTrue(home.isFinishing());
        home.onDestroy();
        assertTrue(cache.getString("videos_path", "").contains("clip.mp4"));
    }
}
