// Stand-in for the Firebase Realtime Database client (not served here). One in-memory tree stands
// in for the server; listeners hear every change on the main thread, as Firebase delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>();
    private final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();
    private boolean persistenceEnabled;
    private long lastPushTime;

    private FirebaseDatabase() {
        // The server's data started with the snapshot counter at zero.
        root.put("count", 0L);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        // The flag is only stored, so nothing is cached on disk; Firebase also throws if this is
        // called after the database is first used.
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized String nextPushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        // A key is a dash and the millisecond count padded to 13 digits, raised by one on a tie so
        // keys stay unique and ordered: 1234 ms gives -0000000001234. Firebase push IDs are 20
        // characters, with random ones after the time.
        return String.format(Locale.US, "-%013d", lastPushTime);
    }

    /** A copy of the node at path, or null where there is none. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    void write(String path, Object value) {
        Object node = toNode(value);
        Map<ValueEventListener, Query> heard = new LinkedHashMap<>();
        synchronized (this) {
            List<String> keys = keys(path);
            if (keys.isEmpty()) {
                root.clear();
                if (node instanceof Map) {
                    root.putAll(asMap(node));
                }
            } else {
                write(root, keys, 0, node);
            }
            for (Map.Entry<ValueEventListener, Query> entry : listeners.entrySet()) {
                String listened = entry.getValue().path;
                // Every listener on this path, above it or below it, hears its whole node again
                // even when the value is unchanged; Firebase raises value events only when the
                // data at that location actually changes.
                if (isWithin(path, listened) || isWithin(listened, path)) {
                    heard.put(entry.getKey(), entry.getValue());
                }
            }
        }
        for (Map.Entry<ValueEventListener, Query> entry : heard.entrySet()) {
            deliver(entry.getValue(), entry.getKey());
        }
    }

    void listen(Query query, ValueEventListener listener) {
        synchronized (this) {
            listeners.put(listener, query);
        }
        deliver(query, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    void deliver(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Sets or removes the child at keys[index..], dropping maps that are left empty. */
    private static void write(Map<String, Object> parent, List<String> keys, int index, Object node) {
        String key = keys.get(index);
        if (index == keys.size() - 1) {
            if (node == null) {
                parent.remove(key);
            } else {
                parent.put(key, node);
            }
            return;
        }
        Object child = parent.get(key);
        if (!(child instanceof Map)) {
            if (node == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            parent.put(key, child);
        }
        Map<String, Object> childMap = asMap(child);
        write(childMap, keys, index + 1, node);
        if (childMap.isEmpty()) {
            parent.remove(key);
        }
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static boolean isWithin(String path, String ancestor) {
        return ancestor.isEmpty() || path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : asMap(node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** Turns a value into what the tree holds: strings, booleans, Long, Double and maps. */
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putNode(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // Only public fields are read here; Firebase also serialises through getters.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    try {
                        putNode(map, field.getName(), field.get(value));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNode(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            map.put(key, node);
        }
    }

    /** Reads a node back as the given class; an object is filled from its public fields. */
    static <T> T fromNode(Object node, Class<T> type) {
        if (node == null || type.isInstance(node)) {
            return type.cast(node);
        }
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Can't convert " + node.getClass().getSimpleName() + " to " + type.getName());
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : asMap(node).entrySet()) {
                Field field = type.getField(entry.getKey());
                field.set(object, fromNode(entry.getValue(), field.getType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + type.getName(), e);
        }
    }
}
