/*
 * Builds one preferences store, one repository and one d instance when the process starts, in
 * onCreate, and keeps them in public fields for AppProviders to return to the rest of the app.
 */
package com.galdalia.simpleplayer;

import android.app.Application;

import com.galdalia.player.MediaRepository;
import com.galdalia.prefs.MediaRepositoryImpl;
import com.galdalia.prefs.PrefsStore;
import com.google.android.gms.analytics.d;

/**
 * Holds the app-wide preferences, repository and analytics that AppProviders hands out.
 */
public class MyApplication extends Application {
    public PrefsStore pref;
    public MediaRepository dataProvider;
    public d sAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = new PrefsStore(this);
        dataProvider = new MediaRepositoryImpl(this);
        sAnalytics = new d(this);
    }
}
