/*
 * Wraps fastjson calls so that a failed parse or conversion is logged and returned as null instead
 * of thrown. Every caller must check for null.
 */
package util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson 解析，出错返回 null
 */
public class JsonParser {
    private static final String TAG = "JsonParser";

    /**
     * Same as parseObject.
     */
    public static JSONObject parse(String json) {
        return parseObject(json);
    }

    public static JSONObject parseObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            Log.e(TAG, "parseObject  catch \n" + e.getMessage());
        }
        return null;
    }

    /**
     * Converts an already parsed JSONObject to clazz; returns null when the fields cannot be
     * converted.
     */
    public static <T> T toObject(JSONObject object, Class<T> clazz) {
        try {
            return JSON.toJavaObject(object, clazz);
        } catch (Exception e) {
            Log.e(TAG, "toObject  catch \n" + e.getMessage());
        }
        return null;
    }

    public static JSONObject toJsonObject(Object object) {
        try {
            // The cast is inside the try. An object that converts to a JSON array or a plain value
            // fails the cast, and that also returns null.
            return (JSONObject) JSON.toJSON(object);
        } catch (Exception e) {
            Log.e(TAG, "toJsonObject  catch \n" + e.getMessage());
        }
        return null;
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            // A malformed string returns null, so null means failure here, not an empty array.
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseArray  catch \n" + e.getMessage());
        }
        return null;
    }
}
