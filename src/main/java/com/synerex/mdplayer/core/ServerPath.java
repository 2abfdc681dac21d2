package com.synerex.mdplayer.core;

public class ServerPath {
    /**
     * The subtitle search service. Not final: the start command and the tests point it at the
     * stand-in server (stubs.StubServer).
     */
    public static String SEARCH_SUBTITLE = "https://subtitle-server.example/subtitle/search";
}
