/*
 * Contract for the player's media data. It covers library lookups by album, artist, genre, folder
 * and playlist, the current, next and previous items, queue contents, per-track ranks, and
 * playlist, queue and deletion writes. Tracks and playlists are passed as entity objects, while
 * many writes take only an id or a name.
 */
package com.galdalia.player;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.Playlist;
import com.galdalia.data.entity.Track;

import java.util.List;

/**
 * Reads return LiveData, so callers observe results instead of getting them at once.
 * addToQueue and setMediaRank also report their outcome through LiveData, while the other
 * writes return nothing.
 */
public interface MediaRepository {
    LiveData<List<String>> getAlbums();

    LiveData<List<String>> getArtists();

    LiveData<Track> getCurrentItem();

    LiveData<List<Playlist>> getPlaylists();

    LiveData<List<String>> getGenres();

    LiveData<Track> getNextMedia();

    LiveData<Track> getPreviousMedia();

    LiveData<List<Track>> getAllMediaFiles();

    /**
     * Track queries take a plain string key, and getPlaylistItems likewise takes the playlist name
     * rather than its id.
     */
    LiveData<List<Track>> getAlbumTracks(String album);

    LiveData<List<Track>> getMediaByFolder(String folder);

    LiveData<List<Track>> getGenreTracks(String genre);

    LiveData<Double> getMediaRank(long mediaId);

    LiveData<List<Track>> getQueueItems();

    LiveData<List<Track>> getPlaylistItems(String playlistName);

    LiveData<Double> getAverageRank(long fromId, long toId);

    LiveData<List<Track>> getArtistTracks(String artist);

    LiveData<Boolean> addToQueue(List<Track> tracks, boolean clearFirst);

    LiveData<Boolean> setMediaRank(Track track, double rank);

    void clearQueue();

    void createPlaylist(String name);

    void addToPlaylist(String name, List<Track> tracks);

    void deleteMedia(long mediaId);

    void deletePlaylist(String name);

    void markDeleted(long mediaId);

    void enqueueAll(List<Track> tracks);

    void insertMedia(Track track);

    void removeFromQueue(long mediaId);

    void restoreMedia(long mediaId);

    void playNext(long mediaId);

    void play(long mediaId);

    /**
     * renamePlaylist takes the playlist id, while createPlaylist, addToPlaylist and deletePlaylist
     * take its name.
     */
    void renamePlaylist(long playlistId, String name);

    void updateRank(Track track, double rank);
}
