package host;

import android.os.Environment;

import com.synerex.mdplayer.activity.MainApplication;
import com.synerex.mdplayer.controller.ServerConfig;
import com.synerex.mdplayer.core.ServerPath;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The device that the app runs on under Robolectric, for the start command and the tests: it
 * installs the media-store stand-in for authority "media", mounts its storage, puts the video files
 * of the folder named by the system property "videos" onto it, and points the app's server
 * addresses at the stand-in server given by the system properties "config.server" and
 * "subtitle.server" (else at a loopback port that refuses), as a device would have them before
 * the app starts.
 */
public class DeviceApplication extends MainApplication {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String videos = System.getProperty("videos");
        if (videos != null && !videos.isEmpty()) {
            copyVideos(new File(videos), Environment.getExternalStorageDirectory());
        }
        ServerConfig.PATH_CONFIG_SERVER = System.getProperty("config.server", "http://127.0.0.1:9/get_mplayer_config.php");
        ServerPath.SEARCH_SUBTITLE = System.getProperty("subtitle.server", "http://127.0.0.1:9/search");
        super.onCreate();
    }

    /**
     * Puts the video files of a folder, with their subfolders, onto the device's storage.
     */
    private static void copyVideos(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) return;
        for (File file : files) {
            File target = new File(to, file.getName());
            try {
                if (file.isDirectory()) {
                    copyVideos(file, target);
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
