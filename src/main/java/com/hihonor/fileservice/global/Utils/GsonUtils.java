package com.hihonor.fileservice.global.Utils;

import com.google.gson.Gson;

/**
 * Holds one Gson shared by all callers, created on the first toJson call.
 */
public class GsonUtils {
    private static Gson sGson;

    /**
     * Lazy creation without locking; two threads racing here can each build a Gson, and the last
     * one assigned is kept.
     */
    private static void initGson() {
        if (sGson != null) {
            return;
        }

        sGson = new Gson();
    }

    /**
     * To json.
     *
     * @param object the object
     * @return the string
     */
    public static String toJson(Object object) {
        initGson();
        return sGson.toJson(object);
    }

}
