// Stand-in for Firebase Remote Config: fetchAndActivate takes the "remoteconfig" object of the
// local JSON file (see com.google.firebase.LocalJsonFile) instead of a server, and fails when
// there is no readable file.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalJsonFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /** Kept by reference, so later changes to the caller's map change the defaults. */
    private Map<String, Object> defaults = Collections.emptyMap();
    private Map<String, Object> activated = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults = defaults != null ? defaults : Collections.<String, Object>emptyMap();
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Map<String, Object> root = LocalJsonFile.readRoot();
        if (root == null) {
            return Tasks.forException(new Exception("no remote config server"));
        }
        Object values = root.get("remoteconfig");
        Map<String, Object> fetched = new HashMap<String, Object>();
        if (values instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) values).entrySet()) {
                fetched.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        synchronized (this) {
            activated = fetched;
        }
        // Always true in this stub, even when the values match those already active; the real call
        // gives false when nothing new was activated.
        return Tasks.forResult(true);
    }

    public boolean getBoolean(String key) {
        Object value = lookUp(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only the exact text "true" counts in this stub; the real Remote Config also accepts
        // values such as "1", "yes" or "on", ignoring case.
        return value != null && "true".equals(String.valueOf(value));
    }

    public long getLong(String key) {
        Object value = lookUp(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        Object value = lookUp(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The activated value, else the default, else null. */
    private synchronized Object lookUp(String key) {
        if (activated.containsKey(key)) {
            return activated.get(key);
        }
        return defaults.get(key);
    }
}
