package com.galdalia.data;

import com.galdalia.data.entity.Playlist;
import com.galdalia.simpleplayer.R;

import kotlin.jvm.internal.Intrinsics;

public final class PlayList {

    public final String name;

    private final int icon;

    private final long id;

    private PlayList(String name, long id) {
        super();
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
        this.icon = R.mipmap.ic_default_music;
        this.id = id;
    }

    /**
     * The playlist row gives the name and the id. All playlists share the
     * default music icon.
     */
    public PlayList(Playlist playlist) {
        this(playlist.name,
                playlist.id
        );
        Intrinsics.checkParameterIsNotNull(playlist, "playListEntity");
    }

}
