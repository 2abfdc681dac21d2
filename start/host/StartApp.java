/*
 * Runs the app under Robolectric on a 411 by 731 dp screen against a local HTTP server, whose
 * config and subtitle URLs reach the app through system properties set before the test. The test
 * runs main-looper tasks until VideoManager has a video list, builds BrowserActivityV2, and prints
 * the toolbar title and each home row's texts, gathered by walking the row's view tree. With
 * native graphics it waits for the thumbnails and writes the whole window as a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.msp.mplayer.mdc.R;
import com.synerex.mdplayer.activity.BrowserActivityV2;
import com.synerex.mdplayer.controller.VideoManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/**
 * The start command (build/start.sh): starts the stand-in server, then the app as Android would
 * (DeviceApplication, which is MainApplication on this device, then BrowserActivityV2), and prints
 * what the home screen shows and, in native graphics mode, saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {
    /**
     * One server for the whole class, started before the test and stopped after it.
     */
    static StubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system pick a free port, which getBaseUrl reads back, so the two URLs
        // below carry the real port; it is only known after start().
        server = new StubServer(0, folder("subtitles"), folder("configs"));
        server.start();
        System.setProperty("config.server", server.getBaseUrl() + "/config/get_mplayer_config.php");
        System.setProperty("subtitle.server", server.getBaseUrl() + "/subtitle/search");
    }

    /**
     * An unset or empty property gives a new empty temporary directory, so the server then finds
     * no subtitles and answers 404 for every config request.
     */
    private static File folder(String property) throws Exception {
        String path = System.getProperty(property);
        return path != null && !path.isEmpty() ? new File(path) : Files.createTempDirectory(property).toFile();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Waits at most 30 s, running main-looper tasks every 50 ms; on timeout the test goes on
        // without failing.
        long end = System.currentTimeMillis() + 30000;
        while (VideoManager.getInstant().getListVideo() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        BrowserActivityV2 activity = Robolectric.buildActivity(BrowserActivityV2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ListView list = (ListView) activity.findViewById(R.id.lv_home);
        // The cast needs the list to carry headers or footers; the wrapped adapter holds only the
        // data rows, so header and footer views are not printed.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A null convertView makes each row build a fresh view; for example, texts "a.mp4" and
            // "01:23" print as "Row: a.mp4 | 01:23".
            collectTexts(rows.getView(i, null, list), texts);
            System.out.println("Row: " + String.join(" | ", texts));
        }

        // Robolectric's native graphics draws the screenshot; its runtime has no library on Arm.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("Screenshot: none, Robolectric's native graphics is off on this machine");
            return;
        }
        View root = activity.getWindow().getDecorView();
        // Picasso draws the rows' thumbnails from its own threads, in batches and fading in, both
        // timed by the main looper's clock.
        end = System.currentTimeMillis() + 10000;
        while (!thumbsDrawn(root) && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 50 ms, which drives the timed batches and fades,
            // while the sleep gives Picasso's threads real time; after 10 s the screenshot is
            // taken anyway.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The screenshot property sets the path, with relative paths taken against the working
        // directory; its folder must exist, or FileOutputStream throws.
        File png = new File(System.getProperty("screenshot", "target/home.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * True when each iv_thumb in the tree has a drawable; a tree without one gives true at once,
     * and the walk stops at the first empty thumbnail.
     */
    private static boolean thumbsDrawn(View view) {
        if (view.getId() == R.id.iv_thumb)
            return ((ImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!thumbsDrawn(((ViewGroup) view).getChildAt(i)))
                    return false;
            }
        }
        return true;
    }

    /**
     * Depth first in child order, adding the text of each non-empty TextView, so button labels are
     * included too.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
