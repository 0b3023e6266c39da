/*
 * Declares the playlist operations: creating, listing, deleting and renaming playlists, adding and
 * removing tracks, and looking up a playlist id by its name.
 */
package com.galdalia.data.dao;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.Playlist;
import com.galdalia.data.entity.PlaylistEntry;
import com.galdalia.data.entity.Track;

import java.util.List;

/**
 * Interface implemented by Room to access the database.
 */

public interface PlaylistDao {

    // Playlist

    long insertPlaylist(Playlist p);

    LiveData<List<Playlist>> getPlaylists();

    int deletePlaylist(String pName);

    void renamePlaylist(long id, String pName);



    // Playlist data

    long insertPlaylistEntry(PlaylistEntry e);

    /**
     * Playlists are matched by name here, while renamePlaylist takes an id.
     */
    LiveData<List<Track>> getPlaylistMediaFiles(String playlistName);

    void deleteMediaFromPlaylist(long mediaFileId, String pName);



    // Misc

    long getPlaylistId(String pName);
}
