/*
 * Reads the backend's code/hint/data envelope. getCode and getHint pull top-level strings with
 * org.json. The parse methods cut out data, or a named array inside it, as JSON text and hand it
 * to one shared Gson instance to bind into beans or typed lists.
 */
package com.ixralio.collegedaily.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析后台返回的 {"code","hint","data"}
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String getCode(String json) {
        return getRootString(json, "code");
    }

    public static String getHint(String json) {
        return getRootString(json, "hint");
    }

    private static String getRootString(String json, String key) {
        try {
            // A missing key or unparseable text throws JSONException, so either case gives null.
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static <T> List<T> parseJson2List(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds List<clazz> at runtime. A bare List.class would lose
        // the element type, and Gson would fill the list with maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> T parseJson2Bean(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    // data 是对象
    public static <T> T parseRootJson2Bean(String json, Class<T> clazz) throws JSONException {
        return GSON.fromJson(new JSONObject(json).getJSONObject("data").toString(), clazz);
    }

    // data 是数组
    public static <T> List<T> parseRootJson2List(String json, Class<T> clazz) throws JSONException {
        return parseJson2List(new JSONObject(json).getJSONArray("data").toString(), clazz);
    }

    // data.key 是数组
    public static <T> List<T> parseRootJson2List(String json, Class<T> clazz, String key) throws JSONException {
        return parseJson2List(new JSONObject(json).getJSONObject("data").getJSONArray(key).toString(), clazz);
    }
}
