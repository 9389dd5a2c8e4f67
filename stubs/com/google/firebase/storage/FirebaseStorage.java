package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for the Firebase Storage client, which no registry here serves: one in-process store
 * that keeps each uploaded object as a file below java.io.tmpdir.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
    }
}
