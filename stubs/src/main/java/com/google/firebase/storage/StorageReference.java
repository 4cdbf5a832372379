// Stand-in for Firebase Cloud Storage (not served here): a path in the bucket folder.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies the local file to this path; its file:// URI is the download URL. */
    public UploadTask putFile(Uri uri) {
        try {
            file.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(new UploadTask.TaskSnapshot(Uri.fromFile(file)), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }
}
