/*
 * Parses JSON with one shared Gson instance and turns parse failures into null, so callers test
 * for null instead of catching exceptions.
 */
package com.ixrorix.sdk.libx;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonX {
    private static final Gson gson = new Gson();

    /**
     * Null for null, empty or malformed JSON.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
