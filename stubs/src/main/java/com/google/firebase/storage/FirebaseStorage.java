// Stand-in for Firebase Cloud Storage (not served here): the bucket is a folder on this machine.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private final File bucket = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(bucket);
    }
}
