package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the error that
 * cancels a listener. This in-process database never cancels one.
 */
public class DatabaseError {
}
