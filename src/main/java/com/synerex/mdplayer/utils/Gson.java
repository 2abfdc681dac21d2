/*
 * Wraps one com.google.gson.Gson in a lazily created shared object and forwards toJson and
 * fromJson with explicit types.
 */
package com.synerex.mdplayer.utils;

/**
 * One shared com.google.gson.Gson.
 */
public class Gson {
    private static Gson instant;
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public static Gson instant() {
        if (instant == null)
            instant = new Gson();
        return instant;
    }

    public String toJson(Object object, Class<?> type) {
        return gson.toJson(object, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
