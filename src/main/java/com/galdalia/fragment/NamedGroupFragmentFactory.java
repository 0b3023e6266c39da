/*
 * Builds a NamedGroupFragment with three arguments: the group type, the title under
 * "fragment_title" (read by TitledFragment.onCreate) and the group name. A null title or group
 * name is rejected before the bundle is built.
 */
package com.galdalia.fragment;

import android.os.Bundle;

public final class NamedGroupFragmentFactory {
    public static final NamedGroupFragment newInstance(String title, String groupName, int group) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(title, "title");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(groupName, "groupName");
        Bundle args = new Bundle();
        args.putInt("group_type", group);
        args.putString("fragment_title", title);
        args.putString("group_name", groupName);
        NamedGroupFragment fragment = new NamedGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
