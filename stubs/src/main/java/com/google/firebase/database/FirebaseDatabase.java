// Stand-in for Firebase Realtime Database: serves the "database" tree of the local JSON file
// (see com.google.firebase.LocalJsonFile) instead of a server, and keeps the listeners
// registered per path.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, List<ValueEventListener>> listeners =
            new HashMap<String, List<ValueEventListener>>();
    private boolean online = true;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public synchronized void goOnline() {
        online = true;
    }

    public synchronized void goOffline() {
        online = false;
    }

    /** @param path "/"-separated; empty segments are ignored, so "" and "/" are the root. */
    public DatabaseReference getReference(String path) {
        StringBuilder normalized = new StringBuilder();
        if (path != null) {
            // Segments are not checked for characters such as '.', '#', '$', '[' or ']', which the
            // real SDK rejects with a DatabaseException.
            for (String segment : path.split("/")) {
                if (segment.isEmpty()) {
                    continue;
                }
                if (normalized.length() > 0) {
                    normalized.append('/');
                }
                normalized.append(segment);
            }
        }
        return new DatabaseReference(this, normalized.toString());
    }

    synchronized boolean isOnline() {
        return online;
    }

    synchronized void register(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<ValueEventListener>();
            listeners.put(path, list);
        }
        list.add(listener);
    }

    synchronized void unregister(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(path);
            }
        }
    }

    synchronized boolean isRegistered(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        return list != null && list.contains(listener);
    }
}
