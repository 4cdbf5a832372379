/*
 * Process-wide wrapper over the default SharedPreferences that stores onboarding flags, a weight
 * and a redraw count. getInstance lazily creates one shared instance. init must be called with a
 * Context before any getter or setter, because they all use the preferences it loads.
 */
package com.zalvetec.dailytransformation.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    private static AppPreferences instance = null;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private AppPreferences() {

    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public void setFirstTime(Boolean isFirstTime) {
        // Each setter takes a fresh editor and commits synchronously, so the value is on disk when
        // the setter returns.
        editor = preferences.edit();
        editor.putBoolean("isFirstTime", isFirstTime);
        editor.commit();
    }

    public void setWeight(Integer weight) {
        editor = preferences.edit();
        editor.putInt("weight", weight);
        editor.commit();
    }

    public Boolean isFirstTime() {
        // Reads true until set, like isFirstTimeOn and isFirstTimeOn2.
        return preferences.getBoolean("isFirstTime", true);
    }
    public void setFirstTimeOn(Boolean isFirstTime) {
        editor = preferences.edit();
        editor.putBoolean("isFirstTimeOn", isFirstTime);
        editor.commit();
    }
    public void setRedrawCount(Integer count){
        editor = preferences.edit();
        editor.putInt("countRedraw", count);
        editor.commit();
    }
    public Boolean isFirstTimeOn() {
        return preferences.getBoolean("isFirstTimeOn", true);
    }
    public void setFirstTimeOn2(Boolean isFirstTime) {
        editor = preferences.edit();
        editor.putBoolean("isFirstTimeOn2", isFirstTime);
        editor.commit();
    }
    public Boolean isFirstTimeOn2() {
        return preferences.getBoolean("isFirstTimeOn2", true);
    }
    public void setFirstTimeOn3(Boolean isFirstTime) {
        editor = preferences.edit();
        editor.putBoolean("isFirstTimeOn3", isFirstTime);
        editor.commit();
    }
    public Boolean isFirstTimeOn3() {
        // Unlike the other flags, this one reads false until it is set.
        return preferences.getBoolean("isFirstTimeOn3", false);
    }
    public Integer getWeight() {
        // Returns 65 until a weight has been stored; the redraw count likewise defaults to 0.
        return preferences.getInt("weight", 65);
    }

    public Integer getRedrawCount() {
        return preferences.getInt("countRedraw", 0);
    }

}
