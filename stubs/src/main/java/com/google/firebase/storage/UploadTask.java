// Stand-in for Firebase Cloud Storage (not served here): a finished upload, which reports to its
// listeners on the main thread.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class UploadTask {

    public static class TaskSnapshot {

        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }

    private final TaskSnapshot result;
    private final Exception failure;

    UploadTask(TaskSnapshot result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /**
     * Only success and failure listeners are offered in this stub, unlike Firebase's UploadTask,
     * which is a StorageTask that also has progress listeners, pause, resume and cancel.
     */
    public UploadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (result != null) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public UploadTask addOnFailureListener(final OnFailureListener listener) {
        if (failure != null) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(failure);
                }
            });
        }
        return this;
    }

    private static void onMainThread(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
