package com.test.smbstreamer;

/**
 * Where Streamer listens: the loopback address, on a free port that the system picks.
 */
public class Config {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 0;
}
