package com.zalvetec.dailytransformation.Application;

import android.app.Application;
import android.content.Context;
import android.support.c.a_2;

import com.google.firebase.database.f;

public class DailyTransformation extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.a(this);
    }

    @Override
    public void onCreate() {
        // Runs once per process before any activity, so the setting below comes before any
        // database use.
        super.onCreate();

        // Enable Firebase offline mode
        f.a().a(true);
    }


}
