package com.galdalia.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public SharedPreferences prefs;

    public PrefsStore(Context context) {
        super();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences  sp=context.getSharedPreferences("my_pref", 0);

        this.prefs = sp;
    }


    public final void setScanRunning(boolean v) {
        // commit writes synchronously and blocks until the value is stored.
        prefs.edit().putBoolean("scan_running", v).commit();
    }


    public final boolean hasEverIndexed() {
        // False until setEverIndexed stores true under "ever_index_run".
        return prefs.getBoolean("ever_index_run", false);
    }

    public final void setEverIndexed(boolean v) {
        prefs.edit().putBoolean("ever_index_run", v).commit();
    }

}
