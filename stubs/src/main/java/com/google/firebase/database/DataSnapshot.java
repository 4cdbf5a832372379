// Stand-in for the Firebase Realtime Database client (not served here): what a listener hears.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public Object getValue() {
        return node;
    }

    /**
     * Fills public fields only and throws on an unknown key; Firebase also uses setters and only
     * logs unknown keys.
     */
    public <T> T getValue(Class<T> type) {
        return FirebaseDatabase.fromNode(node, type);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.asMap(node).entrySet()) {
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }
}
