/*
 * Hands out objects kept as fields on the MyApplication instance, so code holding any Context
 * reaches them.
 */
package com.galdalia.simpleplayer

import android.content.Context
import com.google.android.gms.analytics.d
import com.google.android.gms.analytics.h
import com.galdalia.player.MediaRepository
import com.galdalia.prefs.PrefsStore

object AppProviders {
    @JvmStatic
    fun getPreferences(context: Context): PrefsStore {
        // The cast throws ClassCastException unless the app's Application class is MyApplication;
        // each getter relies on it.
        val application = context.applicationContext as MyApplication
        return application.pref
    }

    @JvmStatic
    fun getDataProvider(context: Context): MediaRepository {
        val application = context.applicationContext as MyApplication
        return application.dataProvider
    }

    @JvmStatic
    fun getTracker(context: Context): h {
        val application = context.applicationContext as MyApplication
        val analytics: d = application.sAnalytics
        // A fresh call to b() on each request.
        return analytics.b()
    }
}
