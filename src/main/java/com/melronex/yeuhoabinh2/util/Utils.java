/*
 * Reads gzip-packed text assets and keeps string arrays in the app's shared preferences as JSON
 * text. Config uses the asset reader to expand page templates, and the mol-ads code uses the array
 * pair to store snippets under numbered keys. An array written by saveArrayConvert comes back from
 * loadArray with the same order and length.
 */
package com.melronex.yeuhoabinh2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melronex.yeuhoabinh2.SplashActivityKt;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

public class Utils {
    /**
     * The UTF-8 text of a gzip asset, or "" when it can't be read.
     */
    public String ReadFromfileGzip(String fileName, Context con) {
        try (InputStream in = new GZIPInputStream(con.getAssets().open(fileName))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream and never 0 for a non-empty buffer, so testing > 0
            // both stops the loop and skips empty writes.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Keeps the array in MyPrefsFile as one JSON array under key.
     */
    public static void saveArrayConvert(String[] array, String key, Context con) {
        SharedPreferences prefs = con.getSharedPreferences(SplashActivityKt.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk later, so a loadArray
        // right after this call already sees the new array.
        prefs.edit().putString(key, new JSONArray(Arrays.asList(array)).toString()).apply();
    }

    /**
     * The array saved under key, or an empty one.
     */
    public static String[] loadArray(String key, Context con) {
        SharedPreferences prefs = con.getSharedPreferences(SplashActivityKt.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE);
        try {
            // The "[]" default makes a key that was never saved give a zero-length array, and
            // stored text that is not a JSON array also ends in an empty array through the catch.
            JSONArray json = new JSONArray(prefs.getString(key, "[]"));
            String[] array = new String[json.length()];
            for (int i = 0; i < array.length; i++)
                array[i] = json.getString(i);
            return array;
        } catch (JSONException e) {
            return new String[0];
        }
    }
}
