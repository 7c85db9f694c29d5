// Stand-in support for Firebase Realtime Database and Remote Config (no such class in the
// real SDKs): reads the one local JSON file that replaces both servers. The file is named by
// the system property "firebase.json", else the environment variable FIREBASE_JSON, and looks
// like {"database": {...}, "remoteconfig": {...}}.
package com.google.firebase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class LocalJsonFile {
    private LocalJsonFile() {
    }

    /**
     * Reads the file afresh and returns its top-level object, or null when no file is named or
     * it cannot be read or parsed (as with no server). Objects become key-sorted Maps, arrays
     * Lists, integers Longs, other numbers Doubles, JSON null null.
     */
    public static Map<String, Object> readRoot() {
        String path = System.getProperty("firebase.json");
        if (path == null || path.isEmpty()) {
            path = System.getenv("FIREBASE_JSON");
        }
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            return toMap(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new TreeMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convert(object.get(key)));
        }
        return map;
    }

    private static Object convert(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
