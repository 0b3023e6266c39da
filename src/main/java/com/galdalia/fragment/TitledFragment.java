package com.galdalia.fragment;

import android.os.Bundle;
import android.support.v4.app.h;

import java.util.HashMap;

/**
 * The title comes from the "fragment_title" argument that both fragment factories set.
 */
public class TitledFragment extends h {
    private HashMap _$_findViewCache;
    private String title;

    /**
     * title stays null until a(Bundle) has run.
     */
    public final String getTitle() {
        String str = this.title;
        if (str == null) {
            a.c.a.a_2.a("title");
        }
        return str;
    }

    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        String string;
        super.a(savedInstanceState);
        Bundle args = j();
        if (args != null) {
            string = args.getString("fragment_title");
        } else {
            string = null;
        }
        // A missing arguments bundle and a missing title reach the same branch.
        if (string == null) {
            a.c.a.a_2.a();
        }
        this.title = string;
    }

    @Override
    public void h() {
        super.h();
        // Runs after super.h(). A null cache leaves nothing to clear.
        clearViewCache();
    }
}
