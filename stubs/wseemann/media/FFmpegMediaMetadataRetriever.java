/*
 * Stand-in for wseemann.media.FFmpegMediaMetadataRetriever (FFmpeg through Android native
 * libraries, which can't load on this JVM). It has only the members that the app calls, and does
 * the work with the pure-Java org.jcodec:jcodec: MP4 files with H.264 video give their duration,
 * size and first frame; any other format gives no metadata and no frame.
 */
package wseemann.media;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_DURATION = "duration";
    public static final String METADATA_KEY_VIDEO_WIDTH = "video_width";
    public static final String METADATA_KEY_VIDEO_HEIGHT = "video_height";

    private File file;
    private final Map<String, String> metadata = new HashMap<>();

    /**
     * Throws IllegalArgumentException when the file can't be opened or is empty.
     */
    public void setDataSource(String path) throws IllegalArgumentException {
        File f = new File(path);
        if (!f.isFile() || !f.canRead() || f.length() == 0)
            throw new IllegalArgumentException("Can't open " + path);
        file = f;
        metadata.clear();
        try (FileChannelWrapper channel = NIOUtils.readableChannel(f)) {
            FrameGrab grab = FrameGrab.createFrameGrab(channel);
            metadata.put(METADATA_KEY_DURATION, String.valueOf(Math.round(grab.getVideoTrack().getMeta().getTotalDuration() * 1000)));
            // The sample entry's size is the picture's own; the decoder's is padded to macroblocks.
            Size size = grab.getVideoTrack().getMeta().getVideoCodecMeta().getSize();
            metadata.put(METADATA_KEY_VIDEO_WIDTH, String.valueOf(size.getWidth()));
            metadata.put(METADATA_KEY_VIDEO_HEIGHT, String.valueOf(size.getHeight()));
        } catch (Exception e) {
            // A format jcodec can't read: no metadata.
        }
    }

    public String extractMetadata(String key) {
        return metadata.get(key);
    }

    /**
     * The first frame of the video, or null when there is none to decode.
     */
    public Bitmap getFrameAtTime() {
        if (file == null || metadata.isEmpty())
            return null;
        try (FileChannelWrapper channel = NIOUtils.readableChannel(file)) {
            Picture frame = FrameGrab.createFrameGrab(channel).getNativeFrame();
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            int width = frame.getCroppedWidth();
            int height = frame.getCroppedHeight();
            byte[] data = rgb.getPlaneData(0);
            int[] colors = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = (y * rgb.getWidth() + x) * 3;
                    // jcodec keeps 8-bit samples shifted by -128.
                    colors[y * width + x] = 0xFF000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                }
            }
            return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        file = null;
        metadata.clear();
    }
}
