package com.galdalia.data.entity;

public final class PlaylistEntry {
    public final long mediaFileId;

    public final long playlistId;

    public final long id;

    /**
     * Private, so every entry is built through the three-argument constructor.
     */
    private PlaylistEntry(long mediaFileId, long playlistId) {
        this.mediaFileId = mediaFileId;
        this.playlistId = playlistId;
        // The id is always 0; no constructor sets it.
        id = 0;
    }

    // The byte argument is not used.
    public PlaylistEntry(long mediaFileId, long playlistId, byte unused) {
        this(mediaFileId, playlistId);
    }
}
