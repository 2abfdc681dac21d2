/*
 * Stand-in for the maker's servers, which can't be reached: the subtitle search service
 * (ServerPath.SEARCH_SUBTITLE, answering SubsceneMovieSearchFragment) and the config server
 * (ServerConfig.PATH_CONFIG_SERVER, get_mplayer_config.php). Listens on 127.0.0.1 only.
 *
 *   GET /subtitle/search?Action=0&Query=...[&SmartFind=1]
 *       {"Result":1,"Query":...,"Media":[{"media_type":...,"name":...,"url":...}]} for the files of
 *       the subtitle folder whose names hold every query word (ignoring case), else
 *       {"Result":0,"Reason":...}. SmartFind first cleans the query: dots and underscores become
 *       spaces, the year and release tags (720p, x264, BluRay, ...) are dropped.
 *   GET /subtitle/files/<name>   the subtitle file itself.
 *   GET .../get_mplayer_config.php?app_id=...   {"config":"<content of <app_id>.json>"}, 404 for an
 *       unknown app_id.
 */
package stubs;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class StubServer extends NanoHTTPD {
    private static final String TAGS = "(19|20)\\d\\d|\\d{3,4}p|[xh]\\.?26[45]|hevc|xvid|bluray|brrip|bdrip|webrip|web-?dl|hdrip|hdtv|dvdrip|aac|ac3";

    private final File subtitleDir;
    private final File configDir;

    public StubServer(int port, File subtitleDir, File configDir) {
        super("127.0.0.1", port);
        this.subtitleDir = subtitleDir;
        this.configDir = configDir;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** "Big.Fish.2003.720p.BluRay.x264-GRP" gives "Big Fish". */
    static String cleanQuery(String title) {
        StringBuilder sb = new StringBuilder();
        for (String word : title.replace('.', ' ').replace('_', ' ').trim().split("\\s+")) {
            if (!word.toLowerCase(Locale.ROOT).matches("(" + TAGS + ")(-.*)?")) {
                sb.append(sb.length() > 0 ? " " : "").append(word);
            }
        }
        return sb.toString();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        Map<String, String> parms = session.getParms();
        try {
            if (uri.endsWith("get_mplayer_config.php")) {
                File f = new File(configDir, parms.get("app_id") + ".json");
                if (!f.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Unknown app_id");
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("config", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                return newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson(json));
            }
            if (uri.equals("/subtitle/search")) {
                String query = parms.get("Query") == null ? "" : parms.get("Query");
                if ("1".equals(parms.get("SmartFind"))) {
                    query = cleanQuery(query);
                }
                List<Map<String, Object>> media = new ArrayList<>();
                File[] files = subtitleDir.listFiles();
                for (File file : files == null ? new File[0] : files) {
                    String name = file.getName().toLowerCase(Locale.ROOT);
                    boolean match = true;
                    for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                        match &= name.contains(word);
                    }
                    if (match) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("media_type", name.substring(name.lastIndexOf('.') + 1));
                        m.put("name", file.getName());
                        m.put("url", getBaseUrl() + "/subtitle/files/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
                        media.add(m);
                    }
                }
                Map<String, Object> json = new LinkedHashMap<>();
                if (media.isEmpty()) {
                    json.put("Result", 0);
                    json.put("Reason", "No subtitle matches \"" + query + "\"");
                } else {
                    json.put("Result", 1);
                    json.put("Query", query);
                    json.put("Media", media);
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson(json));
            }
            if (uri.startsWith("/subtitle/files/")) {
                File f = new File(subtitleDir, new File(uri.substring("/subtitle/files/".length())).getName());
                if (f.isFile()) {
                    return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(f), f.length());
                }
            }
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }

    /** Usage: StubServer <port> <subtitle dir> <config dir>; runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("StubServer at " + server.getBaseUrl());
    }
}
