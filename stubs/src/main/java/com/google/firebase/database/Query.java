// Stand-in for Firebase Realtime Database: a read at one path of the local JSON tree. Each
// listener added gets at most one delivery, posted to the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.LocalJsonFile;

import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Children are always delivered in key order, so this changes nothing. */
    public Query orderByPriority() {
        return this;
    }

    /**
     * Registers the listener under this path and, when the database is online and the file can
     * be read, posts one delivery of this path's snapshot to the main thread (skipped if the
     * listener is removed first).
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        database.register(path, listener);
        if (!database.isOnline()) {
            return listener;
        }
        Map<String, Object> root = LocalJsonFile.readRoot();
        if (root == null) {
            return listener;
        }
        final DataSnapshot snapshot = new DataSnapshot(lastSegment(path), valueAt(root.get("database"), path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (database.isRegistered(path, listener)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
        return listener;
    }

    /** Removes the listener from this path's registrations, whichever reference added it. */
    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }

    private static Object valueAt(Object tree, String path) {
        Object node = tree;
        if (path.isEmpty()) {
            return node;
        }
        for (String segment : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    private static String lastSegment(String path) {
        if (path.isEmpty()) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
