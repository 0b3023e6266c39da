/*
 * Fragment base that takes its title from the "fragment_title" argument in onCreate and exposes it
 * through getTitle; when its view is destroyed it clears an optional view cache.
 */
package com.galdalia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

public class TitledFragment extends Fragment {
    private HashMap viewCache;
    private String title;

    /**
     * title stays null until onCreate(Bundle) has run.
     */
    public final String getTitle() {
        String title = this.title;
        if (title == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        return title;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String title;
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("fragment_title");
        } else {
            title = null;
        }
        // Missing arguments, or arguments without "fragment_title", leave title null, and throwNpe
        // then ends onCreate with a NullPointerException. The fragment must therefore be created
        // with a title argument, as the factories do.
        if (title == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
        }
        this.title = title;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView(). A null cache leaves nothing to clear.
        clearViewCache();
    }
}
