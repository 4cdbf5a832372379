// Stand-in for Firebase Authentication (not served here): holds the signed-in user, or null, and
// tells its listeners on the main thread when one is added and whenever the user signs in or out.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** What the stand-in sign-in screen calls once the user has signed in. */
    public void signIn(FirebaseUser user) {
        currentUser = user;
        tellAll();
    }

    public void signOut() {
        currentUser = null;
        tellAll();
    }

    private void tellAll() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            tell(listener);
        }
    }

    private void tell(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
