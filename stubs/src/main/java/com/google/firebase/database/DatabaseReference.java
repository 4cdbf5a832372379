// Stand-in for the Firebase Realtime Database client (not served here): a path in the tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    /** A new child under a unique key; keys made later sort later. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }
}
