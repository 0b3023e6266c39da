/*
 * Builds a GroupListFragment whose arguments carry the group type under "group_type" and the title
 * under "fragment_title", the key TitledFragment.onCreate reads.
 */
package com.galdalia.fragment;

import android.os.Bundle;

public final class GroupFragmentFactory {
    public static final GroupListFragment newInstance(String title, int group) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(title, "title");
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putInt("group_type", group);
        args.putString("fragment_title", title);
        fragment.setArguments(args);
        return fragment;
    }
}
