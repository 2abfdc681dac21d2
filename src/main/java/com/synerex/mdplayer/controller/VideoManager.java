/*
 * Keeps one in-memory list of VideoItem objects for the app and persists it as a JSON array in
 * private shared preferences. The list is filled from the saved cache, from a MediaStore scan, or
 * by adding items. The folder view, search, recent list and next/previous navigation are all
 * derived from it by walking it linearly. New files are found by rescanning the parent folders of
 * videos already listed, so only folders holding at least one known video are searched. Sorting
 * goes through Sort with mode 1.
 */
package com.synerex.mdplayer.controller;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.synerex.mdplayer.core.FolderItem;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.FFmpegMediaMetadataRetrieverUtils;
import com.synerex.mdplayer.utils.Gson;
import com.synerex.mdplayer.utils.Sort;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class VideoManager {
    String tag = VideoManager.class.getSimpleName();

    private static VideoManager instant;
    /**
     * Null until setListVideo, addVideo or getVideoInfoFromCache creates it; the read methods
     * treat null as an empty list.
     */
    private ArrayList<VideoItem> listVideo;

    private String SHARED_FILE = VideoManager.class.getName();
    private String SHARED_VIDEOS_INFO = "videos_path";

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static VideoManager getInstant() {
        if (instant == null)
            instant = new VideoManager();
        return instant;
    }

    public ArrayList<VideoItem> getListVideo() {
        return listVideo;
    }

    public ArrayList<VideoItem> getRecentVideo() {
        ArrayList<VideoItem> recentVideos = new ArrayList<>();
        if (listVideo != null) {
            for (VideoItem item : listVideo) {
                // A history index above zero marks a played video; zero or less is left out.
                if (item.getHistoryIndex() > 0)
                    recentVideos.add(item);
            }
        }
        return recentVideos;
    }

    public ArrayList<VideoItem> getListVideoByName(String s) {
        ArrayList<VideoItem> listVideoByName = new ArrayList<>();
        if (listVideo != null) {
            for (VideoItem videoItem : listVideo) {
                // Case-insensitive substring match on the title; an empty query matches every
                // video.
                if (videoItem.getTitle().toLowerCase().contains(s.toLowerCase()))
                    listVideoByName.add(videoItem);
            }
        }
        return listVideoByName;
    }

    public void setListVideo(ArrayList<VideoItem> listVideo) {
        // Null or empty input returns early and keeps the current list, so this cannot be used to
        // clear it.
        if (listVideo == null || listVideo.isEmpty())
            return;
        if (this.listVideo == null)
            this.listVideo = new ArrayList<>();
        else
            this.listVideo.clear();
        // The field exists by now, which addListVideo needs before it appends.
        addListVideo(listVideo);
    }

    public void addListVideo(ArrayList<VideoItem> listVideo) {
        if (listVideo == null || listVideo.isEmpty())
            return;
        // Only the incoming batch is sorted before being appended, so after several calls the list
        // is ordered within each batch, not as a whole.
        Sort.getInstant().sortVideo(listVideo, 1);
        this.listVideo.addAll(listVideo);
    }

    public void saveVideoInfoToCache(Context context) throws IOException {
        if (listVideo != null) {
            JSONArray jsonArray = new JSONArray();
            for (VideoItem it : listVideo) {
                // Each item becomes its own JSON string, so the stored array holds strings that
                // are parsed again one by one when read back.
                jsonArray.put(Gson.instant().toJson(it, VideoItem.class));
            }
            context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE)
                    .edit()
                    .putString(SHARED_VIDEOS_INFO, jsonArray.toString())
                    .apply();
        }
    }

    public void deleteVideo(Context context, VideoItem videoItem) {
        if (listVideo != null) {
            // Removal uses VideoItem equality; the cache is rewritten at once so the item does not
            // come back on the next load.
            listVideo.remove(videoItem);
            try {
                saveVideoInfoToCache(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public VideoItem getVideoInfoFromCacheByUrl(Context context, String url) throws JSONException, IOException, ClassNotFoundException {
        // Reads the persisted cache, not the in-memory list, deserializing entries until the first
        // URL match, compared ignoring case.
        String jsonSVideoInfo = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE).getString(SHARED_VIDEOS_INFO, null);
        if (jsonSVideoInfo != null) {
            JSONArray jsonArray = new JSONArray(jsonSVideoInfo);

            int length = jsonArray.length();
            VideoItem videoItem;
            for (int i = 0; i < length; i++) {
                videoItem = Gson.instant().fromJson(jsonArray.getString(i), VideoItem.class);
                if (videoItem != null && videoItem.getUrl().equalsIgnoreCase(url))
                    return videoItem;
            }
        }
        return null;
    }

    public void getVideoInfoFromCache(Context context) throws JSONException, IOException, ClassNotFoundException {
        String jsonSVideoInfo = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE).getString(SHARED_VIDEOS_INFO, null);
        VideoItem videoItem;
        CLog.i(tag, "Video Cache:" + jsonSVideoInfo);
        // With no saved cache the current list is left as it was.
        if (jsonSVideoInfo != null) {
            if (listVideo != null) {
                listVideo.clear();
            } else {
                listVideo = new ArrayList<>();
            }

            JSONArray jsonArray = new JSONArray(jsonSVideoInfo);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                videoItem = Gson.instant().fromJson(jsonArray.getString(i), VideoItem.class);
                // Each item gets its current history index from History and looks up its subtitle
                // before being added; the list is sorted once after all entries are loaded.
                videoItem.setHistoryIndex(History.getInstant().getHistoryIndexOfItem(context, videoItem.getUrl()));
                videoItem.findSubtitle();
                listVideo.add(videoItem);
            }
            Sort.getInstant().sortVideo(listVideo, 1);
        }
    }

    public ArrayList<VideoItem> getNewVideoInOldFolder(Context context) {
        ArrayList<VideoItem> newListVideo = new ArrayList<>();

        // Folders come from the videos already in memory, so an empty list yields no folders and
        // nothing is scanned.
        ArrayList<FolderItem> folderItems = getAllOfVideoFolder(context);
        if (folderItems == null || folderItems.isEmpty())
            return newListVideo;
        // One shared metadata retriever is passed to every folder scan.
        FFmpegMediaMetadataRetriever mmr = FFmpegMediaMetadataRetrieverUtils.sharedInstant();
        for (FolderItem folderItem : folderItems) {
            ArrayList<VideoItem> list = fetchNewVideoInFolder(context, folderItem.getPath(), mmr);
            if (list != null) {
                newListVideo.addAll(list);
            }
        }
        return newListVideo;
    }

    /**
     * Upper-case suffixes with the leading dot; names are upper-cased before comparison, so
     * "clip.mkv" matches ".MKV".
     */
    public static final String[] supportedVideoFomat = {".M4V", ".WMV", ".3GP", ".FLV", ".MOV", ".MPG", ".AVI", ".MKV", ".MP4", ".TS", ".VOB"};

    public ArrayList<VideoItem> fetchAllVideoInDisk(Context context) {
        FFmpegMediaMetadataRetrieverUtils.sharedInstant();
        // This local list shadows the field; the scan result is returned and the stored list is
        // not changed.
        final ArrayList<VideoItem> listVideo = new ArrayList<>();

        // Asks MediaStore for external videos with a positive size, newest modification first;
        // rows that VideoItem.loadInfoFromFile cannot turn into an item are dropped.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Video.Media.SIZE,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.WIDTH,
                                MediaStore.Video.Media.HEIGHT
                        },
                        MediaStore.Video.Media.SIZE + ">0",
                        null,
                        MediaStore.Video.Media.DATE_MODIFIED + " DESC");

        if (cursor != null) {
            VideoItem videoItem;
            while (cursor.moveToNext()) {
                videoItem = VideoItem.loadInfoFromFile(context, cursor);
                if (videoItem != null)
                    listVideo.add(videoItem);
            }
            cursor.close();
        }

        return listVideo;
    }

    private boolean containVideo(File videoFile) {
        if (listVideo != null) {
            for (VideoItem videoItem : listVideo) {
                // getPath returns a File compared with File.equals, which matches the exact path,
                // so the same file reached through a different path string counts as new.
                if (videoFile.equals(videoItem.getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    private ArrayList<VideoItem> fetchNewVideoInFolder(Context context, File folderPath, FFmpegMediaMetadataRetriever mmr) {
        CLog.i(tag, "Discover folder: " + folderPath.getPath());
        ArrayList<VideoItem> listOfNewVideo = new ArrayList<>();
        // Accepts visible entries whose name ends with a supported suffix and that are not already
        // listed; subfolders are not entered.
        File[] listFile = folderPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.isHidden()) {
                    for (String fileFormat : supportedVideoFomat) {
                        if (pathname.getName().toUpperCase().endsWith(fileFormat)) {
                            // A known file moves on to the next suffix, none of which can also
                            // match, so it falls through to false.
                            if (containVideo(pathname))
                                continue;
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        VideoItem videoItem;
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // result here.
        if (listFile != null) {
            for (File file : listFile) {
                videoItem = VideoItem.loadInfoFromFile(context, file, mmr);
                if (videoItem != null)
                    listOfNewVideo.add(videoItem);
            }
        }
        return listOfNewVideo;
    }

    private ArrayList<VideoItem> fetchAllVideoInFolder(Context context, File folderPath, FFmpegMediaMetadataRetriever mmr) {
        CLog.i(tag, "Discover folder: " + folderPath.getPath());
        ArrayList<VideoItem> listOfFile = new ArrayList<>();
        if (!folderPath.isDirectory()) {
            return listOfFile;
        }
        // Recurses through subfolders, but a folder holding a .nomedia file is skipped together
        // with everything below it.
        File nomediaPath = new File(folderPath, ".nomedia");
        if (nomediaPath.exists())
            return listOfFile;
        File[] listFile = folderPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Visible subfolders are always accepted so they can be walked; files need a
                // supported suffix.
                if (!pathname.isHidden()) {
                    if (!pathname.isDirectory()) {
                        for (String fileFormat : supportedVideoFomat) {
                            if (pathname.getName().toUpperCase().endsWith(fileFormat)) {
                                return true;
                            }
                        }
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });

        if (listFile != null) {
            VideoItem videoItem;
            ArrayList<VideoItem> list;
            for (File file : listFile) {
                if (file.isDirectory()) {
                    list = fetchAllVideoInFolder(context, file, mmr);
                    listOfFile.addAll(list);
                } else {
                    videoItem = VideoItem.loadInfoFromFile(context, file, mmr);
                    if (videoItem != null)
                        listOfFile.add(videoItem);
                }
            }
        }
        return listOfFile;
    }

    public ArrayList<FolderItem> getAllOfVideoFolder(Context context) {
        ArrayList<FolderItem> videoFolder = new ArrayList<>();

        ArrayList<String> pathList = new ArrayList<>();
        FolderItem folderItem;
        if (listVideo == null || listVideo.isEmpty())
            return videoFolder;
        for (VideoItem videoItem : listVideo) {
            // Videos are grouped by parent folder in list order; pathList tracks the parents
            // already seen, by path string.
            boolean bExistFolderOfVideo = pathList.contains(videoItem.getPath().getParent());
            if (bExistFolderOfVideo) {
                // For a folder already seen, its count goes up and a missing thumbnail is filled
                // from this video. Example: /a/1.mp4, /a/2.mp4 and /b/3.mkv give /a with 2 videos
                // and /b with 1.
                for (FolderItem folder : videoFolder) {
                    if (folder.getPath().equals(videoItem.getPath().getParentFile())) {
                        folder.setTotalVideo(folder.getTotalVideo() + 1);
                        if (folder.getThumbPath() == null && videoItem.getThumbPath() != null) {
                            folder.setThumbPath(videoItem.getThumbPath());
                        }
                    }
                }
            } else {
                pathList.add(videoItem.getPath().getParent());
                folderItem = FolderItem.fromFile(context, videoItem.getPath().getParentFile());
                // The first video of a folder sets its thumbnail, which may be null until a later
                // video supplies one.
                folderItem.setThumbPath(videoItem.getThumbPath());
                folderItem.setTotalVideo(1);
                videoFolder.add(folderItem);
            }
        }
        return videoFolder;
    }

    public VideoItem changeVideo(Context context, VideoItem currentVideoItem, boolean bNext) {
        VideoItem nextVideo = null;
        // Siblings come from the in-memory list, not from disk, and are sorted with mode 1 before
        // stepping.
        ArrayList<VideoItem> list = getVideosInFolder(FolderItem.fromFile(context, currentVideoItem.getPath().getParentFile()));
        // Fewer than two videos in the folder, or a current item not found by equality, gives
        // null.
        if (list != null && list.size() > 1) {
            Sort.getInstant().sortVideo(list, 1);
            int index = list.indexOf(currentVideoItem);
            if (index < 0)
                return null;
            if (bNext) {
                index++;
            } else {
                index--;
            }
            // Stepping wraps around: with 3 videos, next from index 2 goes to 0 and previous from
            // index 0 goes to 2.
            if (index >= list.size()) {
                index = 0;
            } else if (index < 0) {
                index = list.size() - 1;
            }
            if (index >= 0)
                nextVideo = list.get(index);
        }
        return nextVideo;
    }

    public void addVideo(VideoItem videoItem) {
        if (listVideo == null)
            listVideo = new ArrayList<>();
        // Appended without sorting or a duplicate check.
        this.listVideo.add(videoItem);
    }

    public ArrayList<VideoItem> getVideosInFolder(FolderItem folderItem) {
        ArrayList<VideoItem> videosInFolder = new ArrayList<>();
        if (listVideo != null) {
            for (VideoItem videoItem : listVideo) {
                // Only videos directly in the folder count; those in subfolders have a different
                // parent.
                if (videoItem.getPath().getParentFile().equals(folderItem.getPath())) {
                    videosInFolder.add(videoItem);
                }
            }
        }
        return videosInFolder;
    }

    public VideoItem getVideoItem(String videoPath) {
        if (listVideo != null) {
            for (VideoItem videoItem : listVideo) {
                // Exact, case-sensitive path string match; the first hit wins, and null means no
                // match.
                if (videoPath.equals(videoItem.getPath().getPath()))
                    return videoItem;
            }
        }
        return null;
    }
}
