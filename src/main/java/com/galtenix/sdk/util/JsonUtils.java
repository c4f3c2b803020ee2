/*
 * Reads one top-level key from JSON object text without ever throwing.
 */
package com.galtenix.sdk.util;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * The value under key as text: a nested object or list comes back as its JSON text, and an
     * absent key or a json that is not an object gives "".
     */
    public static String getString(String json, String key) {
        // Null or blank input returns "" without parsing.
        if (Utils.isSpace(json)) {
            return "";
        }
        try {
            Object value = new JSONObject(json).opt(key);
            // A JSON null also gives "" instead of the text "null". Numbers come back as text, so
            // ret 0 reads as "0", which is why callers compare it with "0".
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
