/*
 * A display row for a playlist: a name checked for null and a fixed default music icon.
 */
package com.galdalia.data;

import com.galdalia.simpleplayer.R;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistSummary {

    public final int icon;
    public final String name;

    private PlaylistSummary(String name) {
        super();
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
        icon = R.mipmap.ic_default_music;
    }

    /**
     * The byte argument is ignored. It only gives this public constructor a signature distinct
     * from the private one.
     */
    public PlaylistSummary(String name, byte marker) {
        this(name);
    }

}
