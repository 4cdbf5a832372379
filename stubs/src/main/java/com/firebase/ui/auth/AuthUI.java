// Stand-in for FirebaseUI's AuthUI (not served here). A sign-in service is not rebuilt: the
// builder's intent opens SignInActivity, the plain stand-in sign-in screen beside this file.
package com.firebase.ui.auth;

import android.content.Intent;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {

        private final Intent intent = new Intent(SignInActivity.ACTION);

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setProviders(String[] providers) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra(SignInActivity.EXTRA_THEME, theme);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            intent.putExtra(SignInActivity.EXTRA_LOGO, logo);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
