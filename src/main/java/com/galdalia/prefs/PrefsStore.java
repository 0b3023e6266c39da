/*
 * Keeps two indexing flags in the private "my_pref" shared preferences: whether a scan is running
 * and whether indexing has ever run. Each write uses commit, which writes the value to disk before
 * returning.
 */
package com.galdalia.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public SharedPreferences prefs;

    public PrefsStore(Context context) {
        super();
        this.prefs = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
    }


    /**
     * Only a setter exists here, so other code must read "scan_running" straight from prefs.
     */
    public final void setScanRunning(boolean running) {
        prefs.edit().putBoolean("scan_running", running).commit();
    }


    public final boolean hasEverIndexed() {
        // False until setEverIndexed stores true under "ever_index_run".
        return prefs.getBoolean("ever_index_run", false);
    }

    public final void setEverIndexed(boolean indexed) {
        prefs.edit().putBoolean("ever_index_run", indexed).commit();
    }

}
