package host;

import com.synerex.mdplayer.activity.MainApplication;
import com.synerex.mdplayer.controller.ServerConfig;
import com.synerex.mdplayer.core.ServerPath;

import org.robolectric.Robolectric;

/**
 * The device that the app runs on under Robolectric, for the start command and the tests: it
 * installs the media-store stand-in for authority "media" and points the app's server addresses at
 * the stand-in server given by the system properties "config.server" and "subtitle.server" (else
 * at a loopback port that refuses), as a device would have them before the app starts.
 */
public class DeviceApplication extends MainApplication {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
        ServerConfig.PATH_CONFIG_SERVER = System.getProperty("config.server", "http://127.0.0.1:9/get_mplayer_config.php");
        ServerPath.SEARCH_SUBTITLE = System.getProperty("subtitle.server", "http://127.0.0.1:9/search");
        super.onCreate();
    }
}
