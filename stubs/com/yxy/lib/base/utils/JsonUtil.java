// Stand-in for the app's base library (com.yxy.lib.base): JSON through Gson.
package com.yxy.lib.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static JsonElement generateJSONObject(Object object) {
        return GSON.toJsonTree(object);
    }

    public static <T> T toObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
