// Stand-in for the Firebase Realtime Database client (not served here): a read the server refused.
// The in-memory tree refuses none, so nothing here makes one.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
