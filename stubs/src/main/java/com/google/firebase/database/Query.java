// Stand-in for the Firebase Realtime Database client (not served here): a read of one path,
// optionally narrowed to the children whose named child equals a value.
package com.google.firebase.database;

import java.util.Iterator;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String name) {
        return new Query(database, path, name, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void addValueEventListener(ValueEventListener listener) {
        // Listeners are kept by themselves alone, so adding one to a second query moves it there
        // and removing it from any query removes it entirely; Firebase tracks each query and
        // listener pair separately.
        database.listen(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    DataSnapshot snapshot() {
        Object node = database.read(path);
        if (orderBy != null && node instanceof Map) {
            Iterator<Object> children = FirebaseDatabase.asMap(node).values().iterator();
            while (children.hasNext()) {
                Object child = children.next();
                Object value = child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
                if (equalTo != null && !equalTo.equals(value)) {
                    children.remove();
                }
            }
        }
        return new DataSnapshot(new DatabaseReference(database, path), node);
    }
}
