/*
 * Application subclass that installs MultiDex when the base context attaches, and turns on
 * Firebase Realtime Database disk persistence at startup, before other code uses the database.
 */
package com.zalvetec.dailytransformation.Application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.database.FirebaseDatabase;

public class DailyTransformation extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Enable Firebase offline mode
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }


}
