// Stand-in for the Firebase Realtime Database client (not served here): the listener interface.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
