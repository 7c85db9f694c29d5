// Stand-in for Firebase Realtime Database: the value at one path of the local JSON tree
// (Map / List / String / Long / Double / Boolean / null).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last segment of the path, or null at the root. */
    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** Casts the value; a value of another type throws ClassCastException. */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }

    /** The children in key order (the file's maps are sorted); none when the value is not a map. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        // A List gives no children here; Firebase returns array items as children keyed by index.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }
}
