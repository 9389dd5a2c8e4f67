package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): what a listener on
 * the children of one place is told.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
