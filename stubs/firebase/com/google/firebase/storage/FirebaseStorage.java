// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served). The "bucket" is the
// folder firebase-storage under the running Application's files dir.
package com.google.firebase.storage;

import com.google.firebase.standin.ApplicationContext;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage sInstance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Looked up at each use, so it follows the running Application. */
    static File root() {
        return new File(ApplicationContext.require().getFilesDir(), "firebase-storage");
    }
}
